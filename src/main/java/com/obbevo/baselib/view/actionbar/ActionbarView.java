/*
 * A title bar made from an inflated layout: a clickable back area on the left, a centered title,
 * optional left and right texts, and a right area with an icon. The constructor reads the custom
 * ActionbarView attributes for icon and text visibility, and forwards left and right clicks to an
 * ActionbarListener that can be set later. It then paints the app main color, re-applies any
 * background attribute from the XML over it, and optionally pads for the system window. Setters
 * change texts, colors and the right area's enabled state afterwards.
 */
package com.obbevo.baselib.view.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevo.baselib.R;

import com.obbevo.baselib.util.display.DensityUtil;

/**
 * 自定义titlebar
 */
public class ActionbarView extends LinearLayout {

    private View rootView;
    private TextView txtTitle;
    private ImageView btnRight;
    /**
     * Clickable left area; every click goes to onBack when a listener is set.
     */
    private View ViewLeft;
    /**
     * Container for the right text and icon; views added through addViewRight are placed at its
     * front.
     */
    private LinearLayout ViewRight;
    private TextView txtRight;
    private TextView txtLeft;
    private ImageView btnBack;
    private Context context;
    /**
     * May be null; both click handlers check it, so clicks before setOnListenEvent are ignored.
     */
    private ActionbarListener listenEvent;

    public void setOnListenEvent(ActionbarListener listenEvent) {
        this.listenEvent = listenEvent;
    }

    public ActionbarListener getOnListenEvent() {
        return listenEvent;
    }

    public ActionbarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this view as parent, so the children attach directly to this view and
        // rootView refers to this view.
        rootView = inflater.inflate(R.layout.view_actionbar_4_web, this);

