/*
 * Holds the application object and many static settings that screens read and overwrite directly:
 * storage paths, member-package choices, quotas, price texts and UI sizes. onCreate must run
 * before the rest of the app relies on it. It sets the instance returned by getInstance and
 * getApp, creates pendingList and pathBuffer, and works out the icon sizes; before that those
 * fields are null or zero. The path fields are built once, when the class loads, from
 * StorageUtils.getRootPath. The per-instance values token, mode, channel and imei are reached
 * through the singleton's getters and setters.
 */
package com.example.yinleme.zhuanzhuandashi;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppFileUtils;
import unnamed.ConvertToolCatalog;
import unnamed.LogUtils;
import com.tencent.tauth.Tencent;
import unnamed.StorageUtils;
import okhttp3.OkHttpClient;

public class App extends Application {
    /**
     * Set only in onCreate, so static access before the framework has created the application
     * returns null.
     */
    public static App instance;
    /**
     * 渠道码
     */
    public static int channelCode = 10023;

    /**
     * App名称，用作本地目录名
     */
    public static String appName = "zhuanzhuandashi";

    /**
     * 下载到手机本地的路径
     */
    public static String downloadDir = StorageUtils.getRootPath() + "/" + appName + "/down/";
    /**
     * zip下载到手机本地的路径
     */
    public static String zipDownloadDir = StorageUtils.getRootPath() + "/" + appName + "/down/zip/";
    /**
     * Each path ends with a slash so a file name can be appended directly. With a root of
     * /storage/emulated/0 this becomes /storage/emulated/0/zhuanzhuandashi/apk/. The value is
     * computed once at class load, so a root that changes later is not picked up.
     */
    public static String apkDir = StorageUtils.getRootPath() + "/" + appName + "/apk/";
    public static String imageCacheDir = StorageUtils.getRootPath() + "/" + appName + "/imagecache/";//图片缓存到本地
    public static String tbsFileDir = StorageUtils.getRootPath() + "/" + appName + "/tbsfile/";


    /**
     * Per-instance settings reached through getInstance, unlike the static fields. token is the
     * signed-in session's token ("" when signed out); mode holds the user id.
     */
    public String token = "";
    public String fileName = "";
    public String fileSuffix = ".PDF";
    public String mode = "0";

    /**
     * The channel this build was published through. An empty string means unset; getChannel then
     * falls back to the manifest's channel. Private, so that Kotlin's app.channel goes through
     * getChannel.
     */
    private String channel = "";
    /**
     * The device id sent to the server, set by the start screen.
     */
    public String imei = "";

    /**
     * 下载到手机wechat目录
     */
    public static final String wechatDownloadDir = StorageUtils.getRootPath() + "/android/data/com.tencent.mm/micromsg/download/";
    /**
     * 钉钉文件目录
     */
    public static final String dingTalkDir = StorageUtils.getRootPath() + "/DingTalk/";
    /**
     * 下载到手机微信聊天记录文件目录
     */
    public static final String wechatMsgDownloadDir = StorageUtils.getRootPath() + "/tencent/micromsg/download/";
    /**
     * 下载到qq文件目录
     */
    public static final String qqFileDir = StorageUtils.getRootPath() + "/tencent/qqfile_recv/";
    /**
     * 下载到qq文件目录
     */
    public static final String qqMobileFileDir = StorageUtils.getRootPath() + "/android/data/com.tencent.mobileqq/tencent/qqfile_recv/";

    public IWXAPI wxApi;
    public Tencent payHelper;

    public OkHttpClient userInfo;
    /**
     * Filled in onCreate with the extension groups joined by '/', ending in .epub/.mobi/.txt/.xps.
     * It is a StringBuffer, whose methods are synchronized.
     */
    public static StringBuffer pathBuffer;


    public static String vipLevel = "0";
    public static String trialFlag = "0";
    public static String freeQuota = "0";
    public static String syncFlag = "0";
    public static String wechatPayTag = "";
    public static String orderNo = "";
    public static String notMemberText = "您尚不是会员";
    public static String payUrl = "";
    public static String shareUrl = "";
    public static String sessionToken = "";
    public static String wechatAppId = "YOUR_WECHAT_APP_ID";
    public static String qqAppId = "YOUR_QQ_APP_ID";
    public static int loginState = 0;
    /**
     * Raw List created empty in onCreate; it is null until then.
     */
    public static List pendingList;
    public static int maxPageCount = 100;
    public static int maxDownloadCount = 100;
    public static int maxBatchSize = 10;
    public static int maxPreviewPages = 100;
    public static int maxConvertPages = 100;

    public static int freeUsedCount = 0;
    public static int dailyUsedCount = 0;
    public static int convertCount = 0;
    public static int pendingCount = 0;
    public static int failCount = 0;

