/*
 * Hosts a WebView that loads either an HTML asset read as text (when the "local" extra is true) or
 * a remote URL, framed by a title bar, a progress bar and a full-screen video container. initView
 * reads the intent extras, builds the UI in initUI and starts an idle timer that onUserInteraction
 * keeps pushing back; when the timer fires, a white cover is shown and the activity finishes two
 * seconds later. The inner chrome client swaps the page for a landscape video container, updates
 * the title and progress, and routes page file picks through one pending upload callback that
 * onActivityResult completes. Back handling first closes a full-screen video, then walks the
 * WebView history, then finishes.
 */
package com.altetro.yjtchat.section.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altetro.yjtchat.R;
import com.altetro.yjtchat.common.utils.AssetsUtils;
import com.altetro.yjtchat.common.utils.L;
import com.altetro.yjtchat.common.utils.ToastUtils;
import com.altetro.yjtchat.common.utils.Utils;
import com.altetro.yjtchat.section.base.BaseInitActivity;

public class WebViewActivity extends BaseInitActivity implements View.OnClickListener {
    public static final String TAG = "WebActivity";
    /**
     * When true, url names an asset path rather than a web address.
     */
    private boolean isLocal = false;
    public String url = "";
    public String title = "";
    private String pushRoleId = null;
    /**
     * Compared with title by onKeyDown and onBackPressed; a match (outside one excluded title)
     * makes back leave the activity instead of stepping through page history.
     */
    private String moduleName;

    public boolean isShowTitleBar;

    private FrameLayout videoView;
    /**
     * Non-null only while a full-screen view from the page is shown; inCustomView relies on this.
     */
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private View vHeader;
    private ProgressBar vProgress;
    private WebView webView;
    private DefaultWebChromeClient xwebchromeclient;


    private LinearLayout ll_back;
    private TextView tv_title;

    private TextView tv_teach;
    private TextView tv_class;

    private View bg_white;
    private TextView tv_close;

    /**
     * Five minutes: 5 * 60 * 1000 = 300000 milliseconds.
     */
    private static final long IDLE_TIME = 5 * 60 * 1000;

