/*
 * Loads the module as a React Native host would, through its package, then finds the public
 * @ReactMethod named by the "method" system property and calls it with arguments chosen by its
 * parameter count. Its promise prints how it settled and counts down a latch, which the run waits
 * on for up to 60 seconds. Only the first matching method is called, and then the run returns.
 */
package com.obvara.starprinter;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Plays the React Native host: loads the module through its package and calls one of its methods
 * as JavaScript would. Not a test (surefire's default includes leave it out); run it with
 * mvn -B test -Dtest=StarPrinterExample -Dmethod=NAME [-Dport=TCP:127.0.0.1] [-Dorder=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class StarPrinterExample {
    @Test
    public void run() throws Exception {
        // With no properties set it runs findPrinters against the loopback port, and the order
        // comes from the test resources' sample.
        String methodName = System.getProperty("method", "findPrinters");
        String portName = System.getProperty("port", "TCP:127.0.0.1");
        String orderFile = System.getProperty("order", "src/test/resources/order.json");

        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Takes the first module the package creates.
        NativeModule module = new AndroidStarPrinterPackage().createNativeModules(context).get(0);

        // One count is enough, since either resolve or reject counts it down.
        final CountDownLatch settled = new CountDownLatch(1);
        Promise promise = new Promise() {
            @Override
            public void resolve(Object value) {
                System.out.println(methodName + " resolved: " + value);
                settled.countDown();
            }

            @Override
            public void reject(String code, String message, Throwable throwable) {
                System.out.println(methodName + " rejected: " + code + ", " + message + ", " + throwable);
                settled.countDown();
            }
        };

        // getMethods lists only public methods, inherited ones included; isAnnotationPresent works
        // because ReactMethod is kept at runtime.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                int count = method.getParameterCount();
                // One parameter means (promise), and two mean (port, promise). Any other count,
                // such as three, is called as (port, order JSON, promise), so the order file is
                // read only in that case.
                if (count == 1) {
                    method.invoke(module, promise);
                } else if (count == 2) {
                    method.invoke(module, portName, promise);
                } else {
                    String order = new String(Files.readAllBytes(Paths.get(orderFile)), StandardCharsets.UTF_8);
                    method.invoke(module, portName, order, promise);
                }
                // A timeout only prints a line; the run still ends without failing.
                if (!settled.await(60, TimeUnit.SECONDS)) {
                    System.out.println(methodName + " did not settle in 60 s");
                }
                return;
            }
        }
        // Reached only when no public method of that name carries @ReactMethod.
        System.out.println("No @ReactMethod named " + methodName + " in " + module.getName());
    }
}