    public static int pageMode = 1;
    /**
     * Pages a non-member may convert (the server's other_free_page).
     */
    public static int sortMode = 1;
    /**
     * Multi-file limits and extras, set from the app config by MainActivity.loadAppConfig.
     */
    public static int multiUseLimit = 0;
    public static int multiBuyLimit = 0;
    public static int multiUseExtra = 0;
    public static int multiBuyExtra = 0;
    /**
     * Pixel sizes of the home menu icons and of the small arrows beside texts, set in onCreate.
     */
    public static int menuIconSize = 0;
    public static int drawableSize = 0;
    /**
     * Text colours of a chosen and an unchosen file-type entry.
     */
    public static int selectedColor = 0xFF3D77F8;
    public static int defaultColor = 0xFF202020;
    public static String monthPrice = "15";
    public static String monthlyVipName = "月度会员";
    public static String yearlyVipName = "年度会员";
    public static String monthlyQuota = "100";
    public static String dailyQuotaText = "5份/日";
    public static String quarterPrice = "15";
    public static String halfYearPrice = "15";
    public static String twoYearTerm = "2年";
    public static String threeMonthPrice = "15";
    public static String trialPrice = "9.9";
    public static String introPrice = "9.9";
    public static String promoPrice = "9.9";
    public static String dailyLimitText = "5份/日";
    public static String unlimitedText = "无限制";
    public static String unlimitedPages = "无限制";


    public static String weekPrice = "15";
    public static String weeklyVipName = "周会员";
    public static String superVipName = "超级会员";
    public static String yearlyVipLabel = "年度会员";
    public static String sevenDayTerm = "7天";
    public static String twoYearLabel = "两年";
    /**
     * Set on package selection to whether the chosen package id is exactly "13".
     */
    public static boolean isSpecialPackage = false;
    public static boolean isAgreed = true;


    /**
     * Task states numbered 0 to 3 in this order.
     */
    public static int STATE_IDLE = 0;
    public static int STATE_RUNNING = 1;
    public static int STATE_DONE = 2;
    public static int STATE_FAILED = 3;

    /**
     * Current member-package choice. PackageItemClickListener writes it on a tap, and
     * PackageListCallback writes it when it auto-selects a recommended package; both reset
     * selectedPayType to 1.
     */
    public static String selectedPackageId = "";
    public static String selectedPackageName = "";
    public static int selectedPayType = 1;
    public static String selectedRenewFlag = "0";
    public static String selectedExpireText = "";
    public static boolean isDebugMode = false;
    public static int pendingPayState = 0;
    public static int networkType = 1;

    public static String encodedData = "+CC865hKNI/v4qNyYHgMEVQwm1k2ZZPBkISKOzWwUktrTNTTOsMveEGrpq8nDIk2cFLtK4SCyz+JQj6LAoYvXw==";

    /**
     * Price of the chosen package, parsed from its money string with new BigDecimal. It is null
     * until a package is selected, and a money string that is not a number throws
     * NumberFormatException at that point.
     */
    public static BigDecimal memberPrice;


    public App() {
    }

    /**
     * getInstance and getApp return the same field, so both give null before onCreate.
     */
    public static App getInstance() {
        return instance;
    }

    public static App getApp() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }

    /**
     * Returns the manifest's channel when none has been set or it was set to an empty string or
     * null.
     */
    public String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            return AppFileUtils.getChannel();
        }
        return channel;
    }

    public String getImei() {
        return imei;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public String getToken() {
        return this.token;
    }

    public String getMode() {
        return this.mode;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUserInfo(OkHttpClient userInfo) {
        this.userInfo = userInfo;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setWxApi(IWXAPI wxApi) {
        this.wxApi = wxApi;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setPayHelper(Tencent payHelper) {
        this.payHelper = payHelper;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code run later in this method, and any component started afterwards,
        // can reach the singleton.
        instance = this;
        pendingList = new ArrayList<>();
        // Converts dp to pixels. With density 2.75, 40 dp rounds to 110 px and 12 dp to 33 px;
        // Math.round of a float gives an int.
        float density = getResources().getDisplayMetrics().density;
        menuIconSize = Math.round(40 * density);
        drawableSize = Math.round(12 * density);
        // Turns LogUtils output on unconditionally.
        LogUtils.enabled = true;

        // Joins the extension groups with '/' in a fixed order: pdf, word, ppt, excel, cad, video
        // and html, then the literal .epub/.mobi/.txt/.xps. Each ConvertToolCatalog value is
        // appended as it stands.
        pathBuffer = new StringBuffer();
        pathBuffer.append(ConvertToolCatalog.pdfExt);
        pathBuffer.append("/");
        pathBuffer.append(ConvertToolCatalog.wordExts);
        pathBuffer.append("/");
        pathBuffer.append(ConvertToolCatalog.pptExts);
        pathBuffer.append("/");
        pathBuffer.append(ConvertToolCatalog.excelExts);
        pathBuffer.append("/");
        pathBuffer.append(ConvertToolCatalog.cadExts);
        pathBuffer.append("/");
        pathBuffer.append(ConvertToolCatalog.videoExts);
        pathBuffer.append("/");
        pathBuffer.append(ConvertToolCatalog.htmlExt);
        pathBuffer.append("/");
        pathBuffer.append(".epub/.mobi/.txt/.xps");

    }


}
