/*
 * Runs the app's launch screen: it gates first use behind a privacy dialog, then starts the SDKs
 * and picks where to go next. Consent is stored under "isXieYi", and once it is given
 * startNavigation reads ad and login ids from metadata, starts initSdks on a background thread,
 * caches a device id and may show a three-page guide. handleLaunchType then opens a file that
 * arrived through ACTION_VIEW or ACTION_SEND in the preview screen, or else opens MainActivity.
 * PDFs are first probed with PdfReader, and a password error leads to a password dialog.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity
import com.example.yinleme.zhuanzhuandashi.bean.BannerBean
import com.example.yinleme.zhuanzhuandashi.bean.StartPageListBean
import com.example.yinleme.zhuanzhuandashi.bean.VideoOpenBean
import com.example.yinleme.zhuanzhuandashi.widget.YStickIndicator
import com.liulishuo.filedownloader.FileDownloader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.QbSdk
import com.tencent.tbs.reader.TbsFileInterfaceImpl
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.youth.banner.Banner
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import io.reactivex.schedulers.Schedulers
import unnamed.ApiClient
import unnamed.AppConfig
import unnamed.AppFileUtils
import unnamed.AppImages
import unnamed.ConvertToolCatalog
import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable
import okhttp3.OkHttpClient
import unnamed.ImageLoader2
import unnamed.LaunchHelper
import unnamed.LogUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import com.youth.banner.listener.OnBannerListener
import unnamed.PreferenceManager
import com.tencent.tauth.Tencent
import unnamed.RequestInterceptor
import io.reactivex.plugins.RxJavaPlugins
import unnamed.SdkManager
import unnamed.StorageUtils
import unnamed.TextClickSpan
import unnamed.ToastUtil

/**
 * Launch activity that also acts as the banner click listener; every exit path calls finish() so
 * it does not stay in the back stack.
 */
class StartPageActivity : AppCompatActivity(), OnBannerListener {
    /**
     * Created on first use and reused by later calls to showPasswordDialog; the same holds for
     * privacyDialog and quitDialog.
     */
    private var pwdDialog: AlertDialog? = null
    /**
     * True while the password is shown as plain text; togglePasswordVisibility flips it after it
     * swaps the icon.
     */
    private var isEyeOpen = false
    /**
     * Holds the most recently decoded eye icon so recycleEyeBitmap can recycle it when the
     * password dialog is dismissed.
     */
    private var eyeOpenBitmap: Bitmap? = null
    private var openEyeDra: BitmapDrawable? = null
    private var privacyDialog: AlertDialog? = null
    private var quitDialog: AlertDialog? = null
    /**
     * Disposable
     */
    private var disPosable: Disposable? = null
    /**
     * Set to true when a banner with a URL is opened, and reset to false by the skip button.
     */
    private var isClickBanner = false

    private var adapter: BaseQuickAdapter<StartPageListBean, BaseViewHolder>? = null

    /**
     * Filled by showSplashPages with one entry per guide page, and used as the adapter's backing
     * list.
     */
    private var navigateNext: MutableList<StartPageListBean> = mutableListOf()

    /**
     * Index of the guide page last shown on the indicator; it starts at 0 to match setCurIndex(0).
     */
    private var currentPosition: Int = 0

    /**
     * Shared preferences wrapper that holds every launch flag used here (isXieYi, imei, token,
     * isFirshCADStartShow, isCopyttf and the one-time upload flags).
     */
    private val sp = PreferenceManager.getInstance()

    private var navigations: MutableList<Any> = mutableListOf()
    private var bannerDatas: MutableList<BannerBean.Data> = mutableListOf()

    private var MAX_SIZE = 4

    /**
     * Stored under "isFirshCADStartShow" once the guide has been shown, so the guide appears again
     * only when this value differs from the stored one.
     */
    private val VERSION = "3.9.1"

