/*
 * Runs a membership purchase screen. onCreate fills feature labels from App-level text, wires the
 * mode and payment radio groups, the quantity counter and the agreement links, then calls
 * getPackageList("0"), which picks the recommended package and binds the list to one of three
 * adapters chosen by AppConfig layout flags. The current choice lives in fields such as goodsId,
 * payType, price, isRenew, exptimeText and selectedPackage, and is copied into App statics
 * (memberPrice, selectedPackageId, selectedPackageName, selectedPayType) that payHandler reads
 * when it posts payment events. A purchase starts from onOkClick, onOkClick2 or a "login"
 * MessageEvent and may pass through showXufeiDialog, loadRenewTime and showRenewDialog before
 * createOrder asks the server for payment parameters. createOrder hands those to the WeChat SDK or
 * to startAlipay, whose worker thread reports back to payHandler on the main thread.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.BuyPackBean
import com.example.yinleme.zhuanzhuandashi.bean.MyBean
import com.example.yinleme.zhuanzhuandashi.bean.PackageListBean
import com.example.yinleme.zhuanzhuandashi.bean.PingJiaBean
import com.example.yinleme.zhuanzhuandashi.bean.ReNewTimeBean
import com.example.yinleme.zhuanzhuandashi.bean.SinglePackageBean
import com.example.yinleme.zhuanzhuandashi.bean.WechatBackInForBean
import com.example.yinleme.zhuanzhuandashi.widget.MyRecyclerViewDivider
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.umeng.analytics.MobclickAgent

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.LogUtils
import unnamed.AppFileUtils
import unnamed.ApiClient
import unnamed.AppConfig
import unnamed.DensityUtil
import unnamed.ToastUtil
import unnamed.ActivityBindPhoneBinding
import unnamed.PayResult
import unnamed.MessageEvent
import unnamed.ActionEvent
import unnamed.PayResultEvent
import unnamed.TextClickSpan

/**
 * All selection state sits in plain mutable fields that later callbacks read back, so the order in
 * which network replies, radio changes and clicks arrive decides which package, quantity and
 * payment type end up in an order.
 */
