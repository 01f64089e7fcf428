/*
 * Shows the details of one sign-in record passed in the intent: its address, remark, face photo,
 * other photos, and a map marker at its coordinates. The MapView works only because each activity
 * lifecycle callback is forwarded to it. initData reads the record and stores its position in
 * latLngPos, and afterInit then places the marker and centres the camera there, so initData must
 * run before afterInit. Tapping a thumbnail opens a full-screen viewer, and the action bar's right
 * button opens the sign-in history list.
 */
package net.lanvevan.ZSJmt.activity.sign

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.obbevo.baselib.image.ImagePicker
import com.obbevo.baselib.view.actionbar.ActionbarView

import net.lanvevan.ZSJmt.R
import net.lanvevan.ZSJmt.activity.BaseActivity
import net.lanvevan.ZSJmt.network.JmtDataLoader
import net.lanvevan.middlelib.db.jmtBean.SignHistoryBean
import net.lanvevan.middlelib.view.MapViewContainer
import net.lanvevan.middlelib.view.photoscan.PhotoScanActivity
import net.lanvevan.middlelib.view.photosquareview.PhotoSquareListener
import net.lanvevan.middlelib.view.photosquareview.PhotoSquareView

/**
 * 特殊人员签到详情
 * */
class SpesialPersonelSignInDetailActivity : BaseActivity() {

    companion object {

        /**
         * Intent extra key under which the caller puts the SignHistoryBean.SignRecord to show;
         * initData casts the extra to that type.
         */
        val detailKey = "detail"
    }


    lateinit var aMap: AMap

