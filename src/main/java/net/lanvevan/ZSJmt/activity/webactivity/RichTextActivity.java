/*
 * Shows a titled HTML body passed in the intent. The title goes to both the action bar and the
 * title view. The content string is loaded into the WebView, and the screen reuses the
 * activity_jmt_web layout.
 */
package net.lanvevan.ZSJmt.activity.webactivity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.obbevo.baselib.view.actionbar.ActionbarView;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.BaseActivity;

/**
 * 富文本页：显示推送消息所带的图文内容（extra：title 标题，content 富文本 html）
 */
public class RichTextActivity extends BaseActivity {

    private ActionbarView actionBar;
    private TextView titleView;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jmt_web);
    }

    @Override
    protected void initViews() {
        actionBar = (ActionbarView) findViewById(R.id.abv_m_act_jmt_web);
        titleView = (TextView) findViewById(R.id.tv_m_act_jmt_web_p_title);
        webView = (WebView) findViewById(R.id.wv_m_act_jmt_web_p_content);
    }

    @Override
    protected void initListeners() {
        actionBar.setOnListenEvent(new ActionbarView.ActionbarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRight() {
            }
        });
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("title");
        actionBar.setTitle(title);
        titleView.setText(title);
        // With a null base URL the WebView uses about:blank as its base, so relative links and
        // image paths in the content resolve against nothing. The string is read as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra("content"), "text/html", "utf-8", null);
    }

    @Override
    protected void afterInit() {
    }
}
