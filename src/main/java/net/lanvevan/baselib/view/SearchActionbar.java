/*
 * Search bar built from an inflated layout. It holds a scan icon, a search entry that is either an
 * editable field or a tappable placeholder, a speak icon and a right-hand text, all reporting to
 * one OnSearchListener. The constructor first reads a raw background attribute, wires the
 * listeners, then applies styled flags that show or hide each part. It can also turn on fit-system
 * handling in the inflated root. Every callback looks up the listener when the event fires, so the
 * listener may be set after construction.
 */
package net.lanvevan.baselib.view;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lanvevan.baselib.R;
import com.obbevo.baselib.view.general.FitSystemLayout;

public class SearchActionbar extends LinearLayout {

    private Context context;

    private View rootView;
    private ImageView scanIcon;
    private View marginLeftView;
    private View marginRightView;
    private ImageView speakIcon;
    private LinearLayout go2searchLayout;
    private EditText contentEditText;
    private TextView rightTextView;
    private TextView searchTextView;

    /**
     * The only constructor, so the bar has to come from XML: attrs is used without a null check.
     */
    public SearchActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the layout as children of this bar; every view below is looked up in it.
        this.rootView = inflater.inflate(R.layout.view_search_actionbar, this);
        this.scanIcon = this.rootView.findViewById(R.id.iv_m_view_search_actionbar_p_scan);
        this.marginLeftView = this.rootView.findViewById(R.id.view_m_view_search_actionbar_p_margin_left);
        this.marginRightView = this.rootView.findViewById(R.id.view_m_view_search_actionbar_p_margin_right);
        this.speakIcon = this.rootView.findViewById(R.id.iv_m_view_search_actionbar_p_speak);
        this.go2searchLayout = this.rootView.findViewById(R.id.ll_m_view_search_actionbar_p_go2search);
        this.rightTextView = this.rootView.findViewById(R.id.tv_m_view_search_actionbar_p_check_in);
        this.searchTextView = this.rootView.findViewById(R.id.tv_m_view_search_actionbar_p_search);
        this.contentEditText = this.rootView.findViewById(R.id.et_m_view_search_actionbar_p_content);

