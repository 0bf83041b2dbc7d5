// Views of layout item_image_to_pdf as View properties, in place of the ones the removed Kotlin Android Extensions
// plugin generated from it.
package kotlinx.android.synthetic.main.item_image_to_pdf.view

import android.view.View
import android.widget.ImageView
import com.example.yinleme.cadzhuanhuan.R

val View.item_imagetopdf_image: ImageView get() = findViewById(R.id.item_imagetopdf_image)
