/*
 * Starts the stub server as a python3 child process before each test and stops it after. Its
 * output and errors go to target/stub-server.log, which before() polls until the server reports it
 * is ready. get gives tests a plain GET against the same base URL and returns the status and body
 * in one string.
 */
package com.obvomex.ObvoMex;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

/** Runs stubs/server with a fresh copy of the seed for one test, on the port Constants.API_HOST_URL names. */
public class StubServer extends ExternalResource {

    private Process process;

    @Override
    protected void before() throws Exception {
        // The port is read from the app's base URL, so that URL must name its port explicitly.
        int port = URI.create(Constants.API_HOST_URL).getPort();
        File log = new File("target/stub-server.log");
        process = new ProcessBuilder("python3", "stubs/server/server.py", "--port", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(log).start();
        long end = System.currentTimeMillis() + 15000;
        while (!new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("stub server ready")) {
            // Gives up if the process dies before the ready line appears or if fifteen seconds
            // pass.
            if (!process.isAlive() || System.currentTimeMillis() > end) throw new IllegalStateException("stub server did not start");
            Thread.sleep(20);
        }
    }

    /** What the server answers to a GET of the path with the given sign-in token, status first. */
    public static String get(String path, String token) {
        try {
            return request(path, token);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String request(String path, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(Constants.API_HOST_URL + path).openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + token);
        int status = connection.getResponseCode();
        // HttpURLConnection throws from getInputStream for error statuses, so those bodies are
        // read from the error stream.
        InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        try (Scanner scanner = new Scanner(body, "UTF-8").useDelimiter("\\A")) {
            // The \A delimiter reads the whole body as one token; an empty body gives just the
            // status and a space, such as "404 ".
            return status + " " + (scanner.hasNext() ? scanner.next() : "");
        }
    }

    @Override
    protected void after() {
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
