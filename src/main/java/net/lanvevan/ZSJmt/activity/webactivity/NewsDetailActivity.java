/*
 * Shows a news detail screen: a title taken from the launching intent above a WebView, with a wait
 * dialog shown from creation until the WebView reports a finished page. onCreate sets the layout
 * and opens the dialog. initViews looks up the views, configures the WebView and its client, and
 * fills the title. initListeners needs actionBar already assigned by initViews and wires back to
 * finish. initData loads inline HTML into the WebView. The waitDialog field is shared by onCreate,
 * the page-finished callback, onDestroy and dismissWaitDialog, so it must be built in onCreate
 * before any of them dismiss it.
 */
package net.lanvevan.ZSJmt.activity.webactivity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.view.actionbar.ActionbarView;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.middlelib.view.dialog.AppWaitDialog;

public class NewsDetailActivity extends BaseActivity {

    public static final String TAG = NewsDetailActivity.class.getSimpleName();

    private ActionbarView actionBar;
    private TextView titleView;
    private TextView timeView;
    private TextView fromView;
    private WebView webView;
    private String title;
    private AppWaitDialog waitDialog;
    private LinearLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jmt_web);

        // Opens the wait dialog as soon as the layout is set, so it covers the screen until
        // onPageFinished dismisses it.
        showWaitDialog(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog even if onPageFinished never fired, for example when the user backs
        // out while the page is still loading.
        waitDialog.dismiss();
    }

    @Override
    protected void initViews() {
        // ui action bar
        actionBar = (ActionbarView) findViewById(R.id.abv_m_act_jmt_web);
        // detail info
        titleView = (TextView) findViewById(R.id.tv_m_act_jmt_web_p_title);
        timeView = (TextView) findViewById(R.id.tv_m_act_jmt_web_p_time);
        fromView = (TextView) findViewById(R.id.tv_m_act_jmt_web_p_from);
        webView = (WebView) findViewById(R.id.wv_m_act_jmt_web_p_content);
        contentLayout = (LinearLayout) findViewById(R.id.ll_m_act_jmt_web_p_content);

        webView.setWebChromeClient(new WebChromeClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSavePassword(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setPluginState(android.webkit.WebSettings.PluginState.ON);
        // This client closes the wait dialog when a page finishes and logs each resource URL as it
        // is requested.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView arg0, String arg1) {
                super.onPageFinished(arg0, arg1);
                waitDialog.dismiss();
            }

            @Override
            public void onPageStarted(WebView arg0, String arg1, Bitmap arg2) {
                super.onPageStarted(arg0, arg1, arg2);
            }

            @Override
            public void onLoadResource(WebView arg0, String arg1) {
                super.onLoadResource(arg0, arg1);
                // Prefixing with an empty string turns a null URL into the text "null" rather than
                // passing null to the logger.
                DebugLog.log("" + arg1);
            }


            // 拦截所有页面跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the host handled the URL, so clicked links and
                // redirects are never loaded inside this view.
                return true;
            }

        });
        // Sets the charset for content that declares none; initData also passes utf-8 explicitly.
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        // If the extra is absent, getStringExtra returns null and the TextView shows empty text.
        title = getIntent().getStringExtra("title");
        titleView.setText(title);
        actionBar = (ActionbarView) findViewById(R.id.abv_m_act_jmt_web);
    }

    @Override
    protected void afterInit() {
    }

    @Override
    protected void initListeners() {
        actionBar.setOnListenEvent(new ActionbarView.ActionbarListener() {

            @Override
            public void onRight() {
            }

            @Override
            public void onBack() {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Loads HTML with no base URL whose only content is a hidden iframe with a custom-scheme
        // source, so the page shows nothing visible; its onPageFinished still dismisses the wait
        // dialog.
        webView.loadDataWithBaseURL(null,"<html><body><iframe src=\"net.lanvevan.zsjmt://web/https://www.baidu.com/\" style=\"display:none\"></iframe></body></html>","text/html","utf-8",null);
    }

    /**
     * Dismisses the same dialog built in showWaitDialog, so it relies on onCreate having run
     * first.
     */
    protected void dismissWaitDialog() {
        waitDialog.dismiss();
    }

    /**
     * 等待框
     */
    private void showWaitDialog(int resId) {
        // Each call builds a new dialog and overwrites the field, so only the most recent one can
        // be dismissed through it.
        waitDialog = new AppWaitDialog.AppWaitDialogBuilder(this)
                .setMessage("")
                .build();
        waitDialog.show();
    }

}
