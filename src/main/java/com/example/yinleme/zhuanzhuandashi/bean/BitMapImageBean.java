package com.example.yinleme.zhuanzhuandashi.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A picture held as encoded bytes (JPEG) and whether it is selected.
 */
public class BitMapImageBean {
    private byte[] bytes;
    private boolean check;

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * The picture decoded from its bytes, or null when there are none.
     */
    public Bitmap getBitmap() {
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
