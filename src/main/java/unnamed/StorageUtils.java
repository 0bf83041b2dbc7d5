package unnamed;

import android.os.Environment;

/**
 * Where the app's folders live on the device.
 */
public class StorageUtils {

    /**
     * The root of the shared external storage, without a trailing slash, for example
     * "/storage/emulated/0". App builds its folders under it, such as root + "/zhuanzhuandashi/down/".
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
