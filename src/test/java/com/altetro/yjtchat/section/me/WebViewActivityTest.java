/*
 * Robolectric tests that launch WebViewActivity from intent extras and check its views, its
 * finishing state and what its WebView's shadow recorded: loaded URLs, installed clients and
 * goBack calls. Helpers build each activity through setup() and can seed back history before a
 * test presses back. Several tests call the installed WebViewClient or WebChromeClient directly to
 * stand in for page events such as progress, titles, full-screen video and file choosing. The idle
 * test runs two activities side by side and drives them with the main looper's fake clock.
 */
package com.altetro.yjtchat.section.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.altetro.yjtchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Remote page every helper-built intent passes as "url", and the value later load assertions
     * compare against.
     */
    private static final String URL = "https://example.com/index.html";

    private WebViewActivity start(String title, String moduleName) {
        // A null moduleName is still put as an extra, so the activity sees the key with no value.
        return start(new Intent().putExtra("url", URL).putExtra("title", title).putExtra("moduleName", moduleName));
    }

    private WebViewActivity start(Intent intent) {
        // setup() carries the activity through create, start and resume, so its views and WebView
        // clients are in place before any assertion.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /**
     * Two history entries give the WebView a page to go back to, which lets the back tests tell
     * "go back" apart from "close".
     */
    private WebViewActivity startWithHistory(String title, String moduleName) {
        WebViewActivity activity = start(title, moduleName);
        web(activity).pushEntryToHistory(URL);
        web(activity).pushEntryToHistory("https://example.com/a.html");
        return activity;
    }

    private ShadowWebView web(Activity activity) {
        // Casting to WebView is needed because shadowOf picks the shadow type from the argument's
        // static type.
        return shadowOf((WebView) activity.findViewById(R.id.web));
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Expects the title extra to show first and the page's own title to replace it, links to load
     * inside the same WebView, and the progress bar to show until progress reaches 100.
     */
    @Test
    public void loadsRemotePageAndFollowsItsTitle() {
        WebViewActivity activity = start("通知", null);
        ShadowWebView web = web(activity);
        WebView view = activity.findViewById(R.id.web);
        assertEquals(URL, web.getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertEquals("通知", text(activity, R.id.tv_title));

        // A true return means the activity handles the link itself; the last loaded URL shows it
        // loaded the link in this view.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/a.html"));
        assertEquals("https://example.com/a.html", web.getLastLoadedUrl());

        View progress = activity.findViewById(R.id.progress);
        // 50 must keep the bar visible, 100 must hide it.
        web.getWebChromeClient().onProgressChanged(view, 50);
        assertEquals(View.VISIBLE, progress.getVisibility());
        web.getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, progress.getVisibility());

        web.getWebChromeClient().onReceivedTitle(view, "页面标题");
        assertEquals("页面标题", text(activity, R.id.tv_title));
    }

    /**
     * With this intent a title reported by the page must not replace the title from the extras,
     * and isShowTitleBar false must hide the header.
     */
    @Test
    public void fixedTitleStaysAndHeaderCanBeHidden() {
        WebViewActivity activity = start(new Intent().putExtra("url", URL)
                .putExtra("title", "宜教通服务协议").putExtra("isShowTitleBar", false));
        web(activity).getWebChromeClient().onReceivedTitle(activity.findViewById(R.id.web), "页面标题");
        assertEquals("宜教通服务协议", text(activity, R.id.tv_title));
        assertEquals(View.GONE, activity.findViewById(R.id.header).getVisibility());
    }

    /**
     * With local true the url is treated as an asset name: the page is expected to arrive through
     * loadDataWithBaseURL under the asset base URL, carrying text from that asset.
     */
    @Test
    public void showsLocalPageFromAssets() {
        WebViewActivity activity = start(new Intent().putExtra("url", "page.html").putExtra("local", true));
        ShadowWebView.LoadDataWithBaseURL data = web(activity).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/page.html", data.baseUrl);
        assertTrue(data.data.contains("本地页面内容"));
    }

    /**
     * Trace: three history entries, so back clicks and key presses go back while one remains;
     * after two goBack calls only one entry is left and the next back finishes the activity.
     */
    @Test
    public void backStepsThroughHistoryThenCloses() {
        WebViewActivity activity = startWithHistory("通知", null);
        ShadowWebView web = web(activity);
        web.pushEntryToHistory("https://example.com/b.html");

        activity.findViewById(R.id.ll_back).performClick();
        assertEquals(1, web.getGoBackInvocations());
        // A hardware back key-down must count exactly like the on-screen back control.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.ll_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * When moduleName equals the title, back closes at once despite history, except for the "走班考勤"
     * module, which still steps back once.
     */
    @Test
    public void backClosesAtOnceOnModuleHomeButNotForAttendance() {
        WebViewActivity home = startWithHistory("通知", "通知");
        home.findViewById(R.id.ll_back).performClick();
        assertTrue(home.isFinishing());

        WebViewActivity attendance = startWithHistory("走班考勤", "走班考勤");
        attendance.findViewById(R.id.ll_back).performClick();
        assertFalse(attendance.isFinishing());
        assertEquals(1, web(attendance).getGoBackInvocations());
    }

    @Test
    public void closeButtonClosesAndIsHiddenForTimetable() {
        WebViewActivity activity = start("通知", null);
        activity.findViewById(R.id.tv_close).performClick();
        assertTrue(activity.isFinishing());

        // For the "课表详情" title the close control must be gone.
        assertEquals(View.GONE, start("课表详情", null).findViewById(R.id.tv_close).getVisibility());
    }

    /**
     * Each tab click must leave exactly one tab selected and run changeCourse in the page, '1' for
     * the class tab and '0' for the teach tab; the JavaScript call shows up as the last loaded
     * URL.
     */
    @Test
    public void tabsSelectAndChangeCourse() {
        WebViewActivity activity = start("课表详情", null);
        View teach = activity.findViewById(R.id.tv_teach);
        View classes = activity.findViewById(R.id.tv_class);
        classes.performClick();
        assertTrue(classes.isSelected());
        assertFalse(teach.isSelected());
        assertEquals("javascript:changeCourse('1')", web(activity).getLastLoadedUrl());

        teach.performClick();
        assertTrue(teach.isSelected());
        assertFalse(classes.isSelected());
        assertEquals("javascript:changeCourse('0')", web(activity).getLastLoadedUrl());
    }

    @Test
    public void fullScreenVideoShowsThenBackHidesIt() {
        WebViewActivity activity = startWithHistory("视频", null);
        ShadowWebView web = web(activity);
        View video = new View(activity);
        // A one-element array lets the lambda record the hide callback, since lambdas cannot
        // assign captured locals.
        boolean[] hidden = {false};
        web.getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);

        View videoFrame = activity.findViewById(R.id.fl_video);
        assertEquals(View.VISIBLE, videoFrame.getVisibility());
        assertSame(videoFrame, video.getParent());
        assertEquals(View.GONE, activity.findViewById(R.id.header).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.web).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // Back while the video shows must call the hide callback and bring back the WebView and
        // portrait, without closing the activity.
        activity.findViewById(R.id.ll_back).performClick();
        assertTrue(hidden[0]);
        assertEquals(0, web.getGoBackInvocations());
        assertEquals(View.GONE, videoFrame.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
    }

    /**
     * The chooser must wrap an image GET_CONTENT picker; a picked image reaches the page as a
     * one-element array, and a cancel reaches it as null.
     */
    @Test
    public void fileChooserHandsPickedImageOrCancelToPage() {
        WebViewActivity activity = start("上传", null);
        WebChromeClient client = web(activity).getWebChromeClient();
        // Holder for the last array handed to the callback; the outer array exists only so the
        // lambda can assign to it.
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> received[0] = uris;
        Uri image = Uri.parse("content://media/images/1");

        assertTrue(client.onShowFileChooser(activity.findViewById(R.id.web), callback, null));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, received[0]);

        // The same callback is reused, so the null check passes only if the cancel path called it
        // and overwrote the earlier image result.
        client.onShowFileChooser(activity.findViewById(R.id.web), callback, null);
        Intent again = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(again, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }

    /**
     * Trace: both activities start together; after four minutes one is touched; one minute later
     * the untouched one has been idle five minutes and must warn and show bg_white, while the
     * touched one, idle one minute, must not.
     */
    @Test
    public void idleTimeoutWarnsCoversAndCloses() throws InterruptedException {
        WebViewActivity idle = start("通知", null);
        WebViewActivity touched = start("通知", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        long now = SystemClock.uptimeMillis();
        // MotionEvent.obtain needs uptime-based times; a down event is enough to count as user
        // activity.
        touched.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));

        assertEquals("由于您长时间未操作，将自动返回家校主页面!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, idle.findViewById(R.id.bg_white).getVisibility());
        assertEquals(View.GONE, touched.findViewById(R.id.bg_white).getVisibility());
        assertFalse(idle.isFinishing());
        // Closing is checked after a real sleep of 2.5 seconds rather than idleFor, so this wait
        // runs on the wall clock.
        Thread.sleep(2500);
        assertTrue(idle.isFinishing());
        assertFalse(touched.isFinishing());
    }
}
