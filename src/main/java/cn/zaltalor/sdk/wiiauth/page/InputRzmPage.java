/*
 * Collects an eight-character code with a confirm-by-retyping flow, or as a single entry once
 * lockInput has been called. A TextWatcher on the code field drives the state: the first complete
 * entry is stored and a paper animation plays, then a slide animation clears the field for a
 * second entry. Clicking next compares the two entries and passes the match to the ResultCallback,
 * or resets with a dialog. setKeyboardHelper must be called after initView and before any input,
 * because the watcher and the click handler use the helper without a null check.
 */
package cn.zaltalor.sdk.wiiauth.page;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.base.BasePage;
import cn.zaltalor.sdk.wiiauth.callback.ResultCallback;
import cn.zaltalor.sdk.wiiauth.util.AuthUtils;
import cn.zaltalor.sdk.wiiauth.util.KeyboardHelper;
import cn.zaltalor.sdk.wiiauth.widget.ConfirmDialog;
import cn.zaltalor.sdk.wiiauth.widget.PaperAnimation;
import cn.zaltalor.sdk.wiiauth.widget.RzmEditText;
import cn.zaltalor.sdk.wiiauth.widget.listener.FinishListener;

/**
 * Description: 输入认证码页面
 */
public class InputRzmPage
        extends BasePage
        implements View.OnClickListener {

    // ================= Property ===============================================================

    private TextView tipsView;
    private TextView explainView;
    private RzmEditText codeEdit;
    private Button nextButton;

    /**
     * firstInput holds the first complete entry, and secondInput holds the confirming entry.
     * lastInput receives the matched value on a successful click. resetInput sets all three back
     * to empty strings.
     */
    private String firstInput;
    private String secondInput;
    private String lastInput;
    /**
     * True until the first eight-character entry is stored. It decides whether a complete entry is
     * saved as the first or the second value.
     */
    private boolean firstEntry = true;

    /**
     * Set by lockInput. In this mode every complete entry overwrites firstInput, and no
     * confirmation round is needed.
     */
    private boolean inputLocked;
    private KeyboardHelper keyboardHelper;
    /**
     * Receives the entered code on a successful next click. It is only null-checked on the locked
     * path.
     */
    private ResultCallback<String> nextListener;

    // ================= Constructor ============================================================

    public InputRzmPage(Context context) {
        this(context, null);
    }

    public InputRzmPage(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputRzmPage(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getInflateView() {
        return R.layout.wa_page_input_rzm;
    }

    @Override
    public void initView() {
        super.initView();
        // ================= Init ===============================================================
        this.tipsView = (TextView) this.findViewById(R.id.tv_title);
        this.explainView = (TextView) this.findViewById(R.id.tx_rzm_explain);
        this.codeEdit = (RzmEditText) this.findViewById(R.id.edt_rzm);
        this.nextButton = (Button) this.findViewById(R.id.btn_next);
        // ================= Listener ===========================================================
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redraws the custom code field on every change, including deletions, not only
                // when the code is complete.
                InputRzmPage.this.codeEdit.invalidate();
                // Only an exactly eight-character text counts as complete. Every other length,
                // including a cleared field, takes the else branch.
                if (s.toString().length() == 8) {
                    // In locked mode this branch is taken for every complete entry, even after
                    // firstEntry is false, so retyping just replaces firstInput.
                    if (InputRzmPage.this.firstEntry || InputRzmPage.this.inputLocked) {
                        InputRzmPage.this.firstInput = s.toString();
                        InputRzmPage.this.firstEntry = false;
                        if (InputRzmPage.this.inputLocked) {
                            InputRzmPage.this.codeEdit.maskText();
                            InputRzmPage.this.keyboardHelper.hideKeyboard();
                            InputRzmPage.this.keyboardHelper.resetPasswordVisibility();
                            InputRzmPage.this.nextButton.setEnabled(true);
                        } else {
                            // Unlocked first entry. Once the paper animation finishes, the page
                            // changes its title, reveals the next button and slides the field back
                            // in for the confirmation entry.
                            startWrapAnimation(new FinishListener() {
                                @Override
                                public void onFinish() {
                                    InputRzmPage.this.keyboardHelper.hideKeyboard();
                                    InputRzmPage.this.tipsView.setText("请再次输入认证码*");
                                    InputRzmPage.this.nextButton.setVisibility(View.VISIBLE);
                                    startSlideAnimation(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                            // Clearing the text fires this watcher again with
                                            // length 0. Because firstEntry is already false, that
                                            // call disables the next button until the second entry
                                            // is complete.
                                            InputRzmPage.this.codeEdit.getText().clear();
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            // The simulated tap on the field once the slide ends
                                            // brings focus and the keyboard back for the next
                                            // entry.
                                            AuthUtils.simulateClick(InputRzmPage.this.codeEdit);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        // Confirming entry: the field is masked, the keyboard is hidden, and the
                        // next button is enabled. The two values are compared only on click.
                        InputRzmPage.this.secondInput = s.toString();
                        InputRzmPage.this.codeEdit.maskText();
                        InputRzmPage.this.keyboardHelper.resetPasswordVisibility();
                        InputRzmPage.this.nextButton.setEnabled(true);
                        InputRzmPage.this.keyboardHelper.hideKeyboard();
                    }
                } else {
                    // An incomplete text disables the button, except during an unlocked first
                    // entry, where nothing is compared yet.
                    if (InputRzmPage.this.firstEntry && !InputRzmPage.this.inputLocked) {
                        return;
                    } //首次输入时不禁用按钮，否则禁用
                    InputRzmPage.this.nextButton.setEnabled(false);
                }
            }
        };
        this.codeEdit.addTextChangedListener(textWatcher);
        this.nextButton.setOnClickListener(this);
    }

    /**
     * Slides the parent view from one of its own heights above its place down to its resting
     * place, over 400 ms.
     */
    private void startSlideAnimation(Animation.AnimationListener listener) {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(400);
        translateAnimation.setAnimationListener(listener);
        ((View) this.getParent()).startAnimation(translateAnimation);
    }

    /**
     * Plays PaperAnimation on the grandparent view. The page must sit inside two view levels, or
     * the casts and getParent calls fail.
     */
    private void startWrapAnimation(FinishListener listener) {
        View animLayout = (View) this.getParent();
        View parent = (View) animLayout.getParent();
        PaperAnimation paperAnimation = new PaperAnimation();
        paperAnimation.setFinishListener(listener);
        parent.startAnimation(paperAnimation);
    }

    // ================= Implements ==============================================================

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            this.keyboardHelper.hideKeyboard();
            // Locked mode reports firstInput straight away. Otherwise the two entries must be
            // equal; for example, "12345678" and "12345678" are reported, while any difference
            // resets the flow.
            if (this.inputLocked) {
                if (this.nextListener != null) {
                    this.nextListener.onResult(firstInput);
                }
            } else if (this.firstInput.equals(this.secondInput)) {
                this.nextButton.setEnabled(false);
                this.lastInput = secondInput;
                this.nextListener.onResult(lastInput);
            } else {
                // The reset animation starts and the mismatch dialog is shown at once, without
                // waiting for the animation.
                this.resetInput();
                this.showMismatchDialog();
            }
        }
    }

    private void showMismatchDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this.getContext());
        confirmDialog.setMessage("两次输入的认证码不一致，请重新输入");
        confirmDialog.show();
    }

    private void resetInput() {
        this.startWrapAnimation(new FinishListener() {
            @Override
            public void onFinish() {
                // The clear happens while firstEntry is still false, so the watcher disables the
                // button before the state is returned to a first entry.
                InputRzmPage.this.codeEdit.getText().clear();
                InputRzmPage.this.nextButton.setVisibility(View.GONE);
                InputRzmPage.this.firstEntry = true;//第一次输入
                InputRzmPage.this.firstInput = "";
                InputRzmPage.this.secondInput = "";
                InputRzmPage.this.lastInput = "";
                InputRzmPage.this.nextButton.setEnabled(false);
                InputRzmPage.this.keyboardHelper.resetPasswordVisibility();
                InputRzmPage.this.codeEdit.maskText();
                InputRzmPage.this.startSlideAnimation(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        AuthUtils.simulateClick(InputRzmPage.this.codeEdit);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    // ================= Public Method ==========================================================

    public void setBtnText(@StringRes int text) {
        this.nextButton.setText(text);
    }

    public void setKeyboardHelper(@NonNull KeyboardHelper keyboardHelper) {
        this.keyboardHelper = keyboardHelper;
        // Binds the code field to the keyboard helper. The helper's toggle shows the entered code
        // or masks it again.
        KeyboardHelper.EditTextBinding binding = new KeyboardHelper.EditTextBinding(
                InputRzmPage.this.codeEdit,
                11
        );
        binding.setToggleCallback(new KeyboardHelper.EditTextBinding.ToggleCallback() {
            @Override
            public void onToggleOn() {
                InputRzmPage.this.codeEdit.showText();
            }

            @Override
            public void onToggleOff() {
                InputRzmPage.this.codeEdit.maskText();
            }
        });
        this.keyboardHelper.bindEditTexts(binding);
    }

    public void setNextListener(ResultCallback<String> listener) {
        this.nextListener = listener;
    }

    /**
     * Switches to single-entry mode and disables the next button until the watcher sees a complete
     * code.
     */
    public void lockInput() {
        this.inputLocked = true;
        this.nextButton.setEnabled(false);
    }

    // ================= Property Setter ========================================================
    public void setTips(String text) {
        this.tipsView.setText(text);
    }
}
