/*
 * Builds the home screen inside MainActivity. It inflates one layout that holds the sections this
 * fragment toggles, then onViewCreated picks the sections to show from the app title string and
 * the AppChannelUtils channel checks. It also wires the fixed buttons to small handlers that start
 * FileListActivity, InToFileActivity, FindVideoActivity or WebViewActivity, or that call a
 * MainActivity action. Grids built in initRecyclerViews pair static title lists with icon lists by
 * position and route taps through ConvertToolCatalog; bindIconList fills four more lists from the
 * reply that loadIconData fetches. The banner shows either bundled images or images from
 * loadBannerData, and OnBannerClick routes a tap by position or by the url kept in bannerList.
 * View lookups go through findViewCached, whose cache lives, like the EventBus registration, from
 * onViewCreated until onDestroyView.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.content.Context
import android.content.Intent
import android.graphics.Outline
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FileListActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FindVideoActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.InToFileActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.WebViewActivity
import com.example.yinleme.zhuanzhuandashi.base.BaseFragment
import com.example.yinleme.zhuanzhuandashi.bean.BannerBean
import com.example.yinleme.zhuanzhuandashi.bean.IconListBean
import com.example.yinleme.zhuanzhuandashi.bean.TitleSelectBean
import com.example.yinleme.zhuanzhuandashi.widget.MyRecyclerViewDivider
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider
import com.makeramen.roundedimageview.RoundedImageView
import com.umeng.analytics.MobclickAgent
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ApiClient
import unnamed.AppChannelUtils
import com.youth.banner.listener.OnBannerListener
import unnamed.DensityUtil
import unnamed.AppFileUtils
import unnamed.FileListEvent
import unnamed.ImageLoader2
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.ConvertToolCatalog
import unnamed.ToastUtil

/**
 * The banner calls OnBannerClick with the zero-based position of the tapped page, because
 * onViewCreated registers the fragment through setOnBannerListener. onViewCreated also subscribes
 * the fragment to EventBus so that mainEvent receives FileListEvent.
 */
class HomePageFragment : BaseFragment(), OnBannerListener {
    @JvmField var mainActivity: MainActivity? = null
    /**
     * Adapter for the row of tab titles built over titleSelectBeans. initRecyclerViews assigns it
     * only when the PDF channel is in factory style, and it stays null otherwise.
     */
    private var pdfFactoryAdapter: BaseQuickAdapter<*, *>? = null
    /**
     * Adapter for the grid under the tab titles. selectPdfFactoryTab replaces it with a new
     * instance on every call, and mainEvent refreshes whichever instance is current. It is null
     * outside factory style, so that refresh is skipped.
     */
    private var pdfFactoryIndexAdapter: BaseQuickAdapter<*, *>? = null
    /**
     * Maps a view id to the view found for it in the current hierarchy and is filled lazily by
     * findViewCached. onDestroyView clears it, so a recreated view is never handed views that
     * belong to the destroyed one.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Shown only for the three fixed titles. For this set, OnBannerClick sends positions 0 and 2
     * to fixed screens.
     */
    private val bannerDefaultImages = listOf(
        com.example.yinleme.cadzhuanhuan.R.drawable.banner1,
        com.example.yinleme.cadzhuanhuan.R.drawable.banner2,
        com.example.yinleme.cadzhuanhuan.R.drawable.banner3
    )
    /**
     * The single bundled image used when isCadChannel() and isHuaweiChannel() both hold.
     * onViewCreated loads it and starts the banner. OnBannerClick returns at once for that channel
     * pair, so a tap on this image opens nothing.
     */
    private val bannerHuaweiImages = listOf(
        com.example.yinleme.cadzhuanhuan.R.drawable.banner_huawei_12
    )
    /**
     * Image addresses handed to the banner by loadBannerData, one for each entry of bannerList and
     * in the same order. The list object lasts as long as the fragment; each successful load
     * clears it and fills it again.
     */
    private val bannerImageUrls: MutableList<String> = mutableListOf()
    /**
     * Entries behind the server-driven banner, indexed by banner position in OnBannerClick.
     * loadBannerData replaces the reference with the response data, and setBannerList can replace
     * it too. The list is empty until one of them runs.
     */
    private var bannerList: MutableList<BannerBean.Data> = mutableListOf()
    /**
     * Six titles for the PDF-to-other grid. The grid's convert reads the icon at the same position
     * in pdfToOfficeIcons, so the two lists must keep the same length and order. For example,
     * position 2 (PDF转PPT) shows pdftoppt3.
     */
    private val pdfToOfficeTitles = listOf("PDF转WORD", "PDF转EXCEL", "PDF转PPT", "PDF转图片", "PDF转TXT", "PDF转CAD")
    /**
     * Six titles for the other-to-PDF grid, paired by position with officeToPdfIcons. Position 3
     * (图片转PDF) shows imagetopdf3, and the tap handler sends it to startPickAction instead of the
     * file list.
     */
    private val officeToPdfTitles = listOf("WORD转PDF", "EXCEL转PDF", "PPT转PDF", "图片转PDF", "TXT转PDF", "CAD转PDF")
    /**
     * Four titles for the PDF editing grid, paired by position with the four entries of
     * pdfEditIcons. Position 1 (PDF合并) is handled by the merge branches of the shared tap routine.
     */
    private val pdfEditTitles = listOf("PDF分割", "PDF合并", "PDF压缩", "PDF密码解除")
    /**
     * Eleven titles for the grid shown on the image and photo channels, paired by position with
     * the eleven entries of imageIcons. That grid's tap handler sends the first two titles and the
     * last three to startPickAction. Only the six titles in between can reach FileListActivity.
     */
    private val imageToolTitles = listOf("图片格式转换", "图片转PDF", "PDF转图片", "HEIC转图片", "CAD转图片", "WORD转图片", "EXCEL转图片", "PPT转图片", "图片压缩", "图片裁剪", "图片尺寸")
    /**
     * Twelve titles that line up by position with the twelve icons in pdfConvertIcons. They
     * alternate a format-to-PDF entry with its reverse, for example WORD转PDF with wordtopdf2 and
     * then PDF转WORD with pdftoword2.
     */
    private val officeConvertTitles = listOf("WORD转PDF", "PDF转WORD", "图片转PDF", "PDF转图片", "CAD转PDF", "PDF转CAD", "PPT转PDF", "PDF转PPT", "EXCEL转PDF", "PDF转EXCEL", "TXT转PDF", "PDF转TXT")
    /**
     * Three tab titles for the PDF factory layout. onViewCreated turns each one into a
     * TitleSelectBean, and the index of the tapped tab picks the grid list in selectPdfFactoryTab:
     * 0 gives pdfFactoryTitlesA, 1 gives pdfFactoryTitlesB and 2 gives pdfFactoryTitlesC.
     */
    private val pdfOtherTitles = listOf("PDF转其他", "其他转PDF", "PDF处理")
    /**
     * Grid for tab 0, with six entries. Each entry gets the colour pair at its own position in
     * selectPdfFactoryTab, so these rows use pairs 0 to 5.
     */
    private val pdfFactoryTitlesA = listOf("PDF转WORD", "PDF转EXCEL", "PDF转PPT", "PDF转图片", "PDF转TXT", "PDF转CAD")
    /**
     * Grid for tab 1, with six entries. The text is shown exactly as written here. On tap it is
     * resolved through ConvertToolCatalog to get the type and name sent to FileListActivity.
     */
    private val pdfFactoryTitlesB = listOf("Word转PDF", "Excel转PDF", "PPT转PDF", "图片转PDF", "TXT转PDF", "CAD转PDF")
    /**
     * Grid for tab 2 and for any higher index. Its eight entries use all eight colour pairs in
     * selectPdfFactoryTab, so a ninth title needs a ninth pair, or binding it indexes past the end
     * of that list.
     */
    private val pdfFactoryTitlesC = listOf("PDF拆分", "PDF合并", "文档阅读", "PDF解密", "PDF图片获取", "PDF旋转", "PDF增减水印", "PDF压缩")
    /**
     * Selection state for the factory tab row. onViewCreated marks index 0 as checked, and each
     * tap on an unchecked tab moves the check to the tapped index. The same list object backs
     * pdfFactoryAdapter, so changes show only after notifyDataSetChanged.
     */
    private val titleSelectBeans: MutableList<TitleSelectBean> = mutableListOf()
    /**
     * Six titles for the CAD grid that initRecyclerViews builds only when isCadChannel() and
     * isHuaweiChannel() both hold. They are paired by position with cadIcons, for example 解压文件 at
     * position 5 with zipjieya_h_12.
     */
    private val cadTitles = listOf("PDF转CAD", "CAD转PDF", "CAD转图片", "CAD版本转换", "CAD转DWF", "解压文件")
    /**
     * Read with the holder's layoutPosition, so entry n must be the icon for cadTitles[n]. A
     * shorter list makes binding the last rows throw.
     */
    private val cadIcons = listOf(
        com.example.yinleme.cadzhuanhuan.R.drawable.pdftocad_h_12,
        com.example.yinleme.cadzhuanhuan.R.drawable.cadtopdf_h_12,
        com.example.yinleme.cadzhuanhuan.R.drawable.cadtoimage_h_12,
        com.example.yinleme.cadzhuanhuan.R.drawable.cadversion_h_12,
        com.example.yinleme.cadzhuanhuan.R.drawable.cadtodwf_h_12,
        com.example.yinleme.cadzhuanhuan.R.drawable.zipjieya_h_12
    )
    /**
     * Indexed by the bound position of the PDF-to-other grid. Position 5, pdftocad3, belongs to
     * PDF转CAD.
     */
    private val pdfToOfficeIcons = listOf(
        com.example.yinleme.cadzhuanhuan.R.drawable.pdftoword3,
        com.example.yinleme.cadzhuanhuan.R.drawable.pdftoexcel3,
        com.example.yinleme.cadzhuanhuan.R.drawable.pdftoppt3,
        com.example.yinleme.cadzhuanhuan.R.drawable.pdftoimage3,
        com.example.yinleme.cadzhuanhuan.R.drawable.pdftotxt3,
        com.example.yinleme.cadzhuanhuan.R.drawable.pdftocad3
    )
    /**
     * Position n is drawn beside officeToPdfTitles[n] by that grid's convert.
     */
    private val officeToPdfIcons = listOf(
        com.example.yinleme.cadzhuanhuan.R.drawable.wordtopdf3,
        com.example.yinleme.cadzhuanhuan.R.drawable.exceltopdf3,
        com.example.yinleme.cadzhuanhuan.R.drawable.ppttopdf3,
        com.example.yinleme.cadzhuanhuan.R.drawable.imagetopdf3,
        com.example.yinleme.cadzhuanhuan.R.drawable.txttopdf3,
        com.example.yinleme.cadzhuanhuan.R.drawable.cadtopdf3
    )
    /**
     * Four icons read by position in the PDF editing grid. Position 3, pdfdecode3, sits beside
     * PDF密码解除.
     */
    private val pdfEditIcons = listOf(
        com.example.yinleme.cadzhuanhuan.R.drawable.pdfsplit3,
        com.example.yinleme.cadzhuanhuan.R.drawable.pdfmerge3,
        com.example.yinleme.cadzhuanhuan.R.drawable.pdfcompress3,
        com.example.yinleme.cadzhuanhuan.R.drawable.pdfdecode3
    )
    /**
     * The last three positions reuse one drawable, so 图片压缩, 图片裁剪 and 图片尺寸 all show the same icon.
     */
    private val imageIcons = listOf(
        com.example.yinleme.cadzhuanhuan.R.drawable.imageformat2,
        com.example.yinleme.cadzhuanhuan.R.drawable.imagetopdf2,
        com.example.yinleme.cadzhuanhuan.R.drawable.pdftoimage2,
        com.example.yinleme.cadzhuanhuan.R.drawable.heic_icon_b,
        com.example.yinleme.cadzhuanhuan.R.drawable.cadtoimage2,
        com.example.yinleme.cadzhuanhuan.R.drawable.wordtoimage2,
        com.example.yinleme.cadzhuanhuan.R.drawable.exceltoimage2,
        com.example.yinleme.cadzhuanhuan.R.drawable.ppttoimage2,
        com.example.yinleme.cadzhuanhuan.R.drawable.imagecompress2,
        com.example.yinleme.cadzhuanhuan.R.drawable.imagecompress2,
        com.example.yinleme.cadzhuanhuan.R.drawable.imagecompress2
    )
    private val pdfConvertIcons = listOf(
        com.example.yinleme.cadzhuanhuan.R.drawable.wordtopdf2,
        com.example.yinleme.cadzhuanhuan.R.drawable.pdftoword2,
        com.example.yinleme.cadzhuanhuan.R.drawable.imagetopdf2,
        com.example.yinleme.cadzhuanhuan.R.drawable.pdftoimage2,
        com.example.yinleme.cadzhuanhuan.R.drawable.cadtopdf2,
        com.example.yinleme.cadzhuanhuan.R.drawable.pdftocad2,
        com.example.yinleme.cadzhuanhuan.R.drawable.ppttopdf2,
        com.example.yinleme.cadzhuanhuan.R.drawable.pdftoppt2,
        com.example.yinleme.cadzhuanhuan.R.drawable.exceltopdf2,
        com.example.yinleme.cadzhuanhuan.R.drawable.pdftoexcel2,
        com.example.yinleme.cadzhuanhuan.R.drawable.txttopdf2,
        com.example.yinleme.cadzhuanhuan.R.drawable.pdftotxt2
    )

