/*
 * A title bar that inflates its own layout into itself, fills title, left text, right text and
 * back icon from XML attributes, and sends taps on its left, finish and right areas to one
 * ListenEvent callback. Every setter reaches into views found during inflation, so the constructor
 * must finish first. The background starts as the app's main colour and is then replaced by any
 * background attribute, parsed by hand from the raw attribute text. Whether right-area taps are
 * passed on depends on the right text and icon being visible.
 */
package bingo.touch.browser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bingo.touch.core.R;

import com.obbevo.baselib.util.display.DensityUtil;

/**
 * 通用标题栏
 * 定制了外部布局与默认显示
 * 增加了三个点击事件的callback{@link ListenEvent}
 * 提供通用方法
 */
public class ActionbarView4Web extends LinearLayout {
    private View rootView;
    private View ViewLeft, viewFinish;
    private LinearLayout ViewRight;
    private TextView txtTitle, txtLeft, txtRight;
    private ImageView btnBack, btnRight;
    private Context context;

    public interface ListenEvent {
        void onBack();

        void onFinish();

        void onRight();
    }

    /**
     * May be null; each click listener checks it, so taps before setListenEvent are dropped.
     */
    private ListenEvent listenEvent;

    public void setListenEvent(ListenEvent listenEvent) {
        this.listenEvent = listenEvent;
    }

    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    public void setTitle(int titleResId) {
        txtTitle.setText(titleResId);
    }

    public String getTitle() {
        return txtTitle.getText().toString();
    }

    public void setTxtLeft(String title) {
        txtLeft.setText(title);
        txtLeft.setVisibility(VISIBLE);
    }

    /**
     * Making the right text visible is enough to let right-area taps reach onRight, even with the
     * right icon hidden.
     */
    public void setTxtRight(String title) {
        txtRight.setText(title);
        txtRight.setVisibility(VISIBLE);
    }

    public TextView getCenterTitle() {
        return txtTitle;
    }

    public ImageView getBtnLeft() {
        return btnBack;
    }

    public ImageView getBtnRight() {
        return btnRight;
    }

    public LinearLayout getViewRight() {
        return ViewRight;
    }

