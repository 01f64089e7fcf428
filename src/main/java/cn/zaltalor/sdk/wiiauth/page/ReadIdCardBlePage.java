/*
 * Page asking the user to read an ID card. It inflates its own layout and exposes one read button,
 * whose click action the caller supplies through setBtnListener. The button is found in initView,
 * so that must have run before a listener is attached.
 */
package cn.zaltalor.sdk.wiiauth.page;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Button;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.base.BasePage;

/**
 * Description: 读取身份证页面
 */
public class ReadIdCardBlePage extends BasePage {

    // ================= Property ===============================================================

    private Button readButton;

    // ================= Constructor ============================================================

    public ReadIdCardBlePage(Context context) {
        super(context);
    }

    public ReadIdCardBlePage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadIdCardBlePage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_read_idcard_ble;
    }

    @Override
    public void initView() {
        super.initView();
        // ================= Init ===============================================================
        this.readButton = (Button) this.findViewById(R.id.btn_read_idcard);
    }

    // ================= Public Method ==========================================================

    public void setBtnListener(OnClickListener listener) {
        // Replaces any previous listener on the read button; passing null removes click handling.
        this.readButton.setOnClickListener(listener);
    }

}