    /**
     * Set only in initData from the record's latitude and longitude; reading it in afterInit
     * before that throws UninitializedPropertyAccessException.
     */
    lateinit var latLngPos: LatLng
    /**
     * Each view property calls findViewById on every access instead of caching the view, so it is
     * only usable after setContentView.
     */
    private val mv_map get() = findViewById<MapView>(R.id.mv_map)
    private val mvc_map_parent get() = findViewById<MapViewContainer>(R.id.mvc_map_parent)
    private val sv_content get() = findViewById<ScrollView>(R.id.sv_content)
    private val actionbar get() = findViewById<ActionbarView>(R.id.actionbar)
    private val tv_address get() = findViewById<TextView>(R.id.tv_address)
    private val tv_remark get() = findViewById<TextView>(R.id.tv_remark)
    private val ll_remark get() = findViewById<LinearLayout>(R.id.ll_remark)
    private val psv_verify_face get() = findViewById<PhotoSquareView>(R.id.psv_verify_face)
    private val psv_pics get() = findViewById<PhotoSquareView>(R.id.psv_pics)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_special_personel_signin_detail)

        // The MapView must get onCreate with the saved state before it renders; the overrides
        // below forward resume, pause, destroy and state saving the same way.
        mv_map.onCreate(savedInstanceState)

    }

    override fun onResume() {
        super.onResume()
        mv_map.onResume()
    }

    override fun onPause() {
        super.onPause()
        mv_map.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mv_map.onDestroy()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mv_map.onSaveInstanceState(outState)
    }


    /**
     * 改变地图滚动优先级，防止scrollView无法滚动
     */
    override fun initViews() {
        mvc_map_parent.setScrollView(sv_content)
    }

    override fun initListeners() {
        actionbar.setOnListenEvent(object : ActionbarView.ActionbarListener {
            override fun onBack() {
                finish()
            }

            override fun onRight() {
                // Opens the history list with no extras.
                val intent = Intent(this@SpesialPersonelSignInDetailActivity, SignInHistoryActivity::class.java)
                startActivity(intent)
            }
        })

        // 查看大图监听
        psv_verify_face.onItemClickListener = object : PhotoSquareListener {
            override fun onAddClick() {

            }

            override fun onDeleteClick(position: Int) {

            }

            override fun onItemClick(position: Int) {
                val intent = Intent(this@SpesialPersonelSignInDetailActivity, PhotoScanActivity::class.java)
                // The viewer gets every URL in this view plus the tapped index, so it can page
                // through all the photos starting at the one tapped; the cast is needed because
                // putStringArrayListExtra takes an ArrayList.
                intent.putStringArrayListExtra("PictureUrls", psv_verify_face.getPics() as java.util.ArrayList<String>?)
                intent.putExtra("scan_way", 0)
                intent.putExtra("position", position)
                startActivity(intent)
            }
        }

// 查看大图监听
        psv_pics.onItemClickListener = object : PhotoSquareListener {
            override fun onAddClick() {

            }

            override fun onDeleteClick(position: Int) {

            }

            override fun onItemClick(position: Int) {
                val intent = Intent(this@SpesialPersonelSignInDetailActivity, PhotoScanActivity::class.java)
                // Same as the face view, but with the URLs of the record's other photos.
                intent.putStringArrayListExtra("PictureUrls", psv_pics.getPics() as java.util.ArrayList<String>?)
                intent.putExtra("scan_way", 0)
                intent.putExtra("position", position)
                startActivity(intent)
            }
        }
    }

    override fun initData() {
        val detail = intent.getSerializableExtra(detailKey) as SignHistoryBean.SignRecord

        if (detail != null) {

            tv_address.text = detail.addr
            tv_remark.text = detail.des

            if (detail.personalImage != null) {
                // Stored image names are appended to WEB_FILEPATH_DOWNLOAD to form the URL the
                // view loads.
                psv_verify_face.addPic(JmtDataLoader.WEB_FILEPATH_DOWNLOAD + detail.personalImage)
            }

            if (detail.photoImage != null) {
                // photoImage holds several names separated by commas; for example, "a.jpg,b.jpg"
                // gives two thumbnails.
                val detailPics = detail.photoImage.split(",")
                detailPics.forEach {
                    psv_pics.addPic(JmtDataLoader.WEB_FILEPATH_DOWNLOAD + it)
                }
            }

            // TextUtils.isEmpty is true for both null and "", so the remark row is hidden in
            // either case.
            if (TextUtils.isEmpty(detail.des)) {
                ll_remark.visibility = View.GONE
            }

            latLngPos = LatLng(detail.latitude.toDouble(), detail.longitude.toDouble())
        }
    }

    override fun afterInit() {

        val map = mv_map.map
        aMap = map

        aMap.uiSettings.isMyLocationButtonEnabled = false // 设置默认定位按钮是否显示，非必需设置。
        aMap.uiSettings.isScaleControlsEnabled = true
        aMap.uiSettings.isCompassEnabled = true
        aMap.isMyLocationEnabled = false


        // Zoom is set first; the later newLatLng update moves only the centre, so the view ends at
        // zoom 18 over the marker.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18f))// 设置默认缩放级别

        aMap.uiSettings.isZoomControlsEnabled = false
        aMap.isTrafficEnabled = true// 显示实时路况图层，aMap是地图控制器对象。


        // The marker uses the ic_address drawable and is placed at the record's position, not at
        // the device's location, which stays disabled.
        val markerOption = MarkerOptions()
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_address))

        markerOption.position(latLngPos)
        aMap.addMarker(markerOption)

        aMap.moveCamera(CameraUpdateFactory.newLatLng(latLngPos))
    }


    override fun onPermissionResult(requestCode: Int, resultCode: Int, permissions: Array<String>?) {
        super.onPermissionResult(requestCode, resultCode, permissions)
        // Any result other than granted stops here; the camera opens only if CAMERA is among the
        // listed permissions, and the return ensures it opens at most once.
        if (resultCode != PackageManager.PERMISSION_GRANTED) return
        permissions?.forEach {
            if (it == Manifest.permission.CAMERA) {
                ImagePicker.openCameraWithFacing(false, 1)
                return
            }
        }
    }
}
