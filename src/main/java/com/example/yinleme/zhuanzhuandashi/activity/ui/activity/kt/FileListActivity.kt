package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import com.example.yinleme.zhuanzhuandashi.bean.MyBean
import kotlin.jvm.internal.Ref
import unnamed.ToastUtil

class FileListActivity : BaseActivity() {
    /**
     * Forwards a row tap to applyItemSelection. Every Ref argument is a shared cell, so writes to
     * format, version and list are seen by everyone holding the same ref.
     */
    class CadVersionClickListener(
        private val bean: GuGeTypeBean?,
        private val data_format: Ref.ObjectRef<String?>,
        private val shuchuList: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
        private val adapter: CadVersionAdapter4,
        private val recycler: RecyclerView?,
        private val data_version: Ref.ObjectRef<String?>,
        private val list: Ref.ObjectRef<MutableList<FileInForBean>>,
        private val activity: FileListActivity,
        private val banbenList1: Ref.ObjectRef<MutableList<FileInForBean>>,
        private val mAdapter: Ref.ObjectRef<BaseQuickAdapter<FileInForBean, BaseViewHolder>>,
        private val banbenList2: Ref.ObjectRef<MutableList<FileInForBean>>,
        private val holder: BaseViewHolder?,
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            CadVersionAdapter4.applyItemSelection(
                bean = bean,
                data_format = data_format,
                shuchuList = shuchuList,
                adapter = adapter,
                recycler = recycler,
                data_version = data_version,
                list = list,
                activity = activity,
                banbenList1 = banbenList1,
                mAdapter = mAdapter,
                banbenList2 = banbenList2,
                holder = holder,
                view = view
            )
        }
    }

    /**
     * Forwards radio button changes to applyCheckChanged. It holds the same shared refs as the row
     * click listener.
     */
    class CadVersionCheckListener(
        private val data_format: Ref.ObjectRef<String?>,
        private val bean: GuGeTypeBean?,
        private val shuchuList: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
        private val adapter: CadVersionAdapter4,
        private val recycler: RecyclerView?,
        private val data_version: Ref.ObjectRef<String?>,
        private val list: Ref.ObjectRef<MutableList<FileInForBean>>,
        private val activity: FileListActivity,
        private val banbenList1: Ref.ObjectRef<MutableList<FileInForBean>>,
        private val mAdapter: Ref.ObjectRef<BaseQuickAdapter<FileInForBean, BaseViewHolder>>,
        private val banbenList2: Ref.ObjectRef<MutableList<FileInForBean>>,
        private val holder: BaseViewHolder?,
    ) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            CadVersionAdapter4.applyCheckChanged(
                data_format = data_format,
                bean = bean,
                shuchuList = shuchuList,
                adapter = adapter,
                recycler = recycler,
                data_version = data_version,
                list = list,
                activity = activity,
                banbenList1 = banbenList1,
                mAdapter = mAdapter,
                banbenList2 = banbenList2,
                holder = holder,
                button = button,
                isChecked = isChecked,
            )
        }

    }

    /**
     * The selection loops walk shuchuList.element, so that ref should keep holding the list passed
     * to the constructor, or the marks land on a list this adapter does not show.
     */
    class CadVersionAdapter4(
        private val shuchuList: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
        private val data_format: Ref.ObjectRef<String?>,
        private val recycler: RecyclerView?,
        private val data_version: Ref.ObjectRef<String?>,
        private val list: Ref.ObjectRef<MutableList<FileInForBean>>,
        private val activity: FileListActivity,
        private val banbenList1: Ref.ObjectRef<MutableList<FileInForBean>>,
        private val mAdapter: Ref.ObjectRef<BaseQuickAdapter<FileInForBean, BaseViewHolder>>,
        private val banbenList2: Ref.ObjectRef<MutableList<FileInForBean>>,
    ) : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(
        R.layout.item_guge_list,
        shuchuList.element
    ) {
        override fun convert(holder: BaseViewHolder?, bean: GuGeTypeBean?) {
            holder?.setText(R.id.item_guge_list_text, bean?.name)
            val mRadioButton = holder?.getView<RadioButton>(R.id.item_guge_list_check)
            // The checked state is set before the new listener is attached, so a recycled row's
            // old listener may still fire here; its isPressed guard ignores that call.
            mRadioButton?.isChecked = bean?.isCheck!!
            mRadioButton?.setOnCheckedChangeListener(
                CadVersionCheckListener(
                    data_format = data_format,
                    bean = bean,
                    shuchuList = shuchuList,
                    adapter = this,
                    recycler = recycler,
                    data_version = data_version,
                    list = list,
                    activity = activity,
                    banbenList1 = banbenList1,
                    mAdapter = mAdapter,
                    banbenList2 = banbenList2,
                    holder = holder,
                )
            )
            holder?.itemView?.setOnClickListener(
                CadVersionClickListener(
                    bean = bean,
                    data_format = data_format,
                    shuchuList = shuchuList,
                    adapter = this,
                    recycler = recycler,
                    data_version = data_version,
                    list = list,
                    activity = activity,
                    banbenList1 = banbenList1,
                    mAdapter = mAdapter,
                    banbenList2 = banbenList2,
                    holder = holder,
                )
            )
        }

        companion object {
            @Suppress("DEPRECATION")
            fun applyItemSelection(
                bean: GuGeTypeBean?,
                data_format: Ref.ObjectRef<String?>,
                shuchuList: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
                adapter: CadVersionAdapter4,
                recycler: RecyclerView?,
                data_version: Ref.ObjectRef<String?>,
                list: Ref.ObjectRef<MutableList<FileInForBean>>,
                activity: FileListActivity,
                banbenList1: Ref.ObjectRef<MutableList<FileInForBean>>,
                mAdapter: Ref.ObjectRef<BaseQuickAdapter<FileInForBean, BaseViewHolder>>,
                banbenList2: Ref.ObjectRef<MutableList<FileInForBean>>,
                holder: BaseViewHolder?,
                view: View?
            ) {
                // Tapping the row that is already selected changes nothing and does not reload the
                // version list.
                if (bean!!.isCheck) {
                    return
                }

                // bean and its code must be non-null; the !! operators throw otherwise.
                data_format.element = bean.code!!
                for ((position, item) in shuchuList.element!!.withIndex()) {
                    // Only the row at the holder's layout position stays checked. If holder is
                    // null the comparison never matches, so every row is unchecked.
                    item.isCheck = position == holder?.layoutPosition
                }

                val adapterRef = Ref.ObjectRef<CadVersionAdapter4>()
                adapterRef.element = adapter
                // recycler must be non-null, since the !! below throws when the query returns
                // null.
                val isComputingLayout = recycler?.isComputingLayout
                // The RecyclerView may not be notified while it lays out, so defer the refresh.
                if (isComputingLayout!!) {
                    recycler?.post(Runnable { adapterRef.element!!.notifyDataSetChanged() })
                } else {
                    adapterRef.element!!.notifyDataSetChanged()
                }

                // "dwg" takes banbenList1; any other format, null included, takes banbenList2. The
                // version is reset to the same value on both paths.
                when (data_format.element) {
                    "dwg" -> {
                        data_version.element = "33"
                        val v = activity.checkFirstOnly(banbenList1.element)
                        // The result is written back into the shared ref before it goes to
                        // mAdapter, so the activity and the adapter see the same list.
                        list.element = v
                        mAdapter.element?.setNewData(list.element)
                    }

                    else -> {
                        data_version.element = "33"
                        val v = activity.checkFirstOnly(banbenList2.element)
                        list.element = v
                        mAdapter.element?.setNewData(list.element)
                    }
                }
            }

            @Suppress("DEPRECATION")
            fun applyCheckChanged(
                data_format: Ref.ObjectRef<String?>,
                bean: GuGeTypeBean?,
                shuchuList: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
                adapter: CadVersionAdapter4,
                recycler: RecyclerView?,
                data_version: Ref.ObjectRef<String?>,
                list: Ref.ObjectRef<MutableList<FileInForBean>>,
                activity: FileListActivity,
                banbenList1: Ref.ObjectRef<MutableList<FileInForBean>>,
                mAdapter: Ref.ObjectRef<BaseQuickAdapter<FileInForBean, BaseViewHolder>>,
                banbenList2: Ref.ObjectRef<MutableList<FileInForBean>>,
                holder: BaseViewHolder?,
                button: CompoundButton,
                isChecked: Boolean
            ) {
                // Only react to changes made by the user, not to rebinding.
                if (button.isPressed && isChecked) {
                    // Same steps as applyItemSelection, but only for a user press that turns the
                    // button on.
                    data_format.element = bean?.code!!
                    for ((position, item) in shuchuList.element!!.withIndex()) {
                        item.isCheck = position == holder?.layoutPosition
                    }
                    val adapterRef = Ref.ObjectRef<CadVersionAdapter4?>()
                    adapterRef.element = adapter
                    val isComputingLayout = recycler?.isComputingLayout
                    // The refresh is deferred during layout for the same reason as in
                    // applyItemSelection.
                    if (isComputingLayout!!) {
                        recycler?.post(Runnable { adapterRef.element!!.notifyDataSetChanged() })
                    } else {
                        adapterRef.element!!.notifyDataSetChanged()
                    }
                    when (data_format.element) {
                        "dwg" -> {
                            data_version.element = "33"
                            val v = activity.checkFirstOnly(banbenList1.element)
                            list.element = v
                            mAdapter.element?.setNewData(list.element)
                        }

                        else -> {
                            data_version.element = "33"
                            val v = activity.checkFirstOnly(banbenList2.element)
                            list.element = v
                            mAdapter.element?.setNewData(list.element)
                        }
                    }
                }
            }
        }

    }

}

