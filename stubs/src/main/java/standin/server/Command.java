/*
 * Part of the translation server stand-in: runs one of the host's programs (apertium,
 * espeak-ng, lame), feeds it bytes on its standard input and returns what it writes out.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

final class Command {
    private static final long TIMEOUT_SECONDS = 60;

    private Command() {
    }

    /** Runs the command; a failure, a timeout or a non-zero exit is an IOException. */
    static byte[] run(String[] command, final byte[] input) throws IOException {
        final Process process = new ProcessBuilder(command).start();
        Thread feeder = new Thread() {
            public void run() {
                try {
                    OutputStream in = process.getOutputStream();
                    in.write(input);
                    in.close();
                } catch (IOException e) {
                    // the program stopped reading; its exit code tells what happened
                }
            }
        };
        final ByteArrayOutputStream errors = new ByteArrayOutputStream();
        Thread errorReader = new Thread() {
            public void run() {
                copy(process.getErrorStream(), errors);
            }
        };
        feeder.start();
        errorReader.start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(process.getInputStream(), output);
        try {
            if (!process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                throw new IOException(command[0] + " took too long");
            }
            feeder.join();
            errorReader.join();
        } catch (InterruptedException e) {
            process.destroyForcibly();
            throw new IOException(command[0] + " interrupted");
        }
        if (process.exitValue() != 0) {
            throw new IOException(command[0] + " failed (" + process.exitValue() + "): "
                    + new String(errors.toByteArray(), "UTF-8").trim());
        }
        return output.toByteArray();
    }

    private static void copy(InputStream from, ByteArrayOutputStream to) {
        byte[] buffer = new byte[8192];
        try {
            for (int n = from.read(buffer); n >= 0; n = from.read(buffer)) {
                to.write(buffer, 0, n);
            }
            from.close();
        } catch (IOException e) {
            // the stream ends with the process
        }
    }
}
