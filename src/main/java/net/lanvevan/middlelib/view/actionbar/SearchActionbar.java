/*
 * Builds a search-style action bar by inflating a fixed layout into this LinearLayout and wiring
 * its scan area, search shortcut, right-hand text, input field and speak icon to one
 * OnSearchActionListener. The constructor first applies any raw "background" attribute, then
 * passes the SearchActionbar styleable flags through the public setNeed* methods, so the same
 * show/hide rules apply at inflation and at runtime. Every callback looks up the listener when the
 * event fires, so setOnClickEvent can be called any time after construction; events before that
 * are dropped.
 */
package net.lanvevan.middlelib.view.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevo.baselib.view.general.FitSystemLayout;

import net.lanvevan.middlelib.R;

/**
 * Actionbar的另一种实现，提供了用于搜索的一些布局和功能。
 *
 * 通过设置xml文件中的对应属性，可以控制扫描图标、右侧文本、文字查询区或输入查询区的显示和隐藏，以及发音按钮是否可点击。
 */
public class SearchActionbar extends LinearLayout {

    private ImageView scanIcon; // 扫描图标区域
    private LinearLayout scanLayout; // 扫描图标容器布局
    private View rightMarginView; // 用于补位的区域
    private LinearLayout go2searchLayout; // 跳转到搜索布局
    private TextView searchText; // 查询区
    private EditText etContent; // 输入查询区
    private ImageView speakIcon; // 发音按钮
    private TextView checkInText; // 右上角文本（签到按钮）
    private FrameLayout layoutRight; // 右侧按钮布局

    private Context context;

    private OnSearchActionListener actionListener; // 搜索框点击等动作处理类
    private View rootView; // 根布局

    public SearchActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root adds the layout's views as children and returns this view
        // itself, so rootView is the bar and each findViewById below searches its own children.
        rootView = layoutInflater.inflate(R.layout.view_search_actionbar, this);