/**
 * Refreshes whatever adapter the ref holds when the runnable runs. The ref must be set by then, or
 * the !! throws.
 */
class DeferredPdfRefresh(
    private val ref: Ref.ObjectRef<PdfToCadAdapter5?>
) : Runnable {
    override fun run() {
        ref.element!!.notifyDataSetChanged()
    }
}
/**
 * Same behaviour as DeferredPdfRefresh.
 */
class DeferredPdfRefreshPost(
    private val ref: Ref.ObjectRef<PdfToCadAdapter5?>
) : Runnable {
    override fun run() {
        ref.element!!.notifyDataSetChanged()
    }
}

/**
 * Unlike CadVersionAdapter4, selecting a row here only sets the version and never swaps another
 * list.
 */
class CadVersionAdapter5(
    private val list: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
    private val data_version: Ref.ObjectRef<String?>,
    private val recycler: RecyclerView?
) : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(
    R.layout.item_guge_list,
    list.element
) {
    override fun convert(holder: BaseViewHolder?, bean: GuGeTypeBean?) {
        holder?.setText(R.id.item_guge_list_text, bean?.name)
        val mRadioButton = holder?.getView<RadioButton>(R.id.item_guge_list_check)
        mRadioButton?.isChecked = bean?.isCheck!!

        mRadioButton?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed && isChecked) {
                // The selected row's code becomes the version itself.
                data_version.element = bean?.code!!
                list.element!!.forEachIndexed { position, item ->//forEachIndexed遍历
                    item.isCheck = position == holder?.layoutPosition
                }

                val adapterRef = Ref.ObjectRef<CadVersionAdapter5>()
                adapterRef.element = this
                val isComputingLayout = recycler?.isComputingLayout
                if (isComputingLayout!!) {
                    recycler?.post(Runnable { adapterRef.element!!.notifyDataSetChanged() })
                } else {
                    adapterRef.element!!.notifyDataSetChanged()
                }
            }
        }
        holder?.itemView?.setOnClickListener { view ->
            if (bean!!.isCheck) {
                return@setOnClickListener
            }

            data_version.element = bean.code!!
            list.element!!.forEachIndexed { position, item ->//forEachIndexed遍历
                item.isCheck = position == holder.layoutPosition
            }

            val adapterRef = Ref.ObjectRef<CadVersionAdapter5>()
            adapterRef.element = this
            val isComputingLayout = recycler?.isComputingLayout
            if (isComputingLayout!!) {
                recycler?.post(Runnable { adapterRef.element!!.notifyDataSetChanged() })
            } else {
                adapterRef.element!!.notifyDataSetChanged()
            }
        }
    }
}

