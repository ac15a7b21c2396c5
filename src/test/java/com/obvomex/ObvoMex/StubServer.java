package com.obvomex.ObvoMex;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;

/** Runs stubs/server with a fresh copy of the seed for one test, on the port Constants.API_HOST_URL names. */
public class StubServer extends ExternalResource {

    private Process process;

    @Override
    protected void before() throws Exception {
        int port = URI.create(Constants.API_HOST_URL).getPort();
        process = new ProcessBuilder("python3", "stubs/server/server.py", "--port", String.valueOf(port))
                .directory(new File(System.getProperty("user.dir"))).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        for (String line = out.readLine(); line == null || !line.startsWith("stub server ready"); line = out.readLine()) {
            if (line == null) throw new IllegalStateException("stub server did not start");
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