    /**
     * Below HONEYCOMB this does nothing, as setAlpha is unavailable there; otherwise disabling
     * also dims the area to half opacity, and a disabled view does not deliver its click to the
     * listener.
     */
    public void setViewRightEnable(boolean isEnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (isEnable) {
                ViewRight.setEnabled(true);
                ViewRight.setAlpha(1.0f);
            } else {
                ViewRight.setEnabled(false);
                ViewRight.setAlpha(0.5f);
            }
        }
    }

    public void addViewRight(View view) {
        // Index 0 puts the new view ahead of the children already in the right area, so the newest
        // added view comes first.
        ViewRight.addView(view, 0);
    }


    public void setTextColor(@ColorInt int color) {
        txtTitle.setTextColor(color);
        txtLeft.setTextColor(color);
        txtRight.setTextColor(color);
    }


    public ActionbarView4Web(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout directly under the bar, so the lookups
        // below search the bar itself.
        View view = inflater.inflate(R.layout.view_actionbar_4_web, this);

        txtTitle = (TextView) view.findViewById(R.id.txt_title);

        btnBack = (ImageView) view.findViewById(R.id.btn_icon);
        btnRight = (ImageView) view.findViewById(R.id.btn_icon_right);
        ViewLeft = view.findViewById(R.id.action_left);
        ViewRight = (LinearLayout) view.findViewById(R.id.action_right);
        viewFinish = view.findViewById(R.id.action_finish);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ActionbarView4Web);
        boolean showIconLeft = typedArray.getBoolean(R.styleable.ActionbarView4Web_showIconLeft, true);
        if (showIconLeft) {
            btnBack.setVisibility(VISIBLE);
        } else {
            btnBack.setVisibility(GONE);
        }
        // A resource id of 0 means the attribute is absent, so the layout's own icon stays.
        int btnBackIcon = typedArray.getResourceId(R.styleable.ActionbarView4Web_btnBackIcon, 0);
        if (btnBackIcon != 0) {
            btnBack.setImageResource(btnBackIcon);
        }
        // The right icon starts visible, which alone lets right-area taps through until a caller
        // hides it.
        btnRight.setVisibility(VISIBLE);

        txtTitle.setText(typedArray.getString(R.styleable.ActionbarView4Web_txtTitle));
        txtLeft = (TextView) view.findViewById(R.id.txt_back);
        String txtLeftStr = typedArray.getString(R.styleable.ActionbarView4Web_txtLeft);
        // Null covers a missing attribute; null or empty text hides the label so it takes no
        // space.
        if (txtLeftStr == null || txtLeftStr.equals("")) {
            txtLeft.setVisibility(GONE);
        } else {
            txtLeft.setText(txtLeftStr);
            txtLeft.setVisibility(VISIBLE);
        }
        txtRight = (TextView) view.findViewById(R.id.txt_right);
        String txtRightStr = typedArray.getString(R.styleable.ActionbarView4Web_txtRight);
        if (txtRightStr == null || txtRightStr.equals("")) {
            txtRight.setVisibility(GONE);
        } else {
            txtRight.setText(txtRightStr);
            txtRight.setVisibility(VISIBLE);
        }

        ViewRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenEvent != null) {
                    // Taps pass on only while the right text or right icon is visible.
                    if (txtRight.getVisibility() == VISIBLE || btnRight.getVisibility() == VISIBLE) {
                        listenEvent.onRight();
                    }
                }
            }
        });
        ViewLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenEvent != null) {
                    listenEvent.onBack();
                }
            }
        });
        viewFinish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenEvent != null) {
                    listenEvent.onFinish();
                }
            }
        });

        // Set before the attribute loop so a background attribute overrides it and an unparseable
        // one leaves it in place.
        this.setBackgroundColor(context.getResources().getColor(R.color.app_main_color));
        // 统一获取所有属性，自行判断获取需要的属性
        int attrCount = attrs.getAttributeCount();
        for (int i = 0; i < attrCount; i++) {
            String name = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);
            if ("background".equals(name)) {
                if (value.startsWith("@")) {
                    // A compiled resource reference arrives as "@" followed by the decimal
                    // resource id, so the digits after the sign are parsed as that id.
                    this.setBackgroundResource(Integer.parseInt(value.substring(1)));
                } else if (value.startsWith("#")) {
                    // 自行解析
                    String bgColor = null, alpha = null;
                    // For "#80FF0000" (length 9) alpha becomes "80" and colour "FF0000"; lengths
                    // up to 7 take everything after the sign as colour; other lengths, such as 8,
                    // leave both null and change nothing.
                    if (value.length() == 9) {
                        alpha = value.substring(1, 3);
                        bgColor = value.substring(3);
                    } else if (value.length() <= 7) {
                        bgColor = value.substring(1);
                    }

                    try {
                        if (bgColor != null) {
                            // ORing with 0xFF000000 forces the colour opaque, so "FF0000" becomes
                            // 0xFFFF0000; a malformed value is ignored.
                            this.setBackgroundColor(0xFF000000 | Integer.parseInt(bgColor, 16));
                        }
                    } catch (NumberFormatException e) {
                    }
                    // Alpha is applied to the whole view, children included, not to the colour:
                    // "80" is 128, giving 128/255, about 0.5 opacity.
                    if (alpha != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
                        try {
                            this.setAlpha(Integer.parseInt(alpha, 16) / 255f);
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }
        }
        // 或直接获取对应属性(android 命名空间中属性)
        String value = attrs.getAttributeValue("android", "background");

        // 获取自行定义的其他属性
        TypedArray stas = context.obtainStyledAttributes(attrs, R.styleable.App);
        // Reads fitSystem from the shared App styleable, default false; when true the inner
        // ll_main layout is handed to DensityUtil.fitSystemWindow.
        boolean fitSystemWindow = stas.getBoolean(R.styleable.App_fitSystem, false);
        if (fitSystemWindow) {
            DensityUtil.fitSystemWindow(context, (LinearLayout) view.findViewById(R.id.ll_main));
        }
        stas.recycle();
    }
}