class TimeComparator : Comparator<FileInForBean> {
    // Newest first: the later time sorts before the earlier one.
    private fun compareByTime(o1: FileInForBean?, o2: FileInForBean?): Int {
        // Example: times 5 and 9 give 1, so the item with 9 sorts first. A null time throws.
        if (o1?.time!! < o2?.time!!) {
            return 1
        } else if (o1?.time!! > o2?.time!!) {
            return -1
        } else {
            // Equal times compare as 0, so a stable sort keeps their input order.
            return 0
        }
    }

    override fun compare(o1: FileInForBean?, o2: FileInForBean?): Int {
        return compareByTime(o1, o2)
    }
}

class SeekBarTextListener(
    private val value: Ref.ObjectRef<String?>,
    private val textView: TextView
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(
        seekBar: SeekBar?,
        progress: Int,
        fromUser: Boolean
    ) {
        // fromUser is ignored, so programmatic progress changes also update the value. Example:
        // progress 40 stores "40" and shows "40%".
        value.element = progress.toString()
        textView.text = "${value.element}%"
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}



class CheckedChangeListener(
    private val flag: Ref.BooleanRef
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The flag follows every change, programmatic ones included.
        flag.element = isChecked
    }
}

object InfoFailureLogger : (Throwable) -> Unit {
    /**
     * The throwable is discarded; the user only sees a fixed message.
     */
    override fun invoke(p1: Throwable) {
        ToastUtil.show("获取我的信息失败!")
    }
}

object ThrowableToBeanMapper : (Throwable) -> MyBean {
    override fun invoke(p1: Throwable): MyBean {
        val string = p1.toString()
        return MyBean().apply {
            // This is a plain substring test on the whole toString, message included. With no
            // match, code keeps the MyBean default.
            if ("401" in string) {
                code = 401
            }
        }
    }
}
