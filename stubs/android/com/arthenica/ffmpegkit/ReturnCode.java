package com.arthenica.ffmpegkit;

/** Stand-in for FFmpegKit's return code (not served): 0 is success. */
public class ReturnCode {
    private final int value;

    public ReturnCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
