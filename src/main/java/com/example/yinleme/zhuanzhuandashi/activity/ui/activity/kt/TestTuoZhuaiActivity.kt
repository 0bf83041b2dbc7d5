/*
 * Test screen with a 4-column grid of image items, where a long press starts a drag and dropping
 * the item on the delete view removes it. The adapter tags each item view with its bound position
 * and passes the view itself as the drag's local state. The drop handler reads that tag back to
 * choose which item to remove. The item list lives in the adapter's companion object, so it is
 * shared by every adapter instance and outlives the activity.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.ClipData
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.bean.kt.SimpleBean
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider
import kotlinx.android.synthetic.main.activity_test_tuo_zhuai.*
import kotlinx.android.synthetic.main.item_image_to_pdf.view.*
import unnamed.DensityUtil

class TestTuoZhuaiActivity : AppCompatActivity() {
    var adapter:SimpleAdapter?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_tuo_zhuai)

        val layoutManager = GridLayoutManager(this,4)

        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(RecycleGridDivider(DensityUtil.dp2px(10f)))

        adapter = SimpleAdapter()
        recyclerView.adapter = adapter


        // The constant state is saved before any drag changes the background, so DRAG_EXITED can
        // restore the original look with a fresh drawable.
        val deleteBackground = delete.background?.constantState
        delete.setOnDragListener( { v, event ->
            println("v = [${v}], event = [${event}]")
            // Only started, entered, exited and drop are handled. Other actions, including drag
            // end, leave the delete view's text and background as they are.
            when (event.action) {
                DragEvent.ACTION_DRAG_STARTED -> {
                    delete.text = "拖动到此处删除"
                    delete.visibility = View.VISIBLE
                }
                DragEvent.ACTION_DRAG_ENTERED -> {
                    delete.text = "松手即可删除"
                    delete.setBackgroundColor(Color.parseColor("#D3504D"))

                }
                DragEvent.ACTION_DRAG_EXITED -> {
                    delete.text =  "拖动到此处删除"
                    delete.background = deleteBackground?.newDrawable()
                }
                DragEvent.ACTION_DROP -> {

                    Toast.makeText(this@TestTuoZhuaiActivity, "删除咯。。。", Toast.LENGTH_SHORT).show()
                    val localState = event.localState
                    // The local state is the item view passed to startDrag, so the cast needs the
                    // item layout's root to be a LinearLayout. Its tag is the Int position set in
                    // onBindViewHolder.
                    val v1 = localState as LinearLayout
                    adapter?.removeItem(v1.tag.toString().toInt())

                }
            }

            // Returning true for every event keeps this view receiving the drag events, and on
            // drop it reports the drop as handled.
            true

        })

    }


    class SimpleAdapter: RecyclerView.Adapter<SimpleAdapter.VH>() {

        var enabled = true

        companion object{
            /**
             * A companion list survives recreation of the activity and is shared by every adapter
             * instance.
             */
            var items: ArrayList<SimpleBean.SimpleBean_2> = arrayListOf(
                SimpleBean.SimpleBean_2(true,R.drawable.pdf),
               SimpleBean.SimpleBean_2(true,R.drawable.word))
        }

        /**
         * removeAt throws for a position out of range. notifyDataSetChanged rebinds every row, so
         * the position tags stay correct after a removal.
         */
        fun removeItem(position: Int){
            items.removeAt(position)
            this.notifyDataSetChanged()
        }


        override fun onBindViewHolder(holder: VH, position: Int) {
            holder.itemView.item_imagetopdf_image.setImageResource( items[position].img)

            // The tag stores the bind-time position, which is why removeItem refreshes every row.
            holder.itemView.tag = position
            // The ClipData is empty because the drop handler uses only the local state.
            val data: ClipData = ClipData.newPlainText("", "")
            // 设置长按监听, 利用系统方法开启拖动
            holder.itemView.setOnLongClickListener(View.OnLongClickListener {
                // startDragAndDrop exists from API 24. The if-expression's Boolean result becomes
                // the long-click result, and in both cases the shadow is drawn from the image
                // alone.
                if(Build.VERSION.SDK_INT>=24){
                    it.startDragAndDrop(data, View.DragShadowBuilder(holder.itemView.item_imagetopdf_image), it,  View.DRAG_FLAG_OPAQUE);
                }else{
                    it.startDrag(data, View.DragShadowBuilder(holder.itemView.item_imagetopdf_image),it,  View.DRAG_FLAG_OPAQUE)
                }


            })

            // 设置引用被拖动View的隐藏状态
            if (!items[position].show) {
                // INVISIBLE keeps the cell's space in the grid, which GONE would not.
                holder.itemView.item_imagetopdf_image.visibility = View.INVISIBLE
            } else {
                holder.itemView.item_imagetopdf_image.visibility = View.VISIBLE
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return VH(LayoutInflater.from(parent.context).inflate(R.layout.item_image_to_pdf,parent,false))
        }

        override fun getItemCount(): Int {
            return items.size
        }

        class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        }
    }



}
