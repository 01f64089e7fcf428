/*
 * Draws a loading indicator of five dots that orbit the view's centre in staggered waves. The
 * first measure pass creates the dots and derives their angular spacing from the view width.
 * startLoading then gives each dot a chain of start, loop and end rotations, and each stage is
 * launched from the previous stage's end callback while run is true. When the last dot finishes, a
 * delayed message restarts the whole cycle, and stopLoading clears run so that no new stage or
 * cycle is scheduled.
 */
package com.obbevo.loading.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import com.obbevo.baselib.R
import com.obbevo.baselib.view.anim.interpolator.LogInterpolator

class Win10Loading : FrameLayout {

    /**
     * Copied into every dot's color on each startLoading call; it defaults to blue when the
     * attribute is absent.
     */
    var pointColor = 0;

    /**
     * Circumference of a circle whose diameter is measuredWidth, with the radius truncated by
     * integer division.
     */
    var perimeter = 0f;
    var duration : Long = 800
    /**
     * Angle in degrees between neighbouring dots; it is set only on the measure pass that creates
     * them.
     */
    var deltaAngle = 0f

    /**
     * Checked by every animation end callback and by the restart handler; false stops the chain
     * after the current stage.
     */
    var run = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    constructor(context: Context, attr: AttributeSet?, defStyle : Int) : super(context, attr, defStyle) {

        var a = context.obtainStyledAttributes(attr, R.styleable.Win10Loading);
        pointColor = a.getColor(R.styleable.Win10Loading_point_color, Color.BLUE)
        // The value is in milliseconds; the start and end stages use it as it is, and the loop
        // stage uses it doubled.
        duration = a.getInt(R.styleable.Win10Loading_duration, 800).toLong()
        a.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        perimeter = (Math.PI * 2 * (measuredWidth / 2)).toFloat()


        // This guard builds the five dots only once, and later measure passes only refresh
        // perimeter. Example: a 200px width gives childW 20 and a perimeter of about 628.3, so
        // deltaAngle is 20 / 628.3 × 360 × 1.2 ≈ 13.75 degrees, a little more than the arc one dot
        // covers.
        if (childCount == 0) {
            var childW = MeasureSpec.getSize(widthMeasureSpec) / 10
            deltaAngle = (childW / perimeter) * 360 * 1.2f
            for (i in 0..4) {
                var child = CircleView(getContext())
                var lp = FrameLayout.LayoutParams(childW, childW)
                // Dots sit at the top centre, and the rotation pivots place the pivot at the
                // parent's vertical middle so that the dots orbit the centre.
                lp.gravity = Gravity.CENTER_HORIZONTAL
                child.setLayoutParams(lp)
                addView(child)
                // Hidden until startLoading shows them.
                child.visibility = View.GONE
            }
        }
    }
    
    
    /**
     * 创建开始动画，每个圆点从0度转到(180 - [startAngle])度，然后开始loop动画
     */
    fun createStartAnimation(delay: Long, view : View, startAngle : Float, index : Int) : RotateAnimation {
        Log.d("Win10Loading", "this.deltaAngle==" + this@Win10Loading.deltaAngle)
        // Pivot x is the dot's own centre and pivot y is half the parent's height, so the dot
        // swings around the container centre. With deltaAngle 13.75, dot 2 ends at 180 − 27.5 =
        // 152.5 degrees, trailing dot 0, which reaches 180.
        var sa = RotateAnimation(0f, 180f - startAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f)
        sa.duration = this@Win10Loading.duration
        sa.startOffset = delay
        // Keeps the final angle after the stage ends, so the next stage, which starts from that
        // angle, does not jump back to 0.
        sa.fillAfter = true
        sa.setInterpolator(LogInterpolator())
        sa.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                Log.d("Win10Loading", "this.deltaAngle==" + this@Win10Loading.deltaAngle)
                if (run) {
                    // The loop spans exactly 360 degrees, from 180 − startAngle to 540 −
                    // startAngle, so each dot keeps its trailing gap.
                    view.startAnimation(createLoopAnimation(delay, view, 180f - startAngle, 540f - startAngle, startAngle, index))
                }
            }

            override fun onAnimationStart(animation: Animation) {

            }

        })
        return sa
    }

    /**
     * 创建loop动画，结束后接着执行结束动画
     * delay是基础延迟，根据index不同，差80*index的delay
     */
    fun createLoopAnimation(delay : Long, view : View, from : Float, to : Float, da : Float, index : Int) : RotateAnimation {
        var ka = RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f)
        ka.duration = 2*this@Win10Loading.duration
        // startLoading passes delay = 100 × index, so this offset is 20 × index ms, for example 80
        // ms for dot 4, a smaller stagger than in the start stage.
        ka.startOffset = delay - 80*index
        ka.fillAfter = true
        ka.setInterpolator(LogInterpolator())
        ka.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                if (run) {
                    // to + 180 + da equals 540 − startAngle + 180 + startAngle = 720, so every dot
                    // ends at the same angle whatever its gap was.
                    view.startAnimation(this@Win10Loading.createEndAnimation(delay, to, to + 180 + da, index))
                }
            }

            override fun onAnimationStart(animation: Animation) {

            }

        })
        return ka
    }
    
    /**
     * 创建结束动画，结束后隐藏圆点
     * 
     * 每次都是最后一个点走完动画，才会在500ms后重新给所有的点都赋值，开启新一轮
     */
    fun createEndAnimation(delay: Long, from: Float, to: Float, index: Int) : RotateAnimation {
        var ea = RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f)
        ea.duration = this@Win10Loading.duration
        ea.startOffset = delay - 80*index
        ea.fillAfter = true
        ea.setInterpolator(LogInterpolator())
        ea.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                // Looked up by index, so the dot that ran this stage is the one hidden.
                var v = getChildAt(index) as CircleView
                v.setAnimation(null)
                v.visibility = View.GONE

                // Only the last dot triggers the restart because it carries the largest offset and
                // so finishes last; run is checked again after the 500 ms delay in case
                // stopLoading was called in the meantime.
                if (run && index == childCount - 1) {
                    // Created inside the animation callback, so the message is handled on that
                    // thread's looper.
                    object : Handler() {
                        override fun handleMessage(msg: Message) {
                            if (run) {
                                this@Win10Loading.startLoading()
                            }
                        }
                    }.sendEmptyMessageDelayed(1, 500)
                }
            }

            override fun onAnimationStart(animation: Animation) {

            }

        })

        return ea
    }

    /**
     * Needs the dots from the first measure pass; before that childCount is 0 and the loop body
     * never runs. Each call restarts every dot's start stage and replaces any animation that is
     * running.
     */
    fun startLoading() {
        run = true
        var last = childCount-1
        for (pos in 0..last) {
            Log.d("Win10Loading", "pos==" + pos)
            var i = getChildAt(pos) as CircleView
            i.color = pointColor
            i.visibility = View.VISIBLE
            // Dot pos starts pos × 100 ms later and pos × deltaAngle degrees behind.
            i.startAnimation(createStartAnimation(pos * 100L, i, pos * deltaAngle, pos))
        }
    }

    fun stopLoading() {
        // Clearing run first means that any end callback that still fires schedules nothing
        // further.
        run = false
        var last = childCount-1
        for (pos in 0..last) {
            Log.d("Win10Loading", "pos==" + pos)
            var i = getChildAt(pos) as CircleView
            i.clearAnimation()
            i.visibility = View.GONE
        }
    }
}
