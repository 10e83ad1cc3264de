/*
 * Bridges React Native calls to Star printers. findPrinters searches TCP ports and returns each
 * printer's port name, MAC address, model and USB serial number as a JavaScript array.
 * sendTestPrint runs PrinterTest. The three order methods each parse the order JSON into
 * GetRegistrationsOrderDto with a Gson that reads Date fields as epoch milliseconds. They then
 * call TicketPrinter to print tickets and receipt, the receipt alone, or tickets alone. Every
 * method either hands the promise to the code that finishes the print or rejects it when
 * searching, building or parsing fails.
 */
package com.obvara.starprinter;

import android.util.Log;

import com.obvara.registration.receipt.PrinterTest;
import com.obvara.registration.receipt.TicketPrinter;
import com.obvara.registration.receipt.v1.dto.GetRegistrationsOrderDto;
import com.obvara.starprinter.comm.Result;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.starmicronics.stario.PortInfo;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

public class AndroidStarPrinterModule extends ReactContextBaseJavaModule {
    private static final String TAG = "AndroidStarPrinterModule";

    private static final String LOG_TAG = "StarPrinterModule";
    /**
     * The search prefix limits discovery to network printers.
     */
    private static final String printerPortType = "TCP:";
    private ReactApplicationContext mReactContext;

    public AndroidStarPrinterModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @ReactMethod
    public void findPrinters(Promise promise) {
        try {
            // Search results go straight into a bridge array; a StarIOPortException rejects
            // instead.
            promise.resolve(buildPortArray(StarIOPort.searchPrinter(printerPortType)));
        } catch(StarIOPortException e) {
            Log.e(LOG_TAG, "Exception calling StarIOPort.searchPrinter", e);
            promise.reject("AndroidStarPrinterModule", "Unable to retrieve printers", e);
        }
    }

    @ReactMethod
    public void sendTestPrint(String portName, Promise promise) {
        try {
            PrinterTest printerTest = new PrinterTest();
            // The promise is passed on and not resolved here, because the send step settles it.
            printerTest.sendTestPrint(portName, promise);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Exception sending printer test", e);
            promise.reject("AndroidStarPrinterModule", Result.ErrorUnknown.name(), e);
        }
    }

    /**
     * The order is a JSON string. Every Date field must be a number of epoch milliseconds. An
     * IOException, malformed JSON or a non-numeric date rejects the promise with ErrorUnknown.
     */
    @ReactMethod
    public void printTicketsAndReceipt(String portName, String order, Promise promise) {
        try {
            GsonBuilder builder = new GsonBuilder();
            // Replaces Gson's default Date parsing so that a number such as 1700000000000 becomes
            // new Date(1700000000000L).
            builder.registerTypeAdapter(Date.class, new
                    JsonDeserializer<Date>() {
                        @Override
                        public Date deserialize(JsonElement json, Type typeOfT,
                                                JsonDeserializationContext context) throws JsonParseException {
                            // getAsLong throws NumberFormatException for a non-numeric string,
                            // which the catch below turns into a rejection.
                            return new Date(json.getAsJsonPrimitive().getAsLong());
                        }
                    });
            Gson gson = builder.create();

            GetRegistrationsOrderDto getRegistrationsOrderDto = gson.fromJson(order, GetRegistrationsOrderDto.class);
            TicketPrinter ticketPrinter = new TicketPrinter();
            // TicketPrinter receives the promise and settles it after sending.
            ticketPrinter.printTicketsAndReceipt(portName, getRegistrationsOrderDto, promise);
        } catch (IOException | JsonParseException | NumberFormatException e) {
            Log.e(LOG_TAG, "Exception sending printer test", e);
            promise.reject("AndroidStarPrinterModule", Result.ErrorUnknown.name(), e);
        }
    }

    @ReactMethod
    public void printReceiptOnly(String portName, String order, Promise promise) {
        try {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(Date.class, new
                    JsonDeserializer<Date>() {
                        @Override
                        public Date deserialize(JsonElement json, Type typeOfT,
                                                JsonDeserializationContext context) throws JsonParseException {
                            return new Date(json.getAsJsonPrimitive().getAsLong());
                        }
                    });
            Gson gson = builder.create();

            GetRegistrationsOrderDto getRegistrationsOrderDto = gson.fromJson(order, GetRegistrationsOrderDto.class);
            TicketPrinter ticketPrinter = new TicketPrinter();
            ticketPrinter.printReceipt(portName, getRegistrationsOrderDto, promise);
        } catch (IOException | JsonParseException | NumberFormatException e) {
            Log.e(LOG_TAG, "Exception sending printer test", e);
            promise.reject("AndroidStarPrinterModule", Result.ErrorUnknown.name(), e);
        }
    }

    @ReactMethod
    public void printTicketsOnly(String portName, String order, Promise promise) {
        try {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(Date.class, new
                    JsonDeserializer<Date>() {
                        @Override
                        public Date deserialize(JsonElement json, Type typeOfT,
                                                JsonDeserializationContext context) throws JsonParseException {
                            return new Date(json.getAsJsonPrimitive().getAsLong());
                        }
                    });
            Gson gson = builder.create();

            GetRegistrationsOrderDto getRegistrationsOrderDto = gson.fromJson(order, GetRegistrationsOrderDto.class);
            TicketPrinter ticketPrinter = new TicketPrinter();
            ticketPrinter.printTickets(portName, getRegistrationsOrderDto, promise);
        } catch (IOException | JsonParseException | NumberFormatException e) {
            Log.e(LOG_TAG, "Exception sending printer test", e);
            promise.reject("AndroidStarPrinterModule", Result.ErrorUnknown.name(), e);
        }
    }

    /**
     * A null or empty list gives an empty array, so JavaScript always gets an array rather than
     * null.
     */
    private WritableArray buildPortArray(List<PortInfo> portList) {
        WritableArray promisePortArray = Arguments.createArray();
        WritableMap promisePort;

        if (portList != null && portList.size() > 0) {
            for (PortInfo portInfo : portList) {
                promisePort = Arguments.createMap();

                promisePort.putString("portName", portInfo.getPortName());
                promisePort.putString("macAddress", portInfo.getMacAddress());
                promisePort.putString("modelName", portInfo.getModelName());
                promisePort.putString("USBSerialNumber", portInfo.getUSBSerialNumber());

                promisePortArray.pushMap(promisePort);
            }
        }
        return promisePortArray;
    }

    /**
     * React Native registers the module under this returned name, so JavaScript reaches it as
     * AndroidStarPrinterModule.
     */
    @Override
    public String getName() {
        return TAG;
    }
}
