// Views of layout activity_test_tuo_zhuai as Activity properties, in place of the ones the removed Kotlin Android Extensions
// plugin generated from it.
package kotlinx.android.synthetic.main.activity_test_tuo_zhuai

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.yinleme.cadzhuanhuan.R

val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.delete: TextView get() = findViewById(R.id.delete)
