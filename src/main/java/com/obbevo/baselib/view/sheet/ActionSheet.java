/*
 * A bottom sheet of buttons that runs in its own full-screen window. showWithOptions attaches the
 * view to the WindowManager if it is not already attached. It then rebuilds one button per item
 * inside a scroll view, optionally adds a separate cancel button below, and slides the sheet up.
 * dismiss hides the mask and slides the sheet down, and when that animation ends it hides the
 * sheet and removes the view from the window. An item tap, the back key and the mask reporting a
 * hide all lead to dismiss. The constructors run init, which builds the fixed view tree that every
 * show reuses.
 */
package com.obbevo.baselib.view.sheet;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.obbevo.baselib.R;
import com.obbevo.baselib.callback.Callbacks;
import com.obbevo.baselib.util.display.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ActionSheet extends RelativeLayout {
    protected MaskView maskView;
    /**
     * Bottom-aligned vertical column holding the scroll view and, when requested, the cancel
     * button. It is GONE whenever the sheet is not showing.
     */
    protected LinearLayout sheetLayout;
    protected WindowManager windowManager;
    protected GestureDetector gestureDetector;
    /**
     * Holds the item buttons inside the scroll view, and is emptied at the start of every show.
     */
    protected LinearLayout buttonContainer;
    /**
     * Last cancel button built. It stays null until a show with withCancel, and a later show
     * without one does not clear it.
     */
    protected Button cancelButton;
    protected ScrollView scrollView;

    public ActionSheet(Context context) {
        super(context);
        init();
    }

    public ActionSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActionSheet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        maskView = new MaskView(getContext(), this);
        maskView.setCanCancel(true);
        maskView.setDurationMillis(200);
        // When the mask reports that it is hiding, the sheet dismisses as well.
        maskView.setOnMaskListener(new MaskView.OnMaskListener() {

            @Override
            public void onHide() {
                dismiss();
            }

            @Override
            public void onShow() {

            }
        });
        sheetLayout = new LinearLayout(getContext());
        sheetLayout.setOrientation(LinearLayout.VERTICAL);
        // Starts hidden, so nothing appears until showWithOptions makes it visible.
        sheetLayout.setVisibility(View.GONE);
        LayoutParams rlp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Keeps the sheet 13dp off the top and bottom edges and 8dp off each side.
        rlp.topMargin = rlp.bottomMargin = DensityUtil.dp2px(getContext(), 13);
        rlp.leftMargin = rlp.rightMargin = DensityUtil.dp2px(getContext(), 8);
        addView(sheetLayout, rlp);
        android.widget.LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // In the vertical column, weight 1 lets the scroll view take or give up the space left
        // after the cancel button, so a long item list scrolls instead of pushing the cancel
        // button off screen.
        linearParams.weight = 1;
        scrollView = new ScrollView(getContext());
        sheetLayout.addView(scrollView, linearParams);
        buttonContainer = new LinearLayout(getContext());
        buttonContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(buttonContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Used to attach the sheet as its own window on show and to detach it at the end of
        // dismiss.
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                dismiss();
                return super.onSingleTapUp(e);
            }
        });
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN of the back key dismisses and is consumed. The matching
                // ACTION_UP and all other keys return false and pass on.
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
        // The view must be focusable, or it gets no key events and the back-key listener never
        // fires.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Shortcut for the common case: every item visible, no cancel veto, and a cancel button shown.
     */
    public void show(final String[] items, final Callbacks.ItemCallback<Integer> callback) {
        showWithOptions(items,null,callback,null,true);
    }

    /**
     * items must be non-null. hiddenTargets may be null or shorter than items, and any missing
     * entry means visible. callback gets the tapped item's index. If cancelCheck returns true, the
     * cancel tap is ignored. withCancel adds the cancel button.
     */
    public void showWithOptions(final String[] items,
                                final boolean[] hiddenTargets,
                                final Callbacks.ItemCallback<Integer> callback,
                                final Callbacks.ValueProvider<Boolean> cancelCheck,
                                final boolean withCancel){
        // Attaches only when not already attached, so a repeated show reuses the same window.
        // dismiss removes the window once its animation ends.
        if (getParent() == null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            // A transparent, full-screen window lets the content behind show through and lets the
            // sheet align to the screen bottom.
            lp.format = PixelFormat.TRANSPARENT;
            lp.gravity = Gravity.LEFT | Gravity.TOP;
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            windowManager.addView(this, lp);
        }
        final int[] borders = new int[]{};
        // Gap in pixels, not dp, above each item button.
        int topMargin = 1;
        buttonContainer.removeAllViews();
        // Drop everything but the scroll view, e.g. a cancel button from an earlier show
        for (int i = 0; i < sheetLayout.getChildCount(); ) {
            // i advances only when a child is kept, because removing a child shifts the next one
            // into index i.
            android.view.View v = sheetLayout.getChildAt(i);
            if (v == maskView || v == scrollView) {
                i++;
            } else {
                sheetLayout.removeViewAt(i);
            }
        }
        maskView.show();
        sheetLayout.setVisibility(View.VISIBLE);
        List<Button> buttons = new ArrayList<Button>();
        // One params object is shared by every item button, so a change to it affects all of them.
        android.widget.LinearLayout.LayoutParams tmp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tmp.topMargin = topMargin;
        for (int i = 0, l = items.length; i < l; i++) {
            Button button = new Button(getContext());
            button.setBackgroundResource(R.drawable.actionsheet_button1);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            button.setText(items[i]);
            button.setTextColor(0xff007aff);
            // The index counts hidden items too. For items {"A","B"} with hiddenTargets
            // {true,false}, A is hidden and tapping B still reports 1.
            final int position = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The slide-down starts before the callback runs, so the callback acts while
                    // the sheet is already closing.
                    dismiss();
                    callback.invoke(position);
                }
            });
            if(hiddenTargets!=null&&i<hiddenTargets.length&&hiddenTargets[i]){
                button.setVisibility(View.GONE);
            }
            buttonContainer.addView(button, tmp);
            buttons.add(button);
        }
        // Receives every item button, hidden ones included, in item order.
        ButtonStyler.apply(buttons.toArray(new View[0]),borders);
        if(withCancel) {
            // A 13dp gap separates the cancel button from the item list.
            int bigMargin = DensityUtil.dp2px(getContext(), 13);
            android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, bigMargin, 0, 0);
            Button button = new Button(getContext());
            button.setBackgroundResource(R.drawable.actionsheet_button_single);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            button.setTextColor(0xff007aff);
            button.setText("取消");
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null cancelCheck means a cancel tap always dismisses. When cancelCheck
                    // returns true, the sheet stays open.
                    if (cancelCheck != null && cancelCheck.get()) return;
                    dismiss();
                }
            });
            // Kept so callers can reach the button through getCancelButton after show.
            cancelButton = button;
            sheetLayout.addView(button, params);
        }
        // Stops any running slide, such as an unfinished dismiss, before the slide-up starts.
        sheetLayout.clearAnimation();
        // Moves the sheet from one full own-height below its place (Y 1.0) up to its resting
        // position (Y 0) over 200 ms.
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
        ta.setDuration(200);
        sheetLayout.startAnimation(ta);
    }

    public void dismiss() {
        // The mask starts hiding right away, while the sheet slides down in parallel.
        maskView.hide();
        sheetLayout.clearAnimation();
        // The reverse of show's animation: from the resting position down by one full own height.
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
        ta.setDuration(200);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A translate animation moves only the drawing and not the layout, so the sheet is
                // set GONE here to keep it hidden after the slide.
                sheetLayout.setVisibility(View.GONE);
                // WindowManager.removeView throws for a view that is not attached, so removal
                // happens only while the sheet still has a parent.
                if (ActionSheet.this.getParent() != null) {
                    windowManager.removeView(ActionSheet.this);
                }
            }
        });
        sheetLayout.startAnimation(ta);
    }

    /**
     * Null until a show with withCancel has run.
     */
    public Button getCancelButton() {
        return cancelButton;
    }
}
