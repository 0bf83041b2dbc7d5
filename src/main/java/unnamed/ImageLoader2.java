package unnamed;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads a path, URL, drawable id, Drawable or Bitmap into an ImageView with Glide. The
 * placeholder (0 for none) also stands for a model that fails to load.
 */
public class ImageLoader2 {

    public static void load(Object model, ImageView view, int placeholder) {
        load(model, view, placeholder, 0);
    }

    /** As {@link #load(Object, ImageView, int)}, with corners rounded by cornerDp. */
    public static void load(Object model, ImageView view, int placeholder, int cornerDp) {
        if (view == null) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        if (cornerDp > 0) {
            options = options.transform(new CenterCrop(), new RoundedCorners(DensityUtil.dp2px(cornerDp)));
        }
        Glide.with(view).load(model).apply(options).into(view);
    }
}
