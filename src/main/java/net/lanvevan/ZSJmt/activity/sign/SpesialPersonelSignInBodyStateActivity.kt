/*
 * Runs a body-state sign-in screen in one of two modes chosen by signRecord: a new sign-in
 * (temperature choice, switch, remark, face photo and map address) or a read-only view of a record
 * passed as JSON in the "detail" extra. In a new sign-in, the add tile calls
 * signinPresenter.verifyIdentity(), and SignInViewOperator.showAuthInfo then launches
 * AuthEntryActivity. Its result comes back as a broadcast that re-runs initData and sets
 * pendingReload, which onResume consumes by calling loadConfig(). Submit uploads the photos, the
 * presenter answers through showItems, which calls signIn, and showSignResult closes the screen
 * with a result. Location fixes move the map, place a marker and reverse-geocode into tv_address,
 * which submit requires to be non-empty.
 */
package net.lanvevan.ZSJmt.activity.sign

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import cn.zaltalor.sdk.wiiauth.activities.AuthEntryActivity
import cn.zaltalor.sdk.wiiauth.entities.AuthRequestContent
import cn.zaltalor.sdk.wiiauth.entities.AuthResultContent
import cn.zaltalor.sdk.wiiauth.util.WaUtils

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeAddress
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.obbevo.baselib.util.FileUtils
import com.obbevo.baselib.util.device.GpsUtils
import com.obbevo.baselib.util.permission.PermissionUtils
import com.obbevo.baselib.config.PrefsHelper
import com.obbevo.baselib.util.log.DebugLog
import com.obbevo.baselib.util.common.ToastUtils
import com.obbevo.baselib.view.actionbar.ActionbarView
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import net.lanvevan.ZSJmt.R
import net.lanvevan.ZSJmt.activity.BaseActivity
import net.lanvevan.ZSJmt.presenter.SignPresenter
import net.lanvevan.ZSJmt.network.bean.SignResult
import net.lanvevan.ZSJmt.callback.SignView
import net.lanvevan.middlelib.AppConfig
import net.lanvevan.middlelib.cache.visitor.InternetVisitor2
import net.lanvevan.middlelib.db.jmtBean.PrimaryAuthInfo
import net.lanvevan.middlelib.db.jmtBean.SignHistoryBean
import net.lanvevan.middlelib.db.jmtBean.SignPeriodBean
import net.lanvevan.middlelib.db.jmtBean.WJAuthBean
import net.lanvevan.middlelib.view.ColorChangeableButton
import net.lanvevan.middlelib.view.MapViewContainer
import net.lanvevan.middlelib.view.calendar.CalendarDay
import net.lanvevan.middlelib.view.dialog.AppDialog
import net.lanvevan.middlelib.view.dialog.AppWaitDialog
import net.lanvevan.middlelib.view.photoscan.PhotoScanActivity
import net.lanvevan.middlelib.view.photosquareview.PhotoSquareListener
import net.lanvevan.middlelib.view.photosquareview.PhotoSquareView
import net.lanvevan.middlelib.view.switchbutton.SwitchButton

/**
 * 签到页面
 */
class SpesialPersonelSignInBodyStateActivity : BaseActivity() {
    /**
     * Built in initData together with viewOperator, and rebuilt on every later initData call;
     * reading it before the first initData throws UninitializedPropertyAccessException.
     */
    lateinit var signinPresenter: SignPresenter

    /**
     * SignView callback target handed to the presenter; its methods turn presenter events into
     * dialogs, toasts and the signIn call.
     */
    lateinit var viewOperator: SignInViewOperator

    //地图对象
    lateinit var aMap:AMap
    /**
     * Created in afterInit and shared by requestRegeocode and the reverse-geocode listener set
     * there, so requestRegeocode must not run before afterInit.
     */
    lateinit var geocodeSearch:GeocodeSearch
    /**
     * Holds the latest reverse-geocode result assigned in afterInit's listener; it stays
     * uninitialized until the first result arrives.
     */
    lateinit var regeocodeResult:RegeocodeResult

    /**
     * 申请权限的提示
     */
    private var permissionDialog: AppDialog? = null

