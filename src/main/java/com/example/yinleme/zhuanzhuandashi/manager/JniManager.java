package com.example.yinleme.zhuanzhuandashi.manager;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Video helpers the file lists use.
 */
public class JniManager {

    /** The video's first frame as a cover image, or null when the file can't be read. */
    public static Bitmap getVideoCover(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
