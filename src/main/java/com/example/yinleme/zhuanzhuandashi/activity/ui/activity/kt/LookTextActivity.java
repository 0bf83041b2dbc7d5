/*
 * Shows one of several fixed agreement or policy texts, picked by the "title" intent extra, in a
 * scrolling text view. onCreate reads the title, picks a string resource and swaps fixed phrases
 * in it, choosing the swaps from AppConfig build and channel flags and the channel string from
 * App. Every view lookup goes through findCachedView, which stores found views in the views map
 * that the constructor creates. The back button finishes the activity through the static
 * onBackClick helper.
 */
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
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public final class LookTextActivity extends BaseActivity<ActivityBindPhoneBinding> {
    /**
     * Cache from view id (boxed Integer) to the View found for it. The constructor fills it with
     * an empty LinkedHashMap, so findCachedView can use it from the first call in onCreate onward.
     */
    public Map views;

    @Override
    public ActivityBindPhoneBinding createPresenter() {
        // Gives BaseActivity a new instance of the generic type each time it asks. The layout
        // itself is inflated separately by setContentView in onCreate.
        return new ActivityBindPhoneBinding();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before any findCachedView call, because findViewById returns null
        // until it is set and null results are not cached.
        setContentView(R.layout.activity_look_text);
        // Sizes the spacer view to the status bar height reported by AppFileUtils, so the content
        // starts below the status bar.
        findCachedView(id.layout_status_height).getLayoutParams().height = AppFileUtils.getStatusBarHeight(this);
        ((ImageView) findCachedView(id.acitvity_look_text_back)).setOnClickListener(view -> onBackClick(this, view));
        // If the extra is missing, the title view gets null, the switch is skipped, and the
        // content view keeps whatever text the layout gave it.
        String stringExtra = getIntent().getStringExtra("title");
        ((TextView) findCachedView(id.acitvity_look_text_title)).setText(stringExtra);
        // Replacement text for the fixed product phrase in every branch below. The not-null check
        // throws at once if getString returns null, instead of failing later inside replace.
        String string = getString(R.string.title_name);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.title_name)");
        if (stringExtra != null) {
            // Java switch on a String matches by equals, so only four exact titles choose a text.
            // Any other title shows the layout's default content, but still gets the link handling
            // set at the end.
            switch (stringExtra) {
                case "注销协议":
                    // The first two branches of this case run the same code. Each needs a store
                    // build with custom agreements enabled, plus the primary or secondary store
                    // channel. Otherwise the else branch does only the first replacement.
                    if (AppConfig.isPrimaryStoreChannel(this) && AppConfig.isStoreBuild() && AppConfig.isCustomAgreementEnabled()) {
                        TextView logoutTextView = (TextView) findCachedView(id.acitvity_look_text_content);
                        String logoutText = getString(R.string.logout);
                        Intrinsics.checkNotNullExpressionValue(logoutText, "getString(R.string.logout)");
                        // The order of the two replacements matters. The long phrase becomes
                        // title_name first, and then each remaining bare copy of the shorter brand
                        // phrase is removed. If the order were reversed, the long phrase would
                        // lose its prefix and never match. Because title_name is put in first, any
                        // copy of the shorter phrase inside title_name is also removed.
                        logoutTextView.setText(StringsKt.replace(StringsKt.replace(logoutText, "转转大师PDF转换器", string, false), "转转大师", "", false));
                        break;
                    } else if (AppConfig.isSecondaryStoreChannel(this) && AppConfig.isStoreBuild() && AppConfig.isCustomAgreementEnabled()) {
                        TextView logoutTextView2 = (TextView) findCachedView(id.acitvity_look_text_content);
                        String logoutText2 = getString(R.string.logout);
                        Intrinsics.checkNotNullExpressionValue(logoutText2, "getString(R.string.logout)");
                        logoutTextView2.setText(StringsKt.replace(StringsKt.replace(logoutText2, "转转大师PDF转换器", string, false), "转转大师", "", false));
                        break;
                    } else {
                        TextView logoutTextView3 = (TextView) findCachedView(id.acitvity_look_text_content);
                        String logoutText3 = getString(R.string.logout);
                        Intrinsics.checkNotNullExpressionValue(logoutText3, "getString(R.string.logout)");
                        logoutTextView3.setText(StringsKt.replace(logoutText3, "转转大师PDF转换器", string, false));
                        break;
                    }
                case "用户协议":
                    if (AppConfig.isPrimaryStoreChannel(this) && AppConfig.isStoreBuild() && AppConfig.isCustomAgreementEnabled()) {
                        TextView textView = (TextView) findCachedView(id.acitvity_look_text_content);
                        String string2 = getString(R.string.xieyi);
                        Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.xieyi)");
                        // Besides the title swap, this replaces every copy of one fixed wording
                        // with another. The false argument makes replace case-sensitive, and it
                        // changes every copy, not just the first.
                        textView.setText(StringsKt.replace(StringsKt.replace(string2, "转转大师PDF转换器", string, false), "本公司", "我们", false));
                        break;
                    } else if (AppConfig.isSecondaryStoreChannel(this) && AppConfig.isStoreBuild() && AppConfig.isCustomAgreementEnabled()) {
                        TextView textView2 = (TextView) findCachedView(id.acitvity_look_text_content);
                        String string3 = getString(R.string.xieyi);
                        Intrinsics.checkNotNullExpressionValue(string3, "getString(R.string.xieyi)");
                        textView2.setText(StringsKt.replace(StringsKt.replace(string3, "转转大师PDF转换器", string, false), "本公司", "我们", false));
                        break;
                    } else {
                        TextView textView3 = (TextView) findCachedView(id.acitvity_look_text_content);
                        String string4 = getString(R.string.xieyi);
                        Intrinsics.checkNotNullExpressionValue(string4, "getString(R.string.xieyi)");
                        textView3.setText(StringsKt.replace(string4, "转转大师PDF转换器", string, false));
                        break;
                    }
                case "续费协议":
                    TextView textView4 = (TextView) findCachedView(id.acitvity_look_text_content);
                    String string5 = getString(R.string.xufei);
                    Intrinsics.checkNotNullExpressionValue(string5, "getString(R.string.xufei)");
                    // The renewal text ignores the channel flags and always swaps only the short
                    // brand phrase, and it does so in every copy.
                    textView4.setText(StringsKt.replace(string5, "转转大师", string, false));
                    break;
                case "隐私政策":
                    // The outer else runs when either alternative-company flag is set. The nested
                    // chain runs only when both are false, and in it the first condition that
                    // holds wins.
                    if (!AppConfig.isAltCompanyBuild() && !AppConfig.isAltCompanyRenewedBuild()) {
                        // Holds for a store build whose title_name equals one fixed string, or for
                        // a store build whose title_name equals another fixed string while the
                        // channel is exactly one fixed value. The title_name resource is read
                        // again here instead of reusing the string variable.
                        if ((Intrinsics.areEqual("转转大师CAD转换器", getResources().getString(R.string.title_name)) && AppConfig.isStoreBuild()) || (AppConfig.isStoreBuild() && Intrinsics.areEqual("CAD转换器", getResources().getString(R.string.title_name)) && "other_荣耀_1".equals(App.getApp().getChannel()))) {
                            LogUtils.log("进来啦啦啦啦啦啦啦2");
                            TextView textView5 = (TextView) findCachedView(id.acitvity_look_text_content);
                            String string6 = getString(R.string.cadzhengce);
                            Intrinsics.checkNotNullExpressionValue(string6, "getString(R.string.cadzhengce)");
                            // Applies five replacements in a row, each on the result of the one
                            // before. A later pattern only matches if no earlier step changed it,
                            // so reordering these steps can silently drop one.
                            textView5.setText(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(string6, "转转大师CAD转换", string, false), "本协议约定张三与用户之间关于软件或服务的权利义务。如果您有其他问题和建议，请告知我们。", "示例省示例市示例路1号", false), "联系电话0000-0000001", "联系电话0000-0000001\n本《隐私政策》版权由本公司所有，并保留一切对本《隐私政策》解释的权利", false), "条款的约束", "条款的约束。本协议约定示例甲公司（以下简称“本公司”）与用户之间关于软件或服务的权利义务。“用户”是指注册、登录、使用本服务的个人。本协议可由本公司随时更新，更新后的协议条款一旦公布即代替原来的协议条款，恕不再另行通知，用户可在本公司产品中查阅最新版协议条款。在修改协议条款后，如果用户不接受修改后的条款，请立即停止使用本公司提供的服务，用户继续使用服务将被视为接受修改后的协议。\n我们的主要运营公司基本情况如下：\n（1）示例甲公司，成立于2013年10月23日，公司地址：示例省示例市示例路1号，联系电话0000-0000001；如您想更详细了解我们的公司、平台，您可以通过本政策提供的联系方式或本应用内置的联系窗口，与我们取得联系", false), "我们会将上述信息与您使用其他产品或服务时所提供或产生的信息结合，进行处理与数据分析，针对账号形成用户画像和相关风控记录，\n", "", false));
                            break;
                        } else if (AppConfig.isPrimaryStoreChannel(this) && AppConfig.isStoreBuild() && AppConfig.isCustomAgreementEnabled()) {
                            LogUtils.log("进来啦啦啦啦啦啦啦3");
                            ((TextView) findCachedView(id.acitvity_look_text_content)).setText(getString(R.string.cadzhengce));
                            break;
                        } else if ((AppConfig.isSecondaryStoreChannel(this) || AppConfig.isThirdStoreChannel(this)) && AppConfig.isStoreBuild()) {
                            LogUtils.log("进来啦啦啦啦啦啦啦4");
                            // Inside this branch isStoreBuild is already true, so the test comes
                            // down to title_name differing from one fixed string. If title_name
                            // equals it, control falls through to the zhengce text below.
                            if (!Intrinsics.areEqual("图片格式转换手机版", getResources().getString(R.string.title_name)) || !AppConfig.isStoreBuild()) {
                                TextView textView6 = (TextView) findCachedView(id.acitvity_look_text_content);
                                String string7 = getString(R.string.cadzhengce);
                                Intrinsics.checkNotNullExpressionValue(string7, "getString(R.string.cadzhengce)");
                                textView6.setText(StringsKt.replace(StringsKt.replace(string7, "转转大师CAD转换", string, false), "张三", "李四", false));
                                // For a personal developer build the text set just above is
                                // overwritten. It redoes the same two replacements and then swaps
                                // one more sentence for an address line.
                                if (AppConfig.isPersonalDeveloperBuild()) {
                                    TextView textView7 = (TextView) findCachedView(id.acitvity_look_text_content);
                                    String string8 = getString(R.string.cadzhengce);
                                    Intrinsics.checkNotNullExpressionValue(string8, "getString(R.string.cadzhengce)");
                                    textView7.setText(StringsKt.replace(StringsKt.replace(StringsKt.replace(string8, "转转大师CAD转换", string, false), "张三", "李四", false), "本协议约定李四与用户之间关于软件或服务的权利义务。如果您有其他问题和建议，请告知我们。", "示例省示例市示例路1号", false));
                                    break;
                                }
                                break;
                            }
                            TextView textView8 = (TextView) findCachedView(id.acitvity_look_text_content);
                            String string9 = getString(R.string.zhengce);
                            Intrinsics.checkNotNullExpressionValue(string9, "getString(R.string.zhengce)");
                            // Uses the zhengce resource instead of cadzhengce, and replaces a
                            // different pair of phrases.
                            textView8.setText(StringsKt.replace(StringsKt.replace(string9, "转转大师PDF转换器", string, false), "张三", "示例甲公司", false));
                            break;
                        } else if (AppConfig.isPartnerChannel(this)) {
                            LogUtils.log("进来啦啦啦啦啦啦啦5");
                            TextView textView9 = (TextView) findCachedView(id.acitvity_look_text_content);
                            String string10 = getString(R.string.zhengce);
                            Intrinsics.checkNotNullExpressionValue(string10, "getString(R.string.zhengce)");
                            // Runs six case-sensitive replacements on zhengce, swapping the
                            // company name, three dates and a phone number. Each step works on the
                            // output of the step before.
                            textView9.setText(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(string10, "转转大师PDF转换器", string, false), "示例甲公司", "示例丙公司", false), "2021年05月24日", "2022年2月21日", false), "2021年10月01日", "2022年3月1日", false), "2013年10月23日", "2021年11月26日", false), "0000-0000001", "10000000003", false));
                            break;
                        } else {
                            LogUtils.log("进来啦啦啦啦啦啦啦6");
                            TextView textView10 = (TextView) findCachedView(id.acitvity_look_text_content);
                            String string11 = getString(R.string.zhengce);
                            Intrinsics.checkNotNullExpressionValue(string11, "getString(R.string.zhengce)");
                            // The default text is set before the channel test. If none of the
                            // three channel substrings match, the break below leaves this text
                            // showing.
                            textView10.setText(StringsKt.replace(string11, "转转大师PDF转换器", string, false));
                            String b = App.getApp().getChannel();
                            Intrinsics.checkNotNullExpressionValue(b, "getApp().getChannel()");
                            // The three nested tests work as one OR. A channel that contains any
                            // of the three substrings reaches the replacement text below. For
                            // example, a channel string with the second substring skips the first
                            // test and fails the second, so it goes on to zhengcetoufang1.
                            if (!StringsKt.contains(b, "other_大搜_1_1", false)) {
                                String b2 = App.getApp().getChannel();
                                Intrinsics.checkNotNullExpressionValue(b2, "getApp().getChannel()");
                                if (!StringsKt.contains(b2, "other_大搜_5_1", false)) {
                                    String b3 = App.getApp().getChannel();
                                    Intrinsics.checkNotNullExpressionValue(b3, "getApp().getChannel()");
                                    if (!StringsKt.contains(b3, "other_神马_1_1", false)) {
                                        break;
                                    }
                                }
                            }
                            LogUtils.log("进来啦啦啦啦啦啦啦7");
                            TextView textView11 = (TextView) findCachedView(id.acitvity_look_text_content);
                            String string12 = getString(R.string.zhengcetoufang1);
                            Intrinsics.checkNotNullExpressionValue(string12, "getString(R.string.zhengcetoufang1)");
                            // Overwrites the default text set above with a different resource,
                            // still swapping in title_name.
                            textView11.setText(StringsKt.replace(string12, "转转大师PDF转换器", string, false));
                            break;
                        }
                    } else {
                        LogUtils.log("进来啦啦啦啦啦啦啦1");
                        TextView textView12 = (TextView) findCachedView(id.acitvity_look_text_content);
                        String string13 = getString(R.string.zhengce);
                        Intrinsics.checkNotNullExpressionValue(string13, "getString(R.string.zhengce)");
                        // Swaps the full company paragraph before the shorter address and name
                        // phrases. Done the other way round, the long paragraph would no longer
                        // match once its parts had already changed.
                        textView12.setText(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(string13, "转转大师PDF转换器", string, false), "（1）示例甲公司，成立于2013年10月23日，公司地址：示例省示例市示例路1号，联系电话0000-0000001；如您想更详细了解我们的公司、平台，您可以通过本政策提供的联系方式或本应用内置的联系窗口，与我们取得联系。", "（1）示例乙公司，成立于2018年11月29日，公司地址：示例省示例市示例路2号，联系电话10000000002；如您想更详细了解我们的公司、平台，您可以通过本政策提供的联系方式或本应用内置的联系窗口，与我们取得联系。", false), "示例省示例市示例路1号，联系电话0000-0000001", "示例省示例市示例路2号，联系电话10000000002", false), "示例甲公司", "示例乙公司", false));
                        // A renewed build repeats the four replacements from the line above and
                        // adds two date swaps. It sets the text again instead of editing it, so
                        // the two results never stack.
                        if (AppConfig.isAltCompanyRenewedBuild()) {
                            TextView textView13 = (TextView) findCachedView(id.acitvity_look_text_content);
                            String string14 = getString(R.string.zhengce);
                            Intrinsics.checkNotNullExpressionValue(string14, "getString(R.string.zhengce)");
                            textView13.setText(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(string14, "转转大师PDF转换器", string, false), "（1）示例甲公司，成立于2013年10月23日，公司地址：示例省示例市示例路1号，联系电话0000-0000001；如您想更详细了解我们的公司、平台，您可以通过本政策提供的联系方式或本应用内置的联系窗口，与我们取得联系。", "（1）示例乙公司，成立于2018年11月29日，公司地址：示例省示例市示例路2号，联系电话10000000002；如您想更详细了解我们的公司、平台，您可以通过本政策提供的联系方式或本应用内置的联系窗口，与我们取得联系。", false), "示例省示例市示例路1号，联系电话0000-0000001", "示例省示例市示例路2号，联系电话10000000002", false), "示例甲公司", "示例乙公司", false), "2021年05月24日", "2022年7月26日", false), "2021年10月01日", "2022年7月31日", false));
                            break;
                        }
                        break;
                    }
            }
        }
        ((TextView) findCachedView(id.acitvity_look_text_content)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Static target of the back-button lambda. The null check uses the name of a lambda's captured
     * outer instance, and then the activity is closed.
     */
    public static final void onBackClick(LookTextActivity lookTextActivity, View view) {
        Intrinsics.checkNotNullParameter(lookTextActivity, "this$0");
        lookTextActivity.finish();
    }

    // Looks up a view once and caches it by id.
    public View findCachedView(int i) {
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

    public LookTextActivity() {
        // The map starts empty, and every lookup in onCreate relies on it being set here before
        // onCreate runs.
        views = new LinkedHashMap();
    }
}
