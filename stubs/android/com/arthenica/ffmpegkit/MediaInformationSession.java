package com.arthenica.ffmpegkit;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for FFmpegKit's probe session (not served): the media information, or null when ffprobe failed. */
public class MediaInformationSession extends FFmpegSession {
    private final MediaInformation information;

    MediaInformationSession(Sessions.Result result) {
        super(result);
        MediaInformation parsed = null;
        if (result.code == 0) {
            try {
                parsed = new MediaInformation(new JSONObject(result.output));
            } catch (JSONException e) {
                parsed = null;
            }
        }
        information = parsed;
    }

    public MediaInformation getMediaInformation() {
        return information;
    }
}
