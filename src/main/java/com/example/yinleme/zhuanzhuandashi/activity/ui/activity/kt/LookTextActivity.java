package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.R.id;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ActivityBindPhoneBinding;
import unnamed.AppConfig;
import unnamed.AppFileUtils;
import unnamed.LogUtils;
import unnamed.e72;
import unnamed.f72;
import unnamed.nm0;

/**
 * Shows one of several agreement or policy texts, chosen by the "title" intent extra. The text
 * shown also depends on channel and build flags.
 */
public final class LookTextActivity extends BaseActivity<ActivityBindPhoneBinding> {
    /**
     * Caches views by Integer id. It is created in the constructor, so it exists before onCreate
     * calls findCachedView.
     */
    public Map views;

    @Override
    public ActivityBindPhoneBinding createPresenter() {
        return new ActivityBindPhoneBinding();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_look_text);
        // findCachedView returns null when the layout lacks the id, and this chained call would
        // then throw.
        findCachedView(id.layout_status_height).getLayoutParams().height = AppFileUtils.getStatusBarHeight(this);
        ((ImageView) findCachedView(id.acitvity_look_text_back)).setOnClickListener(view -> onBackClick(this, view));
        // A null title skips the switch entirely, leaving the content view as the layout defines
        // it. A title matching none of the cases does the same.
        String stringExtra = getIntent().getStringExtra("title");
        ((TextView) findCachedView(id.acitvity_look_text_title)).setText(stringExtra);
        // The app name is fetched once and passed into every branch below.
        String string = getString(R.string.title_name);
        nm0.e(string, "getString(R.string.title_name)");
        if (stringExtra != null) {
            switch (stringExtra) {
                case "注销协议":
                    // The primary and secondary store-channel branches build the same text, so a
                    // change to one needs the same change to the other.
                    if (AppConfig.isPrimaryStoreChannel(this) && AppConfig.isStoreBuild() && AppConfig.isCustomAgreementEnabled()) {
                        TextView logoutTextView = (TextView) findCachedView(id.acitvity_look_text_content);
                        String logoutText = getString(R.string.logout);
                        nm0.e(logoutText, "getString(R.string.logout)");
                        logoutTextView.setText(e72.o(e72.o(logoutText, "转转大师PDF转换器", string, false, 4, null), "转转大师", "", false, 4, null));
                        break;
                    } else if (AppConfig.isSecondaryStoreChannel(this) && AppConfig.isStoreBuild() && AppConfig.isCustomAgreementEnabled()) {
                        TextView logoutTextView2 = (TextView) findCachedView(id.acitvity_look_text_content);
                        String logoutText2 = getString(R.string.logout);
                        nm0.e(logoutText2, "getString(R.string.logout)");
                        logoutTextView2.setText(e72.o(e72.o(logoutText2, "转转大师PDF转换器", string, false, 4, null), "转转大师", "", false, 4, null));
                        break;
                    } else {
                        TextView logoutTextView3 = (TextView) findCachedView(id.acitvity_look_text_content);
                        String logoutText3 = getString(R.string.logout);
                        nm0.e(logoutText3, "getString(R.string.logout)");
                        logoutTextView3.setText(e72.o(logoutText3, "转转大师PDF转换器", string, false, 4, null));
                        break;
                    }
                case "用户协议":
                    if (AppConfig.isPrimaryStoreChannel(this) && AppConfig.isStoreBuild() && AppConfig.isCustomAgreementEnabled()) {
                        TextView textView = (TextView) findCachedView(id.acitvity_look_text_content);
                        String string2 = getString(R.string.xieyi);
                        nm0.e(string2, "getString(R.string.xieyi)");
                        textView.setText(e72.o(e72.o(string2, "转转大师PDF转换器", string, false, 4, null), "本公司", "我们", false, 4, null));
                        break;
                    } else if (AppConfig.isSecondaryStoreChannel(this) && AppConfig.isStoreBuild() && AppConfig.isCustomAgreementEnabled()) {
                        TextView textView2 = (TextView) findCachedView(id.acitvity_look_text_content);
                        String string3 = getString(R.string.xieyi);
                        nm0.e(string3, "getString(R.string.xieyi)");
                        textView2.setText(e72.o(e72.o(string3, "转转大师PDF转换器", string, false, 4, null), "本公司", "我们", false, 4, null));
                        break;
                    } else {
                        TextView textView3 = (TextView) findCachedView(id.acitvity_look_text_content);
                        String string4 = getString(R.string.xieyi);
                        nm0.e(string4, "getString(R.string.xieyi)");
                        textView3.setText(e72.o(string4, "转转大师PDF转换器", string, false, 4, null));
                        break;
                    }
                // The renewal agreement has no channel or build check, so every build shows the
                // same processing of the xufei text.
                case "续费协议":
                    TextView textView4 = (TextView) findCachedView(id.acitvity_look_text_content);
                    String string5 = getString(R.string.xufei);
                    nm0.e(string5, "getString(R.string.xufei)");
                    textView4.setText(e72.o(string5, "转转大师", string, false, 4, null));
                    break;
                case "隐私政策":
                    if (!AppConfig.isAltCompanyBuild() && !AppConfig.isAltCompanyRenewedBuild()) {
                        // Both alternatives require a store build. The second also requires
                        // title_name to be "CAD转换器" and the channel to equal "other_荣耀_1" exactly.
                        if ((nm0.a("转转大师CAD转换器", getResources().getString(R.string.title_name)) && AppConfig.isStoreBuild()) || (AppConfig.isStoreBuild() && nm0.a("CAD转换器", getResources().getString(R.string.title_name)) && "other_荣耀_1".equals(App.getApp().getAppChannel()))) {
                            LogUtils.d("进来啦啦啦啦啦啦啦2");
                            TextView textView5 = (TextView) findCachedView(id.acitvity_look_text_content);
                            String string6 = getString(R.string.cadzhengce);
                            nm0.e(string6, "getString(R.string.cadzhengce)");
                            // Each nested call receives the result of the one inside it, so the
                            // innermost step runs first. Reordering the steps changes which text
                            // the later ones act on.
                            textView5.setText(e72.o(e72.o(e72.o(e72.o(e72.o(string6, "转转大师CAD转换", string, false, 4, null), "本协议约定张三与用户之间关于软件或服务的权利义务。如果您有其他问题和建议，请告知我们。", "示例省示例市示例路1号", false, 4, null), "联系电话0000-0000001", "联系电话0000-0000001\n本《隐私政策》版权由本公司所有，并保留一切对本《隐私政策》解释的权利", false, 4, null), "条款的约束", "条款的约束。本协议约定示例甲公司（以下简称“本公司”）与用户之间关于软件或服务的权利义务。“用户”是指注册、登录、使用本服务的个人。本协议可由本公司随时更新，更新后的协议条款一旦公布即代替原来的协议条款，恕不再另行通知，用户可在本公司产品中查阅最新版协议条款。在修改协议条款后，如果用户不接受修改后的条款，请立即停止使用本公司提供的服务，用户继续使用服务将被视为接受修改后的协议。\n我们的主要运营公司基本情况如下：\n（1）示例甲公司，成立于2013年10月23日，公司地址：示例省示例市示例路1号，联系电话0000-0000001；如您想更详细了解我们的公司、平台，您可以通过本政策提供的联系方式或本应用内置的联系窗口，与我们取得联系", false, 4, null), "我们会将上述信息与您使用其他产品或服务时所提供或产生的信息结合，进行处理与数据分析，针对账号形成用户画像和相关风控记录，\n", "", false, 4, null));
                            break;
                        } else if (AppConfig.isPrimaryStoreChannel(this) && AppConfig.isStoreBuild() && AppConfig.isCustomAgreementEnabled()) {
                            LogUtils.d("进来啦啦啦啦啦啦啦3");
                            ((TextView) findCachedView(id.acitvity_look_text_content)).setText(getString(R.string.cadzhengce));
                            break;
                        } else if ((AppConfig.isSecondaryStoreChannel(this) || AppConfig.isThirdStoreChannel(this)) && AppConfig.isStoreBuild()) {
                            LogUtils.d("进来啦啦啦啦啦啦啦4");
                            if (!nm0.a("图片格式转换手机版", getResources().getString(R.string.title_name)) || !AppConfig.isStoreBuild()) {
                                TextView textView6 = (TextView) findCachedView(id.acitvity_look_text_content);
                                String string7 = getString(R.string.cadzhengce);
                                nm0.e(string7, "getString(R.string.cadzhengce)");
                                textView6.setText(e72.o(e72.o(string7, "转转大师CAD转换", string, false, 4, null), "张三", "李四", false, 4, null));
                                // For a personal-developer build this replaces the text set just
                                // above with the same two steps plus a third, so only the longer
                                // result stays on screen.
                                if (AppConfig.isPersonalDeveloperBuild()) {
                                    TextView textView7 = (TextView) findCachedView(id.acitvity_look_text_content);
                                    String string8 = getString(R.string.cadzhengce);
                                    nm0.e(string8, "getString(R.string.cadzhengce)");
                                    textView7.setText(e72.o(e72.o(e72.o(string8, "转转大师CAD转换", string, false, 4, null), "张三", "李四", false, 4, null), "本协议约定李四与用户之间关于软件或服务的权利义务。如果您有其他问题和建议，请告知我们。", "示例省示例市示例路1号", false, 4, null));
                                    break;
                                }
                                break;
                            }
                            TextView textView8 = (TextView) findCachedView(id.acitvity_look_text_content);
                            String string9 = getString(R.string.zhengce);
                            nm0.e(string9, "getString(R.string.zhengce)");
                            textView8.setText(e72.o(e72.o(string9, "转转大师PDF转换器", string, false, 4, null), "张三", "示例甲公司", false, 4, null));
                            break;
                        } else if (AppConfig.isPartnerChannel(this)) {
                            LogUtils.d("进来啦啦啦啦啦啦啦5");
                            TextView textView9 = (TextView) findCachedView(id.acitvity_look_text_content);
                            String string10 = getString(R.string.zhengce);
                            nm0.e(string10, "getString(R.string.zhengce)");
                            textView9.setText(e72.o(e72.o(e72.o(e72.o(e72.o(e72.o(string10, "转转大师PDF转换器", string, false, 4, null), "示例甲公司", "示例丙公司", false, 4, null), "2021年05月24日", "2022年2月21日", false, 4, null), "2021年10月01日", "2022年3月1日", false, 4, null), "2013年10月23日", "2021年11月26日", false, 4, null), "0000-0000001", "10000000003", false, 4, null));
                            break;
                        } else {
                            LogUtils.d("进来啦啦啦啦啦啦啦6");
                            TextView textView10 = (TextView) findCachedView(id.acitvity_look_text_content);
                            String string11 = getString(R.string.zhengce);
                            nm0.e(string11, "getString(R.string.zhengce)");
                            textView10.setText(e72.o(string11, "转转大师PDF转换器", string, false, 4, null));
                            // The zhengce text set above stays only if none of the three channel
                            // checks holds. If any one holds, it is replaced by zhengcetoufang1.
                            String b = App.getApp().getAppChannel();
                            nm0.e(b, "getApp().getAppChannel()");
                            if (!f72.t(b, "other_大搜_1_1", false, 2, null)) {
                                String b2 = App.getApp().getAppChannel();
                                nm0.e(b2, "getApp().getAppChannel()");
                                if (!f72.t(b2, "other_大搜_5_1", false, 2, null)) {
                                    String b3 = App.getApp().getAppChannel();
                                    nm0.e(b3, "getApp().getAppChannel()");
                                    if (!f72.t(b3, "other_神马_1_1", false, 2, null)) {
                                        break;
                                    }
                                }
                            }
                            LogUtils.d("进来啦啦啦啦啦啦啦7");
                            TextView textView11 = (TextView) findCachedView(id.acitvity_look_text_content);
                            String string12 = getString(R.string.zhengcetoufang1);
                            nm0.e(string12, "getString(R.string.zhengcetoufang1)");
                            textView11.setText(e72.o(string12, "转转大师PDF转换器", string, false, 4, null));
                            break;
                        }
                    } else {
                        LogUtils.d("进来啦啦啦啦啦啦啦1");
                        TextView textView12 = (TextView) findCachedView(id.acitvity_look_text_content);
                        String string13 = getString(R.string.zhengce);
                        nm0.e(string13, "getString(R.string.zhengce)");
                        textView12.setText(e72.o(e72.o(e72.o(e72.o(string13, "转转大师PDF转换器", string, false, 4, null), "（1）示例甲公司，成立于2013年10月23日，公司地址：示例省示例市示例路1号，联系电话0000-0000001；如您想更详细了解我们的公司、平台，您可以通过本政策提供的联系方式或本应用内置的联系窗口，与我们取得联系。", "（1）示例乙公司，成立于2018年11月29日，公司地址：示例省示例市示例路2号，联系电话10000000002；如您想更详细了解我们的公司、平台，您可以通过本政策提供的联系方式或本应用内置的联系窗口，与我们取得联系。", false, 4, null), "示例省示例市示例路1号，联系电话0000-0000001", "示例省示例市示例路2号，联系电话10000000002", false, 4, null), "示例甲公司", "示例乙公司", false, 4, null));
                        // For the renewed alternate-company build this overwrites the text set
                        // just above, repeating its four steps and then adding two more.
                        if (AppConfig.isAltCompanyRenewedBuild()) {
                            TextView textView13 = (TextView) findCachedView(id.acitvity_look_text_content);
                            String string14 = getString(R.string.zhengce);
                            nm0.e(string14, "getString(R.string.zhengce)");
                            textView13.setText(e72.o(e72.o(e72.o(e72.o(e72.o(e72.o(string14, "转转大师PDF转换器", string, false, 4, null), "（1）示例甲公司，成立于2013年10月23日，公司地址：示例省示例市示例路1号，联系电话0000-0000001；如您想更详细了解我们的公司、平台，您可以通过本政策提供的联系方式或本应用内置的联系窗口，与我们取得联系。", "（1）示例乙公司，成立于2018年11月29日，公司地址：示例省示例市示例路2号，联系电话10000000002；如您想更详细了解我们的公司、平台，您可以通过本政策提供的联系方式或本应用内置的联系窗口，与我们取得联系。", false, 4, null), "示例省示例市示例路1号，联系电话0000-0000001", "示例省示例市示例路2号，联系电话10000000002", false, 4, null), "示例甲公司", "示例乙公司", false, 4, null), "2021年05月24日", "2022年7月26日", false, 4, null), "2021年10月01日", "2022年7月31日", false, 4, null));
                            break;
                        }
                        break;
                    }
            }
        }
        ((TextView) findCachedView(id.acitvity_look_text_content)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Back-button handler; it closes this screen.
     */
    public static final void onBackClick(LookTextActivity lookTextActivity, View view) {
        nm0.f(lookTextActivity, "this$0");
        lookTextActivity.finish();
    }

    // Looks up a view once and caches it by id.
    public View findCachedView(int i) {
        // Only views that were found are cached. An id not in the layout returns null and is
        // looked up again on every call.
        Map map = this.views;
        View view = (View) map.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            if (findViewById != null) {
                map.put(Integer.valueOf(i), findViewById);
                return findViewById;
            }
            return null;
        }
        return view;
    }

    /**
     * The cache must be in place before any findCachedView call, including those made from
     * onCreate.
     */
    public LookTextActivity() {
        views = new LinkedHashMap();
    }
}
