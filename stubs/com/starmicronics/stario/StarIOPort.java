// Stand-in for Star's port library (the printer is a device, found by LAN broadcast in the real
// library): "TCP:<host>" is a plain TCP connection to <host>:9100, and a search looks for a
// printer on this machine only.
package com.starmicronics.stario;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class StarIOPort {
    private static final String TCP_PREFIX = "TCP:";
    private static final String SEARCH_HOST = "127.0.0.1";
    private static final int PRINTER_PORT = 9100;
    private static final int SEARCH_TIMEOUT = 1000;

    private final Socket socket;

    private StarIOPort(Socket socket) {
        this.socket = socket;
    }

    /**
     * For "TCP:" lists the printer that answers on this machine, if one does; for any other
     * target, nothing.
     */
    public static List<PortInfo> searchPrinter(String target) throws StarIOPortException {
        List<PortInfo> found = new ArrayList<>();
        if (TCP_PREFIX.equals(target)) {
            try (Socket probe = connect(SEARCH_HOST, SEARCH_TIMEOUT)) {
                found.add(new PortInfo(TCP_PREFIX + SEARCH_HOST, "", "", ""));
            } catch (IOException e) {
                // nothing answers: no printer
            }
        }
        return found;
    }

    public static StarIOPort getPort(String portName, String portSettings, int timeout)
            throws StarIOPortException {
        if (portName == null || !portName.startsWith(TCP_PREFIX)) {
            throw new StarIOPortException("Not a TCP port: " + portName, null);
        }
        try {
            return new StarIOPort(connect(portName.substring(TCP_PREFIX.length()), timeout));
        } catch (IOException e) {
            throw new StarIOPortException("Cannot open " + portName, e);
        }
    }

    public static void releasePort(StarIOPort port) {
        if (port != null) {
            try {
                port.socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    public void writePort(byte[] data, int offset, int size) throws StarIOPortException {
        try {
            socket.getOutputStream().write(data, offset, size);
            socket.getOutputStream().flush();
        } catch (IOException e) {
            throw new StarIOPortException("Cannot write to the port", e);
        }
    }

    private static Socket connect(String host, int timeout) throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, PRINTER_PORT), timeout);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        return socket;
    }
}