@Suppress("unused", "ObjectLiteralToLambda")
class OpenVipActivity : BaseActivity<ActivityBindPhoneBinding>() {
    /**
     * Checked and unchecked indicator drawables, loaded in onCreate. onPayTypeChanged pairs them
     * with the payment icons, so they are null until onCreate has run.
     */
    private var selectDrawable: Drawable? = null
    private var unselectDrawable: Drawable? = null
    /**
     * Left-side icons for the WeChat and Alipay buttons in the activity_open_vip_typegroup group,
     * passed to AppFileUtils.setRadioDrawables together with one of the indicator drawables.
     */
    private var wechatIcon: Drawable? = null
    private var alipayIcon: Drawable? = null
    /**
     * The package adapter that is currently bound. It is replaced on every successful package-list
     * reply that reaches the binding step, and mainEvent calls notifyDataSetChanged on it after
     * pruning packageList in place.
     */
    private var adapter: BaseQuickAdapter<*, *>? = null
    /**
     * Copied from the recommended package's isrenew. A value of 1 makes onOkClick show the xufei
     * dialog instead of ordering at once, and mainEvent uses it to choose between the renewal
     * routes and a direct order.
     */
    private var isRenew = 0
    /**
     * Both dialogs are created once and reused; every show call inflates fresh content into the
     * window, so their views and listeners are rebuilt each time.
     */
    private var xufeiDialog: AlertDialog? = null
    private var renewDialog: AlertDialog? = null
    /**
     * Set to the recommended package in the renew-layout branch of getPackageList and cleared when
     * package mode is picked again. showRenewDialog reads its exptime_text, memo, money and name.
     */
    private var selectedPackage: PackageListBean.Data? = null
    private var noteText = ""
    private var hintText = ""
    private var purchaseCount = "0"
    private var memberStatusText = "您尚不是会员"
    private var renewNote = ""
    /**
     * Unit price string from loadSinglePackage. The quantity TextWatcher multiplies it by the
     * typed count; while it is empty, no total is computed.
     */
    private var price = ""
    /**
     * Packages behind the current adapter. getPackageList either points this at the server's list
     * or, in the day-limited filter branch, appends the filtered items to the list it already
     * holds.
     */
    private var packageList: MutableList<PackageListBean.Data> = ArrayList()
    /**
     * Every package walked by the selection loops in getPackageList is appended here; nothing in
     * this class clears it.
     */
    private var allPackages: MutableList<PackageListBean.Data> = ArrayList()
    /**
     * Id of the package to order. An empty value blocks ordering in onOkClick, onOkClick2 and
     * mainEvent with a "choose a package" toast.
     */
    private var goodsId = ""
    /**
     * Sent to the server by createOrder, which treats exactly "wechat" as the WeChat route and
     * passes any other value to startAlipay.
     */
    private var payType = "wechat"
    /**
     * The four review lists are zipped by index in onCreate over reviewNames.indices, so
     * reviewTags, reviewContents and reviewIcons need at least as many entries as reviewNames;
     * each holds six here.
     */
    private var reviewNames: List<String> = listOf("棠棠", "小满", "13*******00", "Sunny", "LK-", "晚风")
    private var reviewTags: List<String> = listOf("在校学生", "白领", "设计工程师", "程序员", "大学老师", "房产中介")
    private var reviewContents: List<String> = listOf(
        "APP支持的功能都是办公常见的功能，几乎所有格式都能转！建议后面可以加入PS等功能，让这款APP更加完美！",
        "之前一直都是在电脑上进行文件格式转换，现在一想到文件格式转换就拿起手机用这款APP，推荐推荐~",
        "不仅功能齐全操作还简单，外出也能转换文件格式，帮我节约了不少工作时间。",
        "这款APP既能实现文件格式之间的转换，还能将多个文件合并成1份，真是太赞了！",
        "非常给力的一款文档格式转换APP，转换迅速，大大的提升了我的办公效率。",
        "文件格式互转可以在手机在实现了！终于不用局限在电脑上转换文件，手机转换更方便。"
    )
    private var reviewIcons: List<Int> = listOf(
        R.drawable.head6,
        R.drawable.head1,
        R.drawable.head2,
        R.drawable.head3,
        R.drawable.head4,
        R.drawable.head5
    )
    private var reviewBeans: MutableList<PingJiaBean> = ArrayList()
    /**
     * Validity text of the chosen package. If it contains "3天", mainEvent routes a renewable
     * purchase through getPackageList("3") instead of straight to the xufei dialog.
     */
    private var exptimeText = ""
    /**
     * Only the type "3" scan in getPackageList changes this. It ends false when no entry of
     * packageList has the current goodsId, and false then triggers the already-purchased toast and
     * re-enables the WeChat option.
     */
    private var canPurchase = true

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the activity, the main thread. That lets startAlipay's worker thread hand over
     * the payment result for toasts, EventBus posts and finish().
     */
    @SuppressLint("HandlerLeak")
    private val payHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // msg.obj is the map returned by PayTask.payV2 in startAlipay; PayResult reads
            // resultStatus and memo from it. msg.what is not checked.
            val payResult = PayResult(msg.obj as Map<String?, String?>)
            // Only the status string "9000" is treated as success. Any other status shows the memo
            // text and leaves the screen open so the user can retry.
            if (TextUtils.equals(payResult.resultStatus, "9000")) {
                // 支付成功
                ToastUtil.show("支付成功")
                // The shared VIP level is set to "1" here on the client side, before any account
                // data is fetched again.
                App.vipLevel = "1"
                // The event carries whatever the last selection wrote into App: for example, after
                // a count-mode purchase of 3 at 2.5 it sends memberPrice "7.5" and selectedPayType
                // 3, together with the package id and name.
                EventBus.getDefault().post(
                    PayResultEvent(
                        "updata",
                        App.memberPrice.toString(),
                        "alibaba",
                        App.selectedPackageId,
                        App.selectedPackageName,
                        App.selectedPayType
                    )
                )
                // The events are posted before finish() so subscribers get them while this
                // activity still exists. mainEvent here reacts only to "exit" and "login", so the
                // "pay" MessageEvent has no effect in this class.
                EventBus.getDefault().post(ActionEvent("pay"))
                EventBus.getDefault().post(MessageEvent("pay", App.selectedPackageName))
                finish()
            } else {
                // 支付失败返回出错信息提示
                ToastUtil.show(payResult.memo)
            }
        }
    }

    /**
     * Fills BaseActivity's generic presenter slot with a new ActivityBindPhoneBinding instance.
     */
    override fun createPresenter(): ActivityBindPhoneBinding {
        return ActivityBindPhoneBinding()
    }

    /**
     * Opens LookTextActivity with the renewal-agreement title. It is bound to
     * activity_open_vip_xufei, while the identical method below is bound to
     * activity_open_vip_xufei1.
     */
    private fun openRenewAgreement() {
        val intent = Intent(this, LookTextActivity::class.java)
        intent.putExtra("title", "续费协议")
        startActivity(intent)
    }

    private fun openRenewAgreementFromLink() {
        val intent = Intent(this, LookTextActivity::class.java)
        intent.putExtra("title", "续费协议")
        startActivity(intent)
    }

    /**
     * Raises the quantity by one up to 999: "41" becomes "42", while "999" stays and shows the
     * limit toast. An empty field is set to "1".
     */
    private fun onAddCountClick() {
        val editText = findViewById<EditText>(R.id.activity_open_vip_cishu_number)
        if (editText.text.toString().isNotEmpty()) {
            if (editText.text.toString().toInt() < 999) {
                // setText fires the TextWatcher set up in onCreate, which recomputes the total.
                // With price "2.5", going from "3" to "4" gives 4 × 2.5 = 10.0.
                editText.setText((editText.text.toString().toInt() + 1).toString() + "")
                // 光标定位到文字的末尾
                editText.setSelection(editText.text.toString().length)
            } else {
                ToastUtil.show("一次最多购买999份!")
            }
        } else {
            editText.setText("1")
            // 光标定位到文字的末尾
            editText.setSelection(editText.text.toString().length)
        }
    }

    /**
     * Switches between count mode and package mode. Count mode clears goodsId and lets
     * loadSinglePackage fill goodsId and price again; package mode clears price and the selection
     * and reloads the list with type "0", which re-selects the recommended package.
     */
    private fun onPurchaseModeChanged(group: RadioGroup, checkedId: Int) {
        if (checkedId == R.id.activity_open_vip_radiocishu) {
            // goodsId stays empty until loadSinglePackage replies, so a confirm tap in that gap is
            // rejected by the empty-goodsId check instead of ordering the previous package.
            goodsId = ""
            App.isSpecialPackage = false
            findViewById<TextView>(R.id.activity_open_vip_buy_allmoney).text = ""
            findViewById<TextView>(R.id.activity_open_vip_buy_alltime).text = ""
            // Resetting the count to "1" runs the TextWatcher. If price is still empty it only
            // rewrites the count line; otherwise it also recomputes the total from the old unit
            // price until the new one arrives.
            findViewById<EditText>(R.id.activity_open_vip_cishu_number).setText("1")
            findViewById<LinearLayout>(R.id.activity_open_vip_rv_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.activity_open_vip_cishu_layout).visibility =
                View.VISIBLE
            checkNormalMode()
            loadSinglePackage()
            val map = HashMap<String, String>()
            map["page"] = "按次数购买"
            // Reports a Umeng analytics event named page_vip_number with the mode label as its
            // page attribute.
            MobclickAgent.onEvent(this, "page_vip_number", map)
        } else if (checkedId == R.id.activity_open_vip_radiotc) {
            // Clearing isSpecialPackage here matters because getPackageList sets it only for the
            // package whose id is "13" and never clears it itself.
            App.isSpecialPackage = false
            findViewById<LinearLayout>(R.id.activity_open_vip_rv_layout).visibility =
                View.VISIBLE
            findViewById<LinearLayout>(R.id.activity_open_vip_cishu_layout).visibility = View.GONE
            findViewById<TextView>(R.id.activity_open_vip_buy_allmoney).text = ""
            findViewById<TextView>(R.id.activity_open_vip_buy_alltime).text = ""
            // With price empty, the quantity watcher stops computing totals, so count-mode
            // arithmetic cannot leak into package mode.
            price = ""
            goodsId = ""
            setSelectedPackage(null)
            checkNormalMode()
            getPackageList("0")
        }
    }

    /**
     * Handles the payment group of the renew layout. It only sets payType; unlike onPayTypeChanged
     * it swaps no drawables, and getPackageList checks buttons in this group to force a payment
     * type.
     */
    private fun onPayTypeChanged1(group: RadioGroup, checkedId: Int) {
        if (checkedId == R.id.activity_open_vip_alipay1) {
            payType = "alipay"
        } else if (checkedId == R.id.activity_open_vip_weixin1) {
            payType = "wechat"
        }
    }

    /**
     * Keeps payType in step with the activity_open_vip_typegroup group and swaps the right-hand
     * indicators so that the checked button shows selectDrawable and the other shows
     * unselectDrawable.
     */
    private fun onPayTypeChanged(group: RadioGroup, checkedId: Int) {
        if (checkedId == R.id.activity_open_vip_alipay) {
            payType = "alipay"
            AppFileUtils.setRadioDrawables(
                findViewById<RadioButton>(R.id.activity_open_vip_weixin),
                wechatIcon,
                unselectDrawable
            )
            AppFileUtils.setRadioDrawables(
                findViewById<RadioButton>(R.id.activity_open_vip_alipay),
                alipayIcon,
                selectDrawable
            )
        } else if (checkedId == R.id.activity_open_vip_weixin) {
            payType = "wechat"
            AppFileUtils.setRadioDrawables(
                findViewById<RadioButton>(R.id.activity_open_vip_weixin),
                wechatIcon,
                selectDrawable
            )
            AppFileUtils.setRadioDrawables(
                findViewById<RadioButton>(R.id.activity_open_vip_alipay),
                alipayIcon,
                unselectDrawable
            )
        }
    }

    /**
     * Confirm handler of the renew layout's ok1 button. The checks run in order: token, goodsId,
     * payType, then mode. Without a token it asks for login, and a later "login" MessageEvent
     * re-runs similar checks in mainEvent.
     */
    private fun onOkClick(view: View) {
        if (app.token.isNotEmpty()) {
            if (goodsId.isEmpty()) {
                ToastUtil.show("请先选择购买的套餐!")
            } else if (payType.isEmpty()) {
                ToastUtil.show("请选择支付方式!")
            } else {
                // The count layout's visibility is the mode flag: GONE means package mode, where
                // the quantity is always "1"; VISIBLE means count mode, where the typed number is
                // sent as a string.
                if (findViewById<LinearLayout>(R.id.activity_open_vip_cishu_layout).visibility == View.GONE) {
                    // A renewable package is not ordered here. The xufei dialog leads to
                    // loadRenewTime, then showRenewDialog, whose OK button finally calls
                    // createOrder("1").
                    if (isRenew == 1) {
                        showXufeiDialog()
                    } else {
                        checkNormalMode()
                        createOrder("1")
                    }
                } else {
                    val editText = findViewById<EditText>(R.id.activity_open_vip_cishu_number)
                    if (editText.text.toString().isEmpty()) {
                        ToastUtil.show("请填写购买份数!")
                    } else {
                        checkNormalMode()
                        createOrder(editText.text.toString())
                    }
                }
            }
        } else {
            showLoginDialog()
        }
    }

    /**
     * Confirm handler of the ok button in the non-renew layout. It repeats onOkClick's checks but
     * has no renewal branch, so a renewable package is ordered directly.
     */
    private fun onOkClick2(view: View) {
        if (app.token.isNotEmpty()) {
            if (goodsId.isEmpty()) {
                ToastUtil.show("请先选择购买的套餐!")
            } else if (payType.isEmpty()) {
                ToastUtil.show("请选择支付方式!")
            } else {
                if (findViewById<LinearLayout>(R.id.activity_open_vip_cishu_layout).visibility == View.GONE) {
                    checkNormalMode()
                    createOrder("1")
                } else {
                    val editText = findViewById<EditText>(R.id.activity_open_vip_cishu_number)
                    if (editText.text.toString().isEmpty()) {
                        ToastUtil.show("请填写购买份数!")
                    } else {
                        checkNormalMode()
                        createOrder(editText.text.toString())
                    }
                }
            }
        } else {
            showLoginDialog()
        }
    }

    private fun openUserAgreement() {
        val intent = Intent(this, LookTextActivity::class.java)
        intent.putExtra("title", "用户协议")
        startActivity(intent)
    }

    private fun openUserAgreementFromLink() {
        val intent = Intent(this, LookTextActivity::class.java)
        intent.putExtra("title", "用户协议")
        startActivity(intent)
    }

    /**
     * Final step of the renewal chain: it orders one unit of the current goodsId, then closes the
     * dialog. createOrder is asynchronous, so the dismiss happens before the server replies.
     */
    private fun onRenewDialogOkClick(view: View) {
        checkNormalMode()
        createOrder("1")
        renewDialog?.dismiss()
    }

    private fun onRenewDialogCloseClick(view: View) {
        renewDialog?.dismiss()
    }

    /**
     * Forces Alipay before the next step, since this path hides or bypasses the WeChat option,
     * then requests the renewal dates whose reply opens showRenewDialog.
     */
    private fun onXufeiOkClick(view: View) {
        payType = "alipay"
        loadRenewTime()
        xufeiDialog?.dismiss()
    }

    private fun onXufeiCloseClick(view: View) {
        xufeiDialog?.dismiss()
    }

    /**
     * PayTask.payV2 blocks until the payment flow ends, so it runs on a new plain thread. The
     * result map is passed to payHandler, which does the UI work on the main thread.
     */
    fun startAlipay(orderInfo: String) {
        val payRunnable = Runnable {
            val alipay = PayTask(this@OpenVipActivity)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = 1
            msg.obj = result
            payHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Lowers the quantity by one with a floor of 1: "5" becomes "4", while "1" stays and shows the
     * minimum toast. An empty field is set to "1". Each change runs the TextWatcher.
     */
    private fun onMinusClick(view: View) {
        val editText = findViewById<EditText>(R.id.activity_open_vip_cishu_number)
        if (editText.text.toString().isNotEmpty()) {
            if (editText.text.toString().toInt() > 1) {
                editText.setText((editText.text.toString().toInt() - 1).toString() + "")
                // 光标定位到文字的末尾
                editText.setSelection(editText.text.toString().length)
            } else {
                ToastUtil.show("最少购买一次!")
            }
        } else {
            editText.setText("1")
            // 光标定位到文字的末尾
            editText.setSelection(editText.text.toString().length)
        }
    }

    /**
     * The public setters below change only their field. None of them updates views or App statics,
     * so callers have to do that themselves, as loadSinglePackage does after setGoodsId.
     */
    fun setExptimeText(exptimeText: String) {
        this.exptimeText = exptimeText
    }

    fun setIsRenew(isRenew: Int) {
        this.isRenew = isRenew
    }

    /**
     * Lets other code replace the bound adapter reference; mainEvent refreshes whatever adapter is
     * stored here.
     */
    fun setAdapter2(adapter: BaseQuickAdapter<*, *>?) {
        this.adapter = adapter
    }

    fun setCanPurchase(canPurchase: Boolean) {
        this.canPurchase = canPurchase
    }

    fun setGoodsId(goodsId: String) {
        this.goodsId = goodsId
    }

    fun setPackageList(packageList: MutableList<PackageListBean.Data>) {
        this.packageList = packageList
    }

    fun setPayType(payType: String) {
        this.payType = payType
    }

    fun setPrice(price: String) {
        this.price = price
    }

    /**
     * Called with null when package mode is chosen; showRenewDialog later dereferences this
     * package's exptime_text with !!, so a package has to be set again before that dialog opens.
     */
    fun setSelectedPackage(selectedPackage: PackageListBean.Data?) {
        this.selectedPackage = selectedPackage
    }

    /**
     * Builds the bottom sheet showing renewal dates. data comes from getRenewTime and needs at
     * least two entries: data[0] fills the second date line and data[1] the third, while the first
     * shows today's date.
     */
    fun showRenewDialog(data: List<String>) {
        if (renewDialog == null) {
            renewDialog = AlertDialog.Builder(this).create()
        }
        // show() comes before window.setContentView because AlertDialog installs its own content
        // when first shown; setting the window content afterwards replaces it with dialog_dingyue.
        renewDialog!!.show()
        renewDialog!!.setCanceledOnTouchOutside(true)
        renewDialog!!.setCancelable(true)
        val window = renewDialog!!.window
        window!!.setContentView(R.layout.dialog_dingyue)
        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        window.setWindowAnimations(R.style.dialogWindowAnim)
        val attributes = window.attributes
        attributes.dimAmount = 0.2f
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.horizontalMargin = 0f
        window.attributes = attributes
        window.setBackgroundDrawableResource(R.color.transparency)
        // Clearing these two flags lets the views in the dialog take focus and interact with the
        // input method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        val okButton = window.findViewById<TextView>(R.id.dialog_dingyue_ok)
        val backButton = window.findViewById<ImageView>(R.id.dialog_dingyue_close)
        val nowTextView = window.findViewById<TextView>(R.id.dialog_dingyue_time1)
        val expTextView = window.findViewById<TextView>(R.id.dialog_dingyue_time2)
        val expTextView2 = window.findViewById<TextView>(R.id.dialog_dingyue_time3)
        val price0TextView = window.findViewById<TextView>(R.id.dialog_dingyue_price3)
        val buyTextView = window.findViewById<TextView>(R.id.dialog_dingyue_price1)
        // Today's date in year-month-day form, formatted with the default locale.
        val now = SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis()))
        nowTextView.text = now
        expTextView.text = data[0]
        expTextView2.text = data[1]
        val timeText = selectedPackage?.exptime_text //有效期
        // selectedPackage and its exptime_text must be non-null here. A "3天" period shows the
        // package memo and a fixed trial line; otherwise, for example name "A", money "15" and
        // exptime_text "1个月" give "续费价格为15元/1个月" and "A:15元/1个月".
        if (timeText!!.contains("3天")) {
            price0TextView.text = selectedPackage?.memo
            buyTextView.text = "1元畅享3天会员"
        } else {
            val renewPrice = selectedPackage?.money //续费费用
            price0TextView.text = "续费价格为${renewPrice}元/${selectedPackage?.exptime_text}"
            //继续购买金额
            val buyPrice = selectedPackage?.name + ":" + selectedPackage?.money + "元/" + selectedPackage?.exptime_text
            buyTextView.text = buyPrice
        }
        // Listeners are attached on every call because setContentView has just inflated new views.
        okButton.setOnClickListener { v -> onRenewDialogOkClick(v) }
        backButton.setOnClickListener { v -> onRenewDialogCloseClick(v) }
    }

    /**
     * Asks the server to create an order for goodsId, num copies and payType, then starts the
     * matching payment SDK. The request runs on the IO scheduler and the reply is handled on the
     * main thread. Failures end in "服务异常!" toasts.
     */
    @SuppressLint("CheckResult")
    fun createOrder(num: String) {
        // Empty when the running package name matches the fixed id compared below; otherwise the
        // running package name itself is sent as the invite code.
        var inviteCode = ""
        if (AppUtils.getAppPackageName() != "com.example.yinleme.zhuanzhuandashi") {
            inviteCode = AppUtils.getAppPackageName()
        }
        ApiClient.getApi().buyPackage(
            goodsId, num, payType,
            app.channel, inviteCode,
            AppFileUtils.getDeviceId(), app.token
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { null }
            .doOnNext { t: BuyPackBean? ->
                dismissLoading()
                if (t != null) {
                    // Order creation needs code 1 and non-null data; any other code shows the
                    // server's msg text.
                    if (t.code == 1) {
                        if (t.data != null) {
                            // WeChat needs both an installed client and pay support, and each
                            // failure has its own toast. The WeChat result does not come back to
                            // payHandler; only the Alipay route uses it.
                            if (payType == "wechat") {
                                if (AppFileUtils.isWeChatInstalled()) {
                                    if (AppFileUtils.isWeChatPaySupported()) {
                                        // The text form of data is parsed by Gson into
                                        // WechatBackInForBean, and its fields are copied one by
                                        // one into the SDK's PayReq before sendReq.
                                        val beanWechat = Gson().fromJson(
                                            t.data.toString(),
                                            WechatBackInForBean::class.java
                                        )
                                        val msgApi: IWXAPI = app.wxApi
                                        val request = PayReq()
                                        request.appId = beanWechat.appid
                                        request.partnerId = beanWechat.partnerid
                                        request.prepayId = beanWechat.prepayid
                                        request.packageValue = beanWechat.getmPackage()
                                        request.nonceStr = beanWechat.noncestr
                                        request.timeStamp = beanWechat.timestamp
                                        request.sign = beanWechat.sign
                                        msgApi.sendReq(request)
                                    } else {
                                        ToastUtil.show("当前微信版本不支持支付功能,请升级!")
                                    }
                                } else {
                                    ToastUtil.show("该设备没有安装微信!")
                                }
                            } else {
                                // Any payType other than "wechat" sends the text form of data to
                                // Alipay as the order info.
                                startAlipay(t.data.toString())
                            }
                        } else {
                            ToastUtil.show("获取支付信息失败!")
                        }
                    } else {
                        ToastUtil.show(t.msg)
                    }
                } else {
                    ToastUtil.show("服务异常!")
                }
            }
            .doOnError { t: Throwable? ->
                dismissLoading()
                ToastUtil.show("服务异常!")
            }
            .subscribe()
    }

    /**
     * Shows the renewal-consent bottom sheet, with clickable agreement titles appended to the help
     * text. Its OK button forces Alipay and calls loadRenewTime. As in showRenewDialog, show()
     * runs before setContentView.
     */
    fun showXufeiDialog() {
        if (xufeiDialog == null) {
            xufeiDialog = AlertDialog.Builder(this).create()
        }
        xufeiDialog!!.show()
        xufeiDialog!!.setCanceledOnTouchOutside(true)
        xufeiDialog!!.setCancelable(true)
        val window = xufeiDialog!!.window
        window!!.setContentView(R.layout.dialog_xufei)
        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        window.setWindowAnimations(R.style.dialogWindowAnim)
        val attributes = window.attributes
        attributes.dimAmount = 0.2f
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.horizontalMargin = 0f
        window.attributes = attributes
        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        val okTextView = window.findViewById<TextView>(R.id.dialog_xuefei_ok)
        val helpTextView = window.findViewById<TextView>(R.id.dialog_xufei_xufei)
        val closeImageView = window.findViewById<ImageView>(R.id.dialog_xuefei_close)
        // The colour is set directly on the help text view after inflation.
        helpTextView.setTextColor(Color.parseColor("#1D2129"))
        val xufeiText = SpannableString("《自动续费服务协议》")
        val xufeiText2 = SpannableString("《会员协议》")
        // Both spans open LookTextActivity with the same titles as openRenewAgreement and
        // openUserAgreement.
        val clickableSpan_1: TextClickSpan = object : TextClickSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@OpenVipActivity, LookTextActivity::class.java)
                intent.putExtra("title", "续费协议")
                startActivity(intent)
            }
        }
        val clickableSpan_2: TextClickSpan = object : TextClickSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@OpenVipActivity, LookTextActivity::class.java)
                intent.putExtra("title", "用户协议")
                startActivity(intent)
            }
        }
        // Each span covers its whole string: 《自动续费服务协议》 is 10 characters, so 0 to 10, and 《会员协议》
        // is 6, so 0 to 6. Changing either text means changing these bounds.
        xufeiText.setSpan(clickableSpan_1, 0, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        xufeiText2.setSpan(clickableSpan_2, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // Appending is safe on every show because setContentView inflated a fresh help view, so
        // the titles are not added twice.
        helpTextView.append(xufeiText)
        helpTextView.append("和")
        helpTextView.append(xufeiText2)
        // Without LinkMovementMethod the text view does not pass taps to the spans.
        helpTextView.movementMethod = LinkMovementMethod.getInstance()
        okTextView.setOnClickListener { v -> onXufeiOkClick(v) }
        closeImageView.setOnClickListener { v -> onXufeiCloseClick(v) }
    }

    @SuppressLint("CheckResult")
    fun fetchMyInfo() {
        // Logs only whether a token exists: an empty string or "***", never the token itself.
        LogUtils.log("token:" + (if (app.token.isNullOrEmpty()) "" else "***"))
        ApiClient.getApi().getUserInfo(app.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { null }
            .doOnNext { t: MyBean? ->
                if (t != null) {
                    if (t.code == 1) {
                        if (t.data != null) {
                            getPackageList("1")
                            dismissLoading()
                            payType = "alipay"
                            showXufeiDialog()
                        } else {
                            ToastUtil.show("获取我的信息失败!")
                        }
                    } else if (t.code != 401) {
                        ToastUtil.show(t.msg)
                    }
                } else {
                    ToastUtil.show("获取我的信息失败!")
                }
            }
            .doOnError { t: Throwable? ->
                dismissLoading()
                ToastUtil.show("获取我的信息失败!")
            }
            .subscribe()
    }

    fun getAdapter(): BaseQuickAdapter<*, *>? {
        return adapter
    }

    fun getGoodsId(): String {
        return goodsId
    }

    fun getPackageList(): MutableList<PackageListBean.Data> {
        return packageList
    }

    fun getAllPackages(): MutableList<PackageListBean.Data> {
        return allPackages
    }

    /**
     * Loads the package list, then picks and marks a package and binds an adapter. type steers
     * only the local handling: "0" selects the recommended package, "1" re-marks the package
     * matching goodsId, and "3" checks whether goodsId is still on offer. The request always sends
     * "1" as its last argument.
     */
    @SuppressLint("CheckResult")
    fun getPackageList(type: String) {
        // Same rule as createOrder's invite code: empty for the fixed package id, otherwise the
        // running package name.
        var hebingFlag = ""
        if (AppUtils.getAppPackageName() != "com.example.yinleme.zhuanzhuandashi") {
            hebingFlag = AppUtils.getAppPackageName()
        }
        LogUtils.log("app.channel:" + app.channel)
        ApiClient.getApi().getPackageList(app.token, app.channel, hebingFlag, "1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { null }
            .doOnNext { t: PackageListBean? ->
                dismissLoading()
                if (t != null) {
                    if (t.code == 1) {
                        if (t.data != null && t.data.size > 0) {
                            // When day VIPs are limited, the user is logged in and
                            // App.selectedRenewFlag is not "0", packages whose name contains "天会员"
                            // are left out. For example, "3天会员", "月卡" and "年卡" add only the last
                            // two.
                            if (AppConfig.isDayVipLimited(this) && app.token.isNotEmpty() && App.selectedRenewFlag != "0") {
                                for (o1 in t.data) {
                                    if (!o1.name.contains("天会员")) {
                                        packageList.add(o1)
                                    }
                                }
                            } else {
                                // Here packageList becomes the server's list object itself, so
                                // later in-place edits such as mainEvent's removals act on that
                                // same list.
                                packageList = t.data
                            }
                            if (AppConfig.isRenewLayout(this)) {
                                // Finding goodsId sets canPurchase and hands off to fetchMyInfo.
                                // return@doOnNext then skips the adapter binding below, so the
                                // list is rebound only by the type "1" reload that fetchMyInfo
                                // starts.
                                if (type == "3") {
                                    for (o1 in packageList) {
                                        if (o1.id == goodsId) {
                                            canPurchase = true
                                            fetchMyInfo()
                                            return@doOnNext
                                        }
                                        canPurchase = false
                                    }
                                }
                                // The type "1" refresh re-marks the package matching goodsId and
                                // copies its period. It leaves the price text and App statics as
                                // the earlier selection set them.
                                if (type == "1") {
                                    for (o1 in packageList) {
                                        if (goodsId == o1.id) {
                                            LogUtils.log("进来了44444444444")
                                            o1.setIscheck(true)
                                            goodsId = o1.id
                                            exptimeText = o1.exptime_text
                                        }
                                    }
                                } else {
                                    // Each recommended package overwrites the previous one's
                                    // values, so if several have recommend "1", the last one in
                                    // list order ends up selected.
                                    for (o1 in packageList) {
                                        allPackages.add(o1)
                                        if (o1.recommend == "1") {
                                            o1.setIscheck(true)
                                            goodsId = o1.id
                                            findViewById<TextView>(R.id.activity_open_vip_buy_allmoney).text =
                                                o1.money
                                            // money must parse as a decimal string such as "19.9",
                                            // or BigDecimal throws.
                                            App.memberPrice = BigDecimal(o1.money)
                                            // Only id "13" turns the shared special-package flag
                                            // on; nothing here turns it off.
                                            if (o1.id == "13") {
                                                App.isSpecialPackage = true
                                            }
                                            App.selectedPackageId = o1.id
                                            App.selectedPackageName = o1.name
                                            // selectedPayType carries the quantity (the count
                                            // watcher stores the typed number there), so a package
                                            // purchase records 1.
                                            App.selectedPayType = 1
                                            // isrenew must be non-null for a recommended package,
                                            // or !! throws.
                                            isRenew = o1.isrenew!!
                                            exptimeText = o1.exptime_text
                                            if (o1.exptime_text.contains("3天")) {
                                                findViewById<TextView>(R.id.activity_open_vip_ok1).text =
                                                    "领取3天试用体验"
                                            } else {
                                                findViewById<TextView>(R.id.activity_open_vip_ok1).text =
                                                    "立即购买"
                                            }
                                            // For a renewable package, WeChat is hidden and Alipay
                                            // is checked. Checking the button fires
                                            // onPayTypeChanged1, which sets payType to "alipay".
                                            if (o1.isrenew == 1) {
                                                findViewById<LinearLayout>(R.id.activity_open_vip_rv_hint).visibility =
                                                    View.VISIBLE
                                                findViewById<RadioButton>(R.id.activity_open_vip_weixin1).visibility =
                                                    View.GONE
                                                findViewById<RadioButton>(R.id.activity_open_vip_alipay1).isChecked =
                                                    true
                                                findViewById<LinearLayout>(R.id.activity_open_vip_rv_hint).visibility =
                                                    View.VISIBLE
                                                findViewById<TextView>(R.id.activity_open_vip_xufei).visibility =
                                                    View.VISIBLE
                                                // A memo containing "后" is shown in the auto-renew
                                                // notice; otherwise a generic notice is used.
                                                if (o1.memo.contains("后")) {
                                                    findViewById<TextView>(R.id.activity_open_vip_xufei1_money).text =
                                                        o1.memo + ",可随时取消,详情可点击查看"
                                                } else {
                                                    findViewById<TextView>(R.id.activity_open_vip_xufei1_money).text =
                                                        "到期自动续费,可随时取消,详情可点击查看"
                                                }
                                            } else {
                                                findViewById<LinearLayout>(R.id.activity_open_vip_rv_hint).visibility =
                                                    View.GONE
                                            }
                                            // The expiry date is wrapped in an orange font tag, so
                                            // expdate "X" reads "购买至X" with X coloured.
                                            findViewById<TextView>(R.id.activity_open_vip_buy_alltime).text =
                                                Html.fromHtml("购买至<font color=\"#FA991B\">" + o1.expdate + "</font>")
                                            selectedPackage = o1
                                        }
                                    }
                                }
                                // Reached when the type "3" scan found no match. Checking WeChat
                                // here fires onPayTypeChanged1, which sets payType back to
                                // "wechat".
                                if (!canPurchase) {
                                    findViewById<TextView>(R.id.activity_open_vip_ok1).text =
                                        "立即购买"
                                    ToastUtil.showLong("已经购买过该套餐，无法重复购买。")
                                    findViewById<RadioButton>(R.id.activity_open_vip_weixin1).visibility =
                                        View.VISIBLE
                                    findViewById<RadioButton>(R.id.activity_open_vip_weixin1).isChecked =
                                        true
                                }
                            } else {
                                // Non-renew layout: the same recommended-package selection without
                                // the button text or selectedPackage. Renewable packages hide the
                                // WeChat button of the other payment group.
                                for (o1 in packageList) {
                                    allPackages.add(o1)
                                    if (o1.recommend == "1") {
                                        o1.setIscheck(true)
                                        goodsId = o1.id
                                        findViewById<TextView>(R.id.activity_open_vip_buy_allmoney).text =
                                            o1.money
                                        App.memberPrice = BigDecimal(o1.money)
                                        if (o1.id == "13") {
                                            App.isSpecialPackage = true
                                        }
                                        App.selectedPackageId = o1.id
                                        App.selectedPackageName = o1.name
                                        App.selectedPayType = 1
                                        isRenew = o1.isrenew!!
                                        exptimeText = o1.exptime_text
                                        if (o1.isrenew == 1) {
                                            findViewById<LinearLayout>(R.id.activity_open_vip_rv_hint).visibility =
                                                View.VISIBLE
                                            findViewById<RadioButton>(R.id.activity_open_vip_weixin).visibility =
                                                View.GONE
                                        } else {
                                            findViewById<LinearLayout>(R.id.activity_open_vip_rv_hint).visibility =
                                                View.GONE
                                        }
                                        findViewById<TextView>(R.id.activity_open_vip_buy_alltime).text =
                                            Html.fromHtml("购买至<font color=\"#FA991B\">" + o1.expdate + "</font>")
                                    }
                                }
                            }
                            // The adapter gets this activity and the packageList reference, so
                            // in-place edits to packageList show up after notifyDataSetChanged
                            // without a rebind.
                            if (AppConfig.isRenewLayout(this)) {
                                adapter = PackageListAdapter(this, packageList)
                                findViewById<RecyclerView>(R.id.activity_open_vip_rv1).adapter =
                                    adapter
                            } else {
                                // Outside the renew layout, the simple-layout flag chooses between
                                // the second and third adapters, both on activity_open_vip_rv.
                                if (!AppConfig.isSimpleLayout()) {
                                    adapter = PackageListSecondAdapter(this, packageList)
                                    findViewById<RecyclerView>(R.id.activity_open_vip_rv).adapter =
                                        adapter
                                } else {
                                    adapter = PackageListThirdAdapter(this, packageList)
                                    findViewById<RecyclerView>(R.id.activity_open_vip_rv).adapter =
                                        adapter
                                }
                            }
                        } else {
                            ToastUtil.show("没有获取到套餐信息!")
                        }
                    } else {
                        ToastUtil.show(t.msg)
                    }
                } else {
                    ToastUtil.show("服务异常!")
                }
            }
            .doOnError { t: Throwable? ->
                dismissLoading()
                ToastUtil.show("服务异常!")
            }
            .subscribe()
    }

    fun getPayType(): String {
        return payType
    }

    /**
     * Runs on the main thread. "exit" closes the screen, and "login" resumes the purchase the user
     * tried before logging in, using the same guard order as onOkClick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mainEvent(mainEvent: MessageEvent) {
        if (mainEvent.type == "exit") {
            finish()
        } else if (mainEvent.type == "login") {
            // In the day-limited case with App.selectedRenewFlag not "0", a previously chosen
            // day-VIP package is refused, removed from the list and replaced by the recommended
            // package.
            if (AppConfig.isDayVipLimited(this)) {
                if (App.selectedRenewFlag != "0") {
                    if (goodsId.isEmpty()) {
                        ToastUtil.show("请先选择购买的套餐!")
                    } else if (payType.isEmpty()) {
                        ToastUtil.show("请选择支付方式!")
                    } else if (App.selectedPackageName.contains("天会员")) {
                        ToastUtil.show("你已购买过天会员请选择其它套餐!")
                        // 移除天会员套餐后重新选中推荐套餐
                        val iterator = packageList.iterator()
                        while (iterator.hasNext()) {
                            if (iterator.next().name.contains("天会员")) {
                                iterator.remove()
                            }
                        }
                        for (o1 in packageList) {
                            if (o1.recommend == "1") {
                                o1.setIscheck(true)
                                goodsId = o1.id
                                findViewById<TextView>(R.id.activity_open_vip_buy_allmoney).text =
                                    o1.money
                                App.memberPrice = BigDecimal(o1.money)
                                if (o1.id == "13") {
                                    App.isSpecialPackage = true
                                }
                                App.selectedPackageId = o1.id
                                App.selectedPackageName = o1.name
                                App.selectedPayType = 1
                                findViewById<TextView>(R.id.activity_open_vip_buy_alltime).text =
                                    Html.fromHtml("购买至<font color=\"#FA991B\">" + o1.expdate + "</font>")
                                onPackageNameSelected(o1.name)
                            }
                        }
                        // Refreshes the adapter, which holds the same packageList, so the removed
                        // day packages vanish from view.
                        adapter?.notifyDataSetChanged()
                    } else if (findViewById<LinearLayout>(R.id.activity_open_vip_cishu_layout).visibility == View.GONE) {
                        checkNormalMode()
                        createOrder("1")
                    } else {
                        val editText = findViewById<EditText>(R.id.activity_open_vip_cishu_number)
                        if (editText.text.toString().isEmpty()) {
                            ToastUtil.show("请填写购买份数!")
                        } else {
                            checkNormalMode()
                            createOrder(editText.text.toString())
                        }
                    }
                } else if (goodsId.isEmpty()) {
                    ToastUtil.show("请先选择购买的套餐!")
                } else if (payType.isEmpty()) {
                    ToastUtil.show("请选择支付方式!")
                } else if (findViewById<LinearLayout>(R.id.activity_open_vip_cishu_layout).visibility == View.GONE) {
                    checkNormalMode()
                    createOrder("1")
                } else {
                    val editText = findViewById<EditText>(R.id.activity_open_vip_cishu_number)
                    if (editText.text.toString().isEmpty()) {
                        ToastUtil.show("请填写购买份数!")
                    } else {
                        checkNormalMode()
                        createOrder(editText.text.toString())
                    }
                }
            } else if (goodsId.isEmpty()) {
                ToastUtil.show("请先选择购买的套餐!")
            } else if (payType.isEmpty()) {
                ToastUtil.show("请选择支付方式!")
            } else if (findViewById<LinearLayout>(R.id.activity_open_vip_cishu_layout).visibility == View.GONE) {
                // Renew layout in package mode: a renewable "3天" package first goes through the
                // type "3" eligibility check, other renewable packages go to the xufei dialog with
                // Alipay forced, and non-renewable ones order at once.
                if (AppConfig.isRenewLayout(this)) {
                    if (isRenew == 1) {
                        if (exptimeText.contains("3天")) {
                            getPackageList("3")
                        } else {
                            payType = "alipay"
                            getPackageList("1")
                            showXufeiDialog()
                        }
                    } else {
                        // createOrder does not wait for this refresh; it orders whatever goodsId
                        // holds at this moment.
                        getPackageList("1")
                        createOrder("1")
                    }
                } else {
                    checkNormalMode()
                    createOrder("1")
                }
            } else {
                val editText = findViewById<EditText>(R.id.activity_open_vip_cishu_number)
                if (editText.text.toString().isEmpty()) {
                    ToastUtil.show("请填写购买份数!")
                } else {
                    checkNormalMode()
                    createOrder(editText.text.toString())
                }
            }
        }
    }

    /**
     * Fetches the renewal dates for goodsId only; no token is sent. A successful reply opens
     * showRenewDialog, which needs at least two entries in data.
     */
    @SuppressLint("CheckResult")
    fun loadRenewTime() {
        LogUtils.log("token:" + (if (app.token.isNullOrEmpty()) "" else "***"))
        ApiClient.getApi().getRenewTime(goodsId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { null }
            .doOnNext { t: ReNewTimeBean? ->
                if (t != null) {
                    if (t.code == 1) {
                        if (t.data != null) {
                            showRenewDialog(t.data)
                        } else {
                            ToastUtil.show("获取数据失败!")
                        }
                    } else if (t.code != 401) {
                        ToastUtil.show(t.msg)
                    }
                } else {
                    ToastUtil.show("获取数据失败!")
                }
            }
            .doOnError { t: Throwable? ->
                dismissLoading()
                ToastUtil.show("获取数据失败!")
            }
            .subscribe()
    }

    /**
     * Builds the screen: it sizes the status-bar spacer, fills feature labels, applies channel and
     * build-flag visibility, sets up the three lists and all listeners, and finally loads the
     * recommended package.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_vip)
        // App.isSpecialPackage is shared App state, so it is reset whenever this screen opens.
        App.isSpecialPackage = false
        val mActivity: BaseActivity<*> = this
        findViewById<View>(R.id.layout_status_height).layoutParams.height =
            AppFileUtils.getStatusBarHeight(mActivity)
        selectDrawable = ContextCompat.getDrawable(mActivity, R.drawable.yuan_select_12)
        unselectDrawable = ContextCompat.getDrawable(mActivity, R.drawable.yuan_noselect_12)
        wechatIcon = ContextCompat.getDrawable(mActivity, R.drawable.wechat2)
        alipayIcon = ContextCompat.getDrawable(mActivity, R.drawable.alipay2)
        val tv = findViewById<TextView>(R.id.activity_open_vip_buy_allmoney)
        tv.paint.typeface = Typeface.DEFAULT_BOLD
        // Each size label is "≤" plus the App value plus "M": a value of "50" shows "≤50M".
        findViewById<TextView>(R.id.activity_open_vip_week_size).text = "≤" + App.weekPrice + "M"
        findViewById<TextView>(R.id.activity_open_vip_cj_week).text = App.sevenDayTerm
        findViewById<TextView>(R.id.activity_open_vip_week_number).text = App.dailyLimitText
        findViewById<TextView>(R.id.activity_open_vip_weektitle).text = App.weeklyVipName
        findViewById<TextView>(R.id.activity_open_vip_cjtitle).text = App.superVipName
        findViewById<TextView>(R.id.activity_open_vip_sup_size).text = "≤" + App.threeMonthPrice + "M"
        findViewById<TextView>(R.id.activity_open_vip_cj_year).text = App.twoYearLabel
        findViewById<TextView>(R.id.activity_open_vip_cj_number).text = App.unlimitedText
        findViewById<TextView>(R.id.activity_open_vip_yeartitle).text = App.yearlyVipLabel
        findViewById<TextView>(R.id.activity_open_vip_niandu).text = App.halfYearPrice
        findViewById<TextView>(R.id.activity_open_vip_year_number).text = App.unlimitedPages
        findViewById<TextView>(R.id.activity_open_vip_year_size).text = "≤" + App.twoYearTerm + "M"
        // In the non-simple layout, the package list is fixed at 123dp high, converted to pixels.
        if (!AppConfig.isSimpleLayout()) {
            val layoutParams = findViewById<RecyclerView>(R.id.activity_open_vip_rv)?.layoutParams
            layoutParams?.height = dpToPx(123)
            findViewById<RecyclerView>(R.id.activity_open_vip_rv)?.layoutParams = layoutParams
        }
        findViewById<ImageView>(R.id.activity_open_vip_back)
            .setOnClickListener { view: View? -> onBackClick(view!!) }
        val typeStr = app.channel
        // A channel containing "other" hides the hutong block and sets the zhezhao layout to
        // 270dp.
        if (typeStr.contains("other")) {
            findViewById<LinearLayout>(R.id.activity_open_vip_hutong_layout).visibility = View.GONE
            val layoutParams2 =
                findViewById<LinearLayout>(R.id.activity_open_vip_zhezhao_layout).layoutParams
            layoutParams2.height = dpToPx(270)
            findViewById<LinearLayout>(R.id.activity_open_vip_zhezhao_layout).layoutParams =
                layoutParams2
        }
        // Lite and review builds hide two feature rows, show the reviews and the piliang row, and
        // set zhezhao to 157dp. Since this runs after the channel check, 157dp wins when both
        // apply.
        if (AppConfig.isLiteVersion(this) || AppConfig.isReviewVersion(this)) {
            findViewById<LinearLayout>(R.id.activity_open_vip_hebing).visibility = View.GONE
            findViewById<LinearLayout>(R.id.activity_open_vip_shuiyin).visibility = View.GONE
            findViewById<LinearLayout>(R.id.activity_open_vip_pingjia_layout).visibility =
                View.VISIBLE
            val layoutParams3 =
                findViewById<LinearLayout>(R.id.activity_open_vip_zhezhao_layout).layoutParams
            layoutParams3.height = dpToPx(157)
            findViewById<LinearLayout>(R.id.activity_open_vip_zhezhao_layout).layoutParams =
                layoutParams3
            findViewById<LinearLayout>(R.id.activity_open_vip_piliang).visibility = View.VISIBLE
        }
        // The two layout variants are mutually exclusive: other1 goes with the renew layout and
        // its ok1 button, other with the ok button.
        if (AppConfig.isRenewLayout(this)) {
            findViewById<RelativeLayout>(R.id.activity_open_vip_other1).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.activity_open_vip_other).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.activity_open_vip_other1).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.activity_open_vip_other).visibility = View.VISIBLE
        }
        object : GridLayoutManager(this, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // This manager refuses vertical scrolling, so the review list never scrolls by itself.
        val pingjialayoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.activity_open_vip_pingjia_rv).layoutManager =
            pingjialayoutManager
        findViewById<RecyclerView>(R.id.activity_open_vip_pingjia_rv).addItemDecoration(
            MyRecyclerViewDivider(
                this,
                0,
                DensityUtil.dp2px(1f),
                ContextCompat.getColor(this, R.color.theme_bg)
            )
        )
        // The package list of the non-renew layout scrolls sideways, with an 8dp white divider.
        val layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.activity_open_vip_rv).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.activity_open_vip_rv).addItemDecoration(
            MyRecyclerViewDivider(
                this,
                1,
                DensityUtil.dp2px(8f),
                ContextCompat.getColor(this, R.color.white)
            )
        )
// The renew layout's list rv1 also scrolls sideways, with a 15dp divider.
val layoutManager1 = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
findViewById<RecyclerView>(R.id.activity_open_vip_rv1).layoutManager = layoutManager1
findViewById<RecyclerView>(R.id.activity_open_vip_rv1).addItemDecoration(
    MyRecyclerViewDivider(
        this,
        1,
        DensityUtil.dp2px(15f),
        ContextCompat.getColor(this, R.color.white)
    )
)
        // Builds one review entry per name, taking the same index from the tag, content and icon
        // lists.
        for (i in reviewNames.indices) {
            val bean = PingJiaBean()
            bean.setName(reviewNames[i])
            bean.setTag(reviewTags[i])
            bean.setContent(reviewContents[i])
            bean.setUrl(reviewIcons[i])
            reviewBeans.add(bean)
        }
        findViewById<RecyclerView>(R.id.activity_open_vip_pingjia_rv).adapter =
            PingJiaAdapter(reviewBeans)
        findViewById<TextView>(R.id.activity_open_vip_cishu_minus)
            .setOnClickListener { view: View? -> onMinusClick(view!!) }
        findViewById<TextView>(R.id.activity_open_vip_cishu_add)
            .setOnClickListener { view: View? -> onAddCountClick() }
        findViewById<EditText>(R.id.activity_open_vip_cishu_number).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                // For non-empty text, shows "可使用共N份" and, once a unit price is known, stores the
                // count and sets memberPrice to count × price rounded to one decimal, half up. For
                // example, "3" at "0.99" gives 2.97, shown as 3.0. Empty text clears both lines.
                override fun afterTextChanged(editable: Editable) {
                    if (editable.toString().isNotEmpty() && editable.toString().length > 0) {
                        findViewById<TextView>(R.id.activity_open_vip_buy_alltime).text =
                            Html.fromHtml("可使用共<font color=\"#FA991B\">" + editable.toString() + "份</font>")
                        if (price.isNotEmpty()) {
                            val currentPrice = BigDecimal(price)
                            val num = BigDecimal(editable.toString())
                            // 保留1位小数
                            App.selectedPayType = editable.toString().toInt()
                            App.memberPrice = num.multiply(currentPrice).setScale(1, BigDecimal.ROUND_HALF_UP)
                            findViewById<TextView>(R.id.activity_open_vip_buy_allmoney).text =
                                App.memberPrice.toString()
                        }
                    } else {
                        findViewById<TextView>(R.id.activity_open_vip_buy_alltime).text = ""
                        findViewById<TextView>(R.id.activity_open_vip_buy_allmoney).text = ""
                    }
                }
            })
        findViewById<RadioGroup>(R.id.activity_open_vip_radiogroup)
            .setOnCheckedChangeListener { radioGroup, i ->
                onPurchaseModeChanged(
                    radioGroup,
                    i
                )
            }
        findViewById<RadioGroup>(R.id.activity_open_vip_typegroup1)
            .setOnCheckedChangeListener { radioGroup, i ->
                onPayTypeChanged1(
                    radioGroup,
                    i
                )
            }
        findViewById<RadioGroup>(R.id.activity_open_vip_typegroup)
            .setOnCheckedChangeListener { radioGroup, i ->
                onPayTypeChanged(
                    radioGroup,
                    i
                )
            }
        // Two confirm buttons exist, one per layout variant: ok1 uses onOkClick with its renewal
        // branch, and ok uses onOkClick2.
        findViewById<TextView>(R.id.activity_open_vip_ok1)
            .setOnClickListener { view: View? -> onOkClick(view!!) }
        findViewById<TextView>(R.id.activity_open_vip_ok)
            .setOnClickListener { view: View? -> onOkClick2(view!!) }
        findViewById<TextView>(R.id.activity_open_vip_tiaokuan)
            .setOnClickListener { v: View? -> openUserAgreement() }
        findViewById<TextView>(R.id.activity_open_vip_tiaokuan1)
            .setOnClickListener { v: View? -> openUserAgreementFromLink() }
        findViewById<TextView>(R.id.activity_open_vip_xufei)
            .setOnClickListener { v: View? -> openRenewAgreement() }
        findViewById<TextView>(R.id.activity_open_vip_xufei1)
            .setOnClickListener { v: View? -> openRenewAgreementFromLink() }
        val hint1TextView = findViewById<TextView>(R.id.activity_open_vip_hint1)
        hint1TextView.text =
            Html.fromHtml("<font color=\"#1D2129\">付款：</font>部分商品为自动续费套餐，确定购买后，会从您的账户中扣费。")
        val hint2TextView = findViewById<TextView>(R.id.activity_open_vip_hint2)
        hint2TextView.text =
            Html.fromHtml("<font color=\"#1D2129\">取消续订：</font>如需取消续订，请在当前订阅周期到期24小时前进行关闭操作，关闭后不再续费。")
        val hint3TextView = findViewById<TextView>(R.id.activity_open_vip_hint3)
        hint3TextView.text =
            Html.fromHtml("<font color=\"#1D2129\">续费会员：</font>账户会在会员到期前24小时内扣费，扣费成功后会员有效期自动顺延一个周期。")
        // Flag "0" makes the first load select the recommended package.
        val initFlag = "0" //默认套餐
        checkNormalMode()
        getPackageList(initFlag)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared App price to 0 once this screen is destroyed.
        App.memberPrice = BigDecimal(0)
    }

    /**
     * Loads the count-mode unit package. Its price goes into price so the quantity watcher can
     * compute totals, the total text starts at the unit price to match the count of "1" set by
     * onPurchaseModeChanged, and the App statics and goodsId are filled the same way as for a
     * package.
     */
    @SuppressLint("CheckResult")
    fun loadSinglePackage() {

        var hebingFlag = ""
        if (AppUtils.getAppPackageName() != "com.example.yinleme.zhuanzhuandashi") {
            hebingFlag = AppUtils.getAppPackageName()
        }
        ApiClient.getApi().getSinglePackage(app.token, hebingFlag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { null }
            .doOnNext { t: SinglePackageBean? ->
                dismissLoading()
                if (t != null) {
                    if (t.code == 1) {
                        if (t.data != null) {
                            setPrice(t.data.price)
                            findViewById<TextView>(R.id.activity_open_vip_buy_allmoney).text =
                                getPrice2()
                            // The unit price must parse as a decimal string, or BigDecimal throws.
                            App.memberPrice = BigDecimal(getPrice2())
                            App.selectedPackageId = t.data.id
                            App.selectedPackageName = t.data.name
                            App.selectedPayType = 1
                            setGoodsId(t.data.id)
                        } else {
                            ToastUtil.show("没有获取到套餐信息!")
                        }
                    } else {
                        ToastUtil.show(t.msg)
                    }
                } else {
                    ToastUtil.show("服务异常!")
                }
            }
            .doOnError { t: Throwable? ->
                dismissLoading()
                ToastUtil.show("服务异常!")
            }
            .subscribe()
    }

    fun getPrice2(): String {
        return price
    }

    fun getCanPurchase(): Boolean {
        return canPurchase
    }

    fun onPackageNameSelected(name: String) {
    }
}
