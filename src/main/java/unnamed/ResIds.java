package unnamed;

import com.example.yinleme.cadzhuanhuan.R;

/** The picture in the storage-permission dialog. */
public class ResIds {
    public static final int permissionImage = R.drawable.wenjianjia;
}
