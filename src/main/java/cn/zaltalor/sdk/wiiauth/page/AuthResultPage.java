/*
 * Shows the outcome of an identity check as a seal image plus up to three label/value rows, filled
 * in from a short status string. One of the setAuth*Result methods is called after initView has
 * bound the widgets; each writes its own labels and then parses the string one character per
 * check, where '0' means that check passed. A failed check only ever changes the image and rows to
 * the fail state, and a passed check leaves them as the layout defines them. setBtnText and
 * setBtnListener configure the single action button.
 */
package cn.zaltalor.sdk.wiiauth.page;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.base.BasePage;

/**
 * Description: 认证结果页面
 */
public class AuthResultPage extends BasePage {

    /**
     * Widget references, all looked up in initView; every other method here assumes initView has
     * already run.
     */
    Button actionButton;
    TextView firstLabel;
    TextView secondLabel;
    TextView thirdLabel;
    TextView firstValue;
    TextView secondValue;
    TextView thirdValue;
    ImageView resultImage;
    RelativeLayout contentLayout;

    /**
     * Read once from resources in initView and applied to every value row that is switched to the
     * fail text.
     */
    private int defaultTextColor;
    private final String successText = "成功";
    private final String failText = "失败";

    public AuthResultPage(Context context) {
        super(context);
    }

