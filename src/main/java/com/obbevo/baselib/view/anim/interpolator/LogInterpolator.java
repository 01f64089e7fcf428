/*
 * Eases animation progress along a scaled logarithm, fast at first and then slowing: input 0 gives
 * about 0.0014 and input 1 about 1.0002.
 */
package com.obbevo.baselib.view.anim.interpolator;

import android.util.Log;
import android.view.animation.Interpolator;

public class LogInterpolator implements Interpolator {
	
	@Override
	public float getInterpolation(float input){
		float result;
		result = (float) (Math.log(input*10+0.885)*0.398+0.05);
		Log.d("AnimTest", input+"--"+result);
		return result ;
	}
}
