// Views of layout activity_find_video as Activity properties, in place of the ones the removed Kotlin Android Extensions
// plugin generated from it.
package kotlinx.android.synthetic.main.activity_find_video

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yinleme.cadzhuanhuan.R

/**
 * Typed as plain View, so callers get visibility and layout params without a cast, but nothing
 * type-specific.
 */
val Activity.layout_status_height: View get() = findViewById(R.id.layout_status_height)
val Activity.activity_find_video_title: TextView get() = findViewById(R.id.activity_find_video_title)
/**
 * Back, setting, seek, file and merge are plain Views as well: enough for click listeners and
 * visibility, but a cast is needed for anything more.
 */
val Activity.activity_find_video_back: View get() = findViewById(R.id.activity_find_video_back)
val Activity.activity_find_video_setting: View get() = findViewById(R.id.activity_find_video_setting)
/**
 * The group and its five buttons are separate lookups, each repeated on every read, so a handler
 * that checks several of them pays for several tree searches.
 */
val Activity.activity_find_video_radiogroup: RadioGroup get() = findViewById(R.id.activity_find_video_radiogroup)
val Activity.activity_find_video_all: RadioButton get() = findViewById(R.id.activity_find_video_all)
val Activity.activity_find_video_weixin: RadioButton get() = findViewById(R.id.activity_find_video_weixin)
val Activity.activity_find_video_qq: RadioButton get() = findViewById(R.id.activity_find_video_qq)
val Activity.activity_find_video_qiwei: RadioButton get() = findViewById(R.id.activity_find_video_qiwei)
val Activity.activity_find_video_xiangce: RadioButton get() = findViewById(R.id.activity_find_video_xiangce)
/**
 * Fetched again on each read, so text read through it is what is on screen at that moment, not a
 * stored copy.
 */
val Activity.activity_find_video_edit: EditText get() = findViewById(R.id.activity_find_video_edit)
val Activity.activity_find_video_seek: View get() = findViewById(R.id.activity_find_video_seek)
/**
 * Resolved by id on each read; its adapter and layout manager live on the view itself, so they
 * persist from one read to the next.
 */
val Activity.activity_find_video_rv: RecyclerView get() = findViewById(R.id.activity_find_video_rv)
val Activity.activity_find_video_no_file: View get() = findViewById(R.id.activity_find_video_no_file)
val Activity.activity_find_video_hint: TextView get() = findViewById(R.id.activity_find_video_hint)
/**
 * A TextView, so setText can be called directly; passing an Int there picks the string-resource
 * overload, so counts must be turned into strings first.
 */
val Activity.activity_find_video_number: TextView get() = findViewById(R.id.activity_find_video_number)
val Activity.activity_find_video_all_number: TextView get() = findViewById(R.id.activity_find_video_all_number)
val Activity.activity_find_video_file: View get() = findViewById(R.id.activity_find_video_file)
/**
 * Like the other properties here, it returns a view only after setContentView has installed this
 * layout in the Activity.
 */
val Activity.activity_find_video_nopermission: View get() = findViewById(R.id.activity_find_video_nopermission)
val Activity.activity_find_video_yizhuan: View get() = findViewById(R.id.activity_find_video_yizhuan)
/**
 * The count labels all share this TextView typing, so any number shown in them needs the same
 * conversion to a string.
 */
val Activity.activity_find_video_yizhuannumber: TextView get() = findViewById(R.id.activity_find_video_yizhuannumber)
val Activity.activity_find_video_all_merge: View get() = findViewById(R.id.activity_find_video_all_merge)
