/*
 * Page shown when liveness detection succeeds. It inflates its own layout and displays an image
 * decoded from raw bytes in one ImageView. initView binds the view, and setAvatar may only be
 * called after that, because it writes to the bound field without a null check.
 */
package cn.zaltalor.sdk.wiiauth.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.base.BasePage;

/**
 * Description: 活体检测成功页面
 */
public class LvdtSuccPage extends BasePage {

    // ================= Property ===============================================================

    private ImageView resultImage;

    // ================= Constructor ============================================================

    public LvdtSuccPage(Context context) {
        super(context);
    }

    public LvdtSuccPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LvdtSuccPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_lvdt_succ;
    }

    @Override
    public void initView() {
        super.initView();
        // ================= Init ===============================================================
        this.resultImage = (ImageView) this.findViewById(R.id.pic_result);
    }

    /**
     * Decodes the whole array with BitmapFactory. If the bytes are not a decodable image, the
     * bitmap is null and the view is cleared; a null array throws at bytes.length.
     */
    public void setAvatar(byte[] bytes) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        this.resultImage.setImageBitmap(bitmap);
    }

}
