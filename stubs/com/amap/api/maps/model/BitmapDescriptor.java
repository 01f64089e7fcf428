/*
 * Stand-in for AMap's map SDK (com.amap.api.maps.model): the image a marker is drawn with. The stand-in map draws
 * nothing, so it only keeps the image (a bitmap, or the drawable resource it is to be loaded from).
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
