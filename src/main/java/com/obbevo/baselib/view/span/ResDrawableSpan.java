/*
 * Supplies DrawableSpan with a drawable loaded from a content Uri, decoded into a bitmap, or from
 * a drawable resource id. Each loaded drawable gets bounds equal to its intrinsic size, which
 * DrawableSpan reads for the span's width and height. A load failure returns null, so the span has
 * zero width and loading is retried on the next call.
 */
package com.obbevo.baselib.view.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.DrawableRes;

import java.io.InputStream;

/**
 * 根据资源ID或Uri构建一个Drawable的Span
 */

public class ResDrawableSpan extends DrawableSpan {
    private Context context;
    private int resId;
    private Uri uri;
    private Drawable drawable;

    public ResDrawableSpan(Context context, @DrawableRes int resId) {
        this.context = context;
        this.resId = resId;
    }

    /**
     * When the drawable field is set it is returned as is. Otherwise the Uri branch is used if uri
     * is non-null, and the resource branch if not.
     */
    @Override
    public Drawable createDrawable() {
        Drawable drawable = this.drawable;
        if (drawable == null) {
            if (uri != null) {
                try {
                    InputStream is = context.getContentResolver().openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                    // Bounds must be set here, because DrawableSpan sizes and places the drawable
                    // only from getBounds.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    is.close();
                } catch (Exception e) {

                }
            } else {
                try {
                    // Context.getDrawable exists from API 21; older devices go through
                    // Resources.getDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        drawable = context.getDrawable(resId);
                    } else {
                        drawable = context.getResources().getDrawable(resId);
                    }
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return drawable;
    }


}
