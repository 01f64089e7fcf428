/*
 * Drives a custom on-screen keyboard for a set of EditTexts in place of the system input method.
 * bindEditTexts turns off each field's soft input and registers it. A touch on a field calls
 * attachEditText, which installs a key listener tied to that field and slides the KeyboardView up.
 * Key presses edit the field's Editable at the cursor, and the lower-left function key acts by
 * binding type: it inserts X, toggles password visibility, or finishes. hideKeyboard slides the
 * view down by hiddenOffset, which measureKeyboardOffset must fill in first, and visible and
 * passwordVisible are shared by every bound field.
 */
package cn.zaltalor.sdk.wiiauth.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.zaltalor.sdk.wiiauth.R;
import cn.zaltalor.sdk.wiiauth.WiiAuth;
import cn.zaltalor.sdk.wiiauth.widget.RzmEditText;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 软键盘辅助类
 *
 */
public class KeyboardHelper {
    /**
     * Distance in pixels the view travels when sliding in or out. It stays 0 until
     * measureKeyboardOffset's delayed task runs, and while it is 0 both animations move nothing,
     * so only the visibility change shows.
     */
    private int hiddenOffset;
    /**
     * Whether the keyboard counts as shown. attachEditText sets it and hideKeyboard clears it, so
     * a slide animation starts only on a real change.
     */
    private boolean visible;

    private KeyboardView keyboardView;
    /**
     * Every registered field in binding order; a touch on the bound layout clears focus from all
     * of them.
     */
    private List<EditTextBinding> bindings = new ArrayList<>();

    private final Drawable eyeOpenIcon;
    private final Drawable eyeCloseIcon;

    private Keyboard keyboard;
    /**
     * State of the eye toggle for type 11 fields. One flag serves all bindings, so attachEditText
     * resets it from whichever field was touched.
     */
    private boolean passwordVisible;

    public KeyboardHelper(KeyboardView keyboardView) {
        this.keyboardView = keyboardView;
        Context context = keyboardView.getContext();

        eyeOpenIcon = ContextCompat.getDrawable(context, R.drawable.keyboard_eye_open);
        eyeCloseIcon = ContextCompat.getDrawable(context, R.drawable.keyboard_eye_close);

        // The key layout comes from the wa_keyboard XML; refreshEyeIcon later edits its
        // KEYCODE_CANCEL key in place.
        keyboard = new Keyboard(context, R.xml.wa_keyboard);

        //初始化键盘视图
        this.keyboardView.setKeyboard(keyboard);
        this.keyboardView.setEnabled(true);
        this.keyboardView.setPreviewEnabled(false);
    }

