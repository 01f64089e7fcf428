/*
 * Page shown when liveness detection fails. It inflates its own layout and gives the caller one
 * retry button, whose click handling comes from setBtnListener. initView must run before
 * setBtnListener, because the button is looked up there; no other state or logic lives in this
 * page.
 */
package cn.zaltalor.sdk.wiiauth.page;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Button;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.base.BasePage;

/**
 * Description: 活体检测失败页面
 */
public class LvdtFailPage extends BasePage {

    // ================= Property ===============================================================

    private Button detectAgainButton;

    // ================= Constructor ============================================================

    public LvdtFailPage(Context context) {
        super(context);
    }

    public LvdtFailPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LvdtFailPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_lvdt_fail;
    }

    @Override
    public void initView() {
        super.initView();
        // ================= Init ===============================================================
        this.detectAgainButton = (Button) this.findViewById(R.id.btn_detect_again);
    }

    // ================= Public Method ==========================================================

    public void setBtnListener(OnClickListener listener) {
        // Replaces any earlier listener on the retry button; passing null removes click handling.
        this.detectAgainButton.setOnClickListener(listener);
    }

}
