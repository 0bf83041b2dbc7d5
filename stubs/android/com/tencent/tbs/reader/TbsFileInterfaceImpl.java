package com.tencent.tbs.reader;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for Tencent's document reader engine (not served; a renderer, and its licence is checked by Tencent's
 * server): the engine never loads and opens no file, so the app takes its own other path.
 */
public class TbsFileInterfaceImpl {
    private static final TbsFileInterfaceImpl INSTANCE = new TbsFileInterfaceImpl();

    public static void setLicenseKey(String key) {
    }

    public static boolean isEngineLoaded() {
        return false;
    }

    /** The licence cannot be checked here: the engine is refused (non-zero). */
    public static int initEngine(Context context) {
        return -1;
    }

    public static boolean canOpenFileExt(String ext) {
        return false;
    }

    public static TbsFileInterfaceImpl getInstance() {
        return INSTANCE;
    }

    public int openFileReader(Context context, Bundle params, ITbsReaderCallback callback, FrameLayout container) {
        return -1;
    }
}
