// Views of layout activity_file_list as Activity properties, in place of the ones the removed Kotlin Android Extensions
// plugin generated from it.
package kotlinx.android.synthetic.main.activity_file_list

import android.app.Activity
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.example.yinleme.cadzhuanhuan.R

/**
 * Each property calls findViewById on every read, with no cache, so code that touches a view often
 * can keep it in a local; the non-null type makes a read fail if the id is absent.
 */
val Activity.activity_file_list_all: RadioButton get() = findViewById(R.id.activity_file_list_all)
val Activity.activity_file_list_dd: RadioButton get() = findViewById(R.id.activity_file_list_dd)
val Activity.activity_file_list_qq: RadioButton get() = findViewById(R.id.activity_file_list_qq)
val Activity.activity_file_list_weixin: RadioButton get() = findViewById(R.id.activity_file_list_weixin)
/**
 * Typed as LinearLayout, so the view with this id must be a LinearLayout or a subclass of it.
 */
val Activity.activity_file_list_nofile: LinearLayout get() = findViewById(R.id.activity_file_list_nofile)
val Activity.activity_file_list_nofile_hint: LinearLayout get() = findViewById(R.id.activity_file_list_nofile_hint)
/**
 * Searches the Activity's content view, so it finds the list only after setContentView has
 * installed this layout.
 */
val Activity.activity_file_list_rv: RecyclerView get() = findViewById(R.id.activity_file_list_rv)
val Activity.activity_file_list_rv_layout: LinearLayout get() = findViewById(R.id.activity_file_list_rv_layout)