        setBackgroundColor(context.getResources().getColor(R.color.app_main_color));
        // Scans the raw attributes for one named background and applies it by hand, as a resource
        // reference or a hex colour.
        int attrCount = attrs.getAttributeCount();
        for (int i = 0; i < attrCount; i++) {
            String name = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);
            if ("background".equals(name)) {
                if (value.startsWith("@")) {
                    // A resolved reference reads as "@" followed by the decimal resource id.
                    int id = Integer.parseInt(value.substring(1));
                    setBackgroundResource(id);
                } else if (value.startsWith("#")) {
                    String color = null;
                    String alpha = null;
                    // For #AARRGGBB the first two hex digits are the alpha and the rest the
                    // colour; #80FF0000 gives alpha 80 and colour FF0000.
                    if (value.length() == 9) {
                        alpha = value.substring(1, 3);
                        color = value.substring(3);
                    } else if (value.length() <= 7) {
                        color = value.substring(1);
                    }
                    if (color != null) {
                        setBackgroundColor(Integer.parseInt(color, 16));
                    }
                    // setAlpha needs API 11 and fades the whole bar with its children; 0x80 is
                    // 128, giving 128 / 255 ≈ 0.50.
                    if (alpha != null && Build.VERSION.SDK_INT >= 11) {
                        // setAlpha 取值范围为 0~1
                        setAlpha(Integer.parseInt(alpha, 16) / 255f);
                    }
                }
            }
        }

        this.scanIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null) {listener.onScanClick();}
            }
        });

        this.go2searchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null) {listener.onGo2SearchClick();}
            }
        });

        this.rightTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null) {listener.onRightTextClick();}
            }
        });

        // Reports only the key-down of Enter, so one call per press; returning false lets the
        // field still handle the key itself.
        this.contentEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //判断是否是“enter”键
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                    if (listener!=null){listener.onEnterPressed(contentEditText);}
                }
                return false;
            }
        });

        this.contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Also fires when setSearchContent replaces the text.
                if (listener!=null){listener.onSearchTextChanged(s.toString());}
            }
        });


        // An empty listener makes the bar clickable, so it takes touches on its empty areas
        // instead of letting them reach views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchActionbar);
        // Defaults: scan icon and right text shown, editable field hidden, speak icon inactive.
        setNeedScan(a.getBoolean(R.styleable.SearchActionbar_needScan, true));
        setNeedRight(a.getBoolean(R.styleable.SearchActionbar_needRight, true));
        setNeedInput(a.getBoolean(R.styleable.SearchActionbar_needInput, false));
        setNeedSpeakSearch(a.getBoolean(R.styleable.SearchActionbar_needSpeakSearch, false));
        String textRight = a.getString(R.styleable.SearchActionbar_textRight);
        // Keeps the layout's own right text when the attribute is absent or empty.
        if (!TextUtils.isEmpty(textRight)){
            rightTextView.setText(textRight);
        }
        a.recycle();

        a = context.obtainStyledAttributes(attrs, R.styleable.App);
        boolean fitSystem = a.getBoolean(R.styleable.App_fitSystem, false);
        if (fitSystem) {
            // Fit-system handling is set on the root of the inflated layout, only when the App
            // fitSystem attribute is true.
            FitSystemLayout root = this.rootView.findViewById(R.id.fsl_m_view_search_actionbar);
            root.setFitSystem(true);
        }
        a.recycle();
    }

    @Override
    public void setBackgroundColor(int color) {
        // 无效...
    }

    public interface OnSearchListener{
        void onScanClick();
        void onGo2SearchClick();
        void onEnterPressed(EditText searchBox);//回车直接检索/刷新
        void onSearchTextChanged(String keyword);//搜索变化检索/刷新
        void onRightTextClick();
        void onSpeakClick();
    }
    /**
     * Single receiver for every event of this bar; null silences them all.
     */
    private OnSearchListener listener;

    public void setOnClickEvent(OnSearchListener listener){
        this.listener = listener;
    }

    public void setRightText(String text){
        this.rightTextView.setText(text);
    }

    public void setSearchContent(String text) {
        // Setting the text triggers the text watcher, so onSearchTextChanged fires here too; the
        // isEmpty check below moves the cursor to the end and keeps setSelection off a null
        // string.
        this.contentEditText.setText(text);
        //使光标始终位于末尾
        if (!TextUtils.isEmpty(text)) {this.contentEditText.setSelection(text.length());}
    }


    /**
     * Returns the field even while setNeedInput(false) hides it.
     */
    public EditText getEtContent(){
        return this.contentEditText;
    }

    /**
     * The left margin view is shown only while the scan icon is gone, taking its place.
     */
    public void setNeedScan(boolean needScan){
        if (needScan){
            scanIcon.setVisibility(VISIBLE);
            marginLeftView.setVisibility(GONE);
        } else {
            scanIcon.setVisibility(GONE);
            marginLeftView.setVisibility(VISIBLE);
        }
    }

    /**
     * The right margin view is shown only while the right text is gone.
     */
    public void setNeedRight(boolean needRight){
        if (needRight){
            rightTextView.setVisibility(VISIBLE);
            marginRightView.setVisibility(GONE);
        } else {
            rightTextView.setVisibility(GONE);
            marginRightView.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows either the editable field or the static search text, never both; only the field raises
     * the Enter and text-change callbacks.
     */
    public void setNeedInput(boolean needInput){
        if (needInput){
            this.contentEditText.setVisibility(VISIBLE);
            this.searchTextView.setVisibility(GONE);
        } else {
            this.contentEditText.setVisibility(GONE);
            this.searchTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * When turned off, taps on the speak icon do nothing; when on, each tap calls onSpeakClick on
     * whatever listener is set at that moment.
     */
    public void setNeedSpeakSearch(boolean needSpeakSearch){
        if (needSpeakSearch){
            speakIcon.setClickable(true);
            speakIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener!=null){listener.onSpeakClick();}
                }
            });
        } else {
            speakIcon.setClickable(false);
            speakIcon.setOnClickListener(null);
        }
    }
}