        scanIcon = (ImageView) rootView.findViewById(R.id.iv_m_view_search_actionbar_p_scan);
        rightMarginView = rootView.findViewById(R.id.view_m_view_search_actionbar_p_margin_right);
        speakIcon = (ImageView) rootView.findViewById(R.id.iv_m_view_search_actionbar_p_speak);
        go2searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_m_view_search_actionbar_p_go2search);
        checkInText = (TextView) rootView.findViewById(R.id.tv_m_view_search_actionbar_p_check_in);
        searchText = (TextView) rootView.findViewById(R.id.tv_m_view_search_actionbar_p_search);
        etContent = (EditText) rootView.findViewById(R.id.et_m_view_search_actionbar_p_content);
        layoutRight = (FrameLayout) rootView.findViewById(R.id.fl_m_view_search_actionbar_p_right_content);
        scanLayout = (LinearLayout) rootView.findViewById(R.id.ll_m_view_search_actionbar_p_scan);

        setBackgroundColor(context.getResources().getColor(R.color.app_main_color));
        // 动态处理background标签的值
        int count = attrs.getAttributeCount();
        // Reads the raw attribute text, so a reference and a literal colour can be told apart by
        // their first character; only an attribute named "background" is acted on.
        for (int i = 0; i < count; i++) {
            String name = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);
            if ("background".equals(name)) {
                if (value.startsWith("@")) {
                    // A resource reference reads back as "@" followed by a decimal resource id, so
                    // the prefix is stripped and the rest parsed as an int; text that is not plain
                    // digits makes parseInt throw during inflation.
                    setBackgroundResource(Integer.parseInt(value.substring(1)));
                } else if (value.startsWith("#")) {
                    String colorStr = null;
                    String opacity = null;
                    // Nine characters is the #AARRGGBB form: e.g. "#80FF0000" gives opacity "80"
                    // and colour "FF0000".
                    if (value.length() == 9) {
                        opacity = value.substring(1, 3);
                        colorStr = value.substring(3);
                    } else if (value.length() <= 7) {
                        // Values of up to seven characters keep everything after "#" as the
                        // colour; a length of 8, or above 9, leaves both strings null and applies
                        // nothing.
                        colorStr = value.substring(1);
                    }
                    if (colorStr != null) {
                        setBackgroundColor(Integer.parseInt(colorStr, 16));
                    }
                    if (opacity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // Opacity scales the whole view, children included: e.g. "80" is 128, and
                        // 128 / 255f is about 0.50. setAlpha needs API 11, hence the version
                        // check.
                        setAlpha(Integer.parseInt(opacity, 16) / 255f);
                    }
                }
            }
        }

        scanLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onScanClick();
                }
            }
        });
        go2searchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onGo2SearchClick();
                }
            }
        });
        checkInText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onCheckInClick();
                }
            }
        });
        etContent.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the ACTION_DOWN half of an Enter press is reported, so one press calls
                // onEnterKey once rather than for both down and up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (actionListener != null) {
                        actionListener.onEnterKey(etContent);
                    }
                }
                // Returning false leaves the key unconsumed, so the EditText still applies its
                // default Enter handling.
                return false;
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs for programmatic edits too, so setSearchContent also triggers
                // onSearchTextChanged with the full new text.
                if (actionListener != null) {
                    actionListener.onSearchTextChanged(editable.toString());
                }
            }
        });

        // 拦截点击，避免点击穿透到父容器
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // With these defaults the scan area and right text are visible, the static search text is
        // shown instead of the input field, and the speak icon is not clickable.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SearchActionbar);
        setNeedScan(ta.getBoolean(R.styleable.SearchActionbar_needScan, true)); // 第二个参数为默认显示
        setNeedRight(ta.getBoolean(R.styleable.SearchActionbar_needRight, true)); // 第二个参数为默认显示
        setNeedInput(ta.getBoolean(R.styleable.SearchActionbar_needInput, false)); // 第二个参数为默认显示
        setNeedSpeakSearch(ta.getBoolean(R.styleable.SearchActionbar_needSpeakSearch, false)); // 第二个参数为默认显示
        String textRight = ta.getString(R.styleable.SearchActionbar_textRight);
        // A missing or empty textRight keeps whatever text the layout gives the right-hand view.
        if (!TextUtils.isEmpty(textRight)) {
            checkInText.setText(textRight);
        }
        ta.recycle();

        // fitSystem belongs to the separate App styleable, so it is read from a second TypedArray
        // over the same attrs.
        TypedArray ta2 = context.obtainStyledAttributes(attrs, R.styleable.App);
        //是否需要处理透明状态栏，默认不处理
        if (ta2.getBoolean(R.styleable.App_fitSystem, false)) {
            FitSystemLayout fsl = (FitSystemLayout) rootView.findViewById(R.id.fsl_m_view_search_actionbar);
            fsl.setFitSystem(true);
        }
        ta2.recycle();
    }

    /**
     * 设置点击事件监听器
     */
    public void setOnClickEvent(OnSearchActionListener l) {
        // Replaces any previous listener; null silences every callback.
        actionListener = l;
    }

    /**
     * 设置右侧上方文本
     */
    public void setRightText(String text) {
        checkInText.setText(text);
    }

    /**
     * 设置搜索区文本,提供给外部使用
     */
    public void setSearchContent(String content) {
        etContent.setText(content);
        // TextUtils.isEmpty also covers null, so a null content clears the field without calling
        // length() on it.
        if (!TextUtils.isEmpty(content)) {
            etContent.setSelection(content.length());// 使光标放置在末尾
        }
    }

    /**
     * 获取搜索输入框
     */
    public EditText getEtContent() {
        // Returns the live field, so callers can change its text, hint or listeners directly;
        // their text changes still reach onSearchTextChanged.
        return etContent;
    }

    /**
     * 设置是否需要扫描
     */
    public void setNeedScan(boolean need) {
        // GONE rather than INVISIBLE, so a hidden scan area takes no room in the bar.
        if (need) {
            scanLayout.setVisibility(View.VISIBLE);
        } else {
            scanLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置是否需要右边上方文本
     */
    public void setNeedRight(boolean need) {
        // Exactly one of the right text and the filler view is visible, so the bar keeps a
        // right-side element either way.
        if (need) {
            checkInText.setVisibility(View.VISIBLE);
            rightMarginView.setVisibility(View.GONE);
        } else {
            checkInText.setVisibility(View.GONE);
            rightMarginView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置是否需要输入区
     */
    public void setNeedInput(boolean need) {
        // Exactly one of the editable field and the static search text is shown; the other is
        // GONE.
        if (need) {
            etContent.setVisibility(View.VISIBLE);
            searchText.setVisibility(View.GONE);
        } else {
            etContent.setVisibility(View.GONE);
            searchText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置发音按钮是否可点击
     */
    public void setNeedSpeakSearch(boolean need) {
        // Each true call installs a fresh listener forwarding to onSpeakClick; false removes it.
        if (need) {
            speakIcon.setClickable(true);
            speakIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null) {
                        actionListener.onSpeakClick();
                    }
                }
            });
        } else {
            speakIcon.setClickable(false);
            speakIcon.setOnClickListener(null);
        }
    }

    // 忽略背景色设置
    @Override
	public void setBackgroundColor(int color) {
    }

    /**
     * Exposes the right-side container itself, so callers can add or replace the views inside it.
     */
    public FrameLayout getLayoutRight() {
        return layoutRight;
    }

    /**
     * 搜索框点击等动作处理类
     *
     */
    public interface OnSearchActionListener {
        /**
         * 扫描图标点击事件
         */
        public void onScanClick();
        /**
         * 点击控件的回车键事件,在用户点击控件键盘上的回车会执行
         */
        public void onEnterKey(EditText topic);

        /**
         * 搜索框内容改变事件
         */
        public void onSearchTextChanged(String filterString);

        /**
         * 搜索快捷入口点击事件
         */
        public void onGo2SearchClick();

        /**
         * 签到按钮点击事件,同时也可理解为右侧上角按钮
         */
        public void onCheckInClick();

        /**
         * 发音按钮点击事件
         */
        public void onSpeakClick();

    }
}