    /**
     * requestCode pairs the PhotoScanActivity launch with its check in onActivityResult; the two
     * extra keys are read only in initData.
     */
    companion object {
        /**
         * 拍照/ 图册的序号
         */
        val requestCode = 12693
        /**
         * Key of a Gson-serialized SignHistoryBean.SignRecord; a non-empty value switches the
         * screen into read-only detail mode.
         */
        val detailExtraKey = "detail"
        /**
         * Key of a ready-made label that, when present, replaces whatever setSignTimeLabel or the
         * record's signTime wrote.
         */
        val signTimeExtraKey = "sign_time"
    }
    /**
     * Registered with both LocalBroadcastManager and the activity context in onCreate, and removed
     * from both in onDestroy, so the two calls must stay paired.
     */
    private lateinit var authResultReceiver:BroadcastReceiver
    /**
     * Set by a successful auth broadcast and cleared by the first onResume that sees it, so
     * loadConfig runs once per successful verification.
     */
    private var pendingReload=false
    /**
     * Non-null only after initData parses the detail extra; null means a new sign-in. It decides
     * scan_way, the location layer and the record marker.
     */
    private var signRecord:SignHistoryBean.SignRecord?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ADJUST_PAN shifts the window to keep the focused field visible instead of resizing the
        // layout that holds the map.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_special_personel_signin_body_state)

        // MapView needs the host lifecycle forwarded to it; the matching onResume, onPause,
        // onDestroy and onSaveInstanceState calls appear below.
        findViewById<MapView>(R.id.mv_map).onCreate(savedInstanceState)

