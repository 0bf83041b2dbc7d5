/*
 * Drives the app's help screens through Robolectric the way a first-time user reaches them.
 * startApp passes the consent dialog and the guide to reach MainActivity, then openFromMyTab, tap
 * and follow move from screen to screen by reading the intent the last click started and building
 * that activity from it. setUp routes RxJava's io scheduler to the trampoline so background work
 * finishes inside the click that began it, and tearDown resets the plugins so the override does
 * not reach other test classes. Each test checks the dialogs, toasts, started intents or loaded
 * URLs a screen produces, and the web-page tests call the page bridge's methods by reflection.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.UtilsFileProvider;
import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.FilesFragment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ServerTestRunner;
import unnamed.AppFileUtils;

/**
 * The help side of the app, each reached as a new user does: service, FAQ, about, recommend, guides, web pages.
 * The WeChat SDK's classes carry no stack maps; instrumenting them gives them frames the JVM can verify.
 */
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
@RunWith(ServerTestRunner.class)
public class HelpScreensTest {

    @Before
    public void setUp() {
        // Clears handlers a previous test may have left, so the io override below is the only one
        // installed and the error handler startApp polls starts out null.
        RxJavaPlugins.reset();
        // Gives the app an external storage volume, since screens that ask about external storage
        // need one to exist.
        ShadowEnvironment.addExternalDir("sdcard");
        // Android creates the manifest's providers at process start; this one sets up the utilities (Utils.getApp()).
        Robolectric.buildContentProvider(UtilsFileProvider.class).create();
        // With the trampoline, work subscribed on Schedulers.io() runs at once on the calling
        // thread, so a click's results are in place before the next assertion instead of arriving
        // later.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Puts back the default schedulers so later test classes are not left with the synchronous
        // io scheduler.
        RxJavaPlugins.reset();
    }