        txtTitle = (TextView)rootView.findViewById(R.id.txt_title);
        btnBack = (ImageView)rootView.findViewById(R.id.btn_icon);
        btnRight = (ImageView)rootView.findViewById(R.id.btn_icon_right);
        ViewLeft = rootView.findViewById(R.id.action_left);
        ViewRight = (LinearLayout) rootView.findViewById(R.id.action_right);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ActionbarView);
        // The back icon is shown unless showIconLeft is explicitly false.
        boolean isShowIconLeft = typedArray.getBoolean(R.styleable.ActionbarView_showIconLeft,true);
        if(isShowIconLeft){
            btnBack.setVisibility(VISIBLE);
        }else{
            btnBack.setVisibility(GONE);
        }
        // 0 means no custom icon was given, so the layout's default image stays.
        int btnBackIcon = typedArray.getResourceId(R.styleable.ActionbarView_btnBackIcon,0);
        if(btnBackIcon!=0){
            btnBack.setImageResource(btnBackIcon);
        }
        // The right icon is always made visible here, so the right-area click check passes unless
        // a caller later hides btnRight.
        btnRight.setVisibility(VISIBLE);

        txtTitle.setText(typedArray.getString(R.styleable.ActionbarView_txtTitle));
        txtLeft = (TextView)rootView.findViewById(R.id.txt_back);
        String left = typedArray.getString(R.styleable.ActionbarView_txtLeft);
        // An absent or empty txtLeft hides the left text entirely; txtRight below follows the same
        // rule.
        if(left != null && !left.equals("")){
            txtLeft.setText(left);
            txtLeft.setVisibility(View.VISIBLE);
        }else{
            txtLeft.setVisibility(View.GONE);
        }
        txtRight = (TextView)rootView.findViewById(R.id.txt_right);
        String right = typedArray.getString(R.styleable.ActionbarView_txtRight);
        if(right != null && !right.equals("")){
            txtRight.setText(right);
            txtRight.setVisibility(View.VISIBLE);
        }else{
            txtRight.setVisibility(View.GONE);
        }

        ViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onRight fires only while the right text or the right icon is visible.
                if(listenEvent != null && (ActionbarView.this.txtRight.getVisibility() == View.VISIBLE || btnRight.getVisibility() == VISIBLE) )
                    listenEvent.onRight();
            }
        });

        ViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listenEvent != null)
                    listenEvent.onBack();
            }
        });

        // This is the default background; a background attribute found in the loop below replaces
        // it.
        setBackgroundColor(context.getResources().getColor(R.color.app_main_color));

        // Every raw XML attribute is scanned and logged, and only the one named background is
        // acted on.
        int attrCount = attrs.getAttributeCount();
        for(int i = 0; i < attrCount; i++){
            String name = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);
            Log.i("ActionbarView",
                    "#onCreate"+" attr["+i+"]" +
                            " name = " + name +
                            " and value = " + value);
            if("background".equals(name)){
                if(value.startsWith("@")){
                    // A value starting with @ is expected to be followed by a decimal resource id,
                    // which is passed to setBackgroundResource.
                    int res =Integer.parseInt(value.substring(1));
                    setBackgroundResource(res);
                }else if(value.startsWith("#")){
                    String color = null;
                    String alpha = null;
                    // The #AARRGGBB form is split; for example, #80FF0000 gives alpha 80 and color
                    // FF0000.
                    if(value.length() == 9){
                        alpha = value.substring(1,3);
                        color = value.substring(3);

                    }else if(value.length() <= 7){
                        color = value.substring(1);
                    }

                    if(color != null){
                        try {
                            // The color is forced opaque here; for example, FF0000 gives
                            // 0xFFFF0000. Any alpha from the string is applied separately as view
                            // alpha. An unparsable color is ignored.
                            setBackgroundColor(0xFF000000 | Integer.parseInt(color,16));
                        }catch (NumberFormatException e){
                        }
                    }
                    if(alpha != null ){
                        int realAlpha = 0;
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            try {
                                realAlpha = Integer.parseInt(alpha,16);
                                // This alpha applies to the whole view, including its children;
                                // for example, hex 80 is 128, giving 128/255, about 0.50.
                                setAlpha(realAlpha / 255f);
                            }catch (NumberFormatException e){
                            }
                        }
                    }
                }
            }
        }
        // This value is only logged and does not affect the view.
        String value = attrs.getAttributeValue("android","background");
        Log.i("ActionbarView","#onCreate background = "+value);



        TypedArray appTypedArray = context.obtainStyledAttributes(attrs, R.styleable.App);
        // fitSystem defaults to false; when it is true, the ll_main layout is passed to
        // DensityUtil.fitSystemWindow.
        boolean needFitSystem = appTypedArray.getBoolean(R.styleable.App_fitSystem,false);

        if (needFitSystem) {
            DensityUtil.fitSystemWindow(context, (LinearLayout) rootView.findViewById(R.id.ll_main));
        }

        appTypedArray.recycle();
    }


    public void setTitle(String title) {
        txtTitle.setText(title);
    }


    public void setTitle(int title) {
        txtTitle.setText(title);
    }

    public String getTitle() {
        return txtTitle.getText().toString();
    }
    /**
     * Setting the text also makes the left text visible, even if the XML hid it; setTxtRight below
     * does the same.
     */
    public void setTxtLeft(String left){
        this.txtLeft.setText(left);
        this.txtLeft.setVisibility(View.VISIBLE);
    }
    public void setTxtRight(String right){
        this.txtRight.setText(right);
        this.txtRight.setVisibility(View.VISIBLE);
    }

    public TextView getCenterTitle()
    {
        return this.txtTitle;
    }

    public ImageView getBtnLeft()
    {
        return this.btnBack;
    }
    public ImageView getBtnRight()
    {
        return this.btnRight;
    }
    public LinearLayout getViewRight()
    {
        return this.ViewRight;
    }
    /**
     * Below HONEYCOMB this does nothing: neither the enabled state nor the alpha changes.
     */
    public void setViewRightEnable(boolean flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (flag) {
                ViewRight.setEnabled(true);
                // Alpha 1.0 marks the enabled state; disabling drops it to 0.5.
                this.ViewRight.setAlpha(1.0F); // 启用后透明度为1
            } else {
                ViewRight.setEnabled(false);
                this.ViewRight.setAlpha(0.5F); // 禁用后透明度为0.5，以示区分
            }

        }
    }
    public void addViewRight(View view) {
        // Index 0 puts the new view before the existing right text and icon.
        this.ViewRight.addView(view , 0);
    }

    /**
     * onBack fires on any click of the left area; onRight fires only while the right text or icon
     * is visible.
     */
    public interface ActionbarListener
    {
        public void onBack();
        public void onRight();
    }

    /**
     * 设置actionbar字体颜色
     * @param color 颜色值
     */
    public void setTextColor(@ColorInt int color){
        // Only the three text views are recolored; the icons are left as they are.
        txtTitle.setTextColor(color);
        txtLeft.setTextColor(color);
        txtRight.setTextColor(color);
    }
}
