package com.arthenica.ffmpegkit;

import java.util.Arrays;

/** Stand-in for FFmpegKit's FFprobeKit (not served): asks the machine's ffprobe program for a file's streams. */
public class FFprobeKit {
    public static MediaInformationSession getMediaInformation(String path) {
        return new MediaInformationSession(Sessions.run(Arrays.asList(
                "ffprobe", "-v", "error", "-hide_banner", "-print_format", "json", "-show_format", "-show_streams", path)));
    }
}