    static void idle() {
        // Runs every task queued on the main looper, so posted UI work such as dialogs, activity
        // starts and fragment changes is finished before the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new user's start: consent, guide skipped, main screen; waits for the SDK set-up the start runs on its own thread. */
    static MainActivity startApp() throws InterruptedException {
        // setup() takes the activity through create, start and resume, so the consent dialog is
        // already showing when it is looked up.
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // The consent dialog is the most recent one shown; its OK button has to be tapped before
        // the skip button leads on.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yinsi_ok).performClick();
        start.findViewById(R.id.activity_start_page_skip).performClick();
        MainActivity main = follow(MainActivity.class);
        // Polls at most 200 times with 50 ms pauses, about ten seconds, and stops as soon as an
        // RxJava error handler is set, which this start only does on its background set-up thread;
        // setUp's reset made it null first.
        for (int i = 0; i < 200 && RxJavaPlugins.getErrorHandler() == null; i++) {
            Thread.sleep(50);
        }
        // If the wait ran out before the set-up finished, this assertion is where the test fails.
        assertNotNull(App.getApp().getWxApi());
        return main;
    }

    /** Opens the screen the last tap started, with the intent it was started with. */
    static <T extends Activity> T follow(Class<T> screen) {
        // Idling first lets a click's posted startActivity run, so its intent is recorded before
        // it is read.
        idle();
        // getNextStartedActivity removes and returns the oldest recorded intent, so earlier starts
        // must already be cleared or consumed for this to be the one the last tap made.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started " + screen.getSimpleName(), next);
        // Comparing class names makes a tap that opened another screen fail here rather than build
        // the wrong activity.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building with the recorded intent hands the new screen the same extras the app put in
        // it.
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        idle();
        return activity;
    }

    /** Taps a shown view and opens the screen it starts. */
    static <T extends Activity> T tap(Activity from, int id, Class<T> screen) {
        // Drops intents recorded before this click, so follow only sees what this tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        View view = from.findViewById(id);
        // isShown is true only when the view and every ancestor are visible, so a hidden control
        // fails the test instead of being clicked unseen.
        assertTrue(view.isShown());
        view.performClick();
        return follow(screen);
    }

    /** The 我的 tab of the main screen, then one of its rows. */
    static <T extends Activity> T openFromMyTab(MainActivity main, int row, Class<T> screen) {
        // Switching to the tab posts fragment work; the idle lets it finish so the row exists
        // before tap looks it up.
        main.findViewById(R.id.main_my).performClick();
        idle();
        return tap(main, row, screen);
    }

    /**
     * Throws ClassCastException when the id belongs to a view that is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void customerServiceDialsAndSavesTheWeChatCode() throws Exception {
        CustomerServiceActivity service = openFromMyTab(startApp(), R.id.fragment_my_kefu, CustomerServiceActivity.class);
        service.findViewById(R.id.activity_customer_service_phone).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        // The confirmation dialog names the number before anything is dialled.
        assertEquals("是否拨打13900000001", text(sure, R.id.dialog_sure_text));
        sure.findViewById(R.id.dialog_sure_ok).performClick();
        // The OK tap is expected to start ACTION_DIAL with a tel: URI, which opens the dialler
        // rather than placing the call.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());

        service.findViewById(R.id.activity_customer_service_weixin).performClick();
        Dialog weixin = ShadowDialog.getLatestDialog();
        assertEquals("微信号：example_wechat", text(weixin, R.id.dialog_weixin_code));
        // A long press on the code image writes it to the save folder as zzdscode.jpg; decodeFile
        // returns non-null only when that file is a readable image, and the dialog then closes.
        weixin.findViewById(R.id.dialog_weixin_image).performLongClick();
        File saved = new File(AppFileUtils.getSaveDir(), "zzdscode.jpg");
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(weixin.isShowing());
    }

    @Test
    public void qqChatOpensOnlyWithQqInstalled() throws Exception {
        CustomerServiceActivity service = openFromMyTab(startApp(), R.id.fragment_my_kefu, CustomerServiceActivity.class);
        service.findViewById(R.id.activity_customer_service_online).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        assertEquals("是否同意跳转到QQ", text(sure, R.id.dialog_sure_text));
        // With no messaging app installed, OK gives a toast and starts nothing.
        sure.findViewById(R.id.dialog_sure_ok).performClick();
        assertEquals("您还没有安装QQ!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Registering a PackageInfo under that package name makes the installed check pass, and
        // the same dialog's OK is tapped again.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(service.getPackageManager()).installPackage(qq);
        sure.findViewById(R.id.dialog_sure_ok).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // Only the scheme and fixed query part are checked; the uin value is left open.
        assertTrue(chat.getDataString().startsWith("mqqwpa://im/chat?chat_type=wpa&uin="));
    }

    /** J42: the FAQ opens from 我的 and a tap on a question shows its answer; the help rows are in AccountScreensTest. */
    @Test
    public void faqShowsTheAnswerOfATappedQuestion() throws Exception {
        IssueActivity issue = openFromMyTab(startApp(), R.id.fragment_my_wenti, IssueActivity.class);
        // Child 1 is the second question row; its answer view starts hidden and a click on the row
        // shows it.
        View question = ((ViewGroup) issue.findViewById(R.id.activity_issue_list)).getChildAt(1);
        TextView answer = question.findViewById(R.id.item_issue_answer);
        assertEquals("转换后的文件保存在哪里？", ((TextView) question.findViewById(R.id.item_issue_question)).getText().toString());
        assertFalse(answer.isShown());
        question.performClick();
        assertTrue(answer.isShown());
        assertTrue(answer.getText().toString().contains("“文件”页"));
        assertTrue(issue.findViewById(R.id.activity_issue_daoru).isShown());
    }

    @Test
    public void aboutShowsTheVersionTheLegalTextsAndTheRecordSite() throws Exception {
        AboutActivity about = openFromMyTab(startApp(), R.id.fragment_my_guanyu, AboutActivity.class);
        // The version label is "V " followed by the version name AppUtils reads.
        assertEquals("V " + AppUtils.getAppVersionName(), text(about, R.id.activity_about_version));

        // The about screen stays built, so both text pages and the web page are opened from it in
        // turn, each with its own tap.
        LookTextActivity agreement = tap(about, R.id.activity_about_xieyi, LookTextActivity.class);
        assertEquals("用户协议", text(agreement, R.id.acitvity_look_text_title));
        // The agreement page must show the whole xieyi string resource, not a shortened copy.
        assertEquals(about.getString(R.string.xieyi), text(agreement, R.id.acitvity_look_text_content));
        LookTextActivity privacy = tap(about, R.id.activity_about_zhengce, LookTextActivity.class);
        assertTrue(text(privacy, R.id.acitvity_look_text_content).startsWith("隐私政策\n"));

        // The record site is an outside page: it gets no token.
        WebViewActivity site = tap(about, R.id.activity_about_beian, WebViewActivity.class);
        // The loaded URL must match exactly, so any appended token query would fail the check.
        assertEquals("https://beian.miit.gov.cn", shadowOf(webView(site)).getLastLoadedUrl());
    }

    @Test
    public void recommendingTheAppSaysWeChatIsMissing() throws Exception {
        TuiJianActivity recommend = openFromMyTab(startApp(), R.id.fragment_my_fenxiang, TuiJianActivity.class);
        // Robolectric's package manager has no WeChat installed, so the share tap ends in the
        // toast instead of an outside share.
        recommend.findViewById(R.id.tuijian_fenxiang).performClick();
        assertEquals("您还没有安装微信!", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the shown tile that carries the text, as the user finds it. */
    static void tapText(View view, String text) {
        // A match needs the exact text and a shown view; the climb then goes up parents until one
        // has a click listener, since the label itself may not handle clicks, so some ancestor
        // must carry one.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            view.performClick();
        } else if (view instanceof ViewGroup) {
            // The search goes depth first through every child and does not stop at a match, so
            // each shown label with that text gets one click.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tapText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void importGuideAndPdfToCadNotesOpenFromTheTools() throws Exception {
        MainActivity main = startApp();
        // The import tile on the home tab opens the import guide, which names the first step to
        // take.
        InToFileActivity guide = tap(main, R.id.fragment_home_daoru, InToFileActivity.class);
        assertEquals("接着选择“CAD转换器”", text(guide, R.id.into_file_text));

        // main_all shows the tools tab; the idle lets its lists be built before they are searched.
        main.findViewById(R.id.main_all).performClick();
        idle();

        // tapText clicks without going through tap, so older intents are cleared here by hand.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tapText(main.findViewById(R.id.fragment_all_rv2), "PDF转CAD");
        FileListActivity files = follow(FileListActivity.class);
        // On the file list the hint text opens the PDF-to-CAD explainer and the import button
        // reopens the guide, which now shows the app's name.
        tap(files, R.id.activity_file_list_hint_text, PDFTOCADExplainActivity.class);
        guide = tap(files, R.id.activity_file_list_daoru, InToFileActivity.class);
        assertEquals("CAD转换器", text(guide, R.id.activity_in_to_file_name));
    }

    static WebView webView(WebViewActivity page) {
        // findViewById's generic return type is inferred as WebView here.
        return page.findViewById(R.id.activity_webview_wb);
    }

    /** Calls what the page calls on the object the screen registers as "android"; a page sees only @JavascriptInterface methods. */
    static void callFromPage(WebViewActivity page, String name) throws Exception {
        // Cleared so that follow, after this call, sees only what the bridge method started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Returns the object the screen added to its WebView under the name "android".
        Object bridge = shadowOf(webView(page)).getJavascriptInterface("android");
        // getMethod finds only public methods with no parameters, so a name with arguments throws
        // NoSuchMethodException.
        Method method = bridge.getClass().getMethod(name);
        // A method without the annotation would not be callable from a real page, so the test
        // fails instead of passing through reflection alone.
        assertTrue(name, method.isAnnotationPresent(JavascriptInterface.class));
        method.invoke(bridge);
        // Every bridge method tested here is expected to close the web screen.
        assertTrue(page.isFinishing());
    }

    /** With this app's title the home banners are fixed pictures; the home's page is the one its 欢迎 text opens. */
    @Test
    public void webPageGetsTheTokenAndOpensMembership() throws Exception {
        // The home tab's welcome text opens the web screen for the signed-in user.
        WebViewActivity page = tap(startApp(), R.id.fragment_home_huanying, WebViewActivity.class);
        // The session token is added to the page URL as a token query parameter.
        assertEquals("http://debugx5.qq.com?token=" + App.getApp().getToken(), shadowOf(webView(page)).getLastLoadedUrl());
        callFromPage(page, "goToOpenVip");
        follow(OpenVipActivity.class);
    }

    @Test
    public void webPageCallsLeadToBindingConvertingAndTheFiles() throws Exception {
        // The web screen is built straight from an intent with only a url extra; each call below
        // uses a fresh screen, since each call closes its page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "https://example.com/page");
        callFromPage(Robolectric.buildActivity(WebViewActivity.class, intent).setup().get(), "goToBinding");
        follow(BindPhoneActivity.class);
        callFromPage(Robolectric.buildActivity(WebViewActivity.class, intent).setup().get(), "goToConvert");
        // goToConvert closes the page without starting any screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // goToShare returns to MainActivity, where the files tab has to be the one showing.
        callFromPage(Robolectric.buildActivity(WebViewActivity.class, intent).setup().get(), "goToShare");
        MainActivity main = follow(MainActivity.class);
        boolean shown = false;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The OR keeps the flag true once any FilesFragment among the manager's fragments is
            // visible.
            shown |= fragment instanceof FilesFragment && fragment.isVisible();
        }
        assertTrue(shown);
    }
}