    /**
     * 绑定授权界面用于点击后隐藏软件盘
     *
     * @param layout 授权界面主布局
     */
    public void bindHideOnTouch(View layout) {
        layout.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Any touch on the background hides the keyboard and drops focus from
                        // every bound field.
                        hideKeyboard();
                        for (EditTextBinding binding : bindings) {//点击空白处结束编辑状态
                            EditText editText = binding.getEditText();
                            editText.clearFocus();
                        }
                        // Returning false leaves the event to the layout's normal handling.
                        return false;
                    }
                }
        );
    }

    public void bindEditTexts(EditTextBinding... editTextBindings) {
        for (final EditTextBinding binding : editTextBindings) {
            // A null binding, or one without an EditText, ends the whole loop, so bindings after
            // it are not registered.
            if (binding == null || binding.getEditText() == null) return;

            final EditText editText = binding.getEditText();
            // Keeps the system keyboard from opening on focus, so only this helper's keyboard
            // appears.
            disableSoftInput(editText);//禁用软键盘

            editText.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            int id = v.getId();
                            if (id != editText.getId()) return false;

                            // Only the down event attaches the field, so one tap does not rebuild
                            // the listener for every move or up event.
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                attachEditText(binding);
                            }

                            // The dismiss listener runs for every touch event on the field, not
                            // only the down event.
                            DismissListener dismissListener = binding.getCompleteListener();
                            if (dismissListener != null) {
                                dismissListener.onDismiss();
                            }
                            // Returning false lets the EditText still take focus and place the
                            // cursor.
                            return false;
                        }
                    }
            );
            bindings.add(binding);
        }
    }

    private void attachEditText(final EditTextBinding binding) {
        InputMethodManager imm = (InputMethodManager) WiiAuth.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes a system keyboard that may already be open for this field before the custom one
        // shows.
        imm.hideSoftInputFromWindow(binding.getEditText().getWindowToken(), 0);
        final int type = binding.getType();
        // For a password field the toggle starts from the field's input type: any type other than
        // 129 counts as visible, and a RzmEditText always starts masked. Other types keep the
        // previous flag.
        if (type == 11) {
            if (!(binding.getEditText() instanceof RzmEditText)) {
                passwordVisible = 129 != binding.getEditText().getInputType();//隐藏图标
            } else {
                passwordVisible = false;
            }
        }
        refreshEyeIcon(type);

        // A new listener replaces the old one on every attach, so key presses always go to the
        // field touched last.
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            public void onKey(int primaryCode, int[] keyCodes) {
                Editable editable = binding.getEditText().getText();
                int start = binding.getEditText().getSelectionStart();
                if (primaryCode == Keyboard.KEYCODE_CANCEL) {//自定义键盘左下角功能按钮
                    // The binding type decides what the function key does; a type other than 10,
                    // 11 or 12 makes the key do nothing.
                    switch (type) {
                        case 10://X键
                            editable.insert(start, Character.toString('X'));
                            break;
                        case 11://显示/隐藏密码键
                            EditTextBinding.ToggleCallback callback = binding.getToggleCallback();
                            // Only the flag and the icon change here; the callback is what changes
                            // how the field shows its text.
                            if (passwordVisible) {
                                passwordVisible = false;
                                if (callback != null) {
                                    callback.onToggleOff();
                                }
                            } else {
                                passwordVisible = true;
                                if (callback != null) {
                                    callback.onToggleOn();
                                }
                            }
                            refreshEyeIcon(type);
                            break;
                        case 12://完成键
                            hideKeyboard();
                            break;
                    }

                    return;
                }
                if (primaryCode == Keyboard.KEYCODE_DELETE) {//删除键
                    // Removes the character before the cursor. With "123" and the cursor at 3,
                    // delete(2, 3) leaves "12"; at position 0 nothing is removed.
                    if (editable != null && editable.length() > 0) {
                        if (start > 0) {
                            editable.delete(start - 1, start);
                        }
                    }

                    return;
                }
                if (primaryCode == Keyboard.KEYCODE_DONE) {//隐藏键
                    hideKeyboard();
                    return;
                }
                // Any other key code is taken as a character code and inserted at the cursor, so a
                // key with code 48 inserts "0".
                editable.insert(start, Character.toString((char) primaryCode));
            }

            public void onText(CharSequence text) {

            }

            public void swipeLeft() {
            }

            public void swipeRight() {
            }

            public void swipeDown() {
            }

            public void swipeUp() {
            }
        });

        // Slides the view up from hiddenOffset to 0 over 300 ms only when it was hidden; if it is
        // already shown, only the listener and the icon change.
        if (!visible) {
            ObjectAnimator animator =
                    ObjectAnimator.ofFloat(keyboardView, "translationY",
                            hiddenOffset, 0);

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Visibility is set as the slide starts so the motion can be seen.
                    keyboardView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    keyboardView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.setDuration(300)
                    .start();
        }

        visible = true;
    }

    /**
     * Finds the first key whose primary code is KEYCODE_CANCEL. It gives that key the label X for
     * type 10, the open or closed eye for type 11 depending on passwordVisible, or a text label
     * for type 12. Handing the keyboard back to the view makes it redraw the changed key. Other
     * types leave the key as it was.
     */
    private void refreshEyeIcon(int type) {
        for (final Keyboard.Key key : keyboard.getKeys()) {
            if (key.codes[0] == Keyboard.KEYCODE_CANCEL) {
                switch (type) {
                    case 10:
                        key.icon = null;
                        key.label = "X";
                        break;
                    case 11:
                        key.icon = passwordVisible ? eyeOpenIcon : eyeCloseIcon;
                        key.label = null;
                        break;
                    case 12:
                        key.icon = null;
                        key.label = "\u5b8c\u6210";
                        break;
                }

                keyboardView.setKeyboard(keyboard);
                break;
            }
        }
    }

    /**
     * 测量键盘距离底部的偏移量
     */
    public void measureKeyboardOffset() {
        // Measuring waits one second on a Handler so the layout can settle first; until then
        // hiddenOffset stays 0.
        new Handler().postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    // Measures only once, and later calls keep the first positive height.
                    if (hiddenOffset <= 0) {
                        hiddenOffset = AuthUtils.measureView(keyboardView).getHeight();
                    }
                }
            }, 1000);
    }

    /**
     * 软键盘隐藏动画
     */
    public void hideKeyboard() {
        // Slides the view from 0 down to hiddenOffset over 300 ms and sets it GONE at the end. If
        // it is already hidden, only visible is cleared.
        if (visible){
            ObjectAnimator animator = ObjectAnimator.ofFloat(keyboardView,
                    "translationY", 0, hiddenOffset).setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    keyboardView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }

        visible = false;
    }

    /**
     * Sets the toggle to masked and redraws the function key as the closed eye, whatever the
     * current field's type is.
     */
    public void resetPasswordVisibility() {
        passwordVisible = false;
        refreshEyeIcon(11);
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * 隐藏EditText的软件盘
     *
     * @param editTexts EditText对象
     */
    public static void hideSoftInput(EditText... editTexts) {
        InputMethodManager imm = (InputMethodManager) WiiAuth.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        for (EditText editText : editTexts) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 禁用EditText的软件盘
     *
     * @param editTexts EditText对象
     */
    public static void disableSoftInput(EditText... editTexts) {
        try {
            // Looked up by reflection and called with false for each field. If the lookup or a
            // call throws, the exception is printed and the remaining fields keep their soft
            // input.
            Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus",
                    boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            for (EditText editText : editTexts) {
                setShowSoftInputOnFocus.invoke(editText, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Pairs a field with the function-key type it needs, plus optional callbacks; the helper reads
     * these on each touch and key press.
     */
    public static class EditTextBinding {
        private EditText editText;
        private int type;
        private ToggleCallback toggleCallback;
        private DismissListener completeListener;

        public EditTextBinding(EditText editText, int type) {
            this.editText = editText;
            this.type = type;
        }

        public EditText getEditText() {
            return editText;
        }

        /**
         * 类型包括：10 X键，11 显示/隐藏密码键，12 完成键
         */
        public int getType() {
            return type;
        }

        public ToggleCallback getToggleCallback() {
            return toggleCallback;
        }

        /**
         * 设置显示/隐藏回调
         */
        public void setToggleCallback(ToggleCallback toggleCallback) {
            this.toggleCallback = toggleCallback;
        }

        /**
         * onToggleOn runs when the toggle switches to visible, and onToggleOff runs when it
         * switches back to masked.
         */
        public interface ToggleCallback {
            void onToggleOn();

            void onToggleOff();
        }

        public DismissListener getCompleteListener() {
            return completeListener;
        }

    }

}
