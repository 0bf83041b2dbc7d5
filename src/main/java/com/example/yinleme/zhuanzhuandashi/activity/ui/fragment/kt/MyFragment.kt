/*
 * Drives the account page hosted by MainActivity. One inflated layout holds several alternative
 * header and list variants; onViewCreated picks the visible ones from AppConfig channel and review
 * flags, and every data update writes names, avatars, membership text and remaining-conversion
 * counts into all copies at once. User data arrives either from the server through fetchUserInfo,
 * which also caches it in App static fields and the isVip preference, or from that cache through
 * loadLocalUserInfo when an EventBus MessageEvent asks for it. Both paths end in applyVipStyle,
 * which classifies the package name and delegates to one of five apply*Styles methods that
 * recolour the header and derive a renewal hint from App.notMemberText. EventBus registration
 * spans onViewCreated to onDestroyView, and onHiddenChanged repeats the load, ad check, analytics
 * event and version check whenever the page is shown again.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.AppUtils
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.cadzhuanhuan.R as CadR
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.AboutActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.CheHuiActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.CustomerServiceActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FeedBackActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.IssueActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.LookTextActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OrderRecordActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.PersonalInforActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.TuiJianActivity
import com.example.yinleme.zhuanzhuandashi.base.BaseFragment
import com.umeng.analytics.MobclickAgent

import java.text.SimpleDateFormat
import java.util.HashMap

import kotlin.random.Random

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.ApiClient
import unnamed.AppConfig
import com.blankj.utilcode.util.TimeUtils
import unnamed.ImageLoader2
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.CompositeDisposable
import unnamed.LogUtils
import unnamed.MessageEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.ToastUtil

/**
 * Requires MainActivity as its host, since onViewCreated casts to it and the login dialog and
 * manual update check are delegated there. Most views exist in several numbered copies (name,
 * name1, name2, name3 and so on) because the layout holds alternative header and list variants.
 * Data is written to every copy while onViewCreated decides which copies are visible, so a new
 * field has to be written to all variants to appear in each of them.
 */
class MyFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated and only used through ?., so a null value makes the login prompt
     * and the update check do nothing instead of throwing.
     */
    private var mainActivity: MainActivity? = null

    /**
     * onHiddenChanged calls showAdIfNeeded only while this is false and the ad container is GONE.
     */
    private var adChecked = false

    /**
     * Only fetchUserInfo adds to this container. onDestroyView calls clear(), which disposes the
     * pending request but leaves the container usable, so a later onViewCreated on the same
     * fragment instance can still add new requests.
     */
    private val disposables = CompositeDisposable()

    /**
     * Snapshot of the displayed user, kept in step with the App cache by fetchUserInfo and
     * loadLocalUserInfo and reset on logout. openOrderRecord and openPersonalInfo send these
     * values as Intent extras, so the next page receives what this screen last showed.
     */
    var nickname: String = ""
    /**
     * Compared against "1" elsewhere; the pay event sets it to "1" before the server has
     * confirmed, and the next fetch replaces it with the server's isvip value.
     */
    var isVip: String = "0" // 0 非会员
    /**
     * For dated memberships this is the raw exptime from the server, in seconds as the
     * multiplication by 1000 in fetchUserInfo shows; loadLocalUserInfo restores it from
     * App.orderNo.
     */
    var vipTime: String = ""
    /**
     * Holds either "yyyy-MM-dd到期" or the HTML remaining-count text; the same string is copied to
     * App.notMemberText, which the style methods parse to decide the renewal window.
     */
    var vipTimeText: String = "您尚不是会员"
    /**
     * URL given to ImageLoader2 for the four head views and sent as the "head" extra to both
     * detail pages.
     */
    var avatar: String = ""
    var mobile: String = ""
    /**
     * Last name passed to applyVipStyle, including the "立即登录" and empty placeholders, and sent as
     * the "packName" extra by openOrderRecord and openPersonalInfo.
     */
    private var packName: String = ""

    // 登录状态变更
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mainEvent(mainEvent: MessageEvent) {

        // Dispatches on MessageEvent.type. "login" and "updata" only redraw from the App cache,
        // "updataInfor" goes back to the server, "pay" forces the member state and refetches, and
        // every other type, including unknown ones, is treated as a logout and resets the screen
        // to the guest state. EventBus registration spans onViewCreated to onDestroyView, so
        // requireView() has a view whenever this runs, and ThreadMode.MAIN keeps all view changes
        // on the UI thread.
        if (mainEvent.type == "login") {
            // 登录成功：刷新本地展示
            loadLocalUserInfo()
        } else if (mainEvent.type == "updata") {
            // 更新：刷新本地展示
            loadLocalUserInfo()
        } else if (mainEvent.type == "updataInfor") {
            // 信息更新：重新拉取用户信息
            fetchUserInfo()
        } else if (mainEvent.type == "pay") {
            // Marks the user as a member locally before the server confirms, so the ad area hides
            // at once; the delayed fetchUserInfo later overwrites isVip with whatever the server
            // returns.
            isVip = "1"
            // 支付返回：立即隐藏广告
            val view = requireView()
            // removeAllViews empties the ad container as well as hiding it, so nothing is left
            // inside if its visibility is set back to VISIBLE later.
            view.findViewById<LinearLayout>(R.id.fragment_my_ad).removeAllViews()
            view.findViewById<LinearLayout>(R.id.fragment_my_ad).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.my_open_vip_layout).visibility = View.VISIBLE

            // mainEvent.name carries the purchased package name, and applyVipStyle picks the week,
            // year or super style from the words it contains. App.notMemberText still holds the
            // previous text at this point, so any renewal hint is computed from the old expiry
            // until the refetch replaces it.
            applyVipStyle(mainEvent.name)

            // 支付返回：延迟拉接口更新VIP状态
            view.findViewById<TextView>(R.id.fragment_my_time).text = ""
            // The time label is blanked and the loader shown while the refetch is pending;
            // fetchUserInfo dismisses the loader in doOnNext or doOnError, whichever the response
            // reaches.
            showLoading()
            // Handler() without a looper argument binds to the calling thread's looper, which is
            // the main thread here because of ThreadMode.MAIN, so fetchUserInfo starts 500 ms
            // later on the UI thread.
            Handler().postDelayed({
                fetchUserInfo()
            }, 500L)

        } else {
            // 其他事件：恢复未登录展示
            requireView().findViewById<TextView>(R.id.fragment_my_time).text = "登录后畅享更多功能"
            // All four copies of each label are reset because any of the header variants may be
            // the visible one; the avatars and count labels below follow the same pattern.
            requireView().findViewById<TextView>(R.id.fragment_my_time1).text = "登录后畅享更多功能"
            requireView().findViewById<TextView>(R.id.fragment_my_time2).text = "登录后畅享更多功能"
            requireView().findViewById<TextView>(R.id.fragment_my_time3).text = "登录后畅享更多功能"
            requireView().findViewById<TextView>(R.id.fragment_my_name).text = "立即登录"
            requireView().findViewById<TextView>(R.id.fragment_my_name1).text = "立即登录"
            requireView().findViewById<TextView>(R.id.fragment_my_name2).text = "立即登录"
            requireView().findViewById<TextView>(R.id.fragment_my_name3).text = "立即登录"

            // Hides the daily remaining-count labels that loadFileCount makes visible for members
            // with a file limit.
            requireView().findViewById<TextView>(R.id.fragment_my_cishu).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.fragment_my_cishu1).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.fragment_my_cishu3).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.fragment_my_cishu4).visibility = View.GONE
            // The placeholder resource is passed both as the image and as the third argument, so
            // each head shows head_icon in place of any avatar loaded earlier.
            ImageLoader2.load(
                CadR.drawable.head_icon,
                requireView().findViewById<ImageView>(R.id.fragment_my_head),
                CadR.drawable.head_icon
            )

            ImageLoader2.load(
                CadR.drawable.head_icon,
                requireView().findViewById<ImageView>(R.id.fragment_my_head1),
                CadR.drawable.head_icon
            )

            ImageLoader2.load(
                CadR.drawable.head_icon,
                requireView().findViewById<ImageView>(R.id.fragment_my_head2),
                CadR.drawable.head_icon
            )

            ImageLoader2.load(
                CadR.drawable.head_icon,
                requireView().findViewById<ImageView>(R.id.fragment_my_head3),
                CadR.drawable.head_icon
            )

            // The word "登录" in this placeholder is what makes applyVipStyle choose
            // applyLoginStyles.
            applyVipStyle("立即登录")

            // Clearing the snapshot means a later tap on orders or personal info would send empty
            // values; applyVipStyle above has already set packName to the placeholder.
            nickname = ""
            isVip = "0"
            vipTime = ""
            vipTimeText = "您尚不是会员"
            avatar = ""
        }
    }

    /**
     * Only inflates the layout; every lookup, listener and data load waits for onViewCreated,
     * where the view hierarchy exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 加载Fragment布局
        val root = inflater.inflate(CadR.layout.fragment_my, container, false);

        return root;
    }

    /**
     * Unregistering pairs with the register call in onViewCreated; without it a second
     * onViewCreated on the same instance would register twice, which EventBus rejects with an
     * exception.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        EventBus.getDefault().unregister(this)
        // clear() disposes the in-flight user-info request so its doOnNext cannot run against a
        // destroyed view, while keeping the container reusable for the next view.
        disposables.clear()
    }

    /**
     * Runs when the fragment is shown or hidden through FragmentTransaction show and hide, not on
     * first display; onViewCreated performs the first load, and this method repeats the refresh
     * each time the page becomes visible again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {

            // Uses the persisted isVip preference written by fetchUserInfo, so the ad decision
            // reflects the last successful fetch rather than the in-memory field, which the pay
            // event may have set ahead of the server.
            if ("1" == prefs.getString("isVip")) {
                requireView().findViewById<LinearLayout>(R.id.fragment_my_ad).visibility = View.GONE
            } else {
                // 显示Fragment时检查广告
                if (requireView().findViewById<LinearLayout>(R.id.fragment_my_ad).visibility == View.GONE && !adChecked) {
                    // Only a GONE container with adChecked still false is re-evaluated; a
                    // container that is already visible is left as it is.
                    showAdIfNeeded()
                }
            }


            // 获取用户token
            val token = app.token
            // An empty token means logged out, and the view is reset to the guest state without a
            // request. With a token, the showLoading here is paired with the dismissLoading inside
            // fetchUserInfo.
            if (token.isNotEmpty()) {
                // 显示加载框
                showLoading()
                // Fragment再次显示时加载用户信息（会再次调用异步接口）
                fetchUserInfo()
            } else {
                // Mirrors the guest reset in the fallback branch of mainEvent, writing the same
                // texts, avatars and field values into every variant.
                requireView().findViewById<TextView>(R.id.fragment_my_time).text = "登录后畅享更多功能"
                requireView().findViewById<TextView>(R.id.fragment_my_time1).text = "登录后畅享更多功能"
                requireView().findViewById<TextView>(R.id.fragment_my_time2).text = "登录后畅享更多功能"
                requireView().findViewById<TextView>(R.id.fragment_my_time3).text = "登录后畅享更多功能"
                requireView().findViewById<TextView>(R.id.fragment_my_name).text = "立即登录"
                requireView().findViewById<TextView>(R.id.fragment_my_name1).text = "立即登录"
                requireView().findViewById<TextView>(R.id.fragment_my_name2).text = "立即登录"
                requireView().findViewById<TextView>(R.id.fragment_my_name3).text = "立即登录"

                ImageLoader2.load(
                    CadR.drawable.head_icon,
                    requireView().findViewById<ImageView>(R.id.fragment_my_head),
                    CadR.drawable.head_icon
                )

                ImageLoader2.load(
                    CadR.drawable.head_icon,
                    requireView().findViewById<ImageView>(R.id.fragment_my_head1),
                    CadR.drawable.head_icon
                )

                ImageLoader2.load(
                    CadR.drawable.head_icon,
                    requireView().findViewById<ImageView>(R.id.fragment_my_head2),
                    CadR.drawable.head_icon
                )

                ImageLoader2.load(
                    CadR.drawable.head_icon,
                    requireView().findViewById<ImageView>(R.id.fragment_my_head3),
                    CadR.drawable.head_icon
                )

                // The "立即登录" placeholder routes applyVipStyle to applyLoginStyles, which restores
                // the guest colours and button labels.
                applyVipStyle("立即登录")

                // Resets the snapshot fields so the detail pages receive no stale user data after
                // a logout detected here.
                nickname = ""
                isVip = "0"
                vipTime = ""
                vipTimeText = "您尚不是会员"
                avatar = ""
            }


            // 打开Fragment页面时上报友盟事件
            MobclickAgent.onEvent(
                activity,
                "page_my",
                hashMapOf("page" to "我的")
            )

            // 检查应用更新
            checkAppVersion()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    @SuppressLint("SetTextI18n", "CutPasteId")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Unchecked cast: hosting this fragment in any activity other than MainActivity throws
        // ClassCastException here, before any listener is wired.
        mainActivity = activity as MainActivity

        // Registered here rather than in onCreate so the subscription lifetime matches the view,
        // which mainEvent needs for its requireView() calls.
        EventBus.getDefault().register(this)

        // Every header variant, and each avatar inside it, opens personal info; openPersonalInfo
        // itself falls back to the login dialog when there is no token.
        view.findViewById<LinearLayout>(R.id.fragment_my_head_layout).setOnClickListener{
            openPersonalInfo()
        }

        view.findViewById<LinearLayout>(R.id.fragment_my_head_layout1).setOnClickListener {
            openPersonalInfo()
        }

        view.findViewById<RelativeLayout>(R.id.fragment_my_head_layout2).setOnClickListener {
            openPersonalInfo()
        }

        view.findViewById<RelativeLayout>(R.id.fragment_my_head_layout3).setOnClickListener {
            openPersonalInfo()
        }

        // 打开Fragment页面时上报友盟事件
        MobclickAgent.onEvent(
            activity,
            "page_my",
            hashMapOf("page" to "我的")
        )

        // 头像 - 打开个人信息
        view.findViewById<ImageView>(R.id.fragment_my_head).setOnClickListener {
            openPersonalInfo()
        }

        view.findViewById<ImageView>(R.id.fragment_my_head1).setOnClickListener {
            openPersonalInfo()
        }

        view.findViewById<ImageView>(R.id.fragment_my_head2).setOnClickListener {
            openPersonalInfo()
        }

        view.findViewById<ImageView>(R.id.fragment_my_head3).setOnClickListener {
            openPersonalInfo()
        }

        // 会员中心 - 点击加入会员
        view.findViewById<TextView>(R.id.fragment_my_vip).setOnClickListener {
            // Every join or renew button across the four header variants leads to the same
            // purchase page; only the label changes with the membership state, set by the
            // apply*Styles methods.
            openOpenVip()
        }

        view.findViewById<TextView>(R.id.fragment_my_vip1).setOnClickListener {
            openOpenVip()
        }

        view.findViewById<TextView>(R.id.fragment_my_vip2).setOnClickListener {
            openOpenVip()
        }

        view.findViewById<TextView>(R.id.fragment_my_vip3).setOnClickListener {
            openOpenVip()
        }

        // The quanyi hint row is another entry to the purchase page beside the vip buttons, and
        // the style methods hide or show it depending on membership and channel.
        view.findViewById<LinearLayout>(R.id.fragment_my_quanyi_hint).setOnClickListener {
            openOpenVip()
        }

        // Sharing entry, present in list 1 and list 2; like the other list entries it opens
        // without a login check.
        view.findViewById<LinearLayout>(R.id.fragment_my_fenxiang).setOnClickListener {
            openTuiJian()
        }

        view.findViewById<LinearLayout>(R.id.fragment_my_fenxiang1).setOnClickListener {
            openTuiJian()
        }

        // Customer service, feedback, orders and about each have one copy per list variant, all
        // wired to the same action so whichever list onViewCreated leaves visible behaves the
        // same.
        view.findViewById<LinearLayout>(R.id.fragment_my_kefu).setOnClickListener {
            openCustomerService()
        }

        view.findViewById<LinearLayout>(R.id.fragment_my_kefu1).setOnClickListener {
            openCustomerService()
        }

        view.findViewById<LinearLayout>(R.id.fragment_my_kefu3).setOnClickListener {
            openCustomerService()
        }

        view.findViewById<LinearLayout>(R.id.fragment_my_fankui).setOnClickListener {
            openFeedback()
        }

        view.findViewById<LinearLayout>(R.id.fragment_my_fankui1).setOnClickListener {
            openFeedback()
        }

        view.findViewById<LinearLayout>(R.id.fragment_my_fankui3).setOnClickListener {
            openFeedback()
        }

        // Orders are login-gated inside openOrderRecord, which shows the login dialog instead when
        // there is no token.
        view.findViewById<LinearLayout>(R.id.fragment_my_dingdan).setOnClickListener {
            openOrderRecord()
        }

        view.findViewById<LinearLayout>(R.id.fragment_my_dingdan1).setOnClickListener {
            openOrderRecord()
        }

        view.findViewById<LinearLayout>(R.id.fragment_my_dingdan3).setOnClickListener {
            openOrderRecord()
        }

        view.findViewById<LinearLayout>(R.id.fragment_my_dingdan1).setOnClickListener {
            openOrderRecord()
        }

        // The issues entry exists in list 1 and list 2 only; the card variant hides wenti1 again
        // below.
        view.findViewById<LinearLayout>(R.id.fragment_my_wenti).setOnClickListener {
            openIssue()
        }

        view.findViewById<LinearLayout>(R.id.fragment_my_wenti1).setOnClickListener {
            openIssue()
        }

        view.findViewById<LinearLayout>(R.id.fragment_updata).setOnClickListener {

            // Delegates the manual update check to MainActivity with the argument "2"; the
            // fragment itself only marks whether a newer version exists, through checkAppVersion.
            mainActivity?.checkForUpdate("2")
        }

        view.findViewById<LinearLayout>(R.id.fragment_my_guanyu).setOnClickListener {
            openAbout()
        }

        view.findViewById<LinearLayout>(R.id.fragment_my_guanyu1).setOnClickListener {
            openAbout()
        }

        view.findViewById<LinearLayout>(R.id.fragment_my_guanyu3).setOnClickListener {
            openAbout()
        }

        // Both text pages reuse LookTextActivity, and the "title" extra is the only thing
        // distinguishing the user agreement from the privacy policy in this code.
        view.findViewById<LinearLayout>(R.id.fragment_my_xieyi1).setOnClickListener {
            // 用户协议
            val intent = Intent(activity, LookTextActivity::class.java)
            intent.putExtra("title", "用户协议")
            startActivity(intent)
        }

        view.findViewById<LinearLayout>(R.id.fragment_my_yinsi1).setOnClickListener {
            //隐私政策
            val intent = Intent(activity, LookTextActivity::class.java)
            intent.putExtra("title", "隐私政策")
            startActivity(intent)
        }

        // 获取用户token
        val token = app.token
        // Only a logged-in user triggers a fetch here, and unlike onHiddenChanged no loader is
        // shown first. A logged-out user keeps whatever texts the layout declares until an event
        // or onHiddenChanged resets them.
        if (token.isNotEmpty()) {
            // 初始化时加载用户信息
            fetchUserInfo()
        }

        // 检查应用更新
        checkAppVersion()

        // The ad decision reads the persisted isVip preference, since the fetch started above has
        // not returned yet when this runs.
        if ("1" == prefs.getString("isVip")) {
            requireView().findViewById<LinearLayout>(R.id.fragment_my_ad).visibility = View.GONE
        } else {
            // 非会员时检查广告
            showAdIfNeeded()
        }

        // The switch starts from the isUpDataHint preference, defaulting to true when it has never
        // been written, and the listener below writes each change straight back.
        view.findViewById<Switch>(R.id.fragment_my_switch)
            .setChecked(prefs.getBoolean("isUpDataHint", true))
        // Both branches store the new checked state, so the preference always equals the switch
        // position after a user toggle.
        view.findViewById<Switch>(R.id.fragment_my_switch)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    if (isChecked) {
                        prefs.putBoolean("isUpDataHint", true)
                    } else {
                        prefs.putBoolean("isUpDataHint", false)
                    }
                }
            })

        // Variant selection. Compact channel with compact layout shows list_layout3 and
        // head_layout3; store channel under review, or card layout, shows list_layout2 and
        // head_layout2; anything else shows list_layout1 with head_layout_new or head_layout_old.
        // The same combined test for variants 2 and 3 recurs in loadLocalUserInfo, fetchUserInfo
        // and every apply*Styles method, so a new variant has to be added in all of those places.
        if (AppConfig.isCompactChannel(activity) && AppConfig.useCompactLayout()){
            view.findViewById<LinearLayout>(R.id.fragment_my_quanyi_hint).setVisibility(View.GONE)
            view.findViewById<LinearLayout>(R.id.fragment_my_list_layout1).setVisibility(View.GONE)
            view.findViewById<LinearLayout>(R.id.fragment_my_list_layout2).setVisibility(View.GONE)
            view.findViewById<LinearLayout>(R.id.fragment_my_list_layout3).setVisibility(View.VISIBLE)
            view.findViewById<TextView>(R.id.fragment_my_title_text).setVisibility(View.GONE)
            view.findViewById<RelativeLayout>(R.id.fragment_my_head_layout_new).setVisibility(View.GONE)
            view.findViewById<RelativeLayout>(R.id.fragment_my_head_layout_old).setVisibility(View.GONE)
            view.findViewById<RelativeLayout>(R.id.fragment_my_head_layout2).setVisibility(View.GONE)
            view.findViewById<RelativeLayout>(R.id.fragment_my_head_layout3).setVisibility(View.VISIBLE)
        } else {
            // Card variant: header 2 and list 2 become visible. Inside list 2 only guanyu1,
            // fankui1, kefu1 and dingdan1 remain, and the list 1 entries are also hidden one by
            // one even though list 1 itself is already gone.
            if ((AppConfig.isStoreChannel(activity) && AppConfig.isReviewing()) || AppConfig.useCardLayout()){
                view.findViewById<LinearLayout>(R.id.fragment_my_list_layout1).setVisibility(View.GONE)
                view.findViewById<LinearLayout>(R.id.fragment_my_list_layout2).setVisibility(View.VISIBLE)
                view.findViewById<LinearLayout>(R.id.fragment_my_list_layout3).setVisibility(View.GONE)
                view.findViewById<RelativeLayout>(R.id.fragment_my_head_layout2).setVisibility(View.VISIBLE)
                view.findViewById<RelativeLayout>(R.id.fragment_my_head_layout_new).setVisibility(View.GONE)
                view.findViewById<RelativeLayout>(R.id.fragment_my_head_layout_old).setVisibility(View.GONE)

                view.findViewById<LinearLayout>(R.id.fragment_my_quanyi_hint).setVisibility(View.GONE)
                view.findViewById<LinearLayout>(R.id.fragment_my_fenxiang1).setVisibility(View.GONE)
                view.findViewById<LinearLayout>(R.id.fragment_my_guanyu1).setVisibility(View.VISIBLE)
                view.findViewById<LinearLayout>(R.id.fragment_my_fankui1).setVisibility(View.VISIBLE)
                view.findViewById<LinearLayout>(R.id.fragment_my_kefu1).setVisibility(View.VISIBLE)
                view.findViewById<LinearLayout>(R.id.fragment_my_wenti1).setVisibility(View.GONE)
                view.findViewById<LinearLayout>(R.id.fragment_my_dingdan1).setVisibility(View.VISIBLE)
                view.findViewById<LinearLayout>(R.id.fragment_my_xieyi1).setVisibility(View.GONE)
                view.findViewById<LinearLayout>(R.id.fragment_my_yinsi1).setVisibility(View.GONE)

                view.findViewById<LinearLayout>(R.id.fragment_my_fenxiang).setVisibility(View.GONE)

                //关于我们
                view.findViewById<LinearLayout>(R.id.fragment_my_guanyu).setVisibility(View.GONE)
                //意见反馈
                view.findViewById<LinearLayout>(R.id.fragment_my_fankui).setVisibility(View.GONE)
                //客服
                view.findViewById<LinearLayout>(R.id.fragment_my_kefu).setVisibility(View.GONE)
                //常见问题
                view.findViewById<LinearLayout>(R.id.fragment_my_wenti).setVisibility(View.GONE)
                //订单
                view.findViewById<LinearLayout>(R.id.fragment_my_dingdan).setVisibility(View.GONE)
                //检查更新
                view.findViewById<LinearLayout>(R.id.fragment_updata).setVisibility(View.GONE)
                //检查更新设置
                view.findViewById<LinearLayout>(R.id.fragment_my_checkupdataset).setVisibility(View.GONE)

                view.findViewById<LinearLayout>(R.id.fragment_my_chehui).setVisibility(View.GONE)
            } else {
                // Default variant with list 1; the blocks that follow trim individual entries for
                // review, limited and no-rights channels, and they can overlap.
                view.findViewById<LinearLayout>(R.id.fragment_my_list_layout3).setVisibility(View.GONE)
                view.findViewById<LinearLayout>(R.id.fragment_my_list_layout2).setVisibility(View.GONE)
                view.findViewById<LinearLayout>(R.id.fragment_my_list_layout1).setVisibility(View.VISIBLE)

                // Extra trimming when isReviewChannel and isSimpleMode both hold. The compact
                // channel with useOldHeader switches to the old header and drops member, service,
                // issue and update rows; otherwise, only while reviewing, orders, hint, issues,
                // update and feedback rows are hidden.
                if (AppConfig.isReviewChannel() && AppConfig.isSimpleMode()){
                    if (AppConfig.isCompactChannel(activity) && AppConfig.useOldHeader()){
                        view.findViewById<RelativeLayout>(R.id.fragment_my_head_layout_new).setVisibility(View.GONE)
                        view.findViewById<RelativeLayout>(R.id.fragment_my_head_layout_old).setVisibility(View.VISIBLE)

                        view.findViewById<LinearLayout>(R.id.fragment_my_quanyi_hint).setVisibility(View.GONE)
                        view.findViewById<LinearLayout>(R.id.fragment_my_kefu).setVisibility(View.GONE)
                        // fetchUserInfo makes my_open_vip_layout visible again unless
                        // isReviewChannel, isReviewing and isSimpleMode all hold, and the pay
                        // event shows it unconditionally, so this hide lasts only until one of
                        // those runs.
                        view.findViewById<LinearLayout>(R.id.my_open_vip_layout).setVisibility(View.GONE)
                        view.findViewById<LinearLayout>(R.id.fragment_my_wenti).setVisibility(View.GONE)
                        view.findViewById<LinearLayout>(R.id.fragment_updata).setVisibility(View.GONE)
                        view.findViewById<LinearLayout>(R.id.fragment_my_checkupdataset).setVisibility(View.GONE)
                    } else if (AppConfig.isReviewing()){
                        view.findViewById<LinearLayout>(R.id.fragment_my_dingdan).setVisibility(View.GONE)
                        view.findViewById<LinearLayout>(R.id.fragment_my_quanyi_hint).setVisibility(View.GONE)
                        view.findViewById<LinearLayout>(R.id.fragment_my_wenti).setVisibility(View.GONE)
                        view.findViewById<LinearLayout>(R.id.fragment_updata).setVisibility(View.GONE)
                        view.findViewById<LinearLayout>(R.id.fragment_my_checkupdataset).setVisibility(View.GONE)
                        view.findViewById<LinearLayout>(R.id.fragment_my_fankui).setVisibility(View.GONE)
                    }
                }

                // Limited and no-rights channels lose the hint, feedback, issues and both update
                // rows, on top of anything the review block above already hid.
                if (AppConfig.isLimitedChannel(activity) || AppConfig.isNoRightsChannel(activity)){
                    view.findViewById<LinearLayout>(R.id.fragment_my_quanyi_hint).setVisibility(View.GONE)
                    view.findViewById<LinearLayout>(R.id.fragment_my_fankui).setVisibility(View.GONE)
                    view.findViewById<LinearLayout>(R.id.fragment_my_wenti).setVisibility(View.GONE)
                    view.findViewById<LinearLayout>(R.id.fragment_my_checkupdataset).setVisibility(View.GONE)
                    view.findViewById<LinearLayout>(R.id.fragment_updata).setVisibility(View.GONE)
                }

                // The CheHui row is shown and given a click listener only in this default variant;
                // in the other variants it keeps whatever the layout declares and has no listener.
                if (AppConfig.isCheHuiEnabled()){
                    view.findViewById<LinearLayout>(R.id.fragment_my_chehui).setVisibility(View.VISIBLE)
                    view.findViewById<LinearLayout>(R.id.fragment_my_chehui).setOnClickListener {
                        openCheHui()
                    }
                }
            }
        }

    }



    /**
     * 加载本地用户信息
     */
    @SuppressLint("SetTextI18n")
    private fun loadLocalUserInfo() {

        // 设置用户信息
        nickname = App.wechatPayTag
        // Redraws from the App static cache that fetchUserInfo fills: wechatPayTag holds the
        // nickname, vipLevel the member flag, payUrl the avatar and shareUrl the phone number, as
        // the assignments in fetchUserInfo show. No request is made, so the screen is only as
        // fresh as the last successful fetch.
        isVip = App.vipLevel
        requireView().findViewById<TextView>(R.id.fragment_my_name).text = nickname
        requireView().findViewById<TextView>(R.id.fragment_my_name1).text = nickname
        requireView().findViewById<TextView>(R.id.fragment_my_name2).text = nickname
        requireView().findViewById<TextView>(R.id.fragment_my_name3).text = nickname
        avatar = App.payUrl
        mobile = App.shareUrl

        ImageLoader2.load(
            avatar,
            requireView().findViewById<ImageView>(R.id.fragment_my_head),
            CadR.drawable.head_icon
        )

        ImageLoader2.load(
            avatar,
            requireView().findViewById<ImageView>(R.id.fragment_my_head1),
            CadR.drawable.head_icon
        )

        ImageLoader2.load(
            avatar,
            requireView().findViewById<ImageView>(R.id.fragment_my_head2),
            CadR.drawable.head_icon
        )

        ImageLoader2.load(
            avatar,
            requireView().findViewById<ImageView>(R.id.fragment_my_head3),
            CadR.drawable.head_icon
        )

        // Only the header 1 time label is forced visible here; the other copies keep their layout
        // visibility.
        requireView().findViewById<TextView>(R.id.fragment_my_time).visibility = View.VISIBLE

        // 设置VIP状态
        if (App.vipLevel == "1") {
            // Member branch: the ad container is emptied and hidden, and the cached expiry or
            // count text is shown in all four time labels.
            requireView().findViewById<LinearLayout>(R.id.fragment_my_ad).removeAllViews()
            requireView().findViewById<LinearLayout>(R.id.fragment_my_ad).visibility = View.GONE
            // App.orderNo and App.notMemberText are the expiry value and display text stored by
            // fetchUserInfo; notMemberText may be a date ending in 到期 or the count HTML, which is
            // why it goes through Html.fromHtml.
            vipTime = App.orderNo
            vipTimeText = App.notMemberText
            // 将HTML字符串转换为Spanned类型
            val spanned: Spanned = Html.fromHtml(App.notMemberText)

            // 设置到TextView中
            requireView().findViewById<TextView>(R.id.fragment_my_time).text = spanned
            requireView().findViewById<TextView>(R.id.fragment_my_time1).text = spanned
            requireView().findViewById<TextView>(R.id.fragment_my_time2).text = spanned
            requireView().findViewById<TextView>(R.id.fragment_my_time3).text = spanned
            // The styling name is read from App.selectedPackageName, not from the vip name that
            // fetchUserInfo stores in App.selectedExpireText.
            val vipname = App.selectedPackageName
            applyVipStyle(vipname)
            // Counts are requested only when the package sets a non-zero daily file limit; with 0
            // the count labels keep their current visibility.
            if (App.maxBatchSize != 0) {
                loadFileCount()
            }

        } else {
            // Non-member text depends on the variant: card and compact headers get the unlock text
            // on copies 2 and 3, the review-simple combination gets a plain welcome, and
            // everything else gets the not-a-member text on copies 0 and 1.
            if ((AppConfig.isStoreChannel(activity) && AppConfig.isReviewing()) || (AppConfig.isCompactChannel(activity) && AppConfig.useCompactLayout())
                || AppConfig.useCardLayout()){
                requireView().findViewById<TextView>(R.id.fragment_my_time2).setText("解锁更多特权，畅想VIP特权")
                requireView().findViewById<TextView>(R.id.fragment_my_time3).setText("解锁更多特权，畅想VIP特权")
            } else if (AppConfig.isReviewChannel() && AppConfig.isReviewing() && AppConfig.isSimpleMode()){
                requireView().findViewById<TextView>(R.id.fragment_my_time)
                    .setText("欢迎使用")
            } else {
                requireView().findViewById<TextView>(R.id.fragment_my_time)
                    .setText("您尚不是会员")
                requireView().findViewById<TextView>(R.id.fragment_my_time1)
                    .setText("您尚不是会员")
            }

            // Button labels for the list 1 and card variants; the label of fragment_my_vip itself
            // is set by applyNoVipStyles through the call below.
            requireView().findViewById<TextView>(R.id.fragment_my_vip1).setText("开通会员")
            requireView().findViewById<TextView>(R.id.fragment_my_vip2).setText("开通会员")
            requireView().findViewById<TextView>(R.id.fragment_my_vip3).setText("开通VIP")


            // Non-members never show remaining counts, so all four labels are hidden whatever
            // loadFileCount did earlier.
            requireView().findViewById<TextView>(R.id.fragment_my_cishu).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.fragment_my_cishu1).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.fragment_my_cishu3).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.fragment_my_cishu4).visibility = View.GONE

            // This name matches none of the keywords in applyVipStyle, so the non-member style is
            // applied.
            applyVipStyle("")
        }
    }


    /**
     * 获取用户信息
     */
    @SuppressLint("SetTextI18n")
    private fun fetchUserInfo() {

        // Runs the profile request on the IO scheduler and handles it on the main thread. All
        // handling sits in doOnNext and doOnError, the subscribe callbacks are empty, and the
        // disposable goes into disposables so onDestroyView can cancel it.
        val toke = app.token
        disposables.add(ApiClient.getApi().getUserInfo(toke)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { null }
            .doOnNext {
                // dismissLoading comes first on every response path, pairing with the showLoading
                // calls in onHiddenChanged and the pay event.
                dismissLoading()
                if (it != null) {
                    // code 1 is success; 401 only shows a re-login toast and leaves the token and
                    // local state untouched; any other code shows the server's msg.
                    if (it.code == 1) {
                        if (it.data != null) {
                            // The user id is handed to App.setMode; loadFileCount sends app.mode
                            // as the user id of its count request.
                            App.getInstance().setMode(it.data.user_id);

                            nickname = it.data.nickname
                            isVip = it.data.isvip
                            requireView().findViewById<TextView>(R.id.fragment_my_name).text = nickname
                            requireView().findViewById<TextView>(R.id.fragment_my_name1).text = nickname
                            requireView().findViewById<TextView>(R.id.fragment_my_name2).text = nickname
                            requireView().findViewById<TextView>(R.id.fragment_my_name3).text = nickname
                            avatar = it.data.avatar
                            mobile = it.data.mobile
                            ImageLoader2.load(
                                it.data.avatar,
                                requireView().findViewById<ImageView>(R.id.fragment_my_head),
                                CadR.drawable.head_icon
                            )

                            ImageLoader2.load(
                                it.data.avatar,
                                requireView().findViewById<ImageView>(R.id.fragment_my_head1),
                                CadR.drawable.head_icon
                            )

                            ImageLoader2.load(
                                it.data.avatar,
                                requireView().findViewById<ImageView>(R.id.fragment_my_head2),
                                CadR.drawable.head_icon
                            )

                            ImageLoader2.load(
                                it.data.avatar,
                                requireView().findViewById<ImageView>(R.id.fragment_my_head3),
                                CadR.drawable.head_icon
                            )

                            // The member banner and time label are forced visible except when
                            // isReviewChannel, isReviewing and isSimpleMode all hold, which can
                            // undo hides made in onViewCreated.
                            if (!AppConfig.isReviewChannel() || !AppConfig.isReviewing()
                                || !AppConfig.isSimpleMode()){
                                requireView().findViewById<LinearLayout>(R.id.my_open_vip_layout).visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.fragment_my_time).visibility = View.VISIBLE
                            }
                            // 保存到App
                            App.vipLevel = it.data.isvip
                            // These App fields are the cache read by loadLocalUserInfo and the
                            // style methods. vip_type decides below whether the membership is
                            // dated ("1") or count-based, and vip_times becomes App.freeQuota, the
                            // number shown in the count text.
                            App.trialFlag = it.data.vip_type
                            App.freeQuota = it.data.vip_times
                            App.syncFlag = it.data.free_times
                            App.selectedRenewFlag = it.data.have_singleday_package
                            App.wechatPayTag = nickname
                            App.payUrl = avatar
                            App.shareUrl = mobile

                            // This preference is what onViewCreated and onHiddenChanged read to
                            // decide whether the ad container may be shown.
                            prefs.putString("isVip", App.vipLevel)

                            // 处理VIP信息
                            if (it.data.isvip == "1") {
                                // App.selectedExpireText receives the package name, or null when
                                // the response carries no vip object.
                                App.selectedExpireText = it.data.vip?.name
                                // 会员隐藏广告
                                requireView().findViewById<LinearLayout>(R.id.fragment_my_ad).setVisibility(View.GONE)
                                // Copies the package limits into App. In this class only
                                // file_limit_num, stored as App.maxBatchSize, is read again, as
                                // the daily allowance loadFileCount subtracts from.
                                if (it.data.vip != null) {
                                    if (it.data.vip.package_auth != null){

                                        // 保存VIP权限参数
                                        App.maxPageCount = it.data.vip.package_auth.file_maxsize.toInt()
                                        App.maxBatchSize = it.data.vip.package_auth.file_limit_num.toInt()
                                        App.convertCount = it.data.vip.package_auth.have_watermark.toInt()
                                        App.pendingCount = it.data.vip.package_auth.table_merge.toInt()
                                        App.failCount = it.data.vip.package_auth.batch_process.toInt()

                                        // 加载剩余次数
                                        if (App.maxBatchSize != 0) {
                                            loadFileCount()
                                        }
                                    }
                                }
                                // trialFlag "1" marks a dated membership; any other value, or a
                                // missing vip object, falls to the count-based text.
                                if (it.data.vip != null && App.trialFlag == "1") {
                                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                                    // exptime is converted with toLong() before the
                                    // multiplication, so the millisecond value is computed in
                                    // Long; e.g. "86400" becomes 86,400,000 ms, one day after the
                                    // epoch, which SimpleDateFormat renders in the device's
                                    // default time zone.
                                    val ts: Long = (it.data.vip.exptime).toLong() * 1000
                                    val estr = TimeUtils.millis2String(ts, sdf)

                                    vipTime = it.data.vip.exptime
                                    // The "到期" suffix is part of the data, not just display text.
                                    // Every apply*Styles method checks App.notMemberText for "到期",
                                    // strips it and parses the rest as yyyy-MM-dd to compute the
                                    // renewal window. If the suffix or the date pattern changes
                                    // here, the renewal hints stop appearing.
                                    vipTimeText = estr + "到期"

                                    // Cached so loadLocalUserInfo can redraw the same expiry
                                    // later, and so the style methods find the 到期 text in
                                    // App.notMemberText.
                                    App.orderNo = vipTime
                                    App.notMemberText = vipTimeText

                                    // 将HTML字符串转换为Spanned类型
                                    val spanned: Spanned = Html.fromHtml(vipTimeText)

                                    // 设置到TextView中
                                    requireView().findViewById<TextView>(R.id.fragment_my_time).text = spanned
                                    requireView().findViewById<TextView>(R.id.fragment_my_time1).text = spanned
                                    requireView().findViewById<TextView>(R.id.fragment_my_time2).text = spanned
                                    requireView().findViewById<TextView>(R.id.fragment_my_time3).text = spanned
                                } else {
                                    // Count-based members get HTML markup instead of a date. With
                                    // App.freeQuota = 5 the text is "会员：<font
                                    // color=\"#FB4F4B\">剩余5次</font>", shown as "会员：剩余5次" with a
                                    // coloured tail. This text has no "到期", so the style methods
                                    // skip their expiry check for these members.
                                    vipTimeText = "会员：<font color=\"#FB4F4B\">剩余" + App.freeQuota + "次</font>"
                                    App.notMemberText = vipTimeText
                                    // 将HTML字符串转换为Spanned类型
                                    val spanned: Spanned = Html.fromHtml(vipTimeText)

                                    // 设置到TextView中
                                    requireView().findViewById<TextView>(R.id.fragment_my_time).text = spanned
                                    requireView().findViewById<TextView>(R.id.fragment_my_time1).text = spanned
                                    requireView().findViewById<TextView>(R.id.fragment_my_time2).text = spanned
                                    requireView().findViewById<TextView>(R.id.fragment_my_time3).text = spanned
                                }
                                // A member without a vip object is styled as "按次购买", which
                                // contains none of the keywords and therefore gets the non-member
                                // style.
                                if (it.data.vip != null){
                                    LogUtils.log("myBean.data.vip.name:" + it.data.vip.name)
                                    applyVipStyle(it.data.vip.name)
                                } else {
                                    applyVipStyle("按次购买")
                                }
                                // Members see a renew label on the list 1 header button; the
                                // non-member branch below sets the join label instead.
                                requireView().findViewById<TextView>(R.id.fragment_my_vip1).setText("续费会员")
                            } else {
                                // Same variant-dependent non-member text as in loadLocalUserInfo,
                                // so the cached and fetched screens match.
                                if ((AppConfig.isStoreChannel(activity) && AppConfig.isReviewing()) || (AppConfig.isCompactChannel(activity) && AppConfig.useCompactLayout())
                                    || AppConfig.useCardLayout()){
                                    requireView().findViewById<TextView>(R.id.fragment_my_time2).setText("解锁更多特权，畅想VIP特权")
                                    requireView().findViewById<TextView>(R.id.fragment_my_time3).setText("解锁更多特权，畅想VIP特权")
                                } else if (AppConfig.isReviewChannel() && AppConfig.isReviewing() && AppConfig.isSimpleMode()){
                                    requireView().findViewById<TextView>(R.id.fragment_my_time)
                                        .setText("欢迎使用")
                                } else {
                                    requireView().findViewById<TextView>(R.id.fragment_my_time)
                                        .setText("您尚不是会员")
                                    requireView().findViewById<TextView>(R.id.fragment_my_time1)
                                        .setText("您尚不是会员")
                                }

                                applyVipStyle("")
                                requireView().findViewById<TextView>(R.id.fragment_my_vip1).setText("开通会员")
                            }

                        } else {
                            // A success code without data is reported like a failed request, and
                            // nothing on screen changes.
                            ToastUtil.show("获取我的信息失败!")
                        }
                    } else if (it.code == 401){
                        ToastUtil.show("请重新登录!")
                    } else {
                        ToastUtil.show(it.msg)
                    }
                } else {
                    ToastUtil.show("获取我的信息失败!")
                }
            }
            .doOnError {
                // Errors reaching this point, including any thrown inside doOnNext, only hide the
                // loader and show a toast; the screen keeps its previous state.
                dismissLoading()
                ToastUtil.show("获取我的信息失败!")
            }
            .subscribe({}, {}))
    }

    /**
     * 检查应用版本更新
     */
    private fun checkAppVersion() {

        // The channel is sent as the app key, so the version answer is per channel. Failures and
        // non-1 codes leave both update hints as they were.
        val appkey = app.channel

        ApiClient.getApi().checkUpdate(appkey)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { null }
            .doOnNext {
                if (it != null) {
                    if (it.code == 1) {
                        if (it.data != null) {

                            // Compares the server's version_code with the installed one; e.g.
                            // server 120 and installed 118 shows hint2 and hides hint, while 118
                            // against 118 shows hint and hides hint2.
                            if (it.data.version_code > AppUtils.getAppVersionCode()){
                                requireView().findViewById<TextView>(R.id.fragment_updata_hint).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.fragment_updata_hint2).visibility = View.VISIBLE
                            } else {
                                requireView().findViewById<TextView>(R.id.fragment_updata_hint).visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.fragment_updata_hint2).visibility = View.GONE
                            }
                        }
                    }
                }

            }
            .doOnError {
            }
            .subscribe({}, {})
    }

    /**
     * 加载剩余次数
     */
    @SuppressLint("SetTextI18n")
    private fun loadFileCount() {

        // app.mode is sent as the user id; the four literal arguments are passed through
        // unchanged.
        val user_id = app.mode

        // Asks the server for today's used count. The result is subtracted from App.maxBatchSize.
        ApiClient.getApi().getFileCount(user_id, "0", "0", "1", "1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { null }
            .doOnNext { it ->

                dismissLoading()
                when {
                    it != null -> {
                        if (it.code == 1) {
                            LogUtils.log("upRecord", "已用次数：${it.data}")

                            // Remaining is the daily limit minus today's used count; e.g.
                            // maxBatchSize 20 and data 7 give 13. The result is not clamped, so a
                            // used count above the limit appears as a negative number.
                            val Remainingnumberint = App.maxBatchSize - (it.data)

                            val view = requireView()

                            // All four count labels are made visible together, one per header
                            // variant, since any of them may be on screen.
                            view.findViewById<TextView>(R.id.fragment_my_cishu).visibility = View.VISIBLE
                            view.findViewById<TextView>(R.id.fragment_my_cishu1).visibility = View.VISIBLE
                            view.findViewById<TextView>(R.id.fragment_my_cishu3).visibility = View.VISIBLE
                            view.findViewById<TextView>(R.id.fragment_my_cishu4).visibility = View.VISIBLE

                            // The number sits in a font tag so Html.fromHtml draws it in #333333
                            // while the prefix keeps the label's own colour.
                            view.findViewById<TextView>(R.id.fragment_my_cishu).text = Html.fromHtml("今日剩余转换次数：" +
                                    "<font color=\"#333333\">" + Remainingnumberint + "次</font>")
                            view.findViewById<TextView>(R.id.fragment_my_cishu1).text = Html.fromHtml("今日剩余转换次数：" +
                                    "<font color=\"#333333\">" + Remainingnumberint + "次</font>")

                            view.findViewById<TextView>(R.id.fragment_my_cishu4).text = Html.fromHtml("今日剩余转换次数：" +
                                    "<font color=\"#333333\">" + Remainingnumberint + "次</font>")
                            view.findViewById<TextView>(R.id.fragment_my_cishu3).text = Html.fromHtml("今日剩余转换次数：" +
                                    "<font color=\"#333333\">" + Remainingnumberint + "次</font>")
                        } else {
                            ToastUtil.show(it.msg)
                        }
                    }
                    else -> {
                        // A missing result and a request error both show the same service toast;
                        // the count labels are left unchanged.
                        ToastUtil.show("服务异常!")
                    }
                }
            }
            .doOnError {
                dismissLoading()
                ToastUtil.show("服务异常!")
            }
            .subscribe()

    }


    /**
     * 根据广告配置处理广告位
     */
    @SuppressLint("SetTextI18n")
    private fun showAdIfNeeded() {
        // Decides only whether the ad container must be hidden and never adds ad views. Both
        // statuses "normal" leaves the container untouched; only ad1 normal hides it if ad1 failed
        // to initialise; only ad2 normal leaves it untouched; neither normal hides it.
        if (AppConfig.ad1Status == "normal" && AppConfig.ad2Status == "normal") {
            if (AppConfig.initAd1Success) {
                // 随机取0或1，结果未使用
                (0..1).random(Random)
            }
        } else if (AppConfig.ad1Status == "normal") {
            if (!AppConfig.initAd1Success) {
                requireView().findViewById<LinearLayout>(R.id.fragment_my_ad).visibility = View.GONE
            }
        } else if (AppConfig.ad2Status == "normal") {
        } else {
            // 不显示广告
            requireView().findViewById<LinearLayout>(R.id.fragment_my_ad).visibility = View.GONE
        }
    }

    /**
     *  应用VIP样式
     *@param name 套餐名称
     */
    @SuppressLint("SetTextI18n")
    private fun applyVipStyle(name: String) {

        LogUtils.log("vipnamename：" + name)
        // Recorded before styling, so openOrderRecord and openPersonalInfo send the last name
        // applied, placeholders included.
        packName = name

        val view = requireView()

        // 根据套餐名称判断会员类型
        fun getVipType(name: String) = when {
            // First match wins. "超级月卡" contains 月 and becomes "VIP", "超级年卡" reaches the 年 test and
            // becomes "年度VIP", and "超级会员" becomes "超级VIP". Names matching nothing, including the
            // count placeholder, get the non-member style.
            name.contains("周") || name.contains("月") || name.contains("季") ||
                    name.contains("体验") || name.contains("3天") -> "VIP"
            name.contains("年") -> "年度VIP"
            name.contains("超级") -> "超级VIP"
            name.contains("登录") -> "未登录"
            else -> "普通用户"
        }

        // 根据VIP类型设置样式
        when (getVipType(name)) {
            "VIP" -> applyWeekVipStyles(view, name)
            "年度VIP" -> applyYearVipStyles(view)
            "超级VIP" -> applySuperVipStyles(view)
            "未登录" -> applyLoginStyles(view)
            else -> applyNoVipStyles(view)
        }
    }

    /**
     * Styles a yearly member. The card and compact variants recolour header 2 and set the year
     * badge and the 年卡会员 label on header 3; otherwise header 1 and its member banner are
     * recoloured. In both, an expiry parsed from App.notMemberText under seven days away offers
     * renewal and shows the end hint, a later one offers an upgrade, and count text without 到期
     * leaves the button labels unchanged.
     */
    private fun applyYearVipStyles(view: View) {

        view.findViewById<LinearLayout>(R.id.fragment_my_quanyi_hint).visibility = View.GONE
        // The same combined test as in onViewCreated: true exactly when header 2 or header 3 is
        // the visible variant.
        if ((AppConfig.isStoreChannel(activity) && AppConfig.isReviewing())
            || (AppConfig.isCompactChannel(activity) && AppConfig.useCompactLayout()) || AppConfig.useCardLayout()){

            view.findViewById<TextView>(R.id.fragment_my_name2).setTextColor(Color.parseColor("#874705"))
            view.findViewById<TextView>(R.id.fragment_my_time2).setTextColor(Color.parseColor("#864108"))
            view.findViewById<ImageView>(R.id.fragment_my_vip_tag2).visibility = ImageView.VISIBLE
            view.findViewById<ImageView>(R.id.fragment_my_vip_tag2).setImageDrawable(
                ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_year_vip_icon)
            )

            // Strips the 到期 suffix and parses the rest as yyyy-MM-dd, which yields local midnight
            // at the start of the expiry day.
            val spf = SimpleDateFormat("yyyy-MM-dd")
            if (App.notMemberText.contains("到期")) {
                val ts: Long = TimeUtils.string2Millis(App.notMemberText.replace("到期", ""), spf)
                val currentTime = System.currentTimeMillis() // 获取当前时间戳
                // 7*24*60*60*1000 = 604,800,000 ms, still within Int before the comparison widens
                // it to Long. Expiry five days ahead at noon gives 4.5 days = 388,800,000 ms,
                // under the window, so renew labels show; ten days ahead offers an upgrade; a past
                // expiry gives a negative difference and also counts as renew.
                if ((ts - currentTime) < (7 * 24 * 60 * 60 * 1000)) { // 检查过期时间是否小于7天
                    view.findViewById<TextView>(R.id.fragment_my_vip2).text = "立即续费"
                    view.findViewById<TextView>(R.id.fragment_my_end_hint2).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.fragment_my_vip3).text = "立即续费"
                    view.findViewById<TextView>(R.id.fragment_my_end_hint3).visibility = View.VISIBLE
                } else {

                    view.findViewById<TextView>(R.id.fragment_my_end_hint2).visibility = View.GONE
                    view.findViewById<TextView>(R.id.fragment_my_vip2).text = "立即升级"

                    view.findViewById<TextView>(R.id.fragment_my_end_hint3).visibility = View.GONE
                    view.findViewById<TextView>(R.id.fragment_my_vip3).text = "立即升级"
                }
            }

            // Colours and backgrounds are applied after the date check, so they are the same
            // whether the button reads renew, upgrade or keeps an earlier label.
            view.findViewById<TextView>(R.id.fragment_my_vip2).setTextColor(Color.parseColor("#54311A"))
            view.findViewById<TextView>(R.id.fragment_my_vip2)
                ?.background = ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_open_vip_bg3)
            view.findViewById<RelativeLayout>(R.id.fragment_my_head_layout2).background =
                ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_user_year_bg)

            view.findViewById<ImageView>(R.id.fragment_my_vip_tag3).visibility = ImageView.VISIBLE
            view.findViewById<ImageView>(R.id.fragment_my_vip_tag3).setImageDrawable(
                ContextCompat.getDrawable(requireActivity(), CadR.drawable.icon_vip)
            )
            view.findViewById<TextView>(R.id.fragment_my_vip_text3).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.fragment_my_vip_text3).setText("年卡会员：")

        } else {

            // The header 1 badge is shown except when isReviewChannel, isReviewing and
            // isSimpleMode all hold.
            if (!AppConfig.isReviewChannel() || !AppConfig.isReviewing() || !AppConfig.isSimpleMode()){
                view.findViewById<ImageView>(R.id.fragment_my_vip_tag).visibility = ImageView.VISIBLE
                view.findViewById<ImageView>(R.id.fragment_my_vip_tag).setImageDrawable(
                    ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_year_vip_icon)
                )
            }

            view.findViewById<TextView>(R.id.fragment_my_vip).setTextColor(Color.parseColor("#874506"))
            view.findViewById<TextView>(R.id.fragment_my_name).setTextColor(Color.parseColor("#874705"))
            view.findViewById<TextView>(R.id.fragment_my_time).setTextColor(Color.parseColor("#864108"))
            view.findViewById<TextView>(R.id.my_open_vip_text1).setTextColor(Color.parseColor("#874208"))
            view.findViewById<TextView>(R.id.my_open_vip_text2).setTextColor(Color.parseColor("#9C5605"))

            val spf = SimpleDateFormat("yyyy-MM-dd")
            if (App.notMemberText.contains("到期")) {
                val ts: Long = TimeUtils.string2Millis(App.notMemberText.replace("到期", ""), spf)
                val currentTime = System.currentTimeMillis() // 获取当前时间戳
                if ((ts - currentTime) < (7 * 24 * 60 * 60 * 1000)) { // 检查过期时间是否小于7天
                    view.findViewById<TextView>(R.id.my_open_vip_text1).text = "续费会员权益"
                    view.findViewById<TextView>(R.id.my_open_vip_text2).text = "权益将失效,续费畅享VIP特权"
                    view.findViewById<TextView>(R.id.fragment_my_vip).text = "立即续费"
                    view.findViewById<TextView>(R.id.fragment_my_end_hint).visibility = View.VISIBLE
                } else {
                    view.findViewById<TextView>(R.id.my_open_vip_text1).text = "升级会员权益"
                    view.findViewById<TextView>(R.id.my_open_vip_text2).text = "解锁更多特权，畅享VIP特权"
                    view.findViewById<TextView>(R.id.fragment_my_vip).text = "立即升级"
                }
            }

            view.findViewById<TextView>(R.id.fragment_my_vip)
                ?.background = ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_open_vip_bg3)
            view.findViewById<LinearLayout>(R.id.fragment_my_head_layout).background =
                ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_year_vip_bg)
        }
    }

    /**
     * Styles a super member. fragment_my_vip is hidden first and shown again only in the header 1
     * branch when the expiry is under seven days away, so a super member normally sees no button
     * there.
     */
    private fun applySuperVipStyles(view: View) {

        view.findViewById<TextView>(R.id.fragment_my_vip).visibility = View.GONE
        if ((AppConfig.isStoreChannel(activity) && AppConfig.isReviewing())
            || (AppConfig.isCompactChannel(activity) && AppConfig.useCompactLayout()) || AppConfig.useCardLayout()){
            view.findViewById<LinearLayout>(R.id.fragment_my_quanyi_hint).visibility = View.GONE
            view.findViewById<TextView>(R.id.fragment_my_name2).setTextColor(Color.parseColor("#FFE4BD"))
            view.findViewById<TextView>(R.id.fragment_my_time2).setTextColor(Color.parseColor("#FBDEC3"))
            view.findViewById<ImageView>(R.id.fragment_my_vip_tag2).visibility = ImageView.VISIBLE
            view.findViewById<ImageView>(R.id.fragment_my_vip_tag2).setImageDrawable(
                ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_sup_vip_icon)
            )

            val spf = SimpleDateFormat("yyyy-MM-dd")
            if (App.notMemberText.contains("到期")) {
                val ts: Long = TimeUtils.string2Millis(App.notMemberText.replace("到期", ""), spf)
                val currentTime = System.currentTimeMillis() // 获取当前时间戳
                // Inside the window the card buttons are labelled renew and made visible; outside
                // it they read 续费会员 and keep their current visibility.
                if ((ts - currentTime) < (7 * 24 * 60 * 60 * 1000)) { // 检查过期时间是否小于7天
                    view.findViewById<TextView>(R.id.fragment_my_vip2).text = "立即续费"
                    view.findViewById<TextView>(R.id.fragment_my_vip2).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.fragment_my_end_hint2).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.fragment_my_vip3).text = "立即续费"
                    view.findViewById<TextView>(R.id.fragment_my_vip3).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.fragment_my_end_hint3).visibility = View.VISIBLE
                } else {

                    view.findViewById<TextView>(R.id.fragment_my_end_hint2).visibility = View.GONE
                    view.findViewById<TextView>(R.id.fragment_my_vip2).text = "续费会员"

                    view.findViewById<TextView>(R.id.fragment_my_end_hint3).visibility = View.GONE
                    view.findViewById<TextView>(R.id.fragment_my_vip3).text = "续费会员"

                }
            }

            view.findViewById<TextView>(R.id.fragment_my_vip2).setTextColor(Color.parseColor("#202020"))
            view.findViewById<TextView>(R.id.fragment_my_vip2)
                ?.background = ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_open_vip_bg4)
            view.findViewById<RelativeLayout>(R.id.fragment_my_head_layout2).background =
                ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_user_chaoji_bg)

            view.findViewById<ImageView>(R.id.fragment_my_vip_tag3).visibility = ImageView.VISIBLE
            view.findViewById<ImageView>(R.id.fragment_my_vip_tag3).setImageDrawable(
                ContextCompat.getDrawable(requireActivity(), CadR.drawable.icon_vip)
            )
            view.findViewById<TextView>(R.id.fragment_my_vip_text3).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.fragment_my_vip_text3).setText("超级会员：")

        } else {

            if (!AppConfig.isReviewChannel() || !AppConfig.isReviewing() || !AppConfig.isSimpleMode()){
                view.findViewById<ImageView>(R.id.fragment_my_vip_tag).visibility = ImageView.VISIBLE
                view.findViewById<ImageView>(R.id.fragment_my_vip_tag).setImageDrawable(
                    ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_sup_vip_icon)
                )
            }

            view.findViewById<LinearLayout>(R.id.fragment_my_quanyi_hint).visibility = View.GONE
            // The label is set here but the button stays hidden unless the date check below makes
            // it visible, which never happens for count text without 到期.
            view.findViewById<TextView>(R.id.fragment_my_vip).text = "立即续费"
            view.findViewById<TextView>(R.id.fragment_my_vip).setTextColor(Color.parseColor("#202020"))
            view.findViewById<TextView>(R.id.fragment_my_name).setTextColor(Color.parseColor("#FBDEC3"))
            view.findViewById<TextView>(R.id.fragment_my_time).setTextColor(Color.parseColor("#FBDEC3"))
            view.findViewById<TextView>(R.id.my_open_vip_text1).setTextColor(Color.parseColor("#FFF7C9"))
            view.findViewById<TextView>(R.id.my_open_vip_text2).setTextColor(Color.parseColor("#FCEFDB"))

            val spf = SimpleDateFormat("yyyy-MM-dd")
            if (App.notMemberText.contains("到期")) {
                val ts: Long = TimeUtils.string2Millis(App.notMemberText.replace("到期", ""), spf)
                val currentTime = System.currentTimeMillis() // 获取当前时间戳
                // Same seven-day window as the yearly style, 604,800,000 ms, measured from local
                // midnight of the expiry day.
                if ((ts - currentTime) < (7 * 24 * 60 * 60 * 1000)) { // 检查过期时间是否小于7天
                    view.findViewById<TextView>(R.id.my_open_vip_text1).text = "续费会员权益"
                    view.findViewById<TextView>(R.id.my_open_vip_text2).text = "权益将失效,续费畅享VIP特权"
                    view.findViewById<TextView>(R.id.fragment_my_vip).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.fragment_my_end_hint).visibility = View.VISIBLE
                } else {
                    view.findViewById<TextView>(R.id.my_open_vip_text1).text = "超级会员权益"
                    view.findViewById<TextView>(R.id.my_open_vip_text2).text = "畅享所有VIP特权"
                }
            }

            view.findViewById<TextView>(R.id.fragment_my_vip)
                ?.background = ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_open_vip_bg4)
            view.findViewById<LinearLayout>(R.id.fragment_my_head_layout).background =
                ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_sup_vip_bg)
        }
    }

    /**
     * Guest style for the "立即登录" placeholder: member badges and end hints are hidden, the buttons
     * read 立即开通 or 开通VIP, and the default backgrounds return. It matches applyNoVipStyles except
     * in the card variants, where it uses a grey header 2 time colour and does not force the
     * buttons visible.
     */
    private fun applyLoginStyles(view: View) {

        if ((AppConfig.isStoreChannel(activity) && AppConfig.isReviewing())
            || (AppConfig.isCompactChannel(activity) && AppConfig.useCompactLayout()) || AppConfig.useCardLayout()){
            view.findViewById<LinearLayout>(R.id.fragment_my_quanyi_hint).visibility = View.GONE
            view.findViewById<TextView>(R.id.fragment_my_vip2).text = "立即开通"
            view.findViewById<TextView>(R.id.fragment_my_time2).setTextColor(Color.parseColor("#9094A6"))
            view.findViewById<TextView>(R.id.fragment_my_name2).setTextColor(Color.parseColor("#4D3C32"))
            view.findViewById<ImageView>(R.id.fragment_my_vip_tag2).visibility = View.GONE
            view.findViewById<TextView>(R.id.fragment_my_end_hint2).visibility = View.GONE
            view.findViewById<TextView>(R.id.fragment_my_vip2)
                ?.background = ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_open_vip_bg1)
            view.findViewById<RelativeLayout>(R.id.fragment_my_head_layout2).background =
                ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_user_novip_bg)

            view.findViewById<TextView>(R.id.fragment_my_vip3).text = "开通VIP"
            view.findViewById<ImageView>(R.id.fragment_my_vip_tag3).visibility = View.GONE
            view.findViewById<TextView>(R.id.fragment_my_end_hint3).visibility = View.GONE
            view.findViewById<TextView>(R.id.fragment_my_vip_text3).visibility = View.GONE
        } else {
            // The hint row is made visible unless the store channel is in simple mode, the review
            // channel is reviewing in simple mode, or the channel is limited; in those cases its
            // visibility is left as is.
            if ((!AppConfig.isStoreChannel(activity) || !AppConfig.isSimpleMode())
                && (!AppConfig.isReviewChannel() || !AppConfig.isReviewing() || !AppConfig.isSimpleMode())
                && !AppConfig.isLimitedChannel(activity)){
                view.findViewById<LinearLayout>(R.id.fragment_my_quanyi_hint).visibility = View.VISIBLE
            }

            // Checked after the rule above, so the no-rights channel hides the hint even when that
            // rule has just shown it.
            if (AppConfig.isNoRightsChannel(activity)){
                view.findViewById<LinearLayout>(R.id.fragment_my_quanyi_hint).visibility = View.GONE
            }

            view.findViewById<TextView>(R.id.fragment_my_vip).text = "立即开通"
            view.findViewById<TextView>(R.id.fragment_my_vip).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.fragment_my_vip).setTextColor(Color.parseColor("#54311A"))
            view.findViewById<TextView>(R.id.fragment_my_name).setTextColor(Color.parseColor("#382E25"))
            view.findViewById<TextView>(R.id.fragment_my_time).setTextColor(Color.parseColor("#9094A6"))
            view.findViewById<TextView>(R.id.my_open_vip_text1).setTextColor(Color.parseColor("#5A351C"))
            view.findViewById<TextView>(R.id.my_open_vip_text1).text = "开通会员权益"
            view.findViewById<TextView>(R.id.my_open_vip_text2).setTextColor(Color.parseColor("#AF6207"))
            view.findViewById<TextView>(R.id.my_open_vip_text2).text = "解锁更多特权，畅享VIP特权"
            view.findViewById<ImageView>(R.id.fragment_my_vip_tag).visibility = View.GONE
            view.findViewById<TextView>(R.id.fragment_my_end_hint).visibility = View.GONE
            view.findViewById<TextView>(R.id.fragment_my_vip)
                ?.background = ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_open_vip_bg1)
            view.findViewById<LinearLayout>(R.id.fragment_my_head_layout).background =
                ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_user_bg_icon)
        }
    }

    /**
     * Non-member style used for names with no keyword, such as the empty name and the count
     * placeholder. It matches applyLoginStyles apart from the card variants, where the header 2
     * time text turns white and both card buttons are forced visible.
     */
    private fun applyNoVipStyles(view: View) {

        if ((AppConfig.isStoreChannel(activity) && AppConfig.isReviewing())
            || (AppConfig.isCompactChannel(activity) && AppConfig.useCompactLayout()) || AppConfig.useCardLayout()){
            view.findViewById<LinearLayout>(R.id.fragment_my_quanyi_hint).visibility = View.GONE
            // White time text here, against the grey #9094A6 used by applyLoginStyles for the same
            // view.
            view.findViewById<TextView>(R.id.fragment_my_time2).setTextColor(Color.parseColor("#ffffff"))
            view.findViewById<TextView>(R.id.fragment_my_name2).setTextColor(Color.parseColor("#4D3C32"))

            view.findViewById<TextView>(R.id.fragment_my_vip2).text = "立即开通"
            view.findViewById<TextView>(R.id.fragment_my_vip2).setVisibility(View.VISIBLE)
            view.findViewById<ImageView>(R.id.fragment_my_vip_tag2).visibility = View.GONE
            view.findViewById<TextView>(R.id.fragment_my_end_hint2).visibility = View.GONE
            view.findViewById<TextView>(R.id.fragment_my_vip2)
                ?.background = ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_open_vip_bg1)
            view.findViewById<RelativeLayout>(R.id.fragment_my_head_layout2).background =
                ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_user_novip_bg)

            view.findViewById<TextView>(R.id.fragment_my_vip3).text = "开通VIP"
            view.findViewById<TextView>(R.id.fragment_my_vip3).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.fragment_my_vip_tag3).visibility = View.GONE
            view.findViewById<TextView>(R.id.fragment_my_end_hint3).visibility = View.GONE
            view.findViewById<TextView>(R.id.fragment_my_vip_text3).visibility = View.GONE
        } else {
            if ((!AppConfig.isStoreChannel(activity) || !AppConfig.isSimpleMode())
                && (!AppConfig.isReviewChannel() || !AppConfig.isReviewing() || !AppConfig.isSimpleMode())
                && !AppConfig.isLimitedChannel(activity)){
                view.findViewById<LinearLayout>(R.id.fragment_my_quanyi_hint).visibility = View.VISIBLE
            }

            if (AppConfig.isNoRightsChannel(activity)){
                view.findViewById<LinearLayout>(R.id.fragment_my_quanyi_hint).visibility = View.GONE
            }

            view.findViewById<TextView>(R.id.fragment_my_vip).text = "立即开通"
            view.findViewById<TextView>(R.id.fragment_my_vip).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.fragment_my_vip).setTextColor(Color.parseColor("#54311A"))
            view.findViewById<TextView>(R.id.fragment_my_name).setTextColor(Color.parseColor("#382E25"))
            view.findViewById<TextView>(R.id.fragment_my_time).setTextColor(Color.parseColor("#9094A6"))
            view.findViewById<TextView>(R.id.my_open_vip_text1).setTextColor(Color.parseColor("#5A351C"))
            view.findViewById<TextView>(R.id.my_open_vip_text1).text = "开通会员权益"
            view.findViewById<TextView>(R.id.my_open_vip_text2).setTextColor(Color.parseColor("#AF6207"))
            view.findViewById<TextView>(R.id.my_open_vip_text2).text = "解锁更多特权，畅享VIP特权"
            view.findViewById<ImageView>(R.id.fragment_my_vip_tag).visibility = View.GONE
            view.findViewById<TextView>(R.id.fragment_my_end_hint).visibility = View.GONE
            view.findViewById<TextView>(R.id.fragment_my_vip)
                ?.background = ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_open_vip_bg1)
            view.findViewById<LinearLayout>(R.id.fragment_my_head_layout).background =
                ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_user_bg_icon)
        }
    }


    /**
     * Styles the short packages whose names contain 周, 月, 季, 体验 or 3天, choosing the badge from the
     * name. Its renewal window is 24 hours instead of the seven days used for yearly and super
     * members.
     */
    private fun applyWeekVipStyles(view: View, name: String) {

        view.findViewById<LinearLayout>(R.id.fragment_my_quanyi_hint).visibility = View.GONE
        if ((AppConfig.isStoreChannel(activity) && AppConfig.isReviewing())
            || (AppConfig.isCompactChannel(activity) && AppConfig.useCompactLayout()) || AppConfig.useCardLayout()){
            view.findViewById<TextView>(R.id.fragment_my_name2).setTextColor(Color.parseColor("#3A394D"))
            view.findViewById<TextView>(R.id.fragment_my_time2).setTextColor(Color.parseColor("#FFFFFF"))
            view.findViewById<ImageView>(R.id.fragment_my_vip_tag2).visibility = View.VISIBLE

            val spf = SimpleDateFormat("yyyy-MM-dd")
            if (App.notMemberText.contains("到期")) {
                val ts: Long = TimeUtils.string2Millis(App.notMemberText.replace("到期", ""), spf)
                val currentTime = System.currentTimeMillis() // 获取当前时间戳
                // 24*60*60*1000 = 86,400,000 ms. Since the date parses to the start of the expiry
                // day, renewal shows from midnight the day before: at 18:00 on that day the
                // difference is 6 h, or 21,600,000 ms, under the window.
                if ((ts - currentTime) < (24 * 60 * 60 * 1000)) { // 检查过期时间是否小于24小时
                    view.findViewById<TextView>(R.id.fragment_my_vip2).text = "立即续费"
                    view.findViewById<TextView>(R.id.fragment_my_end_hint2).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.fragment_my_vip3).text = "立即续费"
                    view.findViewById<TextView>(R.id.fragment_my_end_hint3).visibility = View.VISIBLE
                } else {

                    view.findViewById<TextView>(R.id.fragment_my_end_hint2).visibility = View.GONE
                    view.findViewById<TextView>(R.id.fragment_my_vip2).text = "立即升级"

                    view.findViewById<TextView>(R.id.fragment_my_end_hint3).visibility = View.GONE
                    view.findViewById<TextView>(R.id.fragment_my_vip3).text = "立即升级"
                }
            }


            view.findViewById<TextView>(R.id.fragment_my_vip2).setTextColor(Color.parseColor("#354C84"))
            view.findViewById<TextView>(R.id.fragment_my_vip2)
                ?.background = ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_open_vip_bg2)
            view.findViewById<RelativeLayout>(R.id.fragment_my_head_layout2).background =
                ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_user_week_bg)

            view.findViewById<ImageView>(R.id.fragment_my_vip_tag3).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.fragment_my_vip_tag3).setImageDrawable(
                ContextCompat.getDrawable(requireActivity(), CadR.drawable.icon_vip)
            )
            view.findViewById<TextView>(R.id.fragment_my_vip_text3).visibility = View.VISIBLE

            // Only 周, 月 and 季 names set a text label and a tag2 icon; 体验 and 3天 names keep
            // whatever label and icon those views had, while both views were made visible above.
            if (name.contains("周")) {
                view.findViewById<TextView>(R.id.fragment_my_vip_text3).setText("周卡会员：")
                view.findViewById<ImageView>(R.id.fragment_my_vip_tag2).setImageDrawable(
                    ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_week_vip_iocn)
                )
            } else if (name.contains("月")) {
                view.findViewById<TextView>(R.id.fragment_my_vip_text3).setText("月度会员：")
                view.findViewById<ImageView>(R.id.fragment_my_vip_tag2).setImageDrawable(
                    ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_month_vip_icon)
                )
            } else if (name.contains("季")) {
                view.findViewById<TextView>(R.id.fragment_my_vip_text3).setText("季度会员：")
                view.findViewById<ImageView>(R.id.fragment_my_vip_tag2).setImageDrawable(
                    ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_ji_vip_icon)
                )
            }

        } else {

            if ((!AppConfig.isStoreChannel(activity) || !AppConfig.isSimpleMode())
                && (!AppConfig.isReviewChannel() || !AppConfig.isReviewing() || !AppConfig.isSimpleMode())
                && !AppConfig.isLimitedChannel(activity)){
                view.findViewById<LinearLayout>(R.id.fragment_my_quanyi_hint).visibility = View.GONE
            }

            if (AppConfig.isNoRightsChannel(activity)){
                view.findViewById<LinearLayout>(R.id.fragment_my_quanyi_hint).visibility = View.GONE
            }

            if (!AppConfig.isReviewChannel() || !AppConfig.isReviewing() || !AppConfig.isSimpleMode()){
                view.findViewById<ImageView>(R.id.fragment_my_vip_tag).visibility = View.VISIBLE
                // Tests run in order, so a name containing both 周 and 体验 gets the week icon; 体验
                // and 3天 names hide the badge instead.
                if (name.contains("周")) {
                    view.findViewById<ImageView>(R.id.fragment_my_vip_tag).setImageDrawable(
                        ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_week_vip_iocn)
                    )
                } else if (name.contains("体验")) {
                    view.findViewById<ImageView>(R.id.fragment_my_vip_tag).visibility = View.GONE
                } else if (name.contains("3天")) {
                    view.findViewById<ImageView>(R.id.fragment_my_vip_tag).visibility = View.GONE
                } else if (name.contains("月")) {
                    view.findViewById<ImageView>(R.id.fragment_my_vip_tag).setImageDrawable(
                        ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_month_vip_icon)
                    )
                } else if (name.contains("季")) {
                    view.findViewById<ImageView>(R.id.fragment_my_vip_tag).setImageDrawable(
                        ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_ji_vip_icon)
                    )
                }
            }

            view.findViewById<TextView>(R.id.fragment_my_vip).setTextColor(Color.parseColor("#354C84"))
            view.findViewById<TextView>(R.id.fragment_my_name).setTextColor(Color.parseColor("#143B5A"))
            view.findViewById<TextView>(R.id.fragment_my_time).setTextColor(Color.parseColor("#FFFFFF"))
            view.findViewById<TextView>(R.id.my_open_vip_text1).setTextColor(Color.parseColor("#FCFEFF"))
            view.findViewById<TextView>(R.id.my_open_vip_text2).setTextColor(Color.parseColor("#E8EFF5"))
            val spf = SimpleDateFormat("yyyy-MM-dd")
            if (App.notMemberText.contains("到期")) {
                val ts: Long = TimeUtils.string2Millis(App.notMemberText.replace("到期", ""), spf)
                val currentTime = System.currentTimeMillis() // 获取当前时间戳
                // Same 24-hour window, 86,400,000 ms, as in the card branch above, measured from
                // local midnight of the expiry day.
                if ((ts - currentTime) < (24 * 60 * 60 * 1000)) { // 检查过期时间是否小于24小时
                    view.findViewById<TextView>(R.id.my_open_vip_text1).text = "续费会员权益"
                    view.findViewById<TextView>(R.id.my_open_vip_text2).text = "权益将失效,续费畅享VIP特权"
                    view.findViewById<TextView>(R.id.fragment_my_vip).text = "立即续费"
                    view.findViewById<TextView>(R.id.fragment_my_end_hint).visibility = View.VISIBLE
                } else {
                    view.findViewById<TextView>(R.id.my_open_vip_text1).text = "升级会员权益"
                    view.findViewById<TextView>(R.id.my_open_vip_text2).text = "解锁更多特权，畅享VIP特权"
                    view.findViewById<TextView>(R.id.fragment_my_vip).text = "立即升级"
                }
            }

            view.findViewById<TextView>(R.id.fragment_my_vip)
                ?.background = ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_open_vip_bg2)
            view.findViewById<LinearLayout>(R.id.fragment_my_head_layout).background =
                ContextCompat.getDrawable(requireActivity(), CadR.drawable.my_week_vip_bg)
        }
    }

    // 订单记录
    private fun openOrderRecord() {

        // Login-gated: with a token it opens OrderRecordActivity carrying the current snapshot
        // fields; without one it asks MainActivity for the login dialog.
        val toke = app.token
        if (toke.isNotEmpty()){
            val intent = Intent(activity, OrderRecordActivity::class.java)
            intent.putExtra("name", nickname)
            intent.putExtra("isVip", isVip)
            intent.putExtra("vipTime", vipTime)
            intent.putExtra("vipTimeText", vipTimeText)
            intent.putExtra("head", avatar)
            intent.putExtra("packName", packName)
            startActivity(intent)
        } else {
            mainActivity?.showLoginDialog()
        }
    }

    // 打开个人信息页
    private fun openPersonalInfo() {

        // Empty token means logged out, so the login dialog is shown instead of the personal page.
        val toke = app.token
        if (toke.isEmpty()){
            mainActivity?.showLoginDialog()
        } else {
            val intent = Intent(activity, PersonalInforActivity::class.java)
            if (this.nickname.isEmpty()) {
                this.nickname = ""
            }
            // Same extras as openOrderRecord under the same keys, plus "phone".
            intent.putExtra("name", nickname)
            intent.putExtra("isVip", isVip)
            intent.putExtra("vipTime", vipTime)
            intent.putExtra("vipTimeText", vipTimeText)
            intent.putExtra("head", avatar)
            // The phone number comes from App.shareUrl, not from the mobile field, so it reflects
            // the last successful fetch cached in App.
            intent.putExtra("phone", App.shareUrl)
            intent.putExtra("packName", packName)
            startActivity(intent)
        }
    }

    // 打开客服中心
    private fun openCustomerService() {
        // Opens directly without a login check, as do the feedback, issue, about, CheHui and
        // TuiJian pages below.
        val intent = Intent(activity, CustomerServiceActivity::class.java)
        startActivity(intent)
    }

    // 打开反馈页面
    private fun openFeedback() {
        val intent = Intent(activity, FeedBackActivity::class.java)
        startActivity(intent)
    }

    // 打开问题页面
    private fun openIssue() {
        val intent = Intent(activity, IssueActivity::class.java)
        startActivity(intent)
    }

    // 打开关于页面
    private fun openAbout() {
        val intent = Intent(activity, AboutActivity::class.java)
        startActivity(intent)
    }

    // 打开CheHui页面
    private fun openCheHui() {
        val intent = Intent(activity, CheHuiActivity::class.java)
        startActivity(intent)
    }

    // 打开会员中心
    private fun openOpenVip() {
        // 使用友盟事件跟踪我的会员购买页面
        val data = HashMap<String, String>()
        // The analytics event fires before the activity starts, on every entry to the purchase
        // page from any button on this screen.
        data["page"] = "我的进购买会员页"
        MobclickAgent.onEvent(activity, "page_my_vip", data)
        val intent = Intent(activity, OpenVipActivity::class.java)
        startActivity(intent)
    }

    // 推荐中心
    private fun openTuiJian() {
        val intent = Intent(activity, TuiJianActivity::class.java)
        startActivity(intent)
    }
}