    public AuthResultPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthResultPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_auth_result;
    }

    @Override
    public void initView() {
        super.initView();
        this.actionButton = (Button) this.findViewById(R.id.btn);
        this.firstLabel = (TextView) this.findViewById(R.id.tx_first);
        this.secondLabel = (TextView) this.findViewById(R.id.tx_second);
        this.thirdLabel = (TextView) this.findViewById(R.id.tx_third);
        this.firstValue = (TextView) this.findViewById(R.id.tv_first);
        this.secondValue = (TextView) this.findViewById(R.id.tv_second);
        this.thirdValue = (TextView) this.findViewById(R.id.tv_third);
        this.resultImage = (ImageView) this.findViewById(R.id.img_result);
        this.contentLayout = (RelativeLayout) this.findViewById(R.id.layout_content);

        // Resolved after super.initView so the context is ready.
        defaultTextColor = ContextCompat.getColor(this.getContext(), R.color.wa_text_default);
    }

    /**
     * Three-check result: each of the first three characters stands for one check, and '0' means
     * it passed. For example, "000" changes nothing, while "010" sets the fail seal and turns one
     * value row to the fail text.
     */
    public void setAuth22Result(String result) {
        this.firstLabel.setText("实名校验：");
        this.secondLabel.setText("认证码校验：");
        this.thirdLabel.setText("人像比对：");
        // A null or empty result is treated as every check failing, so all three rows and the seal
        // show failure.
        if (TextUtils.isEmpty(result)) {
            this.resultImage.setImageResource(R.drawable.img_seal_fail);
            this.firstValue.setTextColor(defaultTextColor);
            this.firstValue.setText(failText);
            this.secondValue.setTextColor(defaultTextColor);
            this.secondValue.setText(failText);
            this.thirdValue.setTextColor(defaultTextColor);
            this.thirdValue.setText(failText);
            return;
        }
        // A non-empty result must be at least three characters long, or charAt throws
        // StringIndexOutOfBoundsException.
        boolean validName = result.charAt(0) == '0';
        boolean verifyCode = result.charAt(1) == '0';
        boolean portrait = result.charAt(2) == '0';
        // Any single failed check is enough to switch the seal image to the fail state.
        if (!validName || !verifyCode || !portrait) {
            this.resultImage.setImageResource(R.drawable.img_seal_fail);
        }
        if (!validName) {
            this.firstValue.setTextColor(defaultTextColor);
            this.firstValue.setText(failText);
        }
        if (!portrait) {
            this.secondValue.setTextColor(defaultTextColor);
            this.secondValue.setText(failText);
        }
        if (!verifyCode) {
            this.thirdValue.setTextColor(defaultTextColor);
            this.thirdValue.setText(failText);
        }
    }

    /**
     * Two-check variant: it hides the third row and reads only characters 0 and 1, so a non-empty
     * result needs at least two characters.
     */
    public void setAuth66Result(String result) {
        this.thirdLabel.setVisibility(View.GONE);
        this.thirdValue.setVisibility(View.GONE);
        this.firstLabel.setText("实名校验：");
        this.secondLabel.setText("人像校验：");
        if (TextUtils.isEmpty(result)) {
            this.resultImage.setImageResource(R.drawable.img_seal_fail);
            this.firstValue.setTextColor(defaultTextColor);
            this.firstValue.setText(failText);
            this.secondValue.setTextColor(defaultTextColor);
            this.secondValue.setText(failText);
            return;
        }
        boolean validName = result.charAt(0) == '0';
        boolean portrait = result.charAt(1) == '0';
        if (!validName || !portrait) {
            this.resultImage.setImageResource(R.drawable.img_seal_fail);
        }
        if (!validName) {
            this.firstValue.setTextColor(defaultTextColor);
            this.firstValue.setText(failText);
        }
        if (!portrait) {
            this.secondValue.setTextColor(defaultTextColor);
            this.secondValue.setText(failText);
        }
    }

    /**
     * Three-check variant with a card-reading step. It uses the same rules as setAuth22Result,
     * plus a special first-character code checked before the per-row flags.
     */
    public void setAuth79Result(String result) {
        this.firstLabel.setText("身份证识别：");
        this.secondLabel.setText("网证及认证码校验：");
        this.thirdLabel.setText("人像比对：");
        if (TextUtils.isEmpty(result)) {
            this.resultImage.setImageResource(R.drawable.img_seal_fail);
            this.firstValue.setTextColor(defaultTextColor);
            this.firstValue.setText(failText);
            this.secondValue.setTextColor(defaultTextColor);
            this.secondValue.setText(failText);
            this.thirdValue.setTextColor(defaultTextColor);
            this.thirdValue.setText(failText);
            return;
        }
        boolean readIdCard = result.charAt(0) == '0';
        boolean authCode = result.charAt(1) == '0';
        boolean portrait = result.charAt(2) == '0';

        // A '4' in the first position marks every row failed and returns, whatever the other
        // characters are. For example, "400" shows three fail rows, not one.
        if (result.charAt(0) == '4') {
            this.resultImage.setImageResource(R.drawable.img_seal_fail);
            this.firstValue.setText(failText);
            this.firstValue.setTextColor(defaultTextColor);
            this.secondValue.setText(failText);
            this.secondValue.setTextColor(defaultTextColor);
            this.thirdValue.setText(failText);
            this.thirdValue.setTextColor(defaultTextColor);
            return;
        }

        // This is only reached when the first character is not '4'. Here each flag fails
        // independently: "001" sets the fail seal and exactly one row.
        if (!readIdCard || !authCode || !portrait) {
            this.resultImage.setImageResource(R.drawable.img_seal_fail);
        }
        if (!readIdCard) {
            this.firstValue.setTextColor(defaultTextColor);
            this.firstValue.setText(failText);
        }
        if (!portrait) {
            this.secondValue.setTextColor(defaultTextColor);
            this.secondValue.setText(failText);
        }
        if (!authCode) {
            this.thirdValue.setTextColor(defaultTextColor);
            this.thirdValue.setText(failText);
        }
    }

    public void setBtnText(@StringRes int text) {
        this.actionButton.setText(text);
    }

    /**
     * A null listener leaves the button's current listener untouched. Otherwise the wrapper
     * disables the tapped view before forwarding the click, and nothing here ever re-enables it,
     * so the button fires at most once.
     */
    public void setBtnListener(OnClickListener listener) {
        if (listener != null) {
            this.actionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false); // 防连点
                    listener.onClick(v);
                }
            });
        }
    }

}