    /**
     * Handler for fragment_home_gncadtopic. It starts FileListActivity with type cadtoimage and
     * title CAD转图片, using the fragment's host activity as the context. openCadToImageIconFiles and
     * openCadToImageList send the same pair from other views.
     */
    private fun openCadToImageFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "cadtoimage")
        intent.putExtra("title", "CAD转图片")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_gncadtodwf. It sends type cadtodwf, the same extras that
     * openCadToDwfList sends for fragment_home_cadtodwf. The shiyong1 image is switched by
     * hasFreeTrial with this same title, in onViewCreated and in mainEvent.
     */
    private fun openCadDwfFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "cadtodwf")
        intent.putExtra("title", "CAD转DWF")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_gnZIPjieya, with type unzipfile. The
     * fragment_home_gnZIPjieya_mianfei label is visible only when isFreeVersion() holds, but this
     * tap opens the list in either case.
     */
    private fun openUnzipFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "unzipfile")
        intent.putExtra("title", "解压文件")
        fragment.startActivity(intent)
    }

    /**
     * Handler for the fragment_home_gszh container. It opens no file list: it hands the title
     * 图片格式转换 to MainActivity.startPickAction and does nothing while mainActivity is null.
     */
    private fun selectImageFormatTab(fragment: HomePageFragment, view: View) {
        fragment.mainActivity?.startPickAction("图片格式转换")
    }

    /**
     * Handler for fragment_home_imagetopdficon. It passes 图片转PDF to startPickAction, which is also
     * where the grids send that title.
     */
    private fun selectImageToPdfTab(fragment: HomePageFragment, view: View) {
        fragment.mainActivity?.startPickAction("图片转PDF")
    }

    /**
     * Handler for fragment_home_pdftohtml, with type pdftohtml and title PDF转Html.
     */
    private fun openPdfToHtmlFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "pdftohtml")
        intent.putExtra("title", "PDF转Html")
        fragment.startActivity(intent)
    }

    /**
     * Handler for the fragment_home_pdftoimage text. openPdfToImageIconFiles sends the same extras
     * from the fragment_home_pdftoimageicon layout.
     */
    private fun openPdfToImageFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "pdftoimage")
        intent.putExtra("title", "PDF转图片")
        fragment.startActivity(intent)
    }

    /**
     * Handler for the fragment_home_cadtoimageicon layout. It uses the same extras as
     * openCadToImageFiles and openCadToImageList.
     */
    private fun openCadToImageIconFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "cadtoimage")
        intent.putExtra("title", "CAD转图片")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_exceltoimageicon. openExcelToImageFilesAlt sends identical extras
     * for the fragment_home_exceltoimage text.
     */
    private fun openExcelToImageFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "exceltoimage")
        intent.putExtra("title", "Excel转图片")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_wordtoimageicon. openWordToImageFilesAlt sends identical extras
     * for the fragment_home_wordtoimage text.
     */
    private fun openWordToImageFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "wordtoimage")
        intent.putExtra("title", "Word转图片")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_ppttoimageicon. openPptToImageFilesAlt sends identical extras for
     * the fragment_home_ppttoimage text.
     */
    private fun openPptToImageFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "ppttoimage")
        intent.putExtra("title", "PPT转图片")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_tuijian_more. It asks MainActivity to switch to tab index 1. The
     * other three more links call switchTab with the same index, so all four lead to the same
     * place.
     */
    private fun navigateMainTabOne(fragment: HomePageFragment, view: View) {
        fragment.mainActivity?.switchTab(1)
    }

    /**
     * Handler for the fragment_home_daoru text. It starts InToFileActivity with no extras, as do
     * banner position 2 for the fixed titles and a server banner entry whose url is 2.
     */
    private fun openInToFileFromBanner(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, InToFileActivity::class.java)
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_pdftoother_more. It makes the same tab switch as
     * navigateMainTabOne.
     */
    private fun openPdfToOtherMore(fragment: HomePageFragment, view: View) {
        fragment.mainActivity?.switchTab(1)
    }

    /**
     * Handler for the fragment_home_top_layout container. onViewCreated hides that container for
     * the CAD channel pair, the image and photo channels and the fallback layout, which removes
     * this entry point there.
     */
    private fun openInToFileFromTop(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, InToFileActivity::class.java)
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_othertopdf_more. It switches MainActivity to tab index 1.
     */
    private fun openOtherToPdfMore(fragment: HomePageFragment, view: View) {
        fragment.mainActivity?.switchTab(1)
    }

    /**
     * Handler for fragment_home_ppttopdf, with type ppttopdf and title PPT转PDF.
     */
    private fun openPptToPdfFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "ppttopdf")
        intent.putExtra("title", "PPT转PDF")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_filemanage_more. It switches MainActivity to tab index 1.
     */
    private fun openFileManageMore(fragment: HomePageFragment, view: View) {
        fragment.mainActivity?.switchTab(1)
    }

    /**
     * Handler for the fragment_home_imagetopdf text. Like selectImageToPdfTab, it goes to
     * startPickAction rather than FileListActivity.
     */
    private fun selectImageToPdfFromFactory(fragment: HomePageFragment, view: View) {
        fragment.mainActivity?.startPickAction("图片转PDF")
    }

    /**
     * Handler for the fragment_home_pdftoimageicon layout. Its extras match openPdfToImageFiles.
     */
    private fun openPdfToImageIconFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "pdftoimage")
        intent.putExtra("title", "PDF转图片")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_txttopdf, with type txttopdf.
     */
    private fun openTxtToPdfFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "txttopdf")
        intent.putExtra("title", "TXT转PDF")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_pdftotxt, with type pdftotxt.
     */
    private fun openPdfToTxtFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "pdftotxt")
        intent.putExtra("title", "PDF转TXT")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_xpstopdf, with type xpstopdf. None of the static title lists in
     * this fragment include that conversion.
     */
    private fun openXpsToPdfFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "xpstopdf")
        intent.putExtra("title", "XPS转PDF")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_wordtopdf. The title is Word转PDF, not the WORD转PDF spelling that
     * the grids pass to ConvertToolCatalog.
     */
    private fun openWordToPdfFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "wordtopdf")
        intent.putExtra("title", "Word转PDF")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_wpstopdf, with type wpstopdf.
     */
    private fun openWpsToPdfFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "wpstopdf")
        intent.putExtra("title", "WPS转PDF")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_exceltopdf, with type exceltopdf and title Excel转PDF.
     */
    private fun openExcelToPdfFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "exceltopdf")
        intent.putExtra("title", "Excel转PDF")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_fileread, with type fileread. The 文档阅读 entry of factory tab 2
     * reaches FileListActivity through the catalog lookup instead.
     */
    private fun openFileReadFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "fileread")
        intent.putExtra("title", "文档阅读")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_pdfhebing. It also sets isMerge and isFrish to true, the same pair
     * the grids add for the name PDF合并. When the catalog reports a merge tool, the grids send
     * isFileMerge instead of isMerge.
     */
    private fun openPdfMergeFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "pdfmerge")
        intent.putExtra("title", "PDF合并")
        intent.putExtra("isMerge", true)
        intent.putExtra("isFrish", true)
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_pdfchaifen, with type pdfsplit and title PDF拆分.
     */
    private fun openPdfSplitFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "pdfsplit")
        intent.putExtra("title", "PDF拆分")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_pdfdecode. It opens the file list at once, while the grids first
     * send PDF解密 through showConvertHint.
     */
    private fun openPdfDecodeFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "pdfdecode")
        intent.putExtra("title", "PDF解密")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_pdfrotate, with type pdfrotate.
     */
    private fun openPdfRotateFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "pdfrotate")
        intent.putExtra("title", "PDF旋转")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_pdftoword, with type pdftoword and title PDF转Word.
     */
    private fun openPdfToWordFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "pdftoword")
        intent.putExtra("title", "PDF转Word")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_pdfgetimage, with type pdfgetimage.
     */
    private fun openPdfGetImageFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "pdfgetimage")
        intent.putExtra("title", "PDF图片获取")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_pdfcompress. openPdfCompressFilesAlt sends identical extras for
     * fragment_home_pdfcompress1, so both views open the same list.
     */
    private fun openPdfCompressFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "pdfcompress")
        intent.putExtra("title", "PDF压缩")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_pdfcompress1.
     */
    private fun openPdfCompressFilesAlt(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "pdfcompress")
        intent.putExtra("title", "PDF压缩")
        fragment.startActivity(intent)
    }

    /**
     * Handler for the fragment_home_imagegeshi text. It hands 图片格式转换 to startPickAction, as
     * selectImageFormatTab does for fragment_home_gszh.
     */
    private fun selectImageFormatFromFactory(fragment: HomePageFragment, view: View) {
        fragment.mainActivity?.startPickAction("图片格式转换")
    }

    /**
     * Handler for the fragment_home_wordtoimage text.
     */
    private fun openWordToImageFilesAlt(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "wordtoimage")
        intent.putExtra("title", "Word转图片")
        fragment.startActivity(intent)
    }

    /**
     * Handler for the fragment_home_ppttoimage text.
     */
    private fun openPptToImageFilesAlt(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "ppttoimage")
        intent.putExtra("title", "PPT转图片")
        fragment.startActivity(intent)
    }

    /**
     * Handler for the fragment_home_exceltoimage text.
     */
    private fun openExcelToImageFilesAlt(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "exceltoimage")
        intent.putExtra("title", "Excel转图片")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_imagecompress. Image compression goes to startPickAction with
     * 图片压缩, the same route the grids use for that title.
     */
    private fun selectImageCompressTab(fragment: HomePageFragment, view: View) {
        fragment.mainActivity?.startPickAction("图片压缩")
    }

    /**
     * Handler for fragment_home_wordcompress, with type wordcompress.
     */
    private fun openWordCompressFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "wordcompress")
        intent.putExtra("title", "Word压缩")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_pptcompress, with type pptcompress.
     */
    private fun openPptCompressFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "pptcompress")
        intent.putExtra("title", "PPT压缩")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_pdftoexcel, with type pdftoexcel and title PDF转Excel.
     */
    private fun openPdfToExcelFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "pdftoexcel")
        intent.putExtra("title", "PDF转Excel")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_videocompress. Unlike the file handlers, it starts
     * FindVideoActivity, the same screen the grids open when a catalog entry is named 视频压缩.
     */
    private fun openVideoCompress(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FindVideoActivity::class.java)
        intent.putExtra("type", "videocompress")
        intent.putExtra("title", "视频压缩")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_pdftocad. openPdfToCadGnFiles sends the same extras for
     * fragment_home_gnpdftocad, and so does banner position 1 for the fixed titles.
     */
    private fun openPdfToCadFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "pdftocad")
        intent.putExtra("title", "PDF转CAD")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_cadtopdf. openCadToPdfGnFiles repeats it for
     * fragment_home_gncadtopdf.
     */
    private fun openCadToPdfFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "cadtopdf")
        intent.putExtra("title", "CAD转PDF")
        fragment.startActivity(intent)
    }

    /**
     * Handler for the fragment_home_cadtoimage text.
     */
    private fun openCadToImageList(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "cadtoimage")
        intent.putExtra("title", "CAD转图片")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_cadbanben, with type cadversion. openCadVersionGnFiles sends the
     * same extras.
     */
    private fun openCadVersionFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "cadversion")
        intent.putExtra("title", "CAD版本转换")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_cadtodwf.
     */
    private fun openCadToDwfList(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "cadtodwf")
        intent.putExtra("title", "CAD转DWF")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_booktopdf, with type booktopdf and the short title 转成PDF.
     */
    private fun openBookToPdfFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "booktopdf")
        intent.putExtra("title", "转成PDF")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_booktotxt, with type booktotxt.
     */
    private fun openBookToTxtFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "booktotxt")
        intent.putExtra("title", "转成TXT")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_booktoword, with type booktoword.
     */
    private fun openBookToWordFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "booktoword")
        intent.putExtra("title", "转成Word")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_pdfsign. Unlike the other fixed handlers, it reads App.vipLevel at
     * tap time. When it does open the list, it sends type pdfsign.
     */
    private fun openPdfWatermarkFiles(fragment: HomePageFragment, view: View) {
        // vipLevel "0" shows the membership hint instead of the file list. Any other status opens the
        // file list.
        if (App.vipLevel == "0") {
            fragment.mainActivity?.showBatchHintDialog("PDF添加水印", null)
        } else {
            val intent = Intent(fragment.activity, FileListActivity::class.java)
            intent.putExtra("type", "pdfsign")
            intent.putExtra("title", "PDF添加水印")
            fragment.startActivity(intent)
        }
    }

    /**
     * Handler for fragment_home_pdftoppt, with type pdftoppt.
     */
    private fun openPdfToPptFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "pdftoppt")
        intent.putExtra("title", "PDF转PPT")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_bookgeshi. Its body is empty, so a tap on that view starts
     * nothing.
     */
    private fun onNoOpClick(view: View) {
    }

    /**
     * Handler for fragment_home_huanying. It starts WebViewActivity with a fixed url extra. On the
     * CAD channel, onViewCreated changes that view's text, but the route stays the same.
     */
    private fun openDebugWebView(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, WebViewActivity::class.java)
        intent.putExtra("url", "http://debugx5.qq.com")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_gncadtopdf.
     */
    private fun openCadToPdfGnFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "cadtopdf")
        intent.putExtra("title", "CAD转PDF")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_gnpdftocad.
     */
    private fun openPdfToCadGnFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "pdftocad")
        intent.putExtra("title", "PDF转CAD")
        fragment.startActivity(intent)
    }

    /**
     * Handler for fragment_home_gncadbanben, with the same extras as openCadVersionFiles.
     */
    private fun openCadVersionGnFiles(fragment: HomePageFragment, view: View) {
        val intent = Intent(fragment.activity, FileListActivity::class.java)
        intent.putExtra("type", "cadversion")
        intent.putExtra("title", "CAD版本转换")
        fragment.startActivity(intent)
    }

    /**
     * Returns the current list object, not a copy, so it reflects the latest replacement by
     * loadBannerData. In the server-driven mode its positions match the banner's positions.
     */
    fun getBannerList(): List<BannerBean.Data> = bannerList

    /**
     * Replaces the list reference that OnBannerClick indexes. The caller must keep it in the same
     * order as the images the banner displays.
     */
    fun setBannerList(bannerList: MutableList<BannerBean.Data>) {
        this.bannerList = bannerList
    }

    /**
     * There are two routing modes. For the three fixed titles, the position alone decides the
     * target and every tap is logged. Otherwise the url field of bannerList[i] decides, which
     * requires bannerList to hold an entry at every position the banner shows.
     */
    override fun OnBannerClick(i: Int) {
        var jumpIntent: Intent
        // The title string picks the mode, using the same test onViewCreated used to load the
        // three bundled images, so positions here refer to those images.
        if ("CAD转换器" == resources.getString(com.example.yinleme.cadzhuanhuan.R.string.title_name)
            || "PDF转换器" == resources.getString(com.example.yinleme.cadzhuanhuan.R.string.title_name)
            || "转转大师CAD转换器" == resources.getString(com.example.yinleme.cadzhuanhuan.R.string.title_name)
        ) {
            val eventMap = HashMap<String, String>()
            // The analytics event is sent before navigating. Position 0 is logged as page Banner1
            // under event page_banner_1, and position 2 as Banner3 under page_banner_3.
            eventMap["page"] = "Banner" + (i + 1)
            MobclickAgent.onEvent(activity, "page_banner_" + (i + 1), eventMap)
            when (i) {
                // Position 0 of the bundled images opens the VIP screen.
                0 -> {
                    jumpIntent = Intent(activity, OpenVipActivity::class.java)
                    startActivity(jumpIntent)
                }

                2 -> {
                    jumpIntent = Intent(activity, InToFileActivity::class.java)
                    startActivity(jumpIntent)
                }

                else -> {
                    // Any position other than 0 and 2 lands here. With three bundled images that
                    // means only position 1, which opens the PDF-to-CAD file list.
                    jumpIntent = Intent(activity, FileListActivity::class.java)
                    jumpIntent.putExtra("type", "pdftocad")
                    jumpIntent.putExtra("title", "PDF转CAD")
                    startActivity(jumpIntent)
                }
            }
        } else {
            // Taps on the single bundled image for this channel pair end here, before bannerList
            // is read. onViewCreated and onHiddenChanged do not request server banners for this
            // pair, so bannerList may not have an entry at the tapped index.
            if (AppChannelUtils.isCadChannel() && AppChannelUtils.isHuaweiChannel()) {
                return
            }
            // The url field doubles as a route code: 1 opens the VIP screen, 2 opens the import
            // screen, and any other value is treated as a page address for WebViewActivity. Only
            // code 1 records an analytics event, named the same way as in the fixed mode.
            if (bannerList[i].url == "1") {
                val eventMap = HashMap<String, String>()
                eventMap["page"] = "Banner" + (i + 1)
                MobclickAgent.onEvent(activity, "page_banner_" + (i + 1), eventMap)
                jumpIntent = Intent(activity, OpenVipActivity::class.java)
                startActivity(jumpIntent)
            } else if (bannerList[i].url == "2") {
                jumpIntent = Intent(activity, InToFileActivity::class.java)
                startActivity(jumpIntent)
            } else {
                // A page address needs a logged-in user. When app.token is empty, the login dialog
                // is shown and no page opens.
                if (app.token.length > 0) {
                    val intent = Intent(activity, WebViewActivity::class.java)
                    intent.putExtra("url", bannerList[i].url)
                    startActivity(intent)
                } else {
                    mainActivity?.showLoginDialog()
                }
            }
        }
    }

    /**
     * EventBus calls this on the main thread for each posted FileListEvent, so it may touch views.
     * It is active only while the fragment is registered, from onViewCreated until onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mainEvent(fileListEvent: FileListEvent) {
        // All the work here is limited to isHuaweiChannel(); on other channels the event is
        // ignored.
        if (AppChannelUtils.isHuaweiChannel()) {
            if (AppChannelUtils.isPdfFactoryStyle()) {
                // Rebinds the grid of the current factory tab. It is skipped when no tab has built
                // that adapter yet.
                pdfFactoryIndexAdapter?.notifyDataSetChanged()
            }
            if (AppChannelUtils.isHuaweiChannel()) {
                // Reads the free-trial flag for CAD转DWF again and mirrors it on shiyong1, the rule
                // onViewCreated applied at creation. onDestroyView unregisters before clearing the
                // cache, so this lookup only runs while the hierarchy exists.
                if (!AppChannelUtils.hasFreeTrial("CAD转DWF")) {
                    (findViewCached(R.id.shiyong1) as ImageView).visibility = View.GONE
                } else if (AppChannelUtils.hasFreeTrial("CAD转DWF")) {
                    (findViewCached(R.id.shiyong1) as ImageView).visibility = View.VISIBLE
                }
            }
        }
    }

    fun getMainActivity(): MainActivity? = mainActivity

    /**
     * Returns the live list object that the image grid reads by position, not a copy.
     */
    fun getImageIcons(): List<Int> {
        return imageIcons
    }

    fun getPdfToOfficeIcons(): List<Int> {
        return pdfToOfficeIcons
    }

    fun getOfficeToPdfIcons(): List<Int> {
        return officeToPdfIcons
    }

    fun getPdfEditIcons(): List<Int> {
        return pdfEditIcons
    }

    fun getCadIcons(): List<Int> {
        return cadIcons
    }

    /**
     * Returns the list itself. loadBannerData clears and refills this same object on each
     * successful load, so a caller holding it sees those changes.
     */
    fun getBannerImageUrls(): MutableList<String> = bannerImageUrls

    /**
     * Returns the list that backs pdfFactoryAdapter. Editing it without notifying that adapter
     * leaves the title row out of date.
     */
    fun getTitleSelectBeans(): MutableList<TitleSelectBean> = titleSelectBeans

    /**
     * Inflates the one layout that holds every section this fragment toggles. attachToRoot is
     * false because the fragment manager adds the view itself. Which sections are visible is
     * decided later, in onViewCreated.
     */
    override fun onCreateView(
        mLayoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? = mLayoutInflater.inflate(com.example.yinleme.cadzhuanhuan.R.layout.fragment_home_page, viewGroup, false)

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Undoes what onViewCreated set up. Unregistering here matches the register call there:
     * without it, the next onViewCreated would fail, because EventBus rejects a second
     * registration of the same subscriber. Clearing the cache afterwards drops the views of the
     * destroyed hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        clearViewCache()
    }

    /**
     * Runs when the fragment is hidden or shown again without its view being recreated. Only the
     * shown case does any work: it reloads the icon lists and, under the conditions below, the
     * banner.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // showLoading comes first so the dismissLoading call in the icon reply closes the
            // indicator. loadBannerData's reply also calls dismissLoading, so whichever reply
            // arrives first closes it.
            showLoading()
            loadIconData()
            // On re-show, banner data is reloaded unless the banner is disabled, the title is one
            // of the three fixed names, or the channel is both isCadChannel() and isHuaweiChannel().
            if (!AppChannelUtils.isBannerDisabled() && "CAD转换器" != resources.getString(com.example.yinleme.cadzhuanhuan.R.string.title_name) && "转转大师CAD转换器" != resources.getString(com.example.yinleme.cadzhuanhuan.R.string.title_name) && "PDF转换器" != resources.getString(com.example.yinleme.cadzhuanhuan.R.string.title_name)) {
                if (!AppChannelUtils.isCadChannel() || !AppChannelUtils.isHuaweiChannel()) {
                    loadBannerData()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Order matters here. The banner is configured and started, the fixed buttons are wired, and
     * only then are the section layout chosen and the grids built. An early return further down
     * skips everything from the layout choice onward for some titles and channels.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The host must be MainActivity; any other activity makes this cast throw.
        mainActivity = activity as MainActivity
        // findViewCached relies on getView(), which is non-null here because onCreateView has
        // already returned the inflated view.
        val homeBanner = findViewCached(R.id.fragment_home_banner) as Banner
        homeBanner.setImageLoader(BannerImageLoader())
        if ("CAD转换器" == resources.getString(com.example.yinleme.cadzhuanhuan.R.string.title_name) || "转转大师CAD转换器" == resources.getString(com.example.yinleme.cadzhuanhuan.R.string.title_name) || "PDF转换器" == resources.getString(com.example.yinleme.cadzhuanhuan.R.string.title_name)) {
            // The three bundled images are set and started right away. No server request fills
            // this banner, which is why OnBannerClick routes these titles by position.
            homeBanner.setImages(bannerDefaultImages)
        } else {
            // For the other titles, only this channel pair gets a local image. All remaining cases
            // leave the banner empty here and rely on loadBannerData to supply the images and
            // start it.
            if (AppChannelUtils.isCadChannel() && AppChannelUtils.isHuaweiChannel()) { homeBanner.setImages(bannerHuaweiImages) }
        }
        // Registration is paired with the unregister call in onDestroyView. mainEvent can fire
        // from this point on.
        EventBus.getDefault().register(this)
        homeBanner.setBannerStyle(1)
        homeBanner.setIndicatorGravity(6)
        homeBanner.isAutoPlay(true)
        homeBanner.setOnBannerListener(this)
        // Rounded clipping for the banner
        homeBanner.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The outline covers the whole view with rounded corners of 7dp converted to
                // pixels, the same radius BannerImageLoader gives each page's image view.
                outline.setRoundRect(0, 0, view.width, view.height, DensityUtil.dp2px(7.0f).toFloat())
            }
        }
        // Without clipToOutline, the outline would shape only shadows and the content would draw
        // past the rounded corners.
        homeBanner.clipToOutline = true
        // Only the two local-image cases start the banner here. Server-driven banners are started
        // in loadBannerData, after update.
        if ("CAD转换器" == resources.getString(com.example.yinleme.cadzhuanhuan.R.string.title_name) || "转转大师CAD转换器" == resources.getString(com.example.yinleme.cadzhuanhuan.R.string.title_name) || "PDF转换器" == resources.getString(com.example.yinleme.cadzhuanhuan.R.string.title_name)) {
            homeBanner.start()
        } else if (AppChannelUtils.isCadChannel() && AppChannelUtils.isHuaweiChannel()) { homeBanner.start() }
        (findViewCached(R.id.fragment_home_daoru) as TextView).setOnClickListener {
            // Each lookup below is cast to the widget type the layout is expected to declare. If
            // the layout changes a view's type or drops the id, this method throws at that line.
            openInToFileFromBanner(this, it)
        }
        (findViewCached(R.id.fragment_home_top_layout) as RelativeLayout).setOnClickListener {
            openInToFileFromTop(this, it)
        }
        (findViewCached(R.id.fragment_home_pdftoword) as TextView).setOnClickListener {
            openPdfToWordFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_pdftoexcel) as TextView).setOnClickListener {
            openPdfToExcelFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_pdftoppt) as TextView).setOnClickListener {
            openPdfToPptFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_pdftohtml) as TextView).setOnClickListener {
            openPdfToHtmlFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_pdftoimage) as TextView).setOnClickListener {
            openPdfToImageFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_pdftotxt) as TextView).setOnClickListener {
            openPdfToTxtFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_wordtopdf) as TextView).setOnClickListener {
            openWordToPdfFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_exceltopdf) as TextView).setOnClickListener {
            openExcelToPdfFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_ppttopdf) as TextView).setOnClickListener {
            openPptToPdfFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_imagetopdf) as TextView).setOnClickListener {
            selectImageToPdfFromFactory(this, it)
        }
        (findViewCached(R.id.fragment_home_txttopdf) as TextView).setOnClickListener {
            openTxtToPdfFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_xpstopdf) as TextView).setOnClickListener {
            openXpsToPdfFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_wpstopdf) as TextView).setOnClickListener {
            openWpsToPdfFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_fileread) as TextView).setOnClickListener {
            openFileReadFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_pdfhebing) as TextView).setOnClickListener {
            openPdfMergeFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_pdfchaifen) as TextView).setOnClickListener {
            openPdfSplitFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_pdfdecode) as TextView).setOnClickListener {
            openPdfDecodeFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_pdfrotate) as TextView).setOnClickListener {
            openPdfRotateFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_pdfgetimage) as TextView).setOnClickListener {
            openPdfGetImageFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_pdfcompress) as TextView).setOnClickListener {
            openPdfCompressFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_pdfcompress1) as TextView).setOnClickListener {
            openPdfCompressFilesAlt(this, it)
        }
        (findViewCached(R.id.fragment_home_imagegeshi) as TextView).setOnClickListener {
            selectImageFormatFromFactory(this, it)
        }
        (findViewCached(R.id.fragment_home_wordtoimage) as TextView).setOnClickListener {
            openWordToImageFilesAlt(this, it)
        }
        (findViewCached(R.id.fragment_home_ppttoimage) as TextView).setOnClickListener {
            openPptToImageFilesAlt(this, it)
        }
        (findViewCached(R.id.fragment_home_exceltoimage) as TextView).setOnClickListener {
            openExcelToImageFilesAlt(this, it)
        }
        (findViewCached(R.id.fragment_home_imagecompress) as TextView).setOnClickListener {
            selectImageCompressTab(this, it)
        }
        (findViewCached(R.id.fragment_home_wordcompress) as TextView).setOnClickListener {
            openWordCompressFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_pptcompress) as TextView).setOnClickListener {
            openPptCompressFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_videocompress) as TextView).setOnClickListener {
            openVideoCompress(this, it)
        }
        (findViewCached(R.id.fragment_home_pdftocad) as TextView).setOnClickListener {
            openPdfToCadFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_cadtopdf) as TextView).setOnClickListener {
            openCadToPdfFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_cadtoimage) as TextView).setOnClickListener {
            openCadToImageList(this, it)
        }
        (findViewCached(R.id.fragment_home_cadbanben) as TextView).setOnClickListener {
            openCadVersionFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_cadtodwf) as TextView).setOnClickListener {
            openCadToDwfList(this, it)
        }
        (findViewCached(R.id.fragment_home_booktopdf) as TextView).setOnClickListener {
            openBookToPdfFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_booktotxt) as TextView).setOnClickListener {
            openBookToTxtFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_booktoword) as TextView).setOnClickListener {
            openBookToWordFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_pdfsign) as TextView).setOnClickListener {
            openPdfWatermarkFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_bookgeshi) as TextView).setOnClickListener {
            onNoOpClick(it)
        }
        (findViewCached(R.id.fragment_home_huanying) as TextView).setOnClickListener {
            openDebugWebView(this, it)
        }
        (findViewCached(R.id.fragment_home_gncadtopdf) as TextView).setOnClickListener {
            openCadToPdfGnFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_gnpdftocad) as TextView).setOnClickListener {
            openPdfToCadGnFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_gncadbanben) as TextView).setOnClickListener {
            openCadVersionGnFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_gncadtopic) as TextView).setOnClickListener {
            openCadToImageFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_gncadtodwf) as TextView).setOnClickListener {
            openCadDwfFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_gnZIPjieya) as TextView).setOnClickListener {
            openUnzipFiles(this, it)
        }
        // The fragment_home_gnZIPjieya_mianfei label is visible only when isFreeVersion() holds.
        if (AppChannelUtils.isFreeVersion()) {
            (findViewCached(R.id.fragment_home_gnZIPjieya_mianfei) as TextView).visibility = View.VISIBLE
        } else {
            (findViewCached(R.id.fragment_home_gnZIPjieya_mianfei) as TextView).visibility = View.GONE
        }
        // Sets the starting state of the shiyong1 image. On the isHuaweiChannel() channel,
        // mainEvent applies the same rule again later.
        if (AppChannelUtils.hasFreeTrial("CAD转DWF")) { (findViewCached(R.id.shiyong1) as ImageView).visibility = View.VISIBLE } else { (findViewCached(R.id.shiyong1) as ImageView).visibility = View.GONE }
        (findViewCached(R.id.fragment_home_gszh) as RelativeLayout).setOnClickListener {
            selectImageFormatTab(this, it)
        }
        (findViewCached(R.id.fragment_home_imagetopdficon) as LinearLayout).setOnClickListener {
            selectImageToPdfTab(this, it)
        }
        (findViewCached(R.id.fragment_home_pdftoimageicon) as LinearLayout).setOnClickListener {
            openPdfToImageIconFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_cadtoimageicon) as LinearLayout).setOnClickListener {
            openCadToImageIconFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_exceltoimageicon) as LinearLayout).setOnClickListener {
            openExcelToImageFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_wordtoimageicon) as LinearLayout).setOnClickListener {
            openWordToImageFiles(this, it)
        }
        (findViewCached(R.id.fragment_home_ppttoimageicon) as LinearLayout).setOnClickListener {
            openPptToImageFiles(this, it)
        }
        // When the banner is enabled, the three fixed titles and the channel pair end
        // onViewCreated at the return below. No section layout is chosen, the more links get no
        // listeners, initRecyclerViews does not run and no icon list is requested here. For every
        // other case the server banner is requested before the layout is set up.
        if (!AppChannelUtils.isBannerDisabled()) {
            if ("CAD转换器" == resources.getString(com.example.yinleme.cadzhuanhuan.R.string.title_name) || "转转大师CAD转换器" == resources.getString(com.example.yinleme.cadzhuanhuan.R.string.title_name) || "PDF转换器" == resources.getString(com.example.yinleme.cadzhuanhuan.R.string.title_name) || (AppChannelUtils.isCadChannel() && AppChannelUtils.isHuaweiChannel())) {
                return
            }
            loadBannerData()
        }
        // The first matching branch wins, in this order: simple home, PDF channel in factory
        // style, CAD channel, the two named titles, full channel, image or photo channel, then a
        // fallback that shows the pdfmajia layout. initRecyclerViews makes its own channel checks
        // to choose adapters.
        if (AppChannelUtils.isSimpleHome()) {
            (findViewCached(R.id.fragment_home_pdf_factory) as LinearLayout).visibility = View.GONE
            (findViewCached(R.id.fragment_home_scroll) as NestedScrollView).visibility = View.GONE
            (findViewCached(R.id.fragment_home_scroll10) as NestedScrollView).visibility = View.VISIBLE
        } else if (AppChannelUtils.isPdfChannel(activity) && AppChannelUtils.isPdfFactoryStyle()) {
            (findViewCached(R.id.fragment_home_pdf_factory) as LinearLayout).visibility = View.VISIBLE
            (findViewCached(R.id.fragment_home_scroll) as NestedScrollView).visibility = View.GONE
            // Builds one TitleSelectBean for each tab title, with only the first one checked,
            // before initRecyclerViews creates pdfFactoryAdapter over this list and selects tab 0.
            // With the three titles, the row reads PDF转其他 (checked), 其他转PDF, PDF处理.
            for ((index, string) in pdfOtherTitles.withIndex()) {
                val titleSelectBean = TitleSelectBean()
                titleSelectBean.title = string
                if (index == 0) { titleSelectBean.isCheck = true }
                titleSelectBeans.add(titleSelectBean)
            }
        } else if (AppChannelUtils.isCadChannel()) {
            (findViewCached(R.id.fragment_home_pdf_factory) as LinearLayout).visibility = View.GONE
            (findViewCached(R.id.fragment_home_scroll) as NestedScrollView).visibility = View.VISIBLE
            (findViewCached(R.id.fragment_home_huanying) as TextView).text = "CAD转换器"
            (findViewCached(R.id.fragment_home_cadgongneng_layout) as LinearLayout).visibility = View.VISIBLE
            // Inside the CAD branch, this channel pair swaps the function layout for the
            // fragment_home_h_recycler12 grid and the alternate top layout. initRecyclerViews
            // gives that grid the cadTitles adapter under the same test.
            if (AppChannelUtils.isCadChannel() && AppChannelUtils.isHuaweiChannel()) {
                homeBanner.visibility = View.VISIBLE
                (findViewCached(R.id.fragment_home_cadgongneng_layout) as LinearLayout).visibility = View.GONE
                (findViewCached(R.id.fragment_home_h_recycler12) as RecyclerView).visibility = View.VISIBLE
                (findViewCached(R.id.fragment_home_top_layout1) as RelativeLayout).visibility = View.VISIBLE
                (findViewCached(R.id.fragment_home_top_layout) as RelativeLayout).visibility = View.GONE
            }
        } else if ("转转大师PDF转换器" == resources.getString(com.example.yinleme.cadzhuanhuan.R.string.title_name) || "转转大师" == resources.getString(com.example.yinleme.cadzhuanhuan.R.string.title_name)) {
            (findViewCached(R.id.fragment_home_pdf_factory) as LinearLayout).visibility = View.GONE
            (findViewCached(R.id.fragment_home_scroll) as NestedScrollView).visibility = View.VISIBLE
            (findViewCached(R.id.fragment_home_main) as LinearLayout).visibility = View.VISIBLE
            // Recommendation section rules for the free version: with the banner enabled, it is
            // hidden on isHuaweiChannel() or when isRecommendHidden() holds. The empty branch
            // leaves it unchanged when the banner is disabled.
            if (AppChannelUtils.isFreeVersion()) {
                if (AppChannelUtils.isBannerDisabled()) {
                } else {
                    if (AppChannelUtils.isHuaweiChannel()) {
                        (findViewCached(R.id.fragment_home_tuijian) as LinearLayout).visibility = View.GONE
                    }
                    if (AppChannelUtils.isRecommendHidden()) {
                        (findViewCached(R.id.fragment_home_tuijian) as LinearLayout).visibility = View.GONE
                    }
                }
            }
        } else if (AppChannelUtils.isFullChannel(activity)) {
            (findViewCached(R.id.fragment_home_pdf_factory) as LinearLayout).visibility = View.GONE
            (findViewCached(R.id.fragment_home_scroll) as NestedScrollView).visibility = View.VISIBLE
            (findViewCached(R.id.fragment_home_imagezhuanhuan_layout) as LinearLayout).visibility = View.VISIBLE
            (findViewCached(R.id.fragment_home_filecompress_layout) as LinearLayout).visibility = View.VISIBLE
            (findViewCached(R.id.fragment_home_cadzhuanhuan_layout) as LinearLayout).visibility = View.VISIBLE
            (findViewCached(R.id.fragment_home_pdftoother_layout) as LinearLayout).visibility = View.VISIBLE
            (findViewCached(R.id.fragment_home_othertopdf_layout) as LinearLayout).visibility = View.VISIBLE
            // For these titles this branch is reached only when isBannerDisabled() holds, because
            // otherwise the early return above ended the method. The banner already holds the
            // bundled images from above and is made visible here.
            if ("CAD转换器" == resources.getString(com.example.yinleme.cadzhuanhuan.R.string.title_name) || "转转大师CAD转换器" == resources.getString(com.example.yinleme.cadzhuanhuan.R.string.title_name) || "PDF转换器" == resources.getString(com.example.yinleme.cadzhuanhuan.R.string.title_name)) {
                homeBanner.visibility = View.VISIBLE
            }
        } else if (AppChannelUtils.isImageChannel(activity) || AppChannelUtils.isPhotoChannel(activity)) {
            (findViewCached(R.id.fragment_home_pdf_factory) as LinearLayout).visibility = View.GONE
            (findViewCached(R.id.fragment_home_scroll) as NestedScrollView).visibility = View.VISIBLE
            (findViewCached(R.id.fragment_home_top_layout) as RelativeLayout).visibility = View.GONE
            (findViewCached(R.id.fragment_home_imagezh_rv) as RecyclerView).visibility = View.VISIBLE
        } else {
            (findViewCached(R.id.fragment_home_pdf_factory) as LinearLayout).visibility = View.GONE
            (findViewCached(R.id.fragment_home_scroll) as NestedScrollView).visibility = View.VISIBLE
            (findViewCached(R.id.fragment_home_top_layout) as RelativeLayout).visibility = View.GONE
            (findViewCached(R.id.fragment_home_pdfmajia_layout) as LinearLayout).visibility = View.VISIBLE
        }
        (findViewCached(R.id.fragment_home_tuijian_more) as LinearLayout).setOnClickListener {
            navigateMainTabOne(this, it)
        }
        (findViewCached(R.id.fragment_home_pdftoother_more) as LinearLayout).setOnClickListener {
            openPdfToOtherMore(this, it)
        }
        (findViewCached(R.id.fragment_home_othertopdf_more) as LinearLayout).setOnClickListener {
            openOtherToPdfMore(this, it)
        }
        (findViewCached(R.id.fragment_home_filemanage_more) as LinearLayout).setOnClickListener {
            openFileManageMore(this, it)
        }
        // Runs after the layout choice and after titleSelectBeans has been filled, because the
        // factory adapter and its first selectPdfFactoryTab call read that list.
        initRecyclerViews()
        // The icon reply closes this indicator through dismissLoading, whether the request
        // succeeded or failed.
        showLoading()
        loadIconData()
    }

    /**
     * Must run whenever the view hierarchy is destroyed. Otherwise findViewCached would keep
     * returning views of the old hierarchy.
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Looks the id up in the cache and falls back to findViewById on the current view. Misses are
     * not stored, so an id searched before the view exists, or absent from the layout, is searched
     * again on every call. Returns null when getView() is null or the id is absent, and callers
     * that cast with a non-null as then throw.
     */
    fun findViewCached(i: Int): View? {
        var existingView = viewCache[i]
        if (existingView == null) {
            existingView = getView()?.findViewById(i)
            if (existingView != null) {
                viewCache[i] = existingView
            }
        }
        return existingView
    }

    /**
     * Requests banner entries for the android platform on the io scheduler and handles the reply
     * on the main thread. A reply counts only when code is 1 and data is non-empty; any other
     * reply shows a toast and leaves bannerList and the banner unchanged.
     */
    fun loadBannerData() {
        ApiClient.getApi().getBannerList("android").subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).onErrorReturn { null }.doOnNext { bannerBean ->
            dismissLoading()
            if (bannerBean != null) {
                if (bannerBean.code == 1) {
                    if (bannerBean.data != null && bannerBean.data.size > 0) {
                        // The target list and the image urls are rebuilt together from one
                        // response, in the same order. This keeps banner position i pointing at
                        // bannerList[i] in OnBannerClick. Clearing first stops a repeated load
                        // from appending duplicates.
                        bannerList = bannerBean.data
                        bannerImageUrls.clear()
                        bannerList.forEachIndexed { index, data ->
                            bannerImageUrls.add(data.image)
                        }
                        // The reply can arrive after the view is gone. The nullable cast and
                        // return then skip the view updates, although bannerList and
                        // bannerImageUrls have already been replaced.
                        val homeBanner = findViewCached(R.id.fragment_home_banner) as Banner? ?: return@doOnNext
                        // update hands the new addresses to the banner and start begins playback.
                        // The ad banner container is hidden once the server images are shown.
                        homeBanner.update(bannerImageUrls)
                        homeBanner.start()
                        homeBanner.visibility = View.VISIBLE
                        (findViewCached(R.id.fragment_home_adbanner) as LinearLayout).visibility = View.GONE
                    } else {
                        ToastUtil.show("获取Banner信息失败!")
                    }
                } else {
                    ToastUtil.show(bannerBean.msg)
                }
            } else {
                ToastUtil.show("服务异常!")
            }
        }.doOnError {
            // Reached for errors not turned into a value above, and shows the same service message
            // as a null reply. The empty consumers passed to subscribe stop RxJava from reporting
            // an error as unhandled.
            dismissLoading()
            ToastUtil.show("服务异常!")
        }.subscribe({}, {})
    }

    /**
     * Fetches the configurable icon list, passing four empty strings, on the io scheduler. On the
     * main thread, a non-empty reply with code 1 is handed to bindIconList; any other reply
     * dismisses loading and shows a toast. Each successful call builds fresh adapters, so repeat
     * calls from onHiddenChanged replace the four lists.
     */
    fun loadIconData() {
        ApiClient.getApi().getIconList("", "", "", "").subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).onErrorReturn { null }.doOnNext { iconListBean ->
            dismissLoading()
            if (iconListBean != null) {
                if (iconListBean.code == 1) {
                    if (iconListBean.data != null && iconListBean.data.size > 0) {
                        val list = iconListBean.data
                        // bindIconList looks views up through findViewCached and casts them as
                        // non-null, so it expects the view to still exist when the reply arrives.
                        bindIconList(list)
                    } else {
                        ToastUtil.show("没有配置数据!")
                    }
                } else {
                    ToastUtil.show(iconListBean.msg)
                }
            } else {
                ToastUtil.show("服务异常!")
            }
        }.doOnError {
            dismissLoading()
            ToastUtil.show("服务异常!")
        }.subscribe({}, {})
    }

    /**
     * Gives every list a layout manager and a spacing decoration, then attaches adapters to the
     * static grids according to the channel. It must run once per view, because each call adds
     * another decoration to the same lists. The decoration code also needs an attached activity
     * because of activity!!.
     */
    fun initRecyclerViews() {
        // None of the eleven managers below can scroll vertically, so none of these lists scrolls
        // vertically by itself.
        val bannerLayoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean = false
        }
        val pdfToOfficeLayoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean = false
        }
        val officeToPdfLayoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean = false
        }
        val pdfEditLayoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean = false
        }
        val officeConvertLayoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean = false
        }
        val imageConvertLayoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean = false
        }
        val pdfFactoryLayoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean = false
        }
        val imageFactoryLayoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean = false
        }
        val cadLayoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean = false
        }
        val huaweiLayoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean = false
        }
        val bannerRecyclerViewLayoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean = false
        }

        (findViewCached(R.id.fragment_home_tuijian_rv) as RecyclerView).layoutManager = bannerLayoutManager
        (findViewCached(R.id.fragment_home_pdftoother_rv) as RecyclerView).layoutManager = pdfToOfficeLayoutManager
        (findViewCached(R.id.fragment_home_othertopdf_rv) as RecyclerView).layoutManager = officeToPdfLayoutManager
        (findViewCached(R.id.fragment_home_filemanage_rv) as RecyclerView).layoutManager = pdfEditLayoutManager
        (findViewCached(R.id.fragment_home_pdfmajia_pdftoother_rv) as RecyclerView).layoutManager = officeConvertLayoutManager
        (findViewCached(R.id.fragment_home_pdfmajia_filemanage_rv) as RecyclerView).layoutManager = imageConvertLayoutManager
        (findViewCached(R.id.fragment_home_pdfmajia_othertopdf_rv) as RecyclerView).layoutManager = pdfFactoryLayoutManager
        (findViewCached(R.id.fragment_home_imagezh_rv) as RecyclerView).layoutManager = imageFactoryLayoutManager
        (findViewCached(R.id.fragment_home_pdf_factory_rv1) as RecyclerView).layoutManager = cadLayoutManager
        (findViewCached(R.id.fragment_home_pdf_factory_rv2) as RecyclerView).layoutManager = huaweiLayoutManager
        (findViewCached(R.id.fragment_home_h_recycler12) as RecyclerView).layoutManager = bannerRecyclerViewLayoutManager

        (findViewCached(R.id.fragment_home_pdfmajia_pdftoother_rv) as RecyclerView).addItemDecoration(RecycleGridDivider(DensityUtil.dp2px(17.0f)))
        (findViewCached(R.id.fragment_home_pdfmajia_filemanage_rv) as RecyclerView).addItemDecoration(RecycleGridDivider(DensityUtil.dp2px(17.0f)))
        (findViewCached(R.id.fragment_home_pdfmajia_othertopdf_rv) as RecyclerView).addItemDecoration(RecycleGridDivider(DensityUtil.dp2px(17.0f)))
        (findViewCached(R.id.fragment_home_imagezh_rv) as RecyclerView).addItemDecoration(RecycleGridDivider(DensityUtil.dp2px(10.0f)))
        (findViewCached(R.id.fragment_home_tuijian_rv) as RecyclerView).addItemDecoration(MyRecyclerViewDivider(activity, 1, DensityUtil.dp2px(12.0f), ContextCompat.getColor(activity!!, com.example.yinleme.cadzhuanhuan.R.color.white)))
        (findViewCached(R.id.fragment_home_pdftoother_rv) as RecyclerView).addItemDecoration(MyRecyclerViewDivider(activity, 1, DensityUtil.dp2px(12.0f), ContextCompat.getColor(activity!!, com.example.yinleme.cadzhuanhuan.R.color.white)))
        (findViewCached(R.id.fragment_home_othertopdf_rv) as RecyclerView).addItemDecoration(MyRecyclerViewDivider(activity, 1, DensityUtil.dp2px(12.0f), ContextCompat.getColor(activity!!, com.example.yinleme.cadzhuanhuan.R.color.white)))
        (findViewCached(R.id.fragment_home_filemanage_rv) as RecyclerView).addItemDecoration(MyRecyclerViewDivider(activity, 1, DensityUtil.dp2px(12.0f), ContextCompat.getColor(activity!!, com.example.yinleme.cadzhuanhuan.R.color.white)))
        (findViewCached(R.id.fragment_home_pdf_factory_rv2) as RecyclerView).addItemDecoration(RecycleGridDivider(DensityUtil.dp2px(15.0f)))
        (findViewCached(R.id.fragment_home_h_recycler12) as RecyclerView).addItemDecoration(RecycleGridDivider(DensityUtil.dp2px(15.0f)))

        // The adapter choice here only partly mirrors the branches in onViewCreated: PDF factory
        // style, plain PDF channel, image or photo channel, and last the CAD channel pair. Any
        // other channel gets no static grid adapter here.
        if (AppChannelUtils.isPdfChannel(activity) && AppChannelUtils.isPdfFactoryStyle()) {
            // Binds the tab titles. The checked bean gets the underline and a 16sp bold title; the
            // others get 14sp normal text and no underline.
            pdfFactoryAdapter = object : BaseQuickAdapter<TitleSelectBean, BaseViewHolder>(com.example.yinleme.cadzhuanhuan.R.layout.item_pdf_factory_title_list, titleSelectBeans) {
                override fun convert(holder: BaseViewHolder?, bean: TitleSelectBean?) {
                    val titleText = holder?.getView<TextView>(com.example.yinleme.cadzhuanhuan.R.id.item_pdf_factory_title_text)
                    val titleLine = holder?.getView<TextView>(com.example.yinleme.cadzhuanhuan.R.id.item_pdf_factory_title_line)
                    titleText?.text = bean?.title
                    if (bean?.isCheck!!) {
                        titleLine?.visibility = View.VISIBLE
                        titleText?.textSize = 16.0f
                        titleText?.setTypeface(null, Typeface.BOLD)
                    } else {
                        titleLine?.visibility = View.GONE
                        titleText?.textSize = 14.0f
                        titleText?.setTypeface(null, Typeface.NORMAL)
                    }
                    // The listener is set again on every bind, so it always captures the bean
                    // currently bound to this row.
                    holder?.itemView?.setOnClickListener {
                        // Tapping the tab that is already checked skips the state change. It still
                        // falls through to selectPdfFactoryTab below, which rebuilds the grid for
                        // the same tab.
                        if (!bean?.isCheck!!) {
                            // Moves the check to the tapped row. With three tabs, tapping position
                            // 1 leaves [false, true, false].
                            titleSelectBeans.forEachIndexed { index, titleSelectBean ->
                                titleSelectBean.isCheck = holder != null && index == holder.layoutPosition
                            }
                            val titleAdapter = this
                            val titleRecyclerView = findViewCached(R.id.fragment_home_pdf_factory_rv1) as RecyclerView?
                            // Notifying while RecyclerView computes its layout is not allowed, so defer it
                            if (titleRecyclerView?.isComputingLayout!!) {
                                (findViewCached(R.id.fragment_home_pdf_factory_rv1) as RecyclerView?)?.post {
                                    titleAdapter.notifyDataSetChanged()
                                }
                            } else {
                                titleAdapter.notifyDataSetChanged()
                            }
                        }
                        // The grid is rebuilt from the tapped position: 0 picks pdfFactoryTitlesA,
                        // 1 picks pdfFactoryTitlesB and 2 picks pdfFactoryTitlesC.
                        selectPdfFactoryTab(holder?.layoutPosition!!)
                    }
                }
            }
            (findViewCached(R.id.fragment_home_pdf_factory_rv1) as RecyclerView).adapter = pdfFactoryAdapter
            // Matches the bean that onViewCreated checked, so the row and the grid start in step.
            selectPdfFactoryTab(0)
        } else if (AppChannelUtils.isPdfChannel(activity)) {
            (findViewCached(R.id.fragment_home_pdfmajia_pdftoother_rv) as RecyclerView).adapter = object : BaseQuickAdapter<String, BaseViewHolder>(com.example.yinleme.cadzhuanhuan.R.layout.item_pdfmajia_list, pdfToOfficeTitles) {
                override fun convert(holder: BaseViewHolder?, s: String?) {
                    val itemText = holder?.getView<TextView>(com.example.yinleme.cadzhuanhuan.R.id.item_pdfmajia_text)
                    // The catalog lookup runs at bind time and the listener captures its result. A
                    // tap therefore uses the name and type resolved when the row was last bound,
                    // and it is that name, not the raw title, that the branches below compare.
                    val bean = ConvertToolCatalog.getInstance().buildMenuInfo(this@HomePageFragment.activity, s)
                    itemText?.text = bean.name
                    // The icon comes from the position-matched list, not from the catalog bean.
                    // The index is the row's layout position, so the title and icon lists must
                    // stay aligned.
                    AppFileUtils.bindIcon(
                        itemText,
                        ContextCompat.getDrawable(this@HomePageFragment.activity!!, pdfToOfficeIcons[holder?.layoutPosition!!]),
                        App.menuIconSize
                    )
                    holder?.itemView?.setOnClickListener {
                        // Branch order decides routing. The two image tools are checked first,
                        // then 图片转PDF, then isMergeTool, and only then the PDF合并 name. An
                        // entry that ConvertToolCatalog reports as a multi-file merge therefore gets
                        // "isFileMerge" even if it is named PDF合并. Entries whose type is "weizhi"
                        // fall through every branch, and the tap does nothing.
                        if (bean.name != "图片压缩" && bean.name != "图片格式转换") {
                            if (bean.name == "图片转PDF") {
                                mainActivity?.startPickAction(bean.name)
                            } else if (ConvertToolCatalog.getInstance().isMergeTool(bean.name)) {
                                val intent = Intent(this@HomePageFragment.activity, FileListActivity::class.java)
                                intent.putExtra("type", bean.type)
                                intent.putExtra("title", bean.name)
                                intent.putExtra("isFileMerge", true)
                                intent.putExtra("isFrish", true)
                                startActivity(intent)
                            } else if (bean.name == "PDF合并") {
                                val intent = Intent(this@HomePageFragment.activity, FileListActivity::class.java)
                                intent.putExtra("type", bean.type)
                                intent.putExtra("title", bean.name)
                                intent.putExtra("isMerge", true)
                                intent.putExtra("isFrish", true)
                                startActivity(intent)
                            } else if (bean.type != "weizhi") {
                                if (bean.name == "视频压缩") {
                                    val intent = Intent(this@HomePageFragment.activity, FindVideoActivity::class.java)
                                    intent.putExtra("type", bean.type)
                                    intent.putExtra("title", bean.name)
                                    startActivity(intent)
                                } else if (bean.name == "PDF解密") {
                                    // For PDF解密, the file list opens only from the callback passed
                                    // to showConvertHint. If that callback never runs, nothing
                                    // starts.
                                    mainActivity?.showConvertHint("", {
                                        val intent = Intent(this@HomePageFragment.activity, FileListActivity::class.java)
                                        intent.putExtra("type", bean.type)
                                        intent.putExtra("title", bean.name)
                                        startActivity(intent)
                                    }, null)
                                } else {
                                    // The VIP gate exists only in this last branch. A disabled
                                    // function with vipLevel "0" shows the membership hint and the tap
                                    // ends there. Image tools, merges, 视频压缩 and PDF解密 are routed
                                    // earlier and never reach this check.
                                    if (ConvertToolCatalog.getInstance().isDisabled(bean.name) && App.vipLevel == "0") {
                                        mainActivity?.showBatchHintDialog(bean.name, null)
                                        return@setOnClickListener
                                    }
                                    val intent = Intent(this@HomePageFragment.activity, FileListActivity::class.java)
                                    intent.putExtra("type", bean.type)
                                    intent.putExtra("title", bean.name)
                                    startActivity(intent)
                                }
                            }
                        } else {
                            mainActivity?.startPickAction(bean.name)
                        }
                    }
                }
            }
            (findViewCached(R.id.fragment_home_pdfmajia_othertopdf_rv) as RecyclerView).adapter = object : BaseQuickAdapter<String, BaseViewHolder>(com.example.yinleme.cadzhuanhuan.R.layout.item_pdfmajia_list, officeToPdfTitles) {
                // Same binding and routing as the PDF-to-other grid; only the title list and
                // officeToPdfIcons differ. Here 图片转PDF at position 3 takes the startPickAction
                // branch.
                override fun convert(holder: BaseViewHolder?, s: String?) {
                    val itemText = holder?.getView<TextView>(com.example.yinleme.cadzhuanhuan.R.id.item_pdfmajia_text)
                    val bean = ConvertToolCatalog.getInstance().buildMenuInfo(this@HomePageFragment.activity, s)
                    itemText?.text = bean.name
                    AppFileUtils.bindIcon(
                        itemText,
                        ContextCompat.getDrawable(this@HomePageFragment.activity!!, officeToPdfIcons[holder?.layoutPosition!!]),
                        App.menuIconSize
                    )
                    holder?.itemView?.setOnClickListener {
                        if (bean.name != "图片压缩" && bean.name != "图片格式转换") {
                            if (bean.name == "图片转PDF") {
                                mainActivity?.startPickAction(bean.name)
                            } else if (ConvertToolCatalog.getInstance().isMergeTool(bean.name)) {
                                val intent = Intent(this@HomePageFragment.activity, FileListActivity::class.java)
                                intent.putExtra("type", bean.type)
                                intent.putExtra("title", bean.name)
                                intent.putExtra("isFileMerge", true)
                                intent.putExtra("isFrish", true)
                                startActivity(intent)
                            } else if (bean.name == "PDF合并") {
                                val intent = Intent(this@HomePageFragment.activity, FileListActivity::class.java)
                                intent.putExtra("type", bean.type)
                                intent.putExtra("title", bean.name)
                                intent.putExtra("isMerge", true)
                                intent.putExtra("isFrish", true)
                                startActivity(intent)
                            } else if (bean.type != "weizhi") {
                                if (bean.name == "视频压缩") {
                                    val intent = Intent(this@HomePageFragment.activity, FindVideoActivity::class.java)
                                    intent.putExtra("type", bean.type)
                                    intent.putExtra("title", bean.name)
                                    startActivity(intent)
                                } else if (bean.name == "PDF解密") {
                                    mainActivity?.showConvertHint("", {
                                        val intent = Intent(this@HomePageFragment.activity, FileListActivity::class.java)
                                        intent.putExtra("type", bean.type)
                                        intent.putExtra("title", bean.name)
                                        startActivity(intent)
                                    }, null)
                                } else {
                                    if (ConvertToolCatalog.getInstance().isDisabled(bean.name) && App.vipLevel == "0") {
                                        mainActivity?.showBatchHintDialog(bean.name, null)
                                        return@setOnClickListener
                                    }
                                    val intent = Intent(this@HomePageFragment.activity, FileListActivity::class.java)
                                    intent.putExtra("type", bean.type)
                                    intent.putExtra("title", bean.name)
                                    startActivity(intent)
                                }
                            }
                        } else {
                            mainActivity?.startPickAction(bean.name)
                        }
                    }
                }
            }
            (findViewCached(R.id.fragment_home_pdfmajia_filemanage_rv) as RecyclerView).adapter = object : BaseQuickAdapter<String, BaseViewHolder>(com.example.yinleme.cadzhuanhuan.R.layout.item_pdfmajia_list, pdfEditTitles) {
                // Same routing again, over pdfEditTitles. PDF合并 at position 1 opens the list with
                // isMerge, unless the catalog reports it as a merge tool, in which case
                // isFileMerge is sent.
                override fun convert(holder: BaseViewHolder?, s: String?) {
                    val itemText = holder?.getView<TextView>(com.example.yinleme.cadzhuanhuan.R.id.item_pdfmajia_text)
                    val bean = ConvertToolCatalog.getInstance().buildMenuInfo(this@HomePageFragment.activity, s)
                    itemText?.text = bean.name
                    AppFileUtils.bindIcon(
                        itemText,
                        ContextCompat.getDrawable(this@HomePageFragment.activity!!, pdfEditIcons[holder?.layoutPosition!!]),
                        App.menuIconSize
                    )
                    holder?.itemView?.setOnClickListener {
                        if (bean.name != "图片压缩" && bean.name != "图片格式转换") {
                            if (bean.name == "图片转PDF") {
                                mainActivity?.startPickAction(bean.name)
                            } else if (ConvertToolCatalog.getInstance().isMergeTool(bean.name)) {
                                val intent = Intent(this@HomePageFragment.activity, FileListActivity::class.java)
                                intent.putExtra("type", bean.type)
                                intent.putExtra("title", bean.name)
                                intent.putExtra("isFileMerge", true)
                                intent.putExtra("isFrish", true)
                                startActivity(intent)
                            } else if (bean.name == "PDF合并") {
                                val intent = Intent(this@HomePageFragment.activity, FileListActivity::class.java)
                                intent.putExtra("type", bean.type)
                                intent.putExtra("title", bean.name)
                                intent.putExtra("isMerge", true)
                                intent.putExtra("isFrish", true)
                                startActivity(intent)
                            } else if (bean.type != "weizhi") {
                                if (bean.name == "视频压缩") {
                                    val intent = Intent(this@HomePageFragment.activity, FindVideoActivity::class.java)
                                    intent.putExtra("type", bean.type)
                                    intent.putExtra("title", bean.name)
                                    startActivity(intent)
                                } else if (bean.name == "PDF解密") {
                                    mainActivity?.showConvertHint("", {
                                        val intent = Intent(this@HomePageFragment.activity, FileListActivity::class.java)
                                        intent.putExtra("type", bean.type)
                                        intent.putExtra("title", bean.name)
                                        startActivity(intent)
                                    }, null)
                                } else {
                                    if (ConvertToolCatalog.getInstance().isDisabled(bean.name) && App.vipLevel == "0") {
                                        mainActivity?.showBatchHintDialog(bean.name, null)
                                        return@setOnClickListener
                                    }
                                    val intent = Intent(this@HomePageFragment.activity, FileListActivity::class.java)
                                    intent.putExtra("type", bean.type)
                                    intent.putExtra("title", bean.name)
                                    startActivity(intent)
                                }
                            }
                        } else {
                            mainActivity?.startPickAction(bean.name)
                        }
                    }
                }
            }
        } else if (AppChannelUtils.isImageChannel(activity) || AppChannelUtils.isPhotoChannel(activity)) {
            (findViewCached(R.id.fragment_home_imagezh_rv) as RecyclerView).adapter = object : BaseQuickAdapter<String, BaseViewHolder>(com.example.yinleme.cadzhuanhuan.R.layout.item_imagemajia_list, imageToolTitles) {
                // Image grid binding, with the same icon lookup by position over the two
                // eleven-entry lists.
                override fun convert(holder: BaseViewHolder?, s: String?) {
                    val itemText = holder?.getView<TextView>(com.example.yinleme.cadzhuanhuan.R.id.item_imagemajia_list_text)
                    val bean = ConvertToolCatalog.getInstance().buildMenuInfo(this@HomePageFragment.activity, s)
                    itemText?.text = bean.name
                    AppFileUtils.bindIcon(
                        itemText,
                        ContextCompat.getDrawable(this@HomePageFragment.activity!!, imageIcons[holder?.layoutPosition!!]),
                        App.menuIconSize
                    )
                    holder?.itemView?.setOnClickListener {
                        if (bean.name != "图片压缩" && bean.name != "图片格式转换") {
                            // This grid also sends 图片裁剪 and 图片尺寸 to startPickAction, in addition to
                            // the two image tools checked on the line above.
                            if (bean.name != "图片裁剪" && bean.name != "图片尺寸") {
                                if (bean.name == "图片转PDF") {
                                    mainActivity?.startPickAction(bean.name)
                                } else if (ConvertToolCatalog.getInstance().isMergeTool(bean.name)) {
                                    val intent = Intent(this@HomePageFragment.activity, FileListActivity::class.java)
                                    intent.putExtra("type", bean.type)
                                    intent.putExtra("title", bean.name)
                                    intent.putExtra("isFileMerge", true)
                                    intent.putExtra("isFrish", true)
                                    startActivity(intent)
                                } else if (bean.name == "PDF合并") {
                                    val intent = Intent(this@HomePageFragment.activity, FileListActivity::class.java)
                                    intent.putExtra("type", bean.type)
                                    intent.putExtra("title", bean.name)
                                    intent.putExtra("isMerge", true)
                                    intent.putExtra("isFrish", true)
                                    startActivity(intent)
                                } else if (bean.type != "weizhi") {
                                    if (bean.name == "视频压缩") {
                                        val intent = Intent(this@HomePageFragment.activity, FindVideoActivity::class.java)
                                        intent.putExtra("type", bean.type)
                                        intent.putExtra("title", bean.name)
                                        startActivity(intent)
                                    } else if (bean.name == "PDF解密") {
                                        mainActivity?.showConvertHint("", {
                                            val intent = Intent(this@HomePageFragment.activity, FileListActivity::class.java)
                                            intent.putExtra("type", bean.type)
                                            intent.putExtra("title", bean.name)
                                            startActivity(intent)
                                        }, null)
                                    } else {
                                        if (ConvertToolCatalog.getInstance().isDisabled(bean.name) && App.vipLevel == "0") {
                                            mainActivity?.showBatchHintDialog(bean.name, null)
                                            return@setOnClickListener
                                        }
                                        val intent = Intent(this@HomePageFragment.activity, FileListActivity::class.java)
                                        intent.putExtra("type", bean.type)
                                        intent.putExtra("title", bean.name)
                                        startActivity(intent)
                                    }
                                }
                            } else {
                                mainActivity?.startPickAction(bean.name)
                            }
                        } else {
                            mainActivity?.startPickAction(bean.name)
                        }
                    }
                }
            }
        } else {
            if (AppChannelUtils.isCadChannel() && AppChannelUtils.isHuaweiChannel()) {
                (findViewCached(R.id.fragment_home_h_recycler12) as RecyclerView).adapter = object : BaseQuickAdapter<String, BaseViewHolder>(com.example.yinleme.cadzhuanhuan.R.layout.item_qucadmajia_list, cadTitles) {
                    // CAD grid for the channel pair. The routing is the same as in the PDF grids,
                    // and cadIcons is read by position. For example, 解压文件 at position 5 resolves
                    // through the catalog and, unless an earlier branch catches it, reaches the
                    // VIP check before the list opens.
                    override fun convert(holder: BaseViewHolder?, s: String?) {
                        val itemText = holder?.getView<TextView>(com.example.yinleme.cadzhuanhuan.R.id.item_qncadmajia_list_text)
                        val bean = ConvertToolCatalog.getInstance().buildMenuInfo(this@HomePageFragment.activity, s)
                        itemText?.text = bean.name
                        AppFileUtils.bindIcon(
                            itemText,
                            ContextCompat.getDrawable(this@HomePageFragment.activity!!, cadIcons[holder?.layoutPosition!!]),
                            App.menuIconSize
                        )
                        holder?.itemView?.setOnClickListener {
                            if (bean.name != "图片压缩" && bean.name != "图片格式转换") {
                                if (bean.name == "图片转PDF") {
                                    mainActivity?.startPickAction(bean.name)
                                } else if (ConvertToolCatalog.getInstance().isMergeTool(bean.name)) {
                                    val intent = Intent(this@HomePageFragment.activity, FileListActivity::class.java)
                                    intent.putExtra("type", bean.type)
                                    intent.putExtra("title", bean.name)
                                    intent.putExtra("isFileMerge", true)
                                    intent.putExtra("isFrish", true)
                                    startActivity(intent)
                                } else if (bean.name == "PDF合并") {
                                    val intent = Intent(this@HomePageFragment.activity, FileListActivity::class.java)
                                    intent.putExtra("type", bean.type)
                                    intent.putExtra("title", bean.name)
                                    intent.putExtra("isMerge", true)
                                    intent.putExtra("isFrish", true)
                                    startActivity(intent)
                                } else if (bean.type != "weizhi") {
                                    if (bean.name == "视频压缩") {
                                        val intent = Intent(this@HomePageFragment.activity, FindVideoActivity::class.java)
                                        intent.putExtra("type", bean.type)
                                        intent.putExtra("title", bean.name)
                                        startActivity(intent)
                                    } else if (bean.name == "PDF解密") {
                                        mainActivity?.showConvertHint("", {
                                            val intent = Intent(this@HomePageFragment.activity, FileListActivity::class.java)
                                            intent.putExtra("type", bean.type)
                                            intent.putExtra("title", bean.name)
                                            startActivity(intent)
                                        }, null)
                                    } else {
                                        if (ConvertToolCatalog.getInstance().isDisabled(bean.name) && App.vipLevel == "0") {
                                            mainActivity?.showBatchHintDialog(bean.name, null)
                                            return@setOnClickListener
                                        }
                                        val intent = Intent(this@HomePageFragment.activity, FileListActivity::class.java)
                                        intent.putExtra("type", bean.type)
                                        intent.putExtra("title", bean.name)
                                        startActivity(intent)
                                    }
                                }
                            } else {
                                mainActivity?.startPickAction(bean.name)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits the server icon list into four lists and attaches a fresh adapter to each of the four
     * fixed views, replacing whatever an earlier reply attached. Each item lands in at most one
     * list, chosen by the first rule it matches.
     */
    fun bindIconList(mlist: List<IconListBean.Data>) {
        val recommendList = mutableListOf<IconListBean.Data>()
        val group1List = mutableListOf<IconListBean.Data>()
        val group2List = mutableListOf<IconListBean.Data>()
        val group3List = mutableListOf<IconListBean.Data>()

        // The rules run in this order: app_flag containing recommend, then app_flag containing
        // file unless the name is ZIP压缩, then group pdf1, then group topdf. An item flagged both
        // recommend and file goes only to the recommendation list, and an item that matches no
        // rule is dropped. A file-flagged ZIP压缩 item can still land in pdf1 or topdf by its group.
        mlist.forEachIndexed { index, dataItem ->
            when {
                dataItem.app_flag.contains("recommend") -> {
                    recommendList.add(dataItem)
                }
                dataItem.app_flag.contains("file") && dataItem.name != "ZIP压缩" -> {
                    group3List.add(dataItem)
                }
                dataItem.group == "pdf1" -> {
                    group1List.add(dataItem)
                }
                dataItem.group == "topdf" -> {
                    group2List.add(dataItem)
                }
            }
        }

        (findViewCached(R.id.fragment_home_tuijian_rv) as RecyclerView).adapter = object : BaseQuickAdapter<IconListBean.Data, BaseViewHolder>(com.example.yinleme.cadzhuanhuan.R.layout.item_pdfmajia_list, recommendList) {
            override fun convert(holder: BaseViewHolder?, dataItem: IconListBean.Data?) {
                holder?.getView<TextView>(com.example.yinleme.cadzhuanhuan.R.id.item_pdfmajia_text)?.text = dataItem?.name
                // These server-driven rows bypass the VIP check and special routing used by the
                // grids in initRecyclerViews. Every tap opens FileListActivity with the type and
                // name that ConvertToolCatalog returns for the item's name.
                holder?.itemView?.setOnClickListener {
                    val bean = ConvertToolCatalog.getInstance().buildMenuInfo(this@HomePageFragment.activity, dataItem?.name)
                    val intent = Intent(this@HomePageFragment.activity, FileListActivity::class.java)
                    intent.putExtra("type", bean.type)
                    intent.putExtra("title", bean.name)
                    startActivity(intent)
                }
            }
        }
        (findViewCached(R.id.fragment_home_pdftoother_rv) as RecyclerView).adapter = object : BaseQuickAdapter<IconListBean.Data, BaseViewHolder>(com.example.yinleme.cadzhuanhuan.R.layout.item_pdfmajia_list, group1List) {
            // Same row binding and tap routing as the recommendation list, over the pdf1 group.
            override fun convert(holder: BaseViewHolder?, dataItem: IconListBean.Data?) {
                holder?.getView<TextView>(com.example.yinleme.cadzhuanhuan.R.id.item_pdfmajia_text)?.text = dataItem?.name
                holder?.itemView?.setOnClickListener {
                    val bean = ConvertToolCatalog.getInstance().buildMenuInfo(this@HomePageFragment.activity, dataItem?.name)
                    val intent = Intent(this@HomePageFragment.activity, FileListActivity::class.java)
                    intent.putExtra("type", bean.type)
                    intent.putExtra("title", bean.name)
                    startActivity(intent)
                }
            }
        }
        (findViewCached(R.id.fragment_home_othertopdf_rv) as RecyclerView).adapter = object : BaseQuickAdapter<IconListBean.Data, BaseViewHolder>(com.example.yinleme.cadzhuanhuan.R.layout.item_pdfmajia_list, group2List) {
            // Same row binding and tap routing, over the topdf group.
            override fun convert(holder: BaseViewHolder?, dataItem: IconListBean.Data?) {
                holder?.getView<TextView>(com.example.yinleme.cadzhuanhuan.R.id.item_pdfmajia_text)?.text = dataItem?.name
                holder?.itemView?.setOnClickListener {
                    val bean = ConvertToolCatalog.getInstance().buildMenuInfo(this@HomePageFragment.activity, dataItem?.name)
                    val intent = Intent(this@HomePageFragment.activity, FileListActivity::class.java)
                    intent.putExtra("type", bean.type)
                    intent.putExtra("title", bean.name)
                    startActivity(intent)
                }
            }
        }
        (findViewCached(R.id.fragment_home_filemanage_rv) as RecyclerView).adapter = object : BaseQuickAdapter<IconListBean.Data, BaseViewHolder>(com.example.yinleme.cadzhuanhuan.R.layout.item_pdfmajia_list, group3List) {
            // Same row binding and tap routing, over the file-flagged items except ZIP压缩.
            override fun convert(holder: BaseViewHolder?, dataItem: IconListBean.Data?) {
                holder?.getView<TextView>(com.example.yinleme.cadzhuanhuan.R.id.item_pdfmajia_text)?.text = dataItem?.name
                holder?.itemView?.setOnClickListener {
                    val bean = ConvertToolCatalog.getInstance().buildMenuInfo(this@HomePageFragment.activity, dataItem?.name)
                    val intent = Intent(this@HomePageFragment.activity, FileListActivity::class.java)
                    intent.putExtra("type", bean.type)
                    intent.putExtra("title", bean.name)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Picks the title list for tab i, builds a new grid adapter over it with a left-to-right
     * gradient on each row, and attaches it to fragment_home_pdf_factory_rv2. Any index other than
     * 0 or 1 selects pdfFactoryTitlesC.
     */
    fun selectPdfFactoryTab(i: Int) {
        var titles: List<String> = ArrayList<String>()
        if (titles.isNotEmpty()) {
            (titles as ArrayList<String>).clear()
        }
        titles = when (i) {
            0 -> pdfFactoryTitlesA
            1 -> pdfFactoryTitlesB
            else -> pdfFactoryTitlesC
        }
        // Eight start and end colour pairs, read by row position; the first and last pairs are
        // equal. pdfFactoryTitlesC has eight rows, so its row 7 uses the last pair, and a title
        // list longer than eight would index past the end.
        val colorPairs = listOf(
            intArrayOf(-10514177, -8926466),
            intArrayOf(-14562168, -11213901),
            intArrayOf(-742587, -14987),
            intArrayOf(-233874, -27243),
            intArrayOf(-15345179, -9115145),
            intArrayOf(-5857032, -8729346),
            intArrayOf(-2859281, -2325013),
            intArrayOf(-10514177, -8926466)
        )
        // A new adapter is built on every call and stored in pdfFactoryIndexAdapter, so mainEvent
        // refreshes the one currently attached.
        pdfFactoryIndexAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(com.example.yinleme.cadzhuanhuan.R.layout.item_pdfmajia_list, titles) {
            override fun convert(holder: BaseViewHolder?, s: String?) {
                val itemText = holder?.getView<TextView>(com.example.yinleme.cadzhuanhuan.R.id.item_pdfmajia_text)
                itemText?.text = s
                // Each entry gets its own gradient pair
                itemText?.background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorPairs[holder?.layoutPosition!!])
                // The title is resolved through ConvertToolCatalog at tap time. FileListActivity then
                // opens without any VIP check.
                holder!!.itemView?.setOnClickListener {
                    val bean = ConvertToolCatalog.getInstance().buildMenuInfo(this@HomePageFragment.activity, s)
                    val intent = Intent(this@HomePageFragment.activity, FileListActivity::class.java)
                    intent.putExtra("type", bean.type)
                    intent.putExtra("title", bean.name)
                    startActivity(intent)
                }
            }
        }
        (findViewCached(R.id.fragment_home_pdf_factory_rv2) as RecyclerView).adapter = pdfFactoryIndexAdapter
        pdfFactoryIndexAdapter?.notifyDataSetChanged()
    }

    /**
     * The banner uses this loader for both bundled drawable ids and server address strings. path
     * is typed Any and is passed on unchanged to ImageLoader2.load, together with the
     * banner_default drawable.
     */
    class BannerImageLoader : ImageLoader() {
        override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
            // imageView!! assumes the banner always passes the view that createImageView built.
            ImageLoader2.load(path, imageView!!, com.example.yinleme.cadzhuanhuan.R.drawable.banner_default, 7)
        }

        /**
         * Each banner page is a RoundedImageView stretched with FIT_XY and rounded at 7dp, the
         * same radius as the outline set on the banner in onViewCreated.
         */
        override fun createImageView(context: Context?): ImageView {
            val roundedImageView = RoundedImageView(context, null)
            roundedImageView.scaleType = ImageView.ScaleType.FIT_XY
            roundedImageView.setCornerRadius(DensityUtil.dp2px(7.0f).toFloat())
            return roundedImageView
        }
    }
}
