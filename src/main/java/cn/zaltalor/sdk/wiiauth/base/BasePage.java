/*
 * Base view for one step of the authentication flow. Every constructor leads to the three-argument
 * one, which inflates the subclass's layout into this FrameLayout.
 */
package cn.zaltalor.sdk.wiiauth.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * 认证流程中的一页：构造时加载 getInflateView() 的布局并调用 initView()
 */
public abstract class BasePage extends FrameLayout {

    public BasePage(Context context) {
        this(context, null);
    }

    public BasePage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs inside the superclass constructor, so subclass fields are not yet initialized
        // when getInflateView or an overriding initView executes.
        initView();
    }

    public abstract int getInflateView();

    public void initView() {
        LayoutInflater.from(getContext()).inflate(getInflateView(), this, true);
    }
}
