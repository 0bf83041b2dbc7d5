/*
 * Runs program and returns exit code and UTF-8 output, stderr merged except for ffprobe;
 * exceptions give code 1.
 */
package com.arthenica.ffmpegkit;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

/** Part of the FFmpegKit stand-in: runs one of the machine's ffmpeg/ffprobe programs and keeps what it printed. */
final class Sessions {
    static final class Result {
        final int code;
        final String output;

        Result(int code, String output) {
            this.code = code;
            this.output = output;
        }
    }

    private Sessions() {
    }

    static Result run(List<String> args) {
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(!args.get(0).equals("ffprobe")).start();
            process.getOutputStream().close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            }
            return new Result(process.waitFor(), out.toString("UTF-8"));
        } catch (Exception e) {
            return new Result(1, String.valueOf(e));
        }
    }
}
