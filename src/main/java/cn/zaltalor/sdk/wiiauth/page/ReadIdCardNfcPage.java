/*
 * Static page for reading an ID card. It only supplies its layout resource id to BasePage and has
 * no widgets, listeners or state of its own to configure.
 */
package cn.zaltalor.sdk.wiiauth.page;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.base.BasePage;

/**
 * Description: 读取身份证页面
 */
public class ReadIdCardNfcPage extends BasePage {

    public ReadIdCardNfcPage(Context context) {
        super(context);
    }

    public ReadIdCardNfcPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadIdCardNfcPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_read_idcard_nfc;
    }

}
