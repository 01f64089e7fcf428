/*
 * TextView used as a button whose background is a rounded shape per state. The shapes are rebuilt
 * from the radius and two colours whenever any of them changes. Disabled, pressed, selected and
 * default states each get their own shape.
 */
package net.lanvevan.middlelib.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.obbevo.baselib.image.ShapeUtils;

import net.lanvevan.middlelib.R;

/**
 * 可设置圆角、背景色和按下/选中时背景色的按钮
 */
public class ColorChangeableButton extends TextView {
    private int radius;// 圆角半径（px）
    private int backColor;// 默认背景色
    private int backColorSelected;// 按下或选中时的背景色

    public ColorChangeableButton(Context context) {
        this(context, null);
    }

    public ColorChangeableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both colours start as the app's main colour, so pressing shows no change until
        // setBackColorSelected is called.
        backColor = context.getResources().getColor(R.color.app_main_color);
        backColorSelected = backColor;
        setGravity(Gravity.CENTER);
        setClickable(true);
        updateBackground();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        updateBackground();
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
        updateBackground();
    }

    public void setBackColorSelected(int backColorSelected) {
        this.backColorSelected = backColorSelected;
        updateBackground();
    }

    private void updateBackground() {
        // A StateListDrawable uses the first entry whose states match. Disabled must therefore
        // come first and the empty state set last, as the fallback.
        StateListDrawable background = new StateListDrawable();
        // 不可用时背景色减半透明
        background.addState(new int[]{-android.R.attr.state_enabled}, createShape((backColor & 0x00FFFFFF) | 0x80000000));
        // Pressed and selected share one colour, and setBackColor leaves it unchanged.
        background.addState(new int[]{android.R.attr.state_pressed}, createShape(backColorSelected));
        background.addState(new int[]{android.R.attr.state_selected}, createShape(backColorSelected));
        background.addState(new int[]{}, createShape(backColor));
        setBackground(background);
    }

    private GradientDrawable createShape(int color) {
        // Every state's shape uses the current radius, which is why changing the radius triggers a
        // full rebuild.
        return ShapeUtils.createShape(null, new ShapeUtils.Corners().setRadius(radius), color, 0);
    }
}
