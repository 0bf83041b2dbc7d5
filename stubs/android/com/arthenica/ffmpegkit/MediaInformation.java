package com.arthenica.ffmpegkit;

import org.json.JSONObject;

/** Stand-in for FFmpegKit's media information (not served): ffprobe's JSON, with its "streams" and "format". */
public class MediaInformation {
    private final JSONObject properties;

    MediaInformation(JSONObject properties) {
        this.properties = properties;
    }

    public JSONObject getAllProperties() {
        return properties;
    }
}
