/*
 * Hosts a web page in a portrait activity that also acts as the Cordova host for plugins. onCreate
 * inflates the views and creates a BgWebViewClient and a BgWebChromeClient. initListener then
 * wires both clients, and the download listener, to one BrowserEventHandler that drives the title,
 * progress bar, error panel, file chooser and full-screen video. initData reads the intent extras
 * to pick the URL, parameters and jump handlers, then loads the page. Back presses combine a
 * keyboard flag, set by a delayed keyboard listener, with the video overlay and the web history.
 * Activity and permission results fan out to the Tencent share SDK, the event handler, the plugin
 * that asked for them and JMTPlugin.
 */
package bingo.touch.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bingo.touch.browser.client.BgDownloadListener;
import bingo.touch.browser.client.BgWebChromeClient;
import bingo.touch.browser.client.BgWebViewClient;
import bingo.touch.browser.handler.BrowserEventHandler;
import bingo.touch.browser.handler.jmupHandler.UrlJumpHandler;
import bingo.touch.browser.util.CanGoBack;
import bingo.touch.browser.util.ErrorCode;
import bingo.touch.browser.util.WebViewUtil;
import bingo.touch.browser.view.BrowserWebView;
import bingo.touch.core.R;
import bingo.touch.plugins.JMTPlugin;

import com.obbevo.baselib.callback.Callbacks;
import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.util.device.ExitHelper;
import com.obbevo.baselib.util.display.DensityUtil;
import com.obbevo.baselib.util.keyboard.KeyboardUtils;
import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.config.PrefsHelper;
import com.obbevo.baselib.util.StringUtils;
import com.obbevo.baselib.view.actionbar.ActionbarView;
import com.obbevo.baselib.view.anim.LoadingView;
import com.obbevo.baselib.view.sheet.ActionSheet;
import com.obbevo.baselib.view.span.ResDrawableSpan;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.lanvevan.middlelib.AppConfig;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.cache.visitor.ApiVisitorBuilder;
import net.lanvevan.middlelib.cache.visitor.InternetVisitor2;
import net.lanvevan.middlelib.share.listener.ShareListener;
import net.lanvevan.middlelib.helper.ShareUtil2;
import net.lanvevan.middlelib.view.ColorChangeableButton;
import net.lanvevan.middlelib.view.dialog.AppWaitDialog;

import org.apache.cordova.Config;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浏览器
 */
public class BrowserActivity extends Activity implements CordovaInterface {
    //页面基本参数
    public final static String TAG = BrowserActivity.class.getSimpleName();

    /**
     * Intent extra key for the page URL that initData loads. It also becomes the previous URL of
     * every jump handler.
     */
    public static final String KEY_UTL = "url";
    /**
     * Intent extra key for a serializable ArrayList of UrlJumpHandler, which initData passes to
     * the web view client.
     */
    public static final String KEY_HANDLERS = "handlers";
    /**
     * Intent extra key for a serializable HashMap of page parameters. initData uses it when
     * loading, and getRuntimeVariable hands it to plugins as a JSONObject.
     */
    public static final String KEY_PARAMS = "params";
    /**
     * Intent extra key for a boolean. When it is true, initData also gives the parameter map to
     * the web view client through setParams.
     */
    public static final String KEY_NEED_PARAMS_EVERY_TIME = "need_params_every_time";
    /**
     * Static, so one value is shared by every instance and outlives the activity. initData
     * replaces it only when the intent carries "appCode", and share puts it into the link for
     * web_type 2.
     */
    public static String appCode;
    /**
     * Static and shared like appCode. It is set only when the extraInfo JSON has a "newsId" key,
     * and share puts it into the link for web_type 4.
     */
    public static String newsId;

