/*
 * Map camera change listener that ignores both in-progress and finished camera moves; it can be
 * constructed only within its module.
 */
package net.lanvevan.ZSJmt.activity.sign

import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition

/**
 * 地图拖动事件监听
 */
class CameraChangeListener internal constructor() : AMap.OnCameraChangeListener {
    override fun onCameraChange(cameraPosition: CameraPosition) {}
    override fun onCameraChangeFinish(cameraPosition: CameraPosition) {}
}
