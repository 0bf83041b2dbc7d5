// Views of layout activity_image_ge_shi as Activity properties, in place of the ones the removed Kotlin Android Extensions
// plugin generated from it.
package kotlinx.android.synthetic.main.activity_image_ge_shi

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.example.yinleme.cadzhuanhuan.R

val Activity.activity_image_geshi_back: View get() = findViewById(R.id.activity_image_geshi_back)
val Activity.activity_image_geshi_title: TextView get() = findViewById(R.id.activity_image_geshi_title)
/**
 * An ImageView, so setImageBitmap or setImageResource can be called on it directly.
 */
val Activity.activity_image_geshi_image: ImageView get() = findViewById(R.id.activity_image_geshi_image)
val Activity.activity_image_geshi_name: TextView get() = findViewById(R.id.activity_image_geshi_name)
val Activity.activity_image_geshi_size: TextView get() = findViewById(R.id.activity_image_geshi_size)
/**
 * Two RadioGroups are exposed here; each group's checked id covers only the buttons inside that
 * group.
 */
val Activity.activity_image_geshi_geshi: RadioGroup get() = findViewById(R.id.activity_image_geshi_geshi)
val Activity.activity_image_geshi_RadioGroup: RadioGroup get() = findViewById(R.id.activity_image_geshi_RadioGroup)
/**
 * Each of the eleven format buttons is a separate lookup on every read, so code that walks them
 * all repeats eleven tree searches; collecting them into a list once is cheaper.
 */
val Activity.activity_image_geshi_tif_png: RadioButton get() = findViewById(R.id.activity_image_geshi_tif_png)
val Activity.activity_image_geshi_tif_jpg: RadioButton get() = findViewById(R.id.activity_image_geshi_tif_jpg)
/**
 * Both the property and the R.id keep the jepg spelling; the id has to match the one in the
 * layout, so renaming it there needs the same change here.
 */
val Activity.activity_image_geshi_tif_jepg: RadioButton get() = findViewById(R.id.activity_image_geshi_tif_jepg)
val Activity.activity_image_geshi_tif_bmp: RadioButton get() = findViewById(R.id.activity_image_geshi_tif_bmp)
val Activity.activity_image_geshi_tif_gif: RadioButton get() = findViewById(R.id.activity_image_geshi_tif_gif)
val Activity.activity_image_geshi_tif_tif: RadioButton get() = findViewById(R.id.activity_image_geshi_tif_tif)
val Activity.activity_image_geshi_tif_webp: RadioButton get() = findViewById(R.id.activity_image_geshi_tif_webp)
/**
 * Like its neighbours, it is typed as RadioButton, so isChecked and setChecked are available
 * without a cast.
 */
val Activity.activity_image_geshi_tif_heic: RadioButton get() = findViewById(R.id.activity_image_geshi_tif_heic)
val Activity.activity_image_geshi_tif_icon: RadioButton get() = findViewById(R.id.activity_image_geshi_tif_icon)
val Activity.activity_image_geshi_tif_wmf: RadioButton get() = findViewById(R.id.activity_image_geshi_tif_wmf)
val Activity.activity_image_geshi_tif_emf: RadioButton get() = findViewById(R.id.activity_image_geshi_tif_emf)
/**
 * A plain View: enough for a click listener, but changing its text needs a cast.
 */
val Activity.activity_image_geshi_ok: View get() = findViewById(R.id.activity_image_geshi_ok)
/**
 * A TextView, so status text can be set on it directly; an Int passed to setText is taken as a
 * string resource id.
 */
val Activity.activity_image_geshi_hint: TextView get() = findViewById(R.id.activity_image_geshi_hint)
/**
 * Typed as TextView rather than a plain View, so it can show text as well as take clicks.
 */
val Activity.activity_image_geshi_redown: TextView get() = findViewById(R.id.activity_image_geshi_redown)