    // 长时间未操作时提示，盖上白色背景，两秒后关闭页面
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 0 is the only one posted, from initView and onUserInteraction, after
            // IDLE_TIME with no input.
            if (msg.what == 0) {
                ToastUtils.showToast("由于您长时间未操作，将自动返回家校主页面!");
                bg_white.setVisibility(View.VISIBLE);
                // Sleeping on a separate thread keeps the handler's thread free to draw the white
                // cover and the toast before the activity finishes.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                }.start();
            }
            return false;
        }
    });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        Intent intent = getIntent();
        // url, title, pushRoleId and moduleName stay null if their extras are missing.
        url = intent.getStringExtra("url");
        pushRoleId = intent.getStringExtra("pushRoleId");
        title = intent.getStringExtra("title");
        L.i(TAG, url + "---WEBVIEW收到的title--" + title);
        moduleName = intent.getStringExtra("moduleName");
        // The title bar is shown unless the caller passes false.
        isShowTitleBar = intent.getBooleanExtra("isShowTitleBar", true);
        L.i(TAG, "WEBVIEW收到的isShowTitleBar--" + isShowTitleBar);
        isLocal = intent.getBooleanExtra("local", false);
        if (!isLocal) {
            L.i(TAG, "H5URL--" + url);
        }
        // initUI has to run before the listeners below, because it is what looks up tv_close,
        // tv_teach and tv_class.
        initUI();

        // For this one title, the close button that initUI made visible is hidden again.
        if ("课表详情".equals(title)) {
            tv_close.setVisibility(View.GONE);
        }

        tv_close.setOnClickListener(this);
        tv_teach.setOnClickListener(this);
        tv_class.setOnClickListener(this);
        // Starts the idle countdown; onUserInteraction restarts it.
        mHandler.sendEmptyMessageDelayed(0, IDLE_TIME);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Removing the pending message before posting again keeps at most one countdown queued, so
        // the timeout is measured from the latest touch or key.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, IDLE_TIME);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void initUI() {

        tv_title = findViewById(R.id.tv_title);

        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        tv_teach = findViewById(R.id.tv_teach);
        // The teach tab starts selected, which matches type 0 in onClick.
        tv_teach.setSelected(true);

        tv_class = findViewById(R.id.tv_class);

        bg_white = findViewById(R.id.bg_white);

        tv_close = findViewById(R.id.tv_close);
        tv_close.setVisibility(View.VISIBLE);


        vHeader = findViewById(R.id.header);
        if (isShowTitleBar) {
            vHeader.setVisibility(View.VISIBLE);
        } else {
            vHeader.setVisibility(View.GONE);
        }

        initTitleBar();
        vProgress = findViewById(R.id.progress);
        webView = findViewById(R.id.web);
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);//有助于解决页面超出屏幕宽度问题
        settings.setUseWideViewPort(true);//有助于解决页面超出屏幕宽度问题
        //设置支持javascript脚本
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            //处理网页加载失败时
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        xwebchromeclient = new DefaultWebChromeClient();
        webView.setWebChromeClient(xwebchromeclient);
        if (isLocal) {
            String assetsString = AssetsUtils.loadText(this, url);

            webView.loadDataWithBaseURL("file:///android_asset/" + url, assetsString, "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(url);
        }
    }

    public boolean inCustomView() {
        return (xCustomView != null);
    }

    public void hideCustomView() {
        xwebchromeclient.onHideCustomView();
    }

    private void initTitleBar() {
        tv_title.setText(title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键
        if ((!Utils.isEmpty(title) && title.equals(moduleName) && !"走班考勤".equals(title))) {
            return super.onKeyDown(keyCode, event);
        } else {
            if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
                //处理全屏时，有视频，但是视频影藏时的情况。
                if (inCustomView()) {
                    hideCustomView();
                    return true;
                }
                webView.goBack();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Tab code sent to the page: 0 for tv_teach, 1 for tv_class.
     */
    int type = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back: //返回
                onBackPressed();
                break;
            case R.id.tv_teach:
                tv_teach.setSelected(true);
                tv_class.setSelected(false);

                type = 0;
                // Calls the page's JavaScript function changeCourse with the tab code as a quoted
                // string, e.g. javascript:changeCourse('0').
                webView.loadUrl("javascript:changeCourse('" + type + "')");
                break;
            case R.id.tv_class:
                tv_teach.setSelected(false);
                tv_class.setSelected(true);

                type = 1;
                webView.loadUrl("javascript:changeCourse('" + type + "')");
                break;
            case R.id.tv_close://关闭
                finish();
                break;
        }
    }

    /**
     * Pending upload callback; at most one exists at a time, and it is cleared once
     * onActivityResult delivers it.
     */
    private ValueCallback<Uri> mUploadMessage;
    private static final int FILECHOOSER_RESULTCODE = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled pick or a null result intent gives null, which the page receives as no
            // file chosen.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            // Clearing the callback lets the next file chooser request start.
            mUploadMessage = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending idle message so the timeout cannot fire after destruction.
        mHandler.removeMessages(0);
        xCustomView = null;
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        if ((!Utils.isEmpty(title) && title.equals(moduleName)
                && !"走班考勤".equals(title))) {
            finish();
        }
        // A full-screen video is closed here only when there is page history; otherwise the
        // activity finishes.
        if (webView.canGoBack()) {
            if (inCustomView()) {
                hideCustomView();
            } else {
                webView.goBack();
            }
        } else {
            finish();
        }
    }

    /**
     * Chrome client that works directly on the enclosing activity's header, progress bar, title,
     * video container and upload callback.
     */
    private class DefaultWebChromeClient extends WebChromeClient {

        private View xprogressvideo;

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            vHeader.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            webView.setVisibility(View.GONE);

            // if a view already exists then immediately terminate the new one
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // Keeps the callback so onHideCustomView can tell the WebView the view was dismissed.
            xCustomViewCallback = callback;
            xCustomView = view;
            // The video container is looked up here, and onHideCustomView depends on that lookup
            // having happened.
            videoView = findViewById(R.id.fl_video);
            videoView.addView(view);
            videoView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {

            if (xCustomView == null)// 不是全屏播放状态
                return;

            // Reverses onShowCustomView: the header returns, the screen goes back to portrait, the
            // video container is emptied and hidden, the WebView is notified and the page is shown
            // again.
            vHeader.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


            xCustomView.setVisibility(View.GONE);
            videoView.removeView(xCustomView);
            // Clearing xCustomView makes inCustomView false, so back handling stops treating the
            // page as full screen.
            xCustomView = null;
            videoView.setVisibility(View.GONE);
            xCustomViewCallback.onCustomViewHidden();

            webView.setVisibility(View.VISIBLE);
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            vProgress.setProgress(newProgress);
            // The bar hides at 100 and reappears for any lower value, so a new navigation shows it
            // again.
            if (newProgress == 100) {
                vProgress.setVisibility(View.GONE);
            } else {
                vProgress.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public void onReceivedTitle(WebView view, String t) {
            super.onReceivedTitle(view, t);
            // Page titles replace the bar text except under three fixed caller titles, which keep
            // the caller's text; overwriting title also changes the title-equals-moduleName check
            // used by back handling.
            if (!"文档预览".equals(title) && !"宜教通服务协议".equals(title) && !"宜教通用户隐私政策".equals(title)) {
                title = t;
                tv_title.setText(title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            // Adapts the single-Uri chooser to the array callback by wrapping a picked Uri in a
            // one-element array, or passing null when nothing was picked.
            openFileChooser(uri -> callback.onReceiveValue(uri == null ? null : new Uri[]{uri}));
            return true;
        }

        /**
         * A request is ignored while another is pending; the chooser always asks for openable
         * image content.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (null != mUploadMessage) {
                return;
            }
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            WebViewActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }
    }

}