    /**
     * These four lists run in parallel and are read by the same index in showSplashPages, so each
     * must have the same length (three here) and the same page order.
     */
    private val imageResIds = listOf(R.drawable.splashpage3, R.drawable.splashpage2, R.drawable.splashpage1)
    private val titles = listOf("高效便捷", "高度还原", "无损压缩")
    private val hint1 = listOf("CAD图纸，手机快速转换", "PDF文件，还原排版转换", "自定义压缩")
    private val hint2 = listOf("高低版本随心转换，PDF文件也能生成\n可编辑CAD图纸", "PDF与Word、Excel、图片等格式互转\n可批量处理", "自定义压缩PDF、图片大小，多份文件\n可压缩后发送")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_page)
        // Sizes the top spacer view to the status bar height, so the content starts below it.
        findViewById<View>(R.id.layout_status_height).layoutParams.height = AppFileUtils.getStatusBarHeight()
        findViewById<ImageView>(R.id.activity_start_page_image).setImageDrawable(ContextCompat.getDrawable(this@StartPageActivity, AppImages.LAUNCH))
        // The privacy dialog appears until the user agrees; onPrivacyAgreed stores isXieYi = true,
        // so on later launches navigation starts at once.
        if (sp.getBoolean("isXieYi", false)) {
            startNavigation()
        } else {
            showPrivacyDialog()
        }
        // The button acts only while its label reads "跳过" (skip); with any other label a click
        // does nothing.
        findViewById<TextView>(R.id.activity_start_page_in).setOnClickListener { v: View ->
            if ((v as TextView).text == "跳过") {
                //友盟自定义事件
                MobclickAgent.onEvent(this@StartPageActivity, "skip_page")
                isClickBanner = false
                startNavigation()
            }
        }
        LaunchHelper.onLaunch()
    }

    /**
     * Holds initSdks and its error handler so the background thread started in startNavigation can
     * call them without an activity instance method.
     */
    companion object {

        /**
         * Installed as the global RxJavaPlugins error handler in initSdks; it only logs what it
         * receives.
         */
        private class RequestCallback : Consumer<Throwable> {
            override fun accept(e: Throwable) {
                // 处理接口请求失败的逻辑
                LogUtils.log("请求异常：$e")
            }
        }

        /**
         * Runs on a worker thread started by startNavigation. It reads App.wechatAppId and
         * App.qqAppId, so startNavigation must set those before it starts the thread. It sets up
         * analytics, the downloader, WeChat and QQ (only when QQ is installed), the TBS reader
         * engine, the shared OkHttpClient and the global Rx error handler. str is the package name
         * and is used to build the FileProvider authority.
         */
        @JvmStatic
        fun initSdks(activity: StartPageActivity, str: String) {
            UMConfigure.preInit(activity, "", "");
            UMConfigure.init(activity, UMConfigure.DEVICE_TYPE_PHONE, null);
            /**
             * 设置组件化的Log开关
             */
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            UMConfigure.setLogEnabled(true);

            FileDownloader.setup(activity);
            App.getApp().wxApi = WXAPIFactory.createWXAPI(activity, null)
            LogUtils.log("wxid==" + App.wechatAppId)
            App.getApp().wxApi.registerApp(App.wechatAppId)
            if (AppFileUtils.isQqInstalled(App.getApp().applicationContext)) {
                App.getApp().payHelper = Tencent.createInstance(App.qqAppId, App.getApp().applicationContext, "$str.fileprovider")

            }

            // The package-specific key must be set before setLicenseKey below reads App.encodedData.
            if ("com.example.yinleme.bjpdf" == AppUtils.getAppPackageName()) {
                App.encodedData = "YOUR_TBS_LICENSE_KEY"
            }

            // The license has to be set before initEngine. A non-zero return from initEngine is
            // only logged, and startup goes on.
            TbsFileInterfaceImpl.setLicenseKey(App.encodedData)
            if (!TbsFileInterfaceImpl.isEngineLoaded()) {
                val ret = TbsFileInterfaceImpl.initEngine(activity)
                if (ret != 0) {
                    LogUtils.log("initEngine失败, 不要调用其他接口，ret = $ret")
                }
            }

            // All requests on this client use 20-second connect, read and write timeouts and pass
            // through RequestInterceptor.
            App.getApp().setUserInfo(OkHttpClient.Builder().addInterceptor(RequestInterceptor()).connectTimeout(20L, TimeUnit.SECONDS).readTimeout(20L, TimeUnit.SECONDS).writeTimeout(20L, TimeUnit.SECONDS).build())
            SdkManager.getInstance().init(activity);
            val map = HashMap<String, Any>()
            map["use_speedy_classloader"] = true
            map["use_dexloader_service"] = true
            QbSdk.initTbsSettings(map)
            QbSdk.setDownloadWithoutWifi(true)
            SmartRefreshLayout.setDefaultRefreshInitializer { context, layout ->
                layout.layout.tag = "close egg"
            }
            AppFileUtils.initUtils()
            // Once this is set, Rx errors that no subscriber handles are logged by
            // RequestCallback.
            RxJavaPlugins.setErrorHandler(RequestCallback())
        }
    }

    /**
     * A banner with a non-empty URL opens that URL in an external viewer and marks isClickBanner.
     * A banner with an empty URL carries on into the normal launch flow.
     */
    override fun OnBannerClick(pos: Int) {
        if (bannerDatas[pos].url.isNotEmpty()) {
            isClickBanner = true
            val uri: Uri = Uri.parse(bannerDatas[pos].url)
            this.startActivity(Intent(Intent.ACTION_VIEW, uri));
        } else {
            startNavigation()
        }
    }


    /**
     * Runs once consent is known, either from onCreate or from onPrivacyAgreed. It sends the
     * ad-switch request, copies ids from manifest metadata into AppConfig and App, starts SDK
     * setup in the background, settles the device id and then shows the guide or goes on to
     * handleLaunchType.
     */
    private fun startNavigation() {
        val title_name = resources.getString(R.string.title_name)
        requestData();

        var str: String = packageManager.getPackageInfo(getPackageName(), 0).packageName
        LogUtils.log("包名====$str.fileprovider")

        // Every id below comes from manifest metadata. The two App ids must be set at this point
        // because initSdks reads them on the thread started next.
        AppConfig.splashAdId = AppFileUtils.getMetaData("KAI_PING_ID")
        AppConfig.bannerAdId = AppFileUtils.getMetaData("BANNER_ID")
        AppConfig.bannerTwoAdId = AppFileUtils.getMetaData("BANNER_TWO")
        AppConfig.interstitialAdId = AppFileUtils.getMetaData("CHA_PING_ID")
        AppConfig.rewardAdId = AppFileUtils.getMetaData("JI_LI_ID")
        AppConfig.feedAdId = AppFileUtils.getMetaData("XINXI_LIU")
        App.wechatAppId = AppFileUtils.getMetaData("WX_ID")
        App.qqAppId = AppFileUtils.getMetaData("QQ_ID")

        Thread(Runnable { initSdks(this, str) }).start()

        // The first run stores a device id: getImei is used, or getFallbackImei when getImei
        // returns an empty string. Later runs reuse the stored value, so the id stays the same
        // across launches.
        if (sp.getString("imei").isEmpty()) {
            val temp = AppFileUtils.getImei().let {
                if (it.isEmpty()) {
                    AppFileUtils.getFallbackImei()
                } else {
                    it
                }
            }
            sp.putString("imei", temp)
            App.getApp().imei = temp
        } else {
            App.getApp().imei = sp.getString("imei")
        }
        LogUtils.log("imei12:" + App.getApp().imei)

        // 判断是否显示启动页
        if ((sp.getString("isFirshCADStartShow").isNullOrEmpty() || sp.getString("isFirshCADStartShow") != VERSION)
            && AppConfig.canShowGuide(this)) {
            showSplashPages();
        } else {
            handleLaunchType("1")
        }
    }

    /**
     * 显示启动页
     */
    private fun showSplashPages() {
        // The version is written before the pages appear, so the guide is not shown again even if
        // the user leaves partway through.
        sp.putString("isFirshCADStartShow", VERSION)
        findViewById<RelativeLayout>(R.id.activity_start_page_splashpagelayout).visibility = View.VISIBLE
        // 点击启动页的跳过
        findViewById<TextView>(R.id.activity_start_page_skip).setOnClickListener {
            handleLaunchType("2")
        }
        findViewById<TextView>(R.id.item_startpage_list_tomain).setOnClickListener {
            handleLaunchType("2")
        }
        findViewById<YStickIndicator>(R.id.indicator).setTotalCount(imageResIds.size)
        findViewById<YStickIndicator>(R.id.indicator).setCurIndex(0)
        // Builds one bean per page from the parallel lists. Items are appended to navigateNext,
        // which is never cleared here.
        for (i in imageResIds.indices) {
            val imageRes = imageResIds[i]
            val navigate = StartPageListBean()
            navigate.imageId = imageRes
            navigate.title = titles[i]
            navigate.hint1 = hint1[i]
            navigate.hint2 = hint2[i]
            navigateNext.add(navigate)
        }
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        //初始化item的布局
        findViewById<RecyclerView>(R.id.activity_start_page_rv).setLayoutManager(layoutManager)
        // PagerSnapHelper snaps the horizontal list to one full page per swipe, so the first
        // visible position is the current page.
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(findViewById(R.id.activity_start_page_rv))
        //绑定适配器
        adapter = object : BaseQuickAdapter<StartPageListBean, BaseViewHolder>(R.layout.item_startpage_list, navigateNext) {
            override fun convert(helper: BaseViewHolder?, item: StartPageListBean?) {
                val img = helper?.getView<ImageView>(R.id.item_startpage_list_image)
                val title = helper?.getView<TextView>(R.id.item_startpage_list_title)
                val hint1 = helper?.getView<TextView>(R.id.item_startpage_list_hint1)
                val hint2 = helper?.getView<TextView>(R.id.item_startpage_list_hint2)

                ImageLoader2.load(item?.imageId, img, 0)
                title?.setText(item?.title)
                hint1?.setText(item?.hint1)
                hint2?.setText(item?.hint2)
            }
        }
        findViewById<RecyclerView>(R.id.activity_start_page_rv).adapter = adapter
        //添加滑动监听
        findViewById<RecyclerView>(R.id.activity_start_page_rv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // findFirstVisibleItemPosition returns -1 when no item is laid out, hence the >= 0
                // checks. For example, settling on the third page gives 2: the indicator moves to
                // index 2, and because 2 == size - 1 the button that goes to the main screen
                // appears.
                val movePosition: Int = layoutManager.findFirstVisibleItemPosition()
                LogUtils.log("firstIndex$movePosition")
                if (currentPosition != movePosition && movePosition >= 0) {
                    currentPosition = movePosition
                    findViewById<YStickIndicator>(R.id.indicator).setCurIndex(currentPosition)
                }
                if (movePosition >= 0) {
                    if (movePosition == (imageResIds.size - 1)) {
                        findViewById<TextView>(R.id.item_startpage_list_tomain).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.item_startpage_list_tomain).visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * chage only matters when the intent is neither VIEW nor SEND. "1" opens MainActivity after a
     * one-second delay; any other value opens it at once. Before branching, this method sets the
     * storage directories under the metadata SAVE_PATH name and starts a font copy in the
     * background.
     */
    private fun handleLaunchType(chage: String) {

        App.appName = AppFileUtils.getMetaData("SAVE_PATH")
        App.downloadDir = StorageUtils.getRootPath() + "/" + App.appName + "/down/"
        App.apkDir = StorageUtils.getRootPath() + "/" + App.appName + "/apk/"
        App.zipDownloadDir = StorageUtils.getRootPath() + "/" + App.appName + "/down/zip/"
        App.imageCacheDir = StorageUtils.getRootPath() + "/" + App.appName + "/imagecache/"
        App.tbsFileDir = AppFileUtils.getFontDir() + "/"

        // Fonts are copied only when the isCopyttf flag is unset and DefFont.ttf is missing. The
        // copy runs off the main thread and is not awaited.
        if (!sp.getBoolean("isCopyttf", false) && !File(App.tbsFileDir + "DefFont.ttf").exists()) {
            Thread(Runnable {
                AppFileUtils.copyFonts(App.tbsFileDir)
            }).start()
        }

        // When a file is opened through this app, the saved token and a device id are filled in if
        // missing, because the flow below can skip MainActivity.
        if (Intent.ACTION_VIEW == intent.action) {
            if (App.getApp().token.isEmpty()) {
                if (sp.getString("token").length > 0) {
                    App.getApp().token = sp.getString("token")
                }
            }
            if (App.getApp().imei.isEmpty()) {
                App.getApp().imei = AppFileUtils.getDeviceId()
            }
            LogUtils.log("App.getApp().token2:" + (if (App.getApp().token.isNullOrEmpty()) "" else "***"))
            LogUtils.log("App.getApp().imei3:" + App.getApp().imei)
            val path: String
            val uri1: Uri = Uri.parse(intent.dataString)
            // Picks the URI-to-path conversion by API level: one for Android Q and later, one for
            // N up to Q, and one for older releases.
            path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                AppFileUtils.getPathFromUriAndroidQ(this, uri1)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                AppFileUtils.getPathFromUriAndroidN(this, uri1)
            } else {
                AppFileUtils.getPathFromUri(this, uri1)
            }
            // Only extensions that ConvertToolCatalog knows are opened. The extension is
            // upper-cased, so "pdf" and "PDF" are treated the same, and any other type shows a
            // toast and closes the screen.
            if (ConvertToolCatalog.getInstance().isKnownExtension(AppFileUtils.getFileType(path).toUpperCase())) {
                if (AppFileUtils.getFileType(path).toUpperCase().contains("PDF")) {
                    // encryptPdf only probes the file: opening it with an empty password throws
                    // for a protected PDF. If the message contains "password", the password dialog
                    // opens. Any other exception shows a toast and closes the activity.
                    try {
                        encryptPdf(path, "")
                        openPreview(path, "")
                    } catch (e: Exception) {
                        if (e.message.toString().contains("password")) {
                            showPasswordDialog(path)
                        } else {
                            LogUtils.log("打开文件失败：$e")
                            ToastUtil.showLong("文件无法打开")
                            finish()
                        }
                    }
                } else {
                    openPreview(path, "")
                }
            } else {
                ToastUtil.showLong("不支持该类型")
                finish()
            }
        } else if (Intent.ACTION_SEND == intent.action) {
            if (App.getApp().token.isEmpty()) {
                if (sp.getString("token").length > 0) {
                    App.getApp().token = sp.getString("token")
                }
            }
            if (App.getApp().imei.isEmpty()) {
                App.getApp().imei = AppFileUtils.getDeviceId()
            }
            LogUtils.log("App.getApp().token:" + (if (App.getApp().token.isNullOrEmpty()) "" else "***"))
            LogUtils.log("App.getApp().imei:" + App.getApp().imei)
            // A shared file comes from EXTRA_STREAM. Unlike the VIEW branch, the extension is not
            // checked against the catalog here.
            val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            val path: String
            path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                AppFileUtils.getPathFromUriAndroidQ(this, uri)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                AppFileUtils.getPathFromUriAndroidN(this, uri)
            } else {
                AppFileUtils.getPathFromUri(this, uri)
            }
            // Opening the file is put off by one second on the main thread.
            Handler().postDelayed({ openSharedFile(path) }, 1000)
        } else {
            if (chage == "1") {
                Handler().postDelayed({ openMainDelayed() }, 1000)
            } else {
                openMainActivity(false, "", "")
            }
        }
    }

    /**
     * Does the same PDF probe and password fallback as the VIEW branch: non-PDF files go straight
     * to preview, and PDF errors other than password errors close the activity.
     */
    private fun openSharedFile(path: String) {
        if (AppFileUtils.getFileType(path).toUpperCase().contains("PDF")) {
            try {
                encryptPdf(path, "")
                openPreview(path, "")
            } catch (e: Exception) {
                if (e.message.toString().contains("password")) {
                    showPasswordDialog(path)
                } else {
                    LogUtils.log("打开文件失败：$e")
                    ToastUtil.showLong("文件无法打开")
                    finish()
                }
            }
        } else {
            openPreview(path, "")
        }
    }

    private fun openMainDelayed() {
        openMainActivity(false, "", "")
    }

    /**
     * Hands the path and password to TbsWebviewActivity with the title "预览" (preview), then closes
     * this screen so Back does not return to it.
     */
    private fun openPreview(path: String, password: String) {
        LogUtils.log("startpagepath:$path")
        //跳转到预览界面
        val intent = Intent(this, TbsWebviewActivity::class.java)
        intent.putExtra("path", path)
        intent.putExtra("password", password)
        intent.putExtra("title", "预览");
        this@StartPageActivity.startActivity(intent)
        finish()
    }

    /**
     * Every caller here passes false with empty path and password, so MainActivity starts with no
     * shared file.
     */
    private fun openMainActivity(isFenXiang: Boolean, path: String, password: String) {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("isFenXiang", isFenXiang);
        intent.putExtra("path", path)
        intent.putExtra("password", password)
        this@StartPageActivity.startActivity(intent)
        finish()
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Asks the server, by channel, whether ads are enabled. onErrorReturn turns a failure into an
     * empty VideoOpenBean, which fails the checks in doOnNext, so App.isAgreed keeps its value.
     * Only code 1 with at least one data entry sets it, to true when the first entry's is_ad is
     * "1". The subscription is not kept.
     */
    private fun requestData() {
        ApiClient.getApi().getVideoOpen(App.getApp().channel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { VideoOpenBean() } // 在Observable中处理错误
            .doOnNext {
                // 成功时的处理逻辑
                if (it != null && it.code == 1 && it.data != null && it.data.size > 0) {
                    App.isAgreed = it.data[0].is_ad == "1"
                }
            }
            .doOnError {
                // 出错时不做处理
            }
            .subscribe()
    }

    // 打开文件时若需要密码会抛出异常
    @Throws(IOException::class)
    private fun encryptPdf(src: String, password: String?) {
        // Only the constructor runs, as a probe. It throws for a protected PDF when the password
        // is wrong or empty, and the callers look for "password" in that exception's message. A
        // null password passes null bytes.
        com.itextpdf.text.pdf.PdfReader(src, password?.toByteArray())
    }


    /**
     * When the password is hidden, the open-eye icon and plain text are shown; otherwise the
     * closed-eye icon and masking come back. The cursor is moved to the end after the
     * transformation changes, then the flag flips.
     */
    private fun togglePasswordVisibility(pwd: EditText, image: ImageView, edit: View) {
        if (!isEyeOpen) {
            setEyeIcon(R.drawable.open_eye, HideReturnsTransformationMethod.getInstance(), pwd)
        } else {
            setEyeIcon(R.drawable.close_eye, PasswordTransformationMethod.getInstance(), pwd)
        }
        pwd.setSelection(pwd.text.length)
        image.setImageDrawable(openEyeDra)
        isEyeOpen = !isEyeOpen
    }

    /**
     * A new bitmap is decoded on every toggle and replaces the field. Only the latest one is
     * recycled later, by recycleEyeBitmap.
     */
    private fun setEyeIcon(resId: Int, method: TransformationMethod, pwd: EditText) {
        eyeOpenBitmap = BitmapFactory.decodeResource(resources, resId)
        openEyeDra = BitmapDrawable(resources, eyeOpenBitmap)
        pwd.transformationMethod = method
    }

    /**
     * Called when the password dialog is dismissed. It detaches the drawable's callback, recycles
     * the bitmap and clears the ImageView so the recycled bitmap is not drawn.
     */
    private fun recycleEyeBitmap(image: ImageView, dialog: DialogInterface) {
        if (eyeOpenBitmap != null && !eyeOpenBitmap!!.isRecycled) {
            openEyeDra?.callback = null
            eyeOpenBitmap?.recycle()
            eyeOpenBitmap = null
            image.setImageDrawable(null)
        }
    }

    /**
     * 展示密码
     */
    private fun showPasswordDialog(path: String) {
        // The dialog is shown before its window content is set, so the custom layout replaces the
        // content the dialog installed. Listeners are attached again on every call so they use the
        // current path.
        if (pwdDialog == null) {
            pwdDialog = AlertDialog.Builder(this).create();
        }
        pwdDialog?.show();
        pwdDialog?.setCanceledOnTouchOutside(true);
        pwdDialog?.setCancelable(true);
        val window: Window = pwdDialog!!.window!!;
        window.setContentView(R.layout.dialog_pwd_edit);
        window.setBackgroundDrawableResource(R.color.transparency)
        // Clearing these flags lets the EditText take focus and bring up the keyboard inside the
        // dialog.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        val pwd = window.findViewById<EditText>(R.id.dialog_pwd_edit_edit)
        val image = window.findViewById<ImageView>(R.id.dialog_pwd_edit_image)
        val ok = window.findViewById<TextView>(R.id.dialog_pwd_edit_ok)
        val hint = window.findViewById<TextView>(R.id.dialog_pwd_edit_hint)
        val cancel = window.findViewById<TextView>(R.id.dialog_pwd_edit_cancel)
        image.setOnClickListener { edit -> togglePasswordVisibility(pwd, image, edit) }
        cancel.setOnClickListener { v -> onCancelPasswordClick(v) }
        pwdDialog?.setOnDismissListener { dialog -> recycleEyeBitmap(image, dialog) }
        ok.setOnClickListener { onPasswordConfirm(pwd, path, hint, it) }
    }

    /**
     * Cancelling the password prompt closes the whole launch screen, not just the dialog.
     */
    private fun onCancelPasswordClick(v: View) {
        finish()
        pwdDialog?.dismiss()
    }

    /**
     * An empty entry only shows a toast. A correct password opens the preview and dismisses the
     * dialog. A password error shows the hint and keeps the dialog open for another try; other
     * exceptions leave the dialog unchanged.
     */
    private fun onPasswordConfirm(pwd: EditText, path: String, hint: TextView, edit: View) {
        if (pwd.text.toString().length == 0) {
            ToastUtil.show("请输入密码!")
        } else {
            try {
                encryptPdf(path, pwd.text.toString())
                openPreview(path, pwd.text.toString())
                pwdDialog?.dismiss()
            } catch (e: Exception) {
                if (e.message.toString().contains("password")) {
                    hint.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 隐私政策
     */
    private fun showPrivacyDialog() {
        // The dialog cannot be dismissed by touching outside it or by Back, so only the agree and
        // decline buttons move on from it.
        if (privacyDialog == null) {
            privacyDialog = AlertDialog.Builder(this).create();
        }
        privacyDialog!!.show();
        privacyDialog!!.setCanceledOnTouchOutside(false);
        privacyDialog!!.setCancelable(false);
        val window: Window? = privacyDialog?.window;
        window?.setContentView(R.layout.dialog_yinsi_zhengce);
        // Removes the default padding and makes the window fill the screen so the custom layout
        // covers the whole display.
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        lp?.horizontalMargin = 0f
        window?.attributes = lp
        window?.setBackgroundDrawableResource(R.color.transparency)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        //布局延伸到状态栏并使用深色状态栏图标
        val decorView: View? = window?.decorView
        // Draws the layout behind a transparent status bar with dark icons. The spacer below gets
        // the status bar height so content is not covered.
        decorView?.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        //设置状态栏颜色
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = resources.getColor(R.color.transparency)
        val selectText = window?.findViewById<TextView>(R.id.dialog_yinsi_selecttext)
        val ok = window?.findViewById<TextView>(R.id.dialog_yinsi_ok)
        val nookok = window?.findViewById<TextView>(R.id.dialog_yinsi_nook)
        val layoutStatusHeight = window?.findViewById<View>(R.id.dialog_layout_status_height)
        window!!.findViewById<ImageView>(R.id.dialog_yinsi_zhengce_logo).setImageDrawable(ContextCompat.getDrawable(this@StartPageActivity, AppImages.LOGO2))
        val layoutParams: ViewGroup.LayoutParams? = layoutStatusHeight?.layoutParams
        layoutParams?.height = AppFileUtils.getStatusBarHeight(this)
        // Each bracketed title becomes a clickable span that opens LookTextActivity with the
        // matching title. LinkMovementMethod is needed for clicks on the spans to be delivered.
        val yzTo = SpannableString("《服务条款》")
        val yz = SpannableString("《隐私政策》")
        val clickableSpan1 = object : TextClickSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@StartPageActivity, LookTextActivity::class.java);
                intent.putExtra("title", "用户协议");
                this@StartPageActivity.startActivity(intent);
            }
        }
        val clickableSpan2 = object : TextClickSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@StartPageActivity, LookTextActivity::class.java);
                intent.putExtra("title", "隐私政策");
                this@StartPageActivity.startActivity(intent);
            }
        }
        yzTo.setSpan(clickableSpan1, 0, yzTo.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        yz.setSpan(clickableSpan2, 0, yz.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        selectText?.append("在您使用本软件前，请您认真阅读并了解相应的隐私服务协议，以了解我们的服务内容和您的相关个人信息的处理规则。我们将严格的按照隐私服务协议为您提供服务，保护您的个人信息。为了保证您可以正常使用本软件的各项基本工具，我们将根据您使用的不同功能，可能会分别向您申请所需权限。\n\n请您在使用" + resources.getString(R.string.title_name) + "前仔细阅读并同意")
        selectText?.append(yzTo)
        selectText?.append("及")
        selectText?.append(yz)
        selectText?.movementMethod = LinkMovementMethod.getInstance();
        //同意点击事件
        ok?.setOnClickListener { onPrivacyAgreeClicked(it) }

        // On the listed channels, isAddCiShu is set the first time this dialog is built and stays
        // set.
        if ((App.getApp().getChannel() == "华为应用市场") || AppConfig.isSpecialChannel()) {
            if (!sp.getBoolean("isAddCiShu", false)) {
                sp.putBoolean("isAddCiShu", true)
            }
        }
        privacyDialog?.setOnDismissListener { dialog -> onPrivacyDismissed(dialog) }
        //暂不使用点击事件
        nookok?.setOnClickListener { onPrivacyDeclineClicked(it) }
        //隐私政策页面统计数据上报
        if (!sp.getBoolean("isYinSiUp", false)) {
            sp.putBoolean("isYinSiUp", true)
            //页面进入想后台上传
            sendPageLoadData("隐私政策页")
        }
    }

    /**
     * 点击同意的逻辑接口
     */
    private fun onPrivacyAgreeClicked(v: View) {
        onPrivacyAgreed()
    }

    /**
     * 消失的时候判断
     */
    private fun onPrivacyDismissed(dialog: DialogInterface?) {
        // Runs on any dismissal, whether after agreeing or after exiting. The isAdUp flag sends
        // the "广告页" (ad page) report only once.
        if (!sp.getBoolean("isAdUp", false)) {
            sp.putBoolean("isAdUp", true)
            //广告页统计数据上报
            sendPageLoadData("广告页")
        }
    }

    /*
点击暂不使用的逻辑接口
* */
    private fun onPrivacyDeclineClicked(v: View) {
        // Type "1" keeps the text and buttons from the hint layout; only "2" replaces them with
        // the refusal message and the exit label.
        showHintDialog("1")
    }

    /**
     * Dismisses first, then stores consent, then starts navigation. Because the flag is saved
     * before navigation, the dialog does not return on the next launch even if navigation fails.
     */
    private fun onPrivacyAgreed() {
        privacyDialog?.dismiss()
        sp.putBoolean("isXieYi", true)
        startNavigation()
    }

    /**
     * Reports a page load for the current channel. onErrorReturn turns a failure into an empty
     * BannerBean, and the result is not used.
     */
    private fun sendPageLoadData(pageName: String) {
        ApiClient.getApi().uploadPageLoad(App.getApp().channel, pageName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { BannerBean() } // 在Observable中处理错误
            .doOnNext {
                // 处理成功的结果
            }
            .doOnError {
                // 处理错误
            }
            .subscribe()
    }

    /**
     * Unlike the privacy dialog, this one can be dismissed by touching outside it or by Back,
     * which leaves the privacy dialog open underneath.
     */
    private fun showHintDialog(type: String) {
        if (quitDialog == null) {
            quitDialog = AlertDialog.Builder(this).create();
        }
        quitDialog!!.show();
        quitDialog!!.setCanceledOnTouchOutside(true);
        quitDialog!!.setCancelable(true);
        val window: Window? = quitDialog?.window;
        window?.setContentView(R.layout.dialog_hint2);
        window?.setBackgroundDrawableResource(R.color.transparency)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

        val ok = window?.findViewById<TextView>(R.id.dialog_hint2_ok)
        val cancel = window?.findViewById<TextView>(R.id.dialog_hint2_cancel)
        val text = window?.findViewById<TextView>(R.id.dialog_hint2_text)
        if (type == "2") {
            text?.text = "拒绝授权将不能正常使用本软件"
            ok?.text = "直接退出"
        }
        ok?.setOnClickListener { onExitClick(it) }
        cancel?.setOnClickListener { onDismissHintClick(it) }
    }

    /*点击提交的退出时间的逻辑接口
    * */
    private fun onExitClick(v: View) {
        privacyDialog?.dismiss()
        quitDialog?.dismiss()
        finish()
    }

    /*
点击暂不使用的退出时间的逻辑接口
* */
    private fun onDismissHintClick(v: View) {
        quitDialog?.dismiss()
    }

    /**
     * Back does nothing on this screen; the user leaves only through the dialog buttons or the
     * launch flow.
     */
    override fun onBackPressed() {}
    override fun onDestroy() {
        // Stops the banner's auto-play and disposes disPosable if it was set and is still active.
        findViewById<Banner>(R.id.activity_start_page_banner).stopAutoPlay()
        if (disPosable != null && !disPosable!!.isDisposed) {
            disPosable!!.dispose()
        }
        super.onDestroy()
    }
}