    //页面视图部分
    private ActionbarView actionbar;//页眉
    private BrowserWebView webview;//web视图
    private FrameLayout flWebParent;//web父布局
    private ColorChangeableButton ccbReload;//刷新按钮
    private ColorChangeableButton ccbBack;//后退按钮
    private LinearLayout llLoadError;//加载错误布局
    private LinearLayout llLoading;//加载中布局
    private LoadingView lvLoading;//加载进度栏
    private ImageView ivLoading;//加载对话框
    private TextView tvErrorTip;//错误提示
    private View viewCompartment;//隔断
    /**
     * onBackPressed treats this view being VISIBLE as a sign that the soft keyboard is open. The
     * same view id is also registered with KeyboardUtils in onResume.
     */
    private View keybroadPadding;//键盘占位


    //响应事件部分
    private BgWebViewClient bgWebViewClient;
    private BgWebChromeClient bgWebChromeClient;
    /**
     * One handler is shared by both clients and the download listener. It is created in
     * initListener, so it is null until onCreate has reached that step.
     */
    private BrowserEventHandler onListenerEvent;
    /**
     * Read from the "startUrl" extra, which is separate from KEY_UTL. It is only used as the
     * encoded url parameter of share links.
     */
    private String startUrl;
    private String appId;
    /**
     * JSON text from the "extraInfo" extra. When it is empty, the menu has no share entry.
     * Otherwise it supplies newsId and the web_type, title, summary and app_name used by share.
     */
    private String extraInfo;
    /**
     * Holds a flag and a timestamp. The keyboard listener sets them, and onBackPressed reads and
     * resets them to decide whether a back press navigates.
     */
    private CanGoBack canGoback = new CanGoBack();
    /**
     * A new listener is created on each successful share fetch. onActivityResult passes it to the
     * Tencent SDK, so before any share it is still null.
     */
    private ShareListener tencentShareCallback;//腾讯分享
    /**
     * The plugin that should get the next activity result. It is set by startActivityForResult and
     * setActivityResultCallback, or looked up by name in onActivityResult.
     */
    protected CordovaPlugin activityResultCallback = null;
    /**
     * Plugin service name restored from the saved state. onActivityResult uses it only when no
     * plugin is registered in this instance.
     */
    private String initCallbackClass;
    /**
     * A cached pool that creates threads on demand. getThreadPool returns this same pool to every
     * plugin that asks.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Cordova's Config is set up before super.onCreate and before setContentView inflates the
        // BrowserWebView, so the configuration is in place when the web view is built.
        Config.init(this);
        super.onCreate(savedInstanceState);
        DebugLog.log("浏览器Create");
        // After the process is recreated, this restores the plugin name saved in
        // onSaveInstanceState, so a pending result can still reach that plugin.
        if (savedInstanceState != null) {
            initCallbackClass = savedInstanceState.getString("callbackClass");
        }
        DebugLog.log("进程ID==" + android.os.Process.myPid());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Pushed here and popped in onDestroy, so ActivityStack holds this activity for as long as
        // it is alive.
        ActivityStack.pushActivity(this);
        setContentView(R.layout.activity_browser);
        // Order matters. initView creates the clients, initListener needs those clients and the
        // views, and initData loads the URL last, so the first load already reports to the event
        // handler.
        initView();
        initStatubar();
        initListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.webview != null) {
            this.webview.handleResume(true, true);
        }
        // The keyboard listener is registered 300 ms after each resume. It uses the status bar
        // height plus the navigation bar height as its offset. Showing the keyboard clears
        // canGoback and hiding it sets canGoback; both stamp the time.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                KeyboardUtils.setKeyboardListener(BrowserActivity.this, R.id.view_m_act_browser_p_keybroad,
                        DensityUtil.getStatusBarHeight(getBaseContext()) + DensityUtil.getNavigationBarHeight(getBaseContext())
                        , new KeyboardUtils.KeyboardListener() {
                            @Override
                            public void onKeybroadShown() {
                                canGoback.canGoback = false;
                                canGoback.previousTime = System.currentTimeMillis();
                            }

                            @Override
                            public void onKeybroadHided() {
                                canGoback.canGoback = true;
                                canGoback.previousTime = System.currentTimeMillis();
                            }
                        });
            }
        }.sendEmptyMessageDelayed(1, 300);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.webview != null) {
            this.webview.handlePause(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.webview != null) {
            webview.onNewIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.webview != null) {
            this.webview.handleDestroy();
        }
        ActivityStack.popActivity(this);

        DebugLog.log("浏览器Destroy");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled only on key up and is always consumed. Example: back down returns true
        // and does nothing; back up calls onBackPressed and returns true. Any other key goes to
        // super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onBackPressed();
        }
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // A press within 500 ms of the last keyboard change or exit reset can only take the
        // keyboard branch. Example: the keyboard hides at t=1000 and back comes at t=1300;
        // canGoback is true and the padding is gone, so nothing happens. The same press at t=1600
        // navigates.
        if (System.currentTimeMillis() - canGoback.previousTime < 500) {
            // While the keyboard looks open, the flag is restored and the timestamp renewed before
            // ExitHelper.exit is called, so the next press inside 500 ms is ignored.
            if (keybroadPadding.getVisibility() == View.VISIBLE || canGoback.canGoback == false) {
                canGoback.canGoback = true;
                canGoback.previousTime = System.currentTimeMillis();
                ExitHelper.exit(this);
            }
        } else {
            if (keybroadPadding.getVisibility() == View.VISIBLE || canGoback.canGoback == false) {
                canGoback.canGoback = true;
                canGoback.previousTime = System.currentTimeMillis();
                ExitHelper.exit(this);
            } else if (flWebParent != null && onListenerEvent != null && flWebParent.getChildAt(flWebParent.getChildCount() - 1).getTag() != null) {
                if (flWebParent.getChildAt(flWebParent.getChildCount() - 1).getTag().toString().equals("TAG_WEB_VIDEO")) {
                    onListenerEvent.onHideCustomView();
                } else if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
            } else if (webview.canGoBack()) {
                webview.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回腾讯分享结果监听
        if (requestCode == 10103
                || requestCode == 10104
                || requestCode == 11103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, tencentShareCallback);
        }
        // Every result also reaches the event handler, whatever its request code.
        if (onListenerEvent != null) {
            onListenerEvent.onActivityResult(requestCode, resultCode, data);
        }
        // With no plugin registered in this instance, the one named in the saved state is looked
        // up in the plugin manager and cached for later results.
        if (this.activityResultCallback == null) {
            if (initCallbackClass != null) {
                this.activityResultCallback = this.webview.pluginManager.getPlugin(this.initCallbackClass);
                activityResultCallback.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            activityResultCallback.onActivityResult(requestCode, resultCode, data);
        }
        // JMTPlugin receives every result, after the other receivers.
        JMTPlugin.handleResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (activityResultCallback != null) {
            // 插件的服务名（res/xml/config.xml 以插件类的简单类名作服务名），重建后由 pluginManager.getPlugin 找回
            outState.putString("callbackClass", activityResultCallback.getClass().getSimpleName());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result reaches the event handler except request code 12544; JMTPlugin
        // receives all of them.
        if (requestCode != 12544) {
            onListenerEvent.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        JMTPlugin.handlePermission(requestCode, permissions, grantResults);
    }

    @Override
    public void finish() {
        super.finish();
        // The closing animation is applied on every finish path, including back, the menu, the
        // error panel and onNeedFinish.
        overridePendingTransition(R.anim.close_show, R.anim.close_dismiss);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        actionbar = (ActionbarView) findViewById(R.id.abv_m_act_browser);
        webview = (BrowserWebView) findViewById(R.id.wv_m_act_browser);
        lvLoading = (LoadingView) findViewById(R.id.lv_m_act_browser_p_loading);
        tvErrorTip = (TextView) findViewById(R.id.tv_m_act_browser_p_error_tip);
        ccbReload = (ColorChangeableButton) findViewById(R.id.ccb_m_act_browser_p_reload);
        ccbBack = (ColorChangeableButton) findViewById(R.id.ccb_m_act_browser_p_back);
        llLoadError = (LinearLayout) findViewById(R.id.ll_m_act_browser_p_load_error);
        llLoading = (LinearLayout) findViewById(R.id.ll_m_act_browser_p_loading);
        ivLoading = (ImageView) findViewById(R.id.iv_m_act_browser_p_loading);
        viewCompartment = findViewById(R.id.view_m_act_browser_p_compartment);
        keybroadPadding = findViewById(R.id.view_m_act_browser_p_keybroad);
        flWebParent = (FrameLayout) findViewById(R.id.fl_m_act_browser_p_web);
        TextView tvErrorReason = (TextView) findViewById(R.id.tv_m_act_browser_p_error_reason);
        // Each reason starts with a space. A drawable span over character 0 replaces that space
        // with the ic_point image as a bullet. The four reasons are appended in order, each ending
        // with a line break.
        SpannableString spannableString = new SpannableString("  网络不稳定\r\n");
        spannableString.setSpan(new ResDrawableSpan(this, R.drawable.ic_point), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvErrorReason.append(spannableString);
        spannableString = new SpannableString("  尚未接入互联网\r\n");
        spannableString.setSpan(new ResDrawableSpan(this, R.drawable.ic_point), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvErrorReason.append(spannableString);
        spannableString = new SpannableString("  输入的网址不正确\r\n");
        spannableString.setSpan(new ResDrawableSpan(this, R.drawable.ic_point), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvErrorReason.append(spannableString);
        spannableString = new SpannableString("  安全软件禁止访问网络\r\n");
        spannableString.setSpan(new ResDrawableSpan(this, R.drawable.ic_point), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvErrorReason.append(spannableString);

        ccbReload.setRadius(10);
        // The reload button takes the theme colours from AppConfig strings. Color.parseColor
        // throws IllegalArgumentException on text it cannot parse.
        ccbReload.setBackColor(android.graphics.Color.parseColor(AppConfig.getThemeColor()));
        ccbReload.setBackColorSelected(android.graphics.Color.parseColor(AppConfig.getThemeColorSelected()));
        ccbBack.setRadius(10);
        ccbBack.setBackColor(getResources().getColor(R.color.white_9_99));
        ccbBack.setBackColorSelected(getResources().getColor(R.color.gray_c));

        // Runs inside initView, so both clients exist before initListener attaches the event
        // handler to them.
        initWebView();
    }

    /**
     * 初始化web视图
     */
    private void initWebView() {
        // Each client is given the web view before WebViewUtil installs it, together with its
        // settings from initWebView.
        bgWebViewClient = new BgWebViewClient(this);
        bgWebChromeClient = new BgWebChromeClient(this);
        bgWebViewClient.setWebView(webview);
        bgWebChromeClient.setWebView(webview);

        new WebViewUtil(this, webview)
                .initWebView()
                .setWebChromeClient(bgWebChromeClient)
                .setWebViewClient(bgWebViewClient);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // The action-bar back button calls onBackPressed, so it follows the same keyboard and 500
        // ms rules as the hardware key.
        actionbar.setOnListenEvent(new ActionbarView.ActionbarListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onRight() {
                // There are four menu variants. "分享" (share) appears only when extraInfo is
                // present, and "意见反馈" (feedback) only when the user is also logged in. The close
                // entry is at index 1, 2 or 3 depending on the list, and each callback switch
                // matches its own list.
                if (LoginSession.isLoggedIn()) {
                    if (TextUtils.isEmpty(extraInfo)) {
                        new ActionSheet(BrowserActivity.this)
                                .show(new String[]{"刷新页面", "关闭页面"},
                                        new Callbacks.ItemCallback<Integer>() {
                                            @Override
                                            public void invoke(Integer integer) {
                                                switch (integer) {
                                                    case 0:
                                                        webview.reload();
                                                        break;
                                                    case 1:
                                                        finish();
                                                        break;
                                                }
                                            }
                                        });
                    } else {
                        new ActionSheet(BrowserActivity.this)
                                .show(new String[]{"刷新页面", "分享", "意见反馈", "关闭页面"},
                                        new Callbacks.ItemCallback<Integer>() {
                                            @Override
                                            public void invoke(Integer integer) {
                                                switch (integer) {
                                                    case 0:
                                                        webview.reload();
                                                        break;
                                                    case 1:
                                                        share();
                                                        break;
                                                    case 2:
                                                        feedBack();
                                                        break;
                                                    case 3:
                                                        finish();
                                                        break;
                                                }
                                            }
                                        });
                    }
                } else {
                    if (TextUtils.isEmpty(extraInfo)) {
                        new ActionSheet(BrowserActivity.this)
                                .show(new String[]{"刷新页面", "关闭页面"},
                                        new Callbacks.ItemCallback<Integer>() {
                                            @Override
                                            public void invoke(Integer integer) {
                                                switch (integer) {
                                                    case 0:
                                                        webview.reload();
                                                        break;
                                                    case 1:
                                                        finish();
                                                        break;
                                                }
                                            }
                                        });
                    } else {
                        new ActionSheet(BrowserActivity.this)
                                .show(new String[]{"刷新页面", "分享", "关闭页面"},
                                        new Callbacks.ItemCallback<Integer>() {
                                            @Override
                                            public void invoke(Integer integer) {
                                                switch (integer) {
                                                    case 0:
                                                        webview.reload();
                                                        break;
                                                    case 1:
                                                        share();
                                                        break;
                                                    case 2:
                                                        finish();
                                                        break;
                                                }
                                            }
                                        });
                    }
                }
            }

            // The feedback screen is found by class name through reflection. If the class is not
            // present, only a stack trace is printed and nothing opens.
            public void feedBack() {
                Class<?> clazz = null;
                try {
                    clazz = Class.forName("net.lanvevan.ZSJmt.activity.feedback.FeedBackActivity");
                    startActivity(new Intent(BrowserActivity.this, clazz));
                    overridePendingTransition(R.anim.open_show, R.anim.open_dismiss);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }

            // Shares only when extraInfo parses and has a web_type. The share URL is fetched with
            // readMode 2 and no cache. The wait dialog is shown in prepare and cancelled on empty
            // data, error or success.
            public void share() {
                if (!TextUtils.isEmpty(extraInfo)) {
                    try {
                        final JSONObject jsonObject = new JSONObject(extraInfo);
                        if (jsonObject.has("web_type")) {
                            new ApiVisitorBuilder<>(TAG).readMode(2).needCache(false).build()
                                    .getShareUrl(new DataCallback<ApiResponse<String>>() {

                                private AppWaitDialog dialog;

                                @Override
                                public void dataEmpty(int errCode, String errMsg) {
                                    dialog.cancel();
                                }

                                @Override
                                public void prepare(String s) {
                                    dialog = new AppWaitDialog
                                            .AppWaitDialogBuilder(getActivity())
                                            .build();
                                    dialog.show();
                                }

                                @Override
                                public void success(ApiResponse<String> apiResponse, String s) {
                                    dialog.cancel();
                                    tencentShareCallback = new ShareListener(TAG, "FX");
                                    String shareUrl = apiResponse.getData();
                                    try {
                                        // Only web_type 2 and 4 lead to a share. Any other value
                                        // still fetches a URL and closes the dialog, but shares
                                        // nothing.
                                        switch (jsonObject.getInt("web_type")) {
                                            case 2:
                                                if (!TextUtils.isEmpty(shareUrl)) {
                                                    // Example: a share URL of "s/p" becomes "s/p?url="
                                                    // plus the encoded startUrl, then "&id=" plus
                                                    // appCode and "&type=2". If the URL already contains
                                                    // "?", "&url=" is used instead. An empty URL is left
                                                    // empty.
                                                    shareUrl = shareUrl.contains("?") ? shareUrl + "&url=" + Uri.encode(startUrl) : shareUrl + "?url=" + Uri.encode(startUrl);
                                                    shareUrl += "&id=" + appCode + "&type=" + jsonObject.getInt("web_type");
                                                }
                                                // With app_name present, the title is the app_name
                                                // string resource, a "|" and the JSON app_name, and
                                                // the description is fixed text.
                                                if (jsonObject.has("app_name")) {
                                                    ShareUtil2.shareWebPage(
                                                            getActivity(),
                                                            webview,
                                                            getResources().getString(R.string.app_name) + "|" + jsonObject.getString("app_name"),
                                                            "示例机构官方打造的示例平台，是2017年示例城居民投票选出的十件民生实事之一，作为面向公众的主要服务窗口，业务承载包括多形态便民应用、社会化互动服务等内容，打造示例城互联网+移动便民应用生态。",
                                                            shareUrl, InternetVisitor2.getShareImgUrl(), tencentShareCallback
                                                    );
                                                } else {
                                                    ShareUtil2.shareAppPage(getActivity(), webview, shareUrl, InternetVisitor2.getShareImgUrl(), tencentShareCallback);
                                                }
                                                break;
                                            case 4:
                                                if (!TextUtils.isEmpty(shareUrl)) {
                                                    shareUrl = shareUrl.contains("?") ? shareUrl + "&url=" + Uri.encode(startUrl) : shareUrl + "?url=" + Uri.encode(startUrl);
                                                    shareUrl += "&id=" + newsId + "&type=" + jsonObject.getInt("web_type");
                                                }
                                                // A web-page share needs both title and summary
                                                // keys. An empty title falls back to the action-bar
                                                // title, and an empty summary falls back to the
                                                // share_summary resource.
                                                if (jsonObject.has("title") && jsonObject.has("summary")) {
                                                    String title = jsonObject.getString("title");
                                                    String summary = jsonObject.getString("summary");
                                                    title = TextUtils.isEmpty(title) ? actionbar.getTitle() : title;
                                                    summary = TextUtils.isEmpty(summary) ? getResources().getString(R.string.share_summary) : summary;
                                                    ShareUtil2.shareWebPage(
                                                            getActivity(),
                                                            webview,
                                                            title,
                                                            summary,
                                                            shareUrl,
                                                            InternetVisitor2.getShareImgUrl(),
                                                            tencentShareCallback
                                                    );
                                                } else {
                                                    ShareUtil2.shareAppPage(getActivity(), webview, shareUrl, InternetVisitor2.getShareImgUrl(), tencentShareCallback);
                                                }
                                                break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void error(int errCode, String errMsg) {
                                    dialog.cancel();
                                }
                            }, jsonObject.getInt("web_type"));
                        }
                    } catch (
                            JSONException e)

                    {
                        e.printStackTrace();
                    }
                }
            }
        });
        onListenerEvent = new BrowserEventHandler() {
            // Hold the single full-screen video view and its callback between onShowCustomView and
            // onHideCustomView.
            View videoView;
            WebChromeClient.CustomViewCallback videoCallback;

            @Override
            public void onTitleChanged(String title) {
                actionbar.setTitle(title);
            }

            @Override
            public void onPageLoading(int newProgress) {
                lvLoading.setProgress(newProgress);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon, boolean needLogin) {
                // Each start hides the error panel, so a reload after a failure clears the old
                // error. The full loading overlay appears only when needLogin is true.
                llLoadError.setVisibility(View.GONE);
                lvLoading.start();
                lvLoading.setVisibility(View.VISIBLE);
                if (needLogin) {
                    llLoading.setVisibility(View.VISIBLE);
                    // The cast expects the layout to give ivLoading an AnimationDrawable
                    // background.
                    AnimationDrawable drawable = (AnimationDrawable) ivLoading.getBackground();
                    drawable.start();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                DebugLog.log("结束=========");
                llLoading.setVisibility(View.GONE);
                lvLoading.stop();
                lvLoading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadPageFailed(int errorCode, String description, String failingUrl) {
                super.onLoadPageFailed(errorCode, description, failingUrl);
                DebugLog.log(errorCode + " \r\n " + description + "\r\n" + failingUrl);
                // The error panel appears only when failingUrl is non-empty and passes
                // StringUtils.isUrl. The tip text is looked up from the error code.
                if (!TextUtils.isEmpty(failingUrl) && StringUtils.isUrl(failingUrl)) {
                    llLoadError.setVisibility(View.VISIBLE);
                    tvErrorTip.setText(ErrorCode.getErrorTip(errorCode));
                }
            }

            @Override
            public void onNeedFinish() {
                finish();
            }

            @Override
            public void onNeedLogin() {
            }

            // Every path calls onReceiveValue exactly once: with the file Uri if the file exists,
            // and with null if it is missing or null. This ends the page's pending file request
            // either way.
            @Override
            public void onTakeFileFinished(File file) {
                DebugLog.log("浏览器", "onTakeFileFinished");
                if (file != null) {
                    if (!file.exists()) {
                        DebugLog.log("浏览器", "file not exists");
                        ToastUtils.show(getBaseContext(), "文件不存在");
                        bgWebChromeClient.onReceiveValue(null);
                        return;
                    }
                    DebugLog.log("浏览器", "file is exists");
                    bgWebChromeClient.onReceiveValue(Uri.fromFile(file));
                    return;
                }
                DebugLog.log("浏览器", "file is null");
                bgWebChromeClient.onReceiveValue(null);
            }

            @Override
            public void onRequestPermissionFailed() {
                // A denied permission also answers the pending file request, with null.
                if (bgWebChromeClient != null) {
                    bgWebChromeClient.onReceiveValue(null);
                }
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                // While a video is already shown, a new custom view is refused at once through its
                // own callback.
                if (videoView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // onBackPressed looks for this tag to decide that back should close the video.
                view.setTag("TAG_WEB_VIDEO");
                flWebParent.addView(view);
                this.videoView = view;
                this.videoCallback = callback;

            }

            @Override
            public void onHideCustomView() {
                if (videoView == null)
                    return;

                // The field is cleared before the callback runs, so a later show is accepted
                // again.
                videoView.setVisibility(View.GONE);
                flWebParent.removeView(videoView);
                videoView = null;
                videoCallback.onCustomViewHidden();
            }
        };
        // The same handler receives events from the chrome client, the view client and downloads.
        bgWebChromeClient.setOnListenerEvent(onListenerEvent);
        bgWebViewClient.setOnListenerEvent(onListenerEvent);
        webview.setDownloadListener(new BgDownloadListener(onListenerEvent));
        ccbReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webview.reload();
            }
        });

        // The error panel's back button skips the keyboard checks in onBackPressed and only walks
        // history or finishes.
        ccbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview.canGoBack())
                    webview.goBack();
                else
                    finish();
            }
        });

    }

    /**
     * Lets other code open the same menu as the action-bar right button, once initListener has set
     * it.
     */
    public void openMenu() {
        if (actionbar.getOnListenEvent() != null) {
            actionbar.getOnListenEvent().onRight();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Both flags are one-shot. The cache or cookies are cleared once, and the flag is written
        // back to false so later pages skip the step.
        boolean clearCache = PrefsHelper.getInstance(this).getOtherBoolean("webview_clear_cache_flag");
        if (clearCache) {
            webview.clearCache(true);
            PrefsHelper.getInstance(this).putOtherBoolean("webview_clear_cache_flag", false);
        }
        boolean clearCookie = PrefsHelper.getInstance(this).getOtherBoolean("webview_clear_cookie_flag");
        if (clearCookie) {
            WebViewUtil.clearCookie(this);
            PrefsHelper.getInstance(this).putOtherBoolean("webview_clear_cookie_flag", false);
        }
        Intent intent = getIntent();
        extraInfo = intent.getStringExtra("extraInfo");
        startUrl = intent.getStringExtra("startUrl");
        // Malformed extraInfo only logs a stack trace, and newsId keeps its earlier static value.
        if (!TextUtils.isEmpty(extraInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(extraInfo);
                if (jsonObject.has("newsId")) {
                    newsId = jsonObject.getString("newsId");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only present extras overwrite the fields, so the static appCode can carry over from an
        // earlier page.
        if (intent.getStringExtra("appId") != null) {
            appId = intent.getStringExtra("appId");
        }
        if (intent.getStringExtra("appCode") != null) {
            appCode = intent.getStringExtra("appCode");
        }
        String url = intent.getStringExtra(KEY_UTL);
        boolean need_params_every_time = intent.getBooleanExtra(KEY_NEED_PARAMS_EVERY_TIME, false);
        // Unchecked casts: a different serializable type stored under either key fails here with
        // ClassCastException.
        HashMap<String, String> params = (HashMap<String, String>) intent.getSerializableExtra(KEY_PARAMS);
        ArrayList<UrlJumpHandler> handlers = (ArrayList<UrlJumpHandler>) intent.getSerializableExtra(KEY_HANDLERS);
        // The client gets the parameters only when the flag is set. The first load below still
        // uses the parameters whenever they are non-null.
        if (need_params_every_time) {
            bgWebViewClient.setParams(params);
        }
        if (handlers != null) {
            bgWebViewClient.setHandlers(handlers);
        }
        if (handlers != null) {
            // Each handler is given the starting URL as its previous URL before loading begins.
            for (UrlJumpHandler handler : handlers) {
                handler.setPriviousUrl(url);
            }
        }
        // A URL starting with "file" always loads without the parameter map. A null or empty URL
        // goes to the last branch.
        if (!TextUtils.isEmpty(url) && url.startsWith("file")) {
            webview.loadUrl(url);
        } else if (params != null) {
            webview.loadUrl(url, params);
        } else {
            webview.loadUrl(url);
        }
    }


    protected void initStatubar() {
        // From API 21 the layout extends under a transparent status bar. On API 19 and 20 the
        // status bar is made translucent instead. Below 19 nothing changes.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            int option =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            // android 5.0才能用这种方法实现沉浸式效果
            getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        // The plugin is recorded before launching, so onActivityResult routes the answer to it.
        // onSaveInstanceState can then save its name.
        this.activityResultCallback = command;
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.open_show, R.anim.open_dismiss);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        this.activityResultCallback = plugin;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public void spinnerStop(){}

    /**
     * 页面打开时带来的变量（如 KEY_PARAMS 的页面参数），参数表以 JSONObject 交给插件；没有时返回 defaultValue
     */
    public Object getRuntimeVariable(String key, Object defaultValue) {
        // Example: a HashMap {"a":"1"} under the key comes back as the JSONObject {"a":"1"}. A
        // String extra, or no extra, returns defaultValue.
        Object value = getIntent().getSerializableExtra(key);
        return value instanceof Map ? new JSONObject((Map) value) : defaultValue;
    }

    @Override
    public Object onMessage(String id, Object data) {
        if ("onPageFinished".equals(id)) {
            // When the page finishes, the web view becomes visible with the view_in animation.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.view_in);
            webview.setAnimation(animation);
            webview.setVisibility(View.VISIBLE);
            spinnerStop();
        } else if ("onReceivedError".equals(id)) {
            // data is cast to a JSONObject. If the description key is missing, the exception is
            // only logged.
            JSONObject errorData = (JSONObject) data;
            try {
                DebugLog.log("onReceivedError=========" + errorData.getString("description"));
                if (errorData.getString("description").contains("The connection to the server was unsuccessful")) {

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Every message id returns null to the caller.
        return null;
    }

    @Override
    public ExecutorService getThreadPool() {
        // Every caller gets the same pool, which belongs to this activity instance.
        return threadPool;
    }

}
