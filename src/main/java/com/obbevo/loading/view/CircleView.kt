/*
 * Draws a single anti-aliased filled circle whose colour comes from the public color field, which
 * is read again on every draw.
 */
package com.obbevo.loading.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class CircleView : View {

    var color : Int = Color.parseColor("#FE1E00")

    constructor(context: Context): this(context, null)
    constructor(context: Context, attr : AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr : AttributeSet?, defStyle : Int) : super(context, attr, defStyle) {
        setAlpha(1f)
    }


    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        var p = Paint()
        p.setAntiAlias(true)
        p.setColor(color)
        // The circle is centred in the view with a radius of half the measured width, so a square
        // view shows a circle touching all four edges.
        canvas.drawCircle((measuredWidth / 2).toFloat(), (measuredHeight / 2).toFloat(), (measuredWidth / 2).toFloat(), p)
    }

}
