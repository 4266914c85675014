/*
 * Test-side helper, not a stand-in: the MQTT broker for the push tests and the start command is a
 * real one, Debian's mosquitto, on loopback. start() uses a broker already listening on the port of
 * the system property "mqtt.port" (default 18883), else starts mosquitto there (listener on
 * 127.0.0.1 only, anonymous clients allowed) and stops it when the JVM exits.
 */
package com.quaralia.stubs.server;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MqttBroker {

    private static Process process;

    public static int port() {
        return Integer.getInteger("mqtt.port", 18883);
    }

    /** tcp://127.0.0.1:PORT */
    public static String uri() {
        return "tcp://127.0.0.1:" + port();
    }

    /** Makes sure a broker listens on the port; returns its URI. */
    public static synchronized String start() {
        if (listening()) {
            return uri();
        }
        try {
            File conf = File.createTempFile("mosquitto", ".conf");
            conf.deleteOnExit();
            Files.write(conf.toPath(), ("listener " + port() + " 127.0.0.1\nallow_anonymous true\n")
                    .getBytes(StandardCharsets.UTF_8));
            String exe = new File("/usr/sbin/mosquitto").canExecute() ? "/usr/sbin/mosquitto" : "mosquitto";
            process = new ProcessBuilder(exe, "-c", conf.getPath())
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.appendTo(new File(System.getProperty("java.io.tmpdir"), "mosquitto-test.log")))
                    .start();
        } catch (IOException e) {
            throw new IllegalStateException("mosquitto could not start (apt-get install -y mosquitto)", e);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(MqttBroker::stop));
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (listening()) {
                return uri();
            }
            if (!process.isAlive()) {
                break;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        stop();
        throw new IllegalStateException("mosquitto is not listening on port " + port());
    }

    /** Stops the broker that start() started (none else). */
    public static synchronized void stop() {
        if (process != null) {
            process.destroy();
            process = null;
        }
    }

    private static boolean listening() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port()), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
