package com.arthenica.ffmpegkit;

/** Stand-in for FFmpegKit's session (not served): the finished command's return code. */
public class FFmpegSession {
    private final Sessions.Result result;

    FFmpegSession(Sessions.Result result) {
        this.result = result;
    }

    public ReturnCode getReturnCode() {
        return new ReturnCode(result.code);
    }
}
