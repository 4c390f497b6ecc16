package com.quaralia;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Debian's MQTT broker (package mosquitto) for a test or the start: anonymous, on a free port of 127.0.0.1. */
public final class Mosquitto {
    private final Process process;
    private final File config;
    private final int port;

    private Mosquitto(Process process, File config, int port) {
        this.process = process;
        this.config = config;
        this.port = port;
    }

    /** Starts the broker and waits until it takes connections. */
    public static Mosquitto start() throws IOException, InterruptedException {
        int port;
        // Port 0 lets the system choose a free loopback port. The socket is closed again so
        // mosquitto can bind that port.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        File config = File.createTempFile("mosquitto", ".conf");
        Files.write(config.toPath(), ("listener " + port + " 127.0.0.1\nallow_anonymous true\n").getBytes(StandardCharsets.UTF_8));
        Process process = new ProcessBuilder("/usr/sbin/mosquitto", "-c", config.getPath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Up to 100 tries 50 ms apart (about 5 s) for the port to accept a connection.
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return new Mosquitto(process, config, port);
            } catch (IOException notYet) {
                // The broker has exited, so waiting longer cannot help.
                if (!process.isAlive()) {
                    break;
                }
                Thread.sleep(50);
            }
        }
        process.destroy();
        throw new IOException("mosquitto did not start on port " + port);
    }

    /** tcp://127.0.0.1:port */
    public String uri() {
        return "tcp://127.0.0.1:" + port;
    }

    public void stop() throws InterruptedException {
        process.destroy();
        // Waits for the process to end, so the port is free once stop returns.
        process.waitFor();
        config.delete();
    }
}