        //注册意图过滤器
        authResultReceiver=object:BroadcastReceiver(){
            override fun onReceive(context: Context, intent: Intent) {
                val bundle=intent.extras
                bundle!!
                // Both !! checks make a broadcast with no extras, or with no result under
                // WaUtils.getKeyResult(), throw NullPointerException inside onReceive.
                val result=bundle.getParcelable<AuthResultContent>(WaUtils.getKeyResult())!!
                val retCode=result.retCode
                val retMessage=result.retMessage
                val certToken=result.certToken
                DebugLog.info("WJRes", "retCode==$retCode")
                DebugLog.info("WJ","retCode==$retCode\r\nretMessage==$retMessage\r\nportrait==$pendingReload")
                // Only retCode 10000 acts; any other code is just logged. initData recreates the
                // presenter and view operator and reapplies the labels.
                if (retCode == 10000) {
                    pendingReload=true
                    initData()
                }
            }
        }
        val intentFilter=IntentFilter()
        intentFilter.addAction(WaUtils.getWaReceiverAction())
        // Listening on both channels lets the same receiver get the auth result whether it is sent
        // locally or system-wide.
        LocalBroadcastManager.getInstance(this).registerReceiver(authResultReceiver,intentFilter)
        registerReceiver(authResultReceiver,intentFilter)
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mv_map).onResume()

        // Asks on every resume; refusals come back through onPermissionResult under request code
        // 4097.
        PermissionUtils.requestPermissions(this, 4097,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Shown on every resume while GPS is off; only OK does anything (it opens settings), while
        // cancel and dismiss leave the screen as is.
        if (!GpsUtils.isGpsOpen(this)) {
            AppDialog.AppDialogBuilder(this).setMessage("请打开GPS").setCancelable(true).setOkText("去设置").setListener(object:AppDialog.AppDialogListener{
                override fun onOkClick(input: String?) {
                    GpsUtils.openGpsSettings(this@SpesialPersonelSignInBodyStateActivity)
                }

                override fun onCancelClick() {

                }

                override fun onDismiss() {

                }
            }).build().show()
        }

        // The flag is cleared before loadConfig so a later resume without a new auth result does
        // not reload again.
        if(pendingReload){
            pendingReload=false
            signinPresenter.loadConfig()
        }
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mv_map).onPause()
    }

    override fun onStop() {
        super.onStop()
        // showNoData dismisses the current wait dialog so it does not outlive the visible screen.
        if (viewOperator != null) {
            viewOperator.showNoData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver was registered twice in onCreate, so both unregister calls are needed.
        findViewById<MapView>(R.id.mv_map).onDestroy()
        unregisterReceiver(authResultReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(authResultReceiver)
    }


    override fun initViews() {
        findViewById<MapViewContainer>(R.id.mvc_map_parent).setScrollView(findViewById(R.id.sv_content))
        findViewById<ColorChangeableButton>(R.id.ccb_submit).setRadius(5)
        // Color.parseColor throws IllegalArgumentException if AppConfig returns a malformed colour
        // string.
        findViewById<ColorChangeableButton>(R.id.ccb_submit).setBackColor(Color.parseColor(AppConfig.getThemeColor()))
        findViewById<ColorChangeableButton>(R.id.ccb_submit).setBackColorSelected(Color.parseColor(AppConfig.getThemeColorSelected()))
    }



    override fun initListeners() {
        findViewById<ActionbarView>(R.id.actionbar).setOnListenEvent(object : ActionbarView.ActionbarListener{
            override fun onBack() {
                finish()
            }

            override fun onRight() {
                val intent=Intent(this@SpesialPersonelSignInBodyStateActivity,SignInHistoryActivity::class.java)
                startActivity(intent)
            }
        })

        // Tapping a photo opens PhotoScanActivity for a result; tapping add starts identity
        // verification instead of the camera. Deleting does nothing here.
        findViewById<PhotoSquareView>(R.id.psv_verify_face).setOnItemClickListener(object : PhotoSquareListener {
            override fun onDeleteClick(position: Int) {

            }

            override fun onItemClick(position: Int) {
                val intent = Intent(this@SpesialPersonelSignInBodyStateActivity, PhotoScanActivity::class.java)
                // The cast throws ClassCastException if getPics() returns a list that is not an
                // ArrayList.
                intent.putStringArrayListExtra("PictureUrls", findViewById<PhotoSquareView>(R.id.psv_verify_face).getPics() as ArrayList<String>)
                // scan_way is 1 for a new sign-in and 0 when viewing a saved record.
                intent.putExtra("scan_way", if(signRecord==null){1}else{0})
                intent.putExtra("position", position)

                startActivityForResult(intent, requestCode)
            }

            override fun onAddClick() {
                signinPresenter.verifyIdentity()
            }
        })
        // Checks run in order: an address first, then at least one photo. Only then is a copy of
        // the paths uploaded, and the presenter continues through showItems.
        findViewById<ColorChangeableButton>(R.id.ccb_submit).setOnClickListener {
            if(findViewById<TextView>(R.id.tv_address).text==null || TextUtils.isEmpty(findViewById<TextView>(R.id.tv_address).text.toString())){
                ToastUtils.showLong(baseContext, "当前没有定位信息，请使用地图右上角的定位按钮重新定位")
            }else if(findViewById<PhotoSquareView>(R.id.psv_verify_face).getPics() == null || findViewById<PhotoSquareView>(R.id.psv_verify_face).getPics().isEmpty()){
                ToastUtils.show(baseContext,"请先进行人脸验证")
            }else {
                val filePaths = ArrayList<String>()
                filePaths.addAll(findViewById<PhotoSquareView>(R.id.psv_verify_face).getPics())
                signinPresenter.uploadImages(filePaths)
            }
        }
        findViewById<SwitchButton>(R.id.sb_keke).setOnStateChangedListener(object : SwitchButton.OnStateChangedListener2{
            override fun onStateChanged(isOn: Boolean) {
                // Only the label changes here; showItems reads the switch state itself when it
                // builds the answer.
                findViewById<TextView>(R.id.tv_body_keke).text = if(isOn){"有咳嗽"}else{
                    "无咳嗽"}
            }
        })
    }

    override fun initData() {
        viewOperator = SignInViewOperator()
        signinPresenter = SignPresenter(tag, this, viewOperator)

        // Sets the label from the current time window; in detail mode the record's signTime
        // overwrites it, and the sign_time extra overwrites both.
        setSignTimeLabel()
        var signRecordString=intent.getStringExtra(detailExtraKey)
        // A null or empty extra leaves the form editable. Otherwise every input is disabled and
        // the submit button and tip are hidden.
        if(signRecordString!=null&&signRecordString.isNotEmpty()) {
            signRecord=Gson().fromJson(signRecordString,SignHistoryBean.SignRecord::class.java)
            findViewById<TextView>(R.id.tv_address).text=signRecord?.addr
            findViewById<RadioGroup>(R.id.rg_temperature).isEnabled=false
            findViewById<RadioButton>(R.id.rb_temperature_1).isEnabled=false
            findViewById<RadioButton>(R.id.rb_temperature_2).isEnabled=false
            findViewById<SwitchButton>(R.id.sb_keke).isEnabled=false
            findViewById<EditText>(R.id.et_remark).isEnabled=false
            findViewById<EditText>(R.id.et_remark).minLines=1
            findViewById<EditText>(R.id.et_remark).hint="无备注"
            findViewById<PhotoSquareView>(R.id.psv_verify_face).editMode=1
            findViewById<ColorChangeableButton>(R.id.ccb_submit).visibility=View.GONE
            findViewById<TextView>(R.id.tv_tip).visibility=View.GONE
            findViewById<ActionbarView>(R.id.actionbar).title="防疫签到详情"
            //非空判断
            if(null!=signRecord&&null!=signRecord?.des&&signRecord?.des!!.isNotEmpty() ) {

                val data: String = signRecord?.des!!
                if (data.length > 0) {
                    if (data.contains("37.3℃")) {
                        val position = data.indexOf("37.3℃")
                        // The characters just before the marker pick the radio button: ">37.3℃",
                        // or "超过37.3℃" not preceded by "不", selects rb_temperature_1; "<37.3℃" or
                        // "不超过37.3℃" selects rb_temperature_2. Anything else leaves both
                        // unchecked.
                        if ((position != -1) && data.substring(position - 1, position) == ">"
                                || (position != -1) && data.substring(position - 2, position) == "超过" && !data.substring(0, position).endsWith("不超过")) {
                            findViewById<RadioGroup>(R.id.rg_temperature).check(R.id.rb_temperature_1)
                        } else if ((position != -1) && data.substring(position - 1, position) == "<"
                                || (position != -1) && data.substring(position - 3, position) == "不超过") {
                            findViewById<RadioGroup>(R.id.rg_temperature).check(R.id.rb_temperature_2)
                        } else {
                            findViewById<RadioButton>(R.id.rb_temperature_1).isChecked = false
                            findViewById<RadioButton>(R.id.rb_temperature_2).isChecked = false
                        }
                        // "是否咳嗽" is four characters and a separator follows it, so index num+5 is
                        // the answer. For "当前是否咳嗽:有", that character is "有". If the marker is
                        // missing, num is -1 and index 4 is read instead.
                        val num = data.indexOf("是否咳嗽")
                        if (data.substring(num + 5, num + 6) == "有") {
                            findViewById<SwitchButton>(R.id.sb_keke).isChecked = true
                        } else if (data.substring(num + 5, num + 6) == "无") {
                            findViewById<SwitchButton>(R.id.sb_keke).isChecked = false
                        }
                        // Text after "备注" starts with its separator, which substring(1) drops; if
                        // a ";" appears anywhere, the last character is dropped too. Example:
                        // ":头痛;" becomes "头痛".
                        val split = data.split("备注")
                        if (split.size > 1) {
                            if (split[1].contains(";")) {
                                findViewById<EditText>(R.id.et_remark).setText(split[1].substring(1, split[1].length - 1))
                            } else {
                                // Without any ";", everything after the separator is kept, e.g.
                                // ":头痛" becomes "头痛".
                                findViewById<EditText>(R.id.et_remark).setText(split[1].substring(1, split[1].length))
                            }
                        }
                    } else {
                        // Same temperature rules as above, keyed on "37.3°"; if the marker is
                        // absent, temp is -1 and both buttons are unchecked.
                        val temp = data.indexOf("37.3°")
                        if ((temp != -1) && data.substring(temp - 1, temp) == ">" || (temp != -1) && data.substring(temp - 2, temp) == "超过" && !data.substring(0, temp).endsWith("不超过")) {
                            findViewById<RadioGroup>(R.id.rg_temperature).check(R.id.rb_temperature_1)
                        } else if ((temp != -1) && data.substring(temp - 1, temp) == "<" || (temp != -1) && data.substring(temp - 3, temp) == "不超过") {
                            findViewById<RadioGroup>(R.id.rg_temperature).check(R.id.rb_temperature_2)
                        } else {
                            findViewById<RadioButton>(R.id.rb_temperature_1).isChecked = false
                            findViewById<RadioButton>(R.id.rb_temperature_2).isChecked = false
                        }

                        // Reads the answer at a fixed offset after "当前有咳嗽"; a missing marker gives
                        // -1, so fixed early indexes are read.
                        val symptomNumber = data.indexOf("当前有咳嗽")
                        if (data.substring(symptomNumber + 6, symptomNumber + 7) == "有") {
                            findViewById<SwitchButton>(R.id.sb_keke).isChecked = true
                        } else if (data.substring(symptomNumber + 5, symptomNumber + 6) == "无") {
                            findViewById<SwitchButton>(R.id.sb_keke).isChecked = false
                        }

                        val split = data.split("备注")

                        if (split.size > 1) {
                            // Here the last character is always dropped, whether or not the remark
                            // ends with ";".
                            findViewById<EditText>(R.id.et_remark).setText(split[1].substring(1, split[1].length - 1))

                        }
                    }
                    // The photo is added only inside the non-empty des branch, so a record without
                    // des shows no photo even if personalImage is set.
                    val personalImage= signRecord?.personalImage
                    if(null!= signRecord&&null!=signRecord?.personalImage) {
                        findViewById<PhotoSquareView>(R.id.psv_verify_face).addPic(InternetVisitor2.WEB_FILEPATH_DOWNLOAD+personalImage)
                    }

                }
            }
            // signTime is epoch milliseconds, formatted in the device's default time zone, and
            // replaces the window label.
            val tempcalendar=Calendar.getInstance()
            if (null!=signRecord&&null!=signRecord?.signTime){
                val long=signRecord?.signTime!!.toLong()
                tempcalendar.timeInMillis = signRecord?.signTime!!
                findViewById<TextView>(R.id.tv_sign_time).text=SimpleDateFormat("yyyy-MM-dd HH:mm").format(tempcalendar.getTime())
            }
        }

        // Applies in both modes and takes precedence over every earlier write to tv_sign_time.
        val time=intent.getStringExtra(signTimeExtraKey)
        if(null!=time){
            findViewById<TextView>(R.id.tv_sign_time).text=time
        }
    }

    /**
     * Wires the map after views and data exist, because the isMyLocationEnabled and record-marker
     * steps read signRecord set in initData.
     */
    override fun afterInit() {
        //获取地理编码搜索对象
        geocodeSearch = GeocodeSearch(this)
        //初始化定位相关
        aMap = findViewById<MapView>(R.id.mv_map).map
        // 设置定位蓝点
        val myLocationStyle = MyLocationStyle()
        //定位类型
        myLocationStyle.myLocationType(1)
        //不显示定位蓝点
        myLocationStyle.showMyLocation(false)

        // 将自定义的 myLocationStyle 对象添加到地图上
        aMap.myLocationStyle = myLocationStyle

        aMap.uiSettings.isMyLocationButtonEnabled = true//地位按钮
        aMap.uiSettings.isScaleControlsEnabled = false //比例尺
        aMap.uiSettings.isCompassEnabled = true//指南针

        // The location layer is on only for a new sign-in, so only then do fixes reach the
        // my-location listener and overwrite the address.
        aMap.isMyLocationEnabled = signRecord==null//显示定位layer
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18f))
        aMap.uiSettings.isZoomControlsEnabled = false//缩放按钮
        //设置显示路况
        aMap.isTrafficEnabled = true
        //设置地图监听amap.onCameraChangeListener
        aMap.setOnCameraChangeListener(CameraChangeListener())
        // Each fix recentres the map, clears the earlier markers, adds one fixed marker and
        // reverse-geocodes the point into tv_address.
        aMap.setOnMyLocationChangeListener{location ->
            aMap.moveCamera(CameraUpdateFactory.newLatLng(LatLng(location.getLatitude(),location.getLongitude())))
            //可以在此设置自定义View marker
            val options = MarkerOptions()
            options.position(LatLng(location.getLatitude(),location.getLongitude()))
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_address))
            options.draggable(false)
            aMap.clear(true)
            aMap.addMarker(options)

            requestRegeocode(LatLonPoint(location.latitude,location.longitude))
        }
        // A finished drag reverse-geocodes the marker's new position; markers added in this file
        // are created non-draggable.
        aMap.setOnMarkerDragListener(object :AMap.OnMarkerDragListener{
            override fun onMarkerDragEnd(result: Marker?) {
                if(result!=null&&result.position!=null) {
                    requestRegeocode(
                        LatLonPoint(
                            result.position.latitude,
                            result.position.longitude
                        )
                    )
                }
            }

            override fun onMarkerDrag(p0: Marker?) {
            }

            override fun onMarkerDragStart(p0: Marker?) {
            }
        })
        if(signRecord!=null){
            if (signRecord?.latitude!=null&&signRecord?.longitude!=null) {
                //可以在此设置自定义View marker
                val options = MarkerOptions()
                options
                    .position(LatLng(signRecord?.latitude!!.toDouble(),signRecord?.longitude!!.toDouble()))
                    .draggable(false)
                    .setFlat(true)

                aMap.addMarkers(arrayListOf(options),true)

            }else if(signRecord?.addr!=null){
                // A separate GeocodeSearch keeps this lookup's result away from the shared
                // listener that writes tv_address.
                val geocodeSearch1= GeocodeSearch(this)
                geocodeSearch1.setOnGeocodeSearchListener(object :GeocodeSearch.OnGeocodeSearchListener{
                    override fun onRegeocodeSearched(p0: RegeocodeResult?, p1: Int) {
                        TODO("not implemented")
                    }

                    override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {
                        // Results arrive only when rCode is 1000; other codes are ignored
                        // silently, and an empty address list shows a toast.
                        if(rCode == 1000){

                            if(geocodeResult!=null&&geocodeResult.geocodeAddressList!=null&&geocodeResult.geocodeAddressList.size>0){
                                val addr:GeocodeAddress=geocodeResult.geocodeAddressList[0]

                                val latitude=addr.latLonPoint.latitude
                                val longitude=addr.latLonPoint.longitude

                                val string=addr.formatAddress

                                //可以在此设置自定义View marker
                                val options = MarkerOptions()
                                options
                                    .position(LatLng(latitude,longitude))
                                    .draggable(false)
                                    .setFlat(true)

                                aMap.addMarkers(arrayListOf(options),true)

                                DebugLog.log("lgq地理编码 == $string")
                                DebugLog.log("lgq纬度latitude$latitude")
                                DebugLog.log("lgq经度longititude == $longitude")
                            }else{
                                ToastUtils.show(this@SpesialPersonelSignInBodyStateActivity, "地名出错")
                            }

                        }
                    }

                })


                // The address is trimmed, and the query passes a null city.
                val location: String=signRecord!!.addr.trim().toString()

                val geocodeQuery = GeocodeQuery(location,null)
                geocodeSearch1.getFromLocationNameAsyn(geocodeQuery);
            }
        }

        // The stored pair is longitude first, then latitude. A null result is skipped, and rCode
        // is not checked before tv_address is filled.
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener{
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                result?.let {
                    PrefsHelper.getInstance(baseContext).putDoubles("location_long_lati", it.regeocodeQuery.point.longitude,it.regeocodeQuery.point.latitude)
                    regeocodeResult = it
                    val address= it.regeocodeAddress
                    findViewById<TextView>(R.id.tv_address).text= address.formatAddress
                }
            }

            override fun onGeocodeSearched(p0: GeocodeResult?, p1: Int) {

            }

        })
    }
    override fun onPermissionResult(reqCode: Int, exCode: Int, permissions: Array<String>?) {
        super.onPermissionResult(reqCode, exCode, permissions)
        // Returns at once when the combined code is PERMISSION_GRANTED; otherwise a settings
        // dialog is shown.
        if (exCode == PackageManager.PERMISSION_GRANTED) return
        var noteMsg = "需要以下权限，请授权通过：\r\n"
        permissions?.let {
            // Each recognised permission replaces noteMsg outright, so the message ends up naming
            // only the last recognised one, and the header text is lost once any matches.
            for (perm in it) {
                if(perm==Manifest.permission.CAMERA){
                    noteMsg="拍照权限\r\n"
                }else if(perm==Manifest.permission.WRITE_EXTERNAL_STORAGE){
                    noteMsg="本地存储读写\r\n"
                }else if(perm==Manifest.permission.ACCESS_COARSE_LOCATION){
                    noteMsg="GPS定位\r\n"
                }
            }
        }
        // The dialog is built once, cannot be cancelled and opens app settings on OK. Later calls
        // only update its message and show it if hidden.
        if(permissionDialog==null ){
            permissionDialog = AppDialog.AppDialogBuilder(this).setMessage(noteMsg).setOkText("去设置").setCancelable(false).setListener(object : AppDialog.AppDialogInputListener{
                override fun onOkClick(input: String) {
                    PermissionUtils.openAppSettings(this@SpesialPersonelSignInBodyStateActivity)
                }

            }).build()
        }
        permissionDialog?.let {
            it.setMsg(noteMsg)
            if(!it.isShowing)it.show()
        }
    }
    override fun onActivityResult(reqCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resultCode, data)
        // Acts only on resultCode 38015 with data and the photo request code; a missing or empty
        // list clears the photos, otherwise they are replaced.
        if (resultCode == 38015 && data != null) {
            if (reqCode == requestCode) {
                val paths = data.getStringArrayListExtra("PictureUrls")
                if (paths == null || paths.isEmpty()) {
                    findViewById<PhotoSquareView>(R.id.psv_verify_face).clearPics()
                } else {
                    findViewById<PhotoSquareView>(R.id.psv_verify_face).setPics(paths)
                }

            }
        }
    }
    /***
     * 逆地理编码
     * @param point
     */
    fun requestRegeocode(point:LatLonPoint) {
        // The lookup that runs uses a 50 m radius and GeocodeSearch.AMAP coordinates; its answer
        // goes to the listener set in afterInit.
        val regeocodeQuery2= RegeocodeQuery(point, 200f, "gps")
        val regeocodeQuery3= RegeocodeQuery(point, 50f, GeocodeSearch.AMAP)
        geocodeSearch.getFromLocationAsyn(regeocodeQuery3)
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.mv_map).onSaveInstanceState(outState)
    }

    /**
     * An inner class, so callbacks can reach the activity's views and presenter. waitDialog is
     * replaced by each showMessage(msg, cancelable) that is allowed to show.
     */
    inner class SignInViewOperator : SignView() {
        var waitDialog: AppWaitDialog =
            AppWaitDialog.AppWaitDialogBuilder(this@SpesialPersonelSignInBodyStateActivity).setMessage("...").build()

        override fun showLogin() {
            TODO("not implemented")
        }

        override fun showSignPeriods(data: List<SignPeriodBean>) {
            TODO("not implemented")
        }

        override fun requestSignRecords(startTime: Long?, endTime: Long?) {
            TODO("not implemented")
        }

        override fun showSignRecords(year: Int, month: Int, signDays: List<List<SignHistoryBean.SignRecord>>) {
            TODO("not implemented")
        }

        override fun showProgress(enabled: Boolean) {
            // Sets the submit button's enabled state directly; showText, showSignResult and
            // cancelling an error dialog pass true to re-enable submit.
            findViewById<ColorChangeableButton>(R.id.ccb_submit).isEnabled = enabled
        }

        override fun showAuthInfo(wjBean: WJAuthBean?, authInfo: PrimaryAuthInfo?) {
            // Both beans are required; if either is null nothing starts. The verification result
            // comes back through the broadcast receiver registered in onCreate.
            if(wjBean!=null&&authInfo!=null) {
                val content=AuthRequestContent()
                content.certToken=wjBean.certToken
                content.certTokenSignature=wjBean.certTokenSignature
                content.mode=66
                content.fullName=authInfo.fullName
                content.idNum=authInfo.cardNum
                content.idStartDate=authInfo.idStartDate
                content.idEndDate=authInfo.idEndDate

                val bundle=Bundle()
                bundle.putParcelable(WaUtils.getKeyRequest(),content)

                val intent=Intent(this@SpesialPersonelSignInBodyStateActivity, AuthEntryActivity::class.java)
                // The request travels as a parcelable bundle under WaUtils.getKeyRequest(), and
                // the activity opens without a transition animation.
                intent.flags=Intent.FLAG_ACTIVITY_NO_ANIMATION
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }

        override fun hideProgress() {
            // Adds the path held in FileUtils.photoPath, set outside this class, to the photo
            // tile, but only when it is non-empty.
            if (!TextUtils.isEmpty(FileUtils.photoPath)) {
                findViewById<PhotoSquareView>(R.id.psv_verify_face).addPic(FileUtils.photoPath)
            }
        }

        override fun showCalendar(year: Int, month: Int, list: List<CalendarDay>?) {
            TODO("not implemented")
        }

        override fun showItems(list: List<String>?) {
            // The first list element is passed to signIn as its location argument; a null list
            // throws, and an empty one throws IndexOutOfBoundsException.
            val location= list!![0]
            // If rb_temperature_1 is not checked, "<" is written even when neither button is
            // selected. The "当前是否咳嗽:" and "备注:" separators are exactly what initData's fixed
            // offsets expect.
            var answer="基本身体情况:"+
                    String.format(getString(R.string.text_temperature), if(findViewById<RadioButton>(R.id.rb_temperature_1).isChecked) ">" else "<")+";"+
                    "当前是否咳嗽:"+(if(findViewById<SwitchButton>(R.id.sb_keke).isChecked) "有" else {"无"})+";"
            // The remark section is appended only when the field is non-empty, so the parser then
            // finds no "备注".
            if(!TextUtils.isEmpty(findViewById<EditText>(R.id.et_remark).text.toString())){
                answer+="备注:"+findViewById<EditText>(R.id.et_remark).text.toString()+";"
            }
            signinPresenter.signIn(findViewById<TextView>(R.id.tv_address).text.toString(), answer,location)
        }

        override fun showNoData() {
            waitDialog.dismiss()
        }

        override fun showMessage(msg: String, isCancelable: Boolean) {
            // While a dialog is showing, new messages are dropped; otherwise a fresh dialog
            // replaces the field so showNoData dismisses the newest.
            if (waitDialog.isShowing) return
            waitDialog = AppWaitDialog.AppWaitDialogBuilder(this@SpesialPersonelSignInBodyStateActivity).setMessage(msg)
                .setCancelable(isCancelable).build()
            waitDialog.show()
        }

        override fun showMessage(msg: String?) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(baseContext, msg)
            }
        }

        override fun showText(text: String) {
            showProgress(true)
            // An empty text shows the failure toast layout instead of a text toast.
            if (!TextUtils.isEmpty(text)) {
                ToastUtils.show(baseContext, text)
            } else {
                ToastUtils.showLayout(
                    this@SpesialPersonelSignInBodyStateActivity,
                    R.layout.view_sign_in_toast_fail
                )
            }

        }

        override fun showError(errorText: String?) {
            AppDialog.AppDialogBuilder(this@SpesialPersonelSignInBodyStateActivity).setMessage(errorText).setOkText("重试")
                .setCancelable(false).setCancelText("取消").setListener(object : AppDialog.AppDialogListener {
                    override fun onOkClick(text: String?) {
                        // OK asks the presenter to resend failed uploads. Cancel re-enables
                        // submit, since uploading disabled it.
                        signinPresenter.retryFailedUploads()
                    }

                    override fun onCancelClick() {
                        showProgress(true)
                    }

                    override fun onDismiss() {

                    }
                }).build().show()

        }

        override fun showSignResult(signResult: SignResult?, tips: String?) {
            showProgress(true)
            if (!TextUtils.isEmpty(tips)) {
                ToastUtils.show(baseContext, tips)
            } else {
                ToastUtils.showLayout(
                    this@SpesialPersonelSignInBodyStateActivity,
                    R.layout.view_sign_in_toast_success
                )
            }
            // Waits 1000 ms so the toast can be seen, then returns result 4660 with the refresh
            // flag set to true and closes the screen.
            object : Thread() {
                override fun run() {
                    super.run()
                    sleep(1000)
                    val intent = Intent()
                    intent.putExtra(SignInHistory4BodyStateActivity.refreshKey(), true)
                    setResult(4660, intent)
                    finish()
                }
            }.start()
        }

        override fun refresh() {
        }
    }


    /**
     * 设置签到时间
     */
    fun setSignTimeLabel() {
        // Each boundary reuses today's date and the current millisecond; starts fall at hh:00:01
        // and ends at the next hour's :00:00, compared strictly. So 08:30 gives the morning label,
        // and 10:00 falls through to the night label.
        val calendar= Calendar.getInstance()

        calendar.time = Date()
        calendar[Calendar.HOUR_OF_DAY] = 8
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 1
        val moningStart=calendar.timeInMillis

        calendar.time = Date()
        calendar[Calendar.HOUR_OF_DAY] = 9
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        val moningEnd=calendar.timeInMillis

        calendar.time = Date()
        calendar[Calendar.HOUR_OF_DAY] = 13
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 1
        val afternoonStart = calendar.timeInMillis

        calendar.time = Date()
        calendar[Calendar.HOUR_OF_DAY] = 14
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        val afternoonEnd = calendar.timeInMillis

        // The night window is the last check; any time outside all three windows gets the same
        // night label.
        calendar.time = Date()
        calendar[Calendar.HOUR_OF_DAY] = 21
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 1
        val nightStart = calendar.timeInMillis

        calendar.time = Date()
        calendar[Calendar.HOUR_OF_DAY] = 22
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        val nightEnd = calendar.timeInMillis

        calendar.time = Date()

        if (calendar.timeInMillis > moningStart && calendar.timeInMillis < moningEnd) {
            findViewById<TextView>(R.id.tv_sign_time).text="上午签到(8:00-9:00)"
        } else if (calendar.timeInMillis > afternoonStart && calendar.timeInMillis < afternoonEnd) {
            findViewById<TextView>(R.id.tv_sign_time).text="下午签到(13:00-14:00)"
        } else if (calendar.timeInMillis > nightStart && calendar.timeInMillis < nightEnd) {
            findViewById<TextView>(R.id.tv_sign_time).text="晚上签到(21:00-22:00)"
        } else {
            findViewById<TextView>(R.id.tv_sign_time).text="晚上签到(21:00-22:00)"
        }
    }

    /**
     * Registered in afterInit; both callbacks are empty, so camera moves trigger nothing.
     */
    inner class  CameraChangeListener: AMap.OnCameraChangeListener{
        override fun onCameraChange(p0: CameraPosition?):Unit{

        }

        override fun onCameraChangeFinish(p0: CameraPosition?) {

        }

    }

    /**
     * Lets other code queue or cancel the single loadConfig call that onResume makes.
     */
    fun setPendingReload(boolean: Boolean) {
        this.pendingReload=boolean
    }

    fun isPendingReload():Boolean{
        return pendingReload
    }

    /**
     * 查看详情时的签到记录
     */
    fun getSignRecord(): SignHistoryBean.SignRecord? {
        // Null for a new sign-in; otherwise it is the record parsed from the detail extra in
        // initData.
        return signRecord
    }

}
