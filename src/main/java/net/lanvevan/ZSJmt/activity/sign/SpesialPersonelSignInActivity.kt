/*
 * Runs a sign-in screen that takes the user's map location, a face verification photo and at least
 * one on-site photo, then hands them to SignCalendarPresenter for upload and sign-in. Location
 * changes on the map start a reverse geocode, and its formatted address fills tv_address and is
 * also saved to preferences. Face verification goes out to AuthEntryActivity from showAuthInfo and
 * comes back as a local broadcast. A success code rebuilds the presenter and sets portrait, and
 * the next onResume uses that flag to call loadConfig. The inner SignInViewOperator acts as the
 * presenter's view, turning its callbacks into dialogs, toasts, added photos and the final signIn
 * call.
 */
package net.lanvevan.ZSJmt.activity.sign

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ScrollView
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
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.obbevo.baselib.util.FileUtils
import com.obbevo.baselib.config.PrefsHelper
import com.obbevo.baselib.util.log.DebugLog
import com.obbevo.baselib.util.common.ToastUtils
import com.obbevo.baselib.util.device.GpsUtils
import com.obbevo.baselib.image.ImagePicker
import com.obbevo.baselib.util.image.ImageCompressor
import com.obbevo.baselib.util.permission.PermissionUtils
import com.obbevo.baselib.view.actionbar.ActionbarView
import net.lanvevan.ZSJmt.R
import net.lanvevan.ZSJmt.activity.BaseActivity
import net.lanvevan.ZSJmt.callback.HomeView
import net.lanvevan.ZSJmt.network.bean.SignResult
import net.lanvevan.ZSJmt.presenter.SignCalendarPresenter
import net.lanvevan.middlelib.AppConfig
import net.lanvevan.middlelib.view.ColorChangeableButton
import net.lanvevan.middlelib.view.MapViewContainer
import net.lanvevan.middlelib.db.jmtBean.PrimaryAuthInfo
import net.lanvevan.middlelib.db.jmtBean.WJAuthBean
import net.lanvevan.middlelib.view.calendar.CalendarDay
import net.lanvevan.middlelib.view.dialog.AppDialog
import net.lanvevan.middlelib.view.dialog.AppWaitDialog
import net.lanvevan.middlelib.view.photoscan.PhotoScanActivity
import net.lanvevan.middlelib.view.photosquareview.PhotoSquareListener
import net.lanvevan.middlelib.view.photosquareview.PhotoSquareView

class SpesialPersonelSignInActivity : BaseActivity() {
    lateinit var aMap : AMap
    lateinit var geocodeSearch : GeocodeSearch
    /**
     * Holds the latest reverse geocode result. It is assigned only in onRegeocodeSearched, so
     * reading it before the first result arrives throws UninitializedPropertyAccessException.
     */
    lateinit var regeocodeResult : RegeocodeResult

    lateinit var signinPresenter : SignCalendarPresenter
    /**
     * Set to 1 when the user taps add on psv_pics. onPermissionResult reopens the camera only
     * while it equals 1, and nothing in this class sets it back.
     */
    private var permissionStatus = 0
    /**
     * Set by the broadcast receiver on retCode 10000 and cleared by onResume right before it calls
     * loadConfig, so each success leads to one loadConfig on the next resume.
     */
    private var portrait = false
    private lateinit var authResultReceiver : BroadcastReceiver
    lateinit var viewOperator : SignInViewOperator
    /**
     * Built on the first denial and reused afterwards, so later permission results update one
     * dialog instead of stacking new ones.
     */
    private var permissionDialog: AppDialog ?= null
    /**
     * These getters call findViewById on every access instead of caching the view.
     */
    private val mv_map get() = findViewById<MapView>(R.id.mv_map)
    private val mvc_map_parent get() = findViewById<MapViewContainer>(R.id.mvc_map_parent)
    private val sv_content get() = findViewById<ScrollView>(R.id.sv_content)
    private val actionbar get() = findViewById<ActionbarView>(R.id.actionbar)
    private val tv_address get() = findViewById<TextView>(R.id.tv_address)
    private val et_remark get() = findViewById<EditText>(R.id.et_remark)
    private val psv_verify_face get() = findViewById<PhotoSquareView>(R.id.psv_verify_face)
    private val psv_pics get() = findViewById<PhotoSquareView>(R.id.psv_pics)
    private val ccb_submit get() = findViewById<ColorChangeableButton>(R.id.ccb_submit)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setContentView(R.layout.activity_special_personel_signin)
        // MapView needs the activity lifecycle passed to it, so onCreate, onResume, onPause,
        // onDestroy and onSaveInstanceState each forward to mv_map.
        mv_map.onCreate(savedInstanceState)

        //验证人脸结果广播接收
        authResultReceiver = object : BroadcastReceiver() {
            // Reads the AuthResultContent stored under WaUtils.getKeyResult() from the broadcast
            // extras and logs its code and message.
            override fun onReceive(context: Context, intent: Intent) {
                val bundle = intent.extras
                val resultContent = bundle!!.getParcelable<AuthResultContent>(WaUtils.getKeyResult())
                val retCode = resultContent!!.retCode
                val retMessage = resultContent.retMessage
                DebugLog.log("WJRes", "retCode==$retCode")

                DebugLog.log("WJ", "retCode==" + retCode +
                        "\r\nretMessage==" + retMessage +
                        "\r\nportrait==" + portrait)
                // Only retCode 10000 is handled; any other code is only logged. On success
                // initData replaces viewOperator and signinPresenter with new instances, and
                // onResume then calls loadConfig on the new presenter.
                if(retCode == 10000){
                    portrait = true
                    initData()
                }
            }
        }

        val filter = IntentFilter()
        filter.addAction(WaUtils.getWaReceiverAction())
        // Registered here and unregistered in onDestroy, so verification results are received for
        // the activity's whole lifetime, including while AuthEntryActivity is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(authResultReceiver, filter)
    }

    override fun onResume() {
        super.onResume()
        mv_map.onResume()

        // Requested again on every resume. The outcome arrives in onPermissionResult with request
        // code 4097.
        PermissionUtils.requestPermissions(this, 4097, *arrayOf<String>(
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"
        ))

        // Checked on each resume, so the GPS prompt comes back every time the user returns while
        // GPS is still off.
        if (!GpsUtils.isGpsOpen(this)) {
            AppDialog.AppDialogBuilder(this)
                    .setMessage("请打开GPS")
                    .setCancelable(true)
                    .setOkText("去设置")
                    .setListener(object : AppDialog.AppDialogListener {
                        override fun onOkClick(input: String?) {
                            GpsUtils.openGpsSettings(this@SpesialPersonelSignInActivity)
                        }

                        override fun onCancelClick() {}

                        override fun onDismiss() {}
                    })
                    .build().show()
        }

        // Clearing the flag before loadConfig makes later resumes skip the call until another
        // successful verification sets it again.
        if (portrait) {
            portrait = false
            signinPresenter.loadConfig()
        }
    }

    override fun onPause() {
        super.onPause()
        mv_map.onPause()
    }

    override fun onStop() {
        super.onStop()
        // Dismisses any wait dialog whenever the activity stops.
        viewOperator.showNoData()
    }

    override fun onDestroy() {
        super.onDestroy()
        mv_map.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(authResultReceiver)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A resultCode of 38015 with data marks a return from PhotoScanActivity, and requestCode
        // picks which photo view to update. For example, if the user removes one of three scene
        // photos in preview, PictureUrls holds two paths and psv_pics is reset to those two. A
        // missing or empty list clears the view.
        if (resultCode == 38015 && data != null) {
            //Pictures left after the photo preview.
            if(requestCode == getFaceRequestCode()) {
                val delPics = data.getStringArrayListExtra("PictureUrls")
                if(delPics == null || delPics.isEmpty()){
                    psv_verify_face.clearPics()
                }else{
                    psv_verify_face.setPics(delPics)
                }
            }else if(requestCode == getPicsRequestCode()) {
                val delPics = data.getStringArrayListExtra("PictureUrls")
                if(delPics == null || delPics.isEmpty()){
                    psv_pics.clearPics()
                }else{
                    psv_pics.setPics(delPics)
                }
            }
        } else {
            // Any other result is passed to ImagePicker as a possible camera result. A null file
            // means the result was not a captured photo and is ignored.
            val file = ImagePicker.handleActivityResult(this,requestCode,resultCode,data)
            if (file != null) {
                //Compress the taken photo.
                val uploadTask = object : AsyncTask<Void, Void, Void>() {
                    private lateinit var waitDialog: AppWaitDialog

                    // Shows a non-cancelable wait dialog so the user cannot act while compression
                    // runs off the main thread.
                    override fun onPreExecute() {
                        waitDialog = AppWaitDialog.AppWaitDialogBuilder(this@SpesialPersonelSignInActivity)
                                .setMessage("图片压缩中...")
                                .setCancelable(false).build()
                        waitDialog.show()
                        super.onPreExecute()
                    }
                    override fun doInBackground(vararg p0: Void?): Void? {

                        // Compresses the captured file into a new image file from FileUtils,
                        // limited to size 512 and 1305 by 2320 pixels.
                        ImageCompressor.Builder().setSourcePath(file.absolutePath).setTargetPath(FileUtils.createFile(FileUtils.FILE_TYPE_IMAGE).absolutePath)
                                .setMaxSize(512).setMaxWidth(1305).setMaxHeight(2320).build().compress()

                        return null
                    }

                    override fun onPostExecute(result: Void?) {
                        super.onPostExecute(result)
                        waitDialog.dismiss()
                        // Adds whatever FileUtils.photoPath holds once compression ends, not the
                        // target path built above. A null path adds nothing.
                        if(FileUtils.photoPath != null) {
                            psv_pics.addPic(FileUtils.photoPath)
                        }
                    }
                }
                uploadTask.execute()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mv_map.onSaveInstanceState(outState)
    }

    override fun initViews() {
        mvc_map_parent.setScrollView(sv_content)

        ccb_submit.setRadius(5)
        // Theme colors come as strings from AppConfig and are parsed with Color.parseColor, which
        // throws IllegalArgumentException on an unparsable string.
        ccb_submit.setBackColor(Color.parseColor(AppConfig.getThemeColor()))
        ccb_submit.setBackColorSelected(Color.parseColor(AppConfig.getThemeColorSelected()))
    }

    override fun initListeners() {
        actionbar.setOnListenEvent(object : ActionbarView.ActionbarListener{
            override fun onBack() {
                finish()
            }

            override fun onRight() {
                startActivity(Intent(this@SpesialPersonelSignInActivity,SignInHistoryActivity::class.java))
            }
        })

        //验证照片点击事件处理
        psv_verify_face.setOnItemClickListener(object : PhotoSquareListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@SpesialPersonelSignInActivity, PhotoScanActivity::class.java)
                // The preview gets the current face photo list and the tapped position. Using
                // faceRequestCode sends its result to the psv_verify_face branch of
                // onActivityResult.
                intent.putStringArrayListExtra("PictureUrls", psv_verify_face.getPics() as ArrayList<String>)
                intent.putExtra("scan_way", 1)
                intent.putExtra("position", position)
                startActivityForResult(intent, faceRequestCode)
            }

            override fun onAddClick() {
                // Adding a face photo goes through the presenter instead of the camera. The photo
                // appears later when the presenter calls hideProgress.
                signinPresenter.verifyIdentity()
            }

            override fun onDeleteClick(position: Int) {

            }

        })

        //图片点击事件处理
        psv_pics.setOnItemClickListener(object : PhotoSquareListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@SpesialPersonelSignInActivity, PhotoScanActivity::class.java)
                // Same as the face preview, but picsRequestCode routes the result to psv_pics.
                intent.putStringArrayListExtra("PictureUrls", psv_pics.getPics() as ArrayList<String>)
                intent.putExtra("scan_way", 1)
                intent.putExtra("position", position)
                startActivityForResult(intent, picsRequestCode)
            }

            override fun onAddClick() {
                // Records that a scene photo was requested, so the camera can be reopened if
                // permission is granted after this call.
                permissionStatus = 1
                ImagePicker.openCameraWithFacing(false, 1)
            }

            override fun onDeleteClick(position: Int) {

            }

        })

        ccb_submit.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Checks run in order: address, then face photo, then scene photos. The first one
                // that fails shows its toast and stops the submit.
                if(tv_address.text == null || TextUtils.isEmpty(tv_address.text.toString())){
                    ToastUtils.showLong(baseContext,"当前没有定位信息，请使用地图右上角的定位按钮重新定位")
                } else if(psv_verify_face.getPics() == null || psv_verify_face.getPics().isEmpty()){
                    ToastUtils.show(baseContext, "请先进行人脸验证")
                }else if(psv_pics.getPics() == null || psv_pics.getPics().isEmpty()){
                    ToastUtils.show(baseContext, "请至少拍摄一张您与地标建筑的合影")
                }else {
                    // Face photos go first in the list, followed by the scene photos, and the
                    // whole list is passed to uploadImages.
                    val list = ArrayList<String>()
                    list.addAll(psv_verify_face.getPics())
                    list.addAll(psv_pics.getPics())
                    signinPresenter.uploadImages(list)
                }
            }

        })
    }

    override fun initData() {
        // The view operator must exist before the presenter, since the presenter is built with it.
        // The broadcast receiver also calls this, which rebuilds both.
        viewOperator = SignInViewOperator()
        signinPresenter = SignCalendarPresenter(tag, this,viewOperator)
    }

    override fun afterInit() {
        // Builds the geocoder and sets up the map; its listeners tie location updates to the
        // address shown on screen.
        geocodeSearch = GeocodeSearch(this)

        aMap = mv_map.map
        val myLocationStyle = MyLocationStyle()
        // Locate mode with the built-in dot hidden. This activity draws its own marker on each
        // location change instead.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
        myLocationStyle.showMyLocation(false)
        aMap.setMyLocationStyle(myLocationStyle)
        aMap.uiSettings.isMyLocationButtonEnabled = true
        aMap.uiSettings.isScaleControlsEnabled = false
        aMap.uiSettings.isCompassEnabled = true
        aMap.isMyLocationEnabled = true
        // Starts at zoom level 18, a street-level view.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18f))
        //隐藏高德地图缩放按钮
        aMap.uiSettings.isZoomControlsEnabled = false
        aMap.isTrafficEnabled = true

        //监听镜头变化(仅仅改变镜头时触发)
        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition?) {}

            override fun onCameraChangeFinish(position: CameraPosition?) {}
        })

        //绑定定位变化事件处理
        aMap.setOnMyLocationChangeListener {location: Location ->
            aMap.moveCamera(CameraUpdateFactory
                    .newLatLng(LatLng(location.latitude, location.longitude)))
            // On each location change the camera is moved to the new point, then a fixed,
            // non-draggable pin is drawn there.
            val option = MarkerOptions()
            option.position(LatLng(location.latitude, location.longitude))
            option.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_address))
            option.draggable(false)
            // Clears the map before adding the new pin, so only one pin shows at a time.
            aMap.clear(true)
            aMap.addMarker(option)
            // Starts a reverse geocode for the same point; its result updates tv_address.
            requestAddress(LatLonPoint(location.latitude, location.longitude))
        }

        aMap.setOnMarkerDragListener(object : AMap.OnMarkerDragListener {
            // When a marker drag ends, its final position is reverse geocoded. A null marker or
            // position is skipped.
            override fun onMarkerDragEnd(marker: Marker?) {
                val location = marker?.position
                if (null != location) {
                    requestAddress(LatLonPoint(location.latitude, location.longitude))
                }
            }
            override fun onMarkerDrag(marker: Marker?) {
            }

            override fun onMarkerDragStart(marker: Marker?) {
            }
        })

        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {}

            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                // Saves the queried point with longitude before latitude. For example, a point at
                // latitude 30.5 and longitude 114.3 is stored as 114.3 then 30.5, so readers must
                // use that order. A null result leaves the address unchanged.
                if (result != null) {
                    //Store the coordinates of the current query
                    PrefsHelper.getInstance(baseContext).putDoubles("location_long_lati",
                            result.regeocodeQuery.point.longitude, result.regeocodeQuery.point.latitude)

                    regeocodeResult = result
                    tv_address.text = result.regeocodeAddress.formatAddress
                }
            }
        })
    }

    override fun onPermissionResult(requestCode: Int, code: Int, permissions: Array<String>?) {
        super.onPermissionResult(requestCode, code, permissions)
        // On a grant, the first permission that is CAMERA or WRITE_EXTERNAL_STORAGE reopens the
        // camera if a scene photo was requested, then returns. Other permissions are not checked.
        if (code == PackageManager.PERMISSION_GRANTED && permissions != null && permissions.isNotEmpty()) {
            for (item in permissions) {
                when {
                    item.equals("android.permission.CAMERA") || item.equals("android.permission.WRITE_EXTERNAL_STORAGE") -> {
                        if(permissionStatus == 1){
                            ImagePicker.openCameraWithFacing(false, 1)
                        }
                        return
                    }
                }
            }
        }
        // Any other grant, including one with a null or empty list, ends here without a dialog.
        if (code == PackageManager.PERMISSION_GRANTED) return
        // Builds one line per listed permission. For example, CAMERA and ACCESS_COARSE_LOCATION
        // add two lines after the header. Permissions not named below add nothing.
        var msg = "需要以下权限，请授权通过：\r\n"
        if (permissions != null && permissions.isNotEmpty()) {
            for (item in permissions) {
                when {
                    item.equals("android.permission.CAMERA") ->  msg += "拍照权限\r\n"
                    item.equals("android.permission.WRITE_EXTERNAL_STORAGE") -> msg += "本地存储读写\r\n"
                    item.equals("android.permission.ACCESS_COARSE_LOCATION") -> msg += "GPS定位\r\n"
                }
            }
        }
        // The dialog cannot be canceled. Its only action opens the app settings page.
        if(permissionDialog == null) {
            permissionDialog = AppDialog.AppDialogBuilder(this@SpesialPersonelSignInActivity)
                    .setMessage(msg).setOkText("去设置").setCancelable(false)
                    .setListener(object : AppDialog.AppDialogListener {
                        override fun onOkClick(input: String) {
                            PermissionUtils.openAppSettings(this@SpesialPersonelSignInActivity)
                        }
                        override fun onCancelClick() {}
                        override fun onDismiss() {}
                    }).build()
        }

        // Refreshes the message on the reused dialog and shows it only if it is not already
        // visible.
        permissionDialog?.let {
            it.setMsg(msg)
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    fun requestAddress(latLonPoint: LatLonPoint){
        RegeocodeQuery(latLonPoint, 200F, GeocodeSearch.GPS)
        // Asks for the address within 50 meters of the point in AMap coordinates. The call is
        // asynchronous and its answer arrives in onRegeocodeSearched.
        val query = RegeocodeQuery(latLonPoint, 50F, GeocodeSearch.AMAP)
        geocodeSearch.getFromLocationAsyn(query)
    }

    /**
     * The two request codes differ so onActivityResult can tell which photo view a preview returns
     * from.
     */
    companion object RequestCodes {
        private val picsRequestCode = 12689
        private val faceRequestCode = 12688
        fun getFaceRequestCode(): Int{
            return faceRequestCode
        }
        fun getPicsRequestCode(): Int{
            return picsRequestCode
        }
    }

    /**
     * Passed to SignCalendarPresenter as its view. Each override turns a presenter callback into
     * UI work on this activity.
     */
    inner class SignInViewOperator: HomeView() {
        lateinit var waitDialog : AppWaitDialog

        init {
            // Starts with a placeholder wait dialog, so showNoData and showMessage can use
            // waitDialog before any message has been shown.
            waitDialog = AppWaitDialog.AppWaitDialogBuilder(this@SpesialPersonelSignInActivity).setMessage("...").build()
        }

        override fun hideProgress() {
            // Used here to add the face photo. Whatever path FileUtils.photoPath holds is appended
            // to psv_verify_face, and an empty or null path is skipped.
            if(!TextUtils.isEmpty(FileUtils.photoPath)) {
                psv_verify_face.addPic(FileUtils.photoPath)
            }
        }

        override fun showProgress(show: Boolean) {
            // Sets the submit button's enabled state straight from the argument, so
            // showProgress(true) enables it.
            ccb_submit.isEnabled = show
        }

        override fun showError(err: String?) {
            AppDialog.AppDialogBuilder(this@SpesialPersonelSignInActivity)
                    .setMessage(err).setOkText("重试").setCancelable(false).setCancelText("取消")
                    .setListener(object : AppDialog.AppDialogListener {
                        override fun onOkClick(p0: String?) {
                            // Retry asks the presenter to send failed uploads again. Cancel only
                            // enables the submit button again.
                            signinPresenter.retryFailedUploads()
                        }
                        override fun onCancelClick() {
                            showProgress(true)
                        }
                        override fun onDismiss() {}
                    })
                    .build().show()
        }

        override fun showItems(items: MutableList<String>?) {
            // Expects a non-null list with at least one element. For example, ["A1", "u1", "u2"]
            // gives classCode "A1", and signIn receives ["u1", "u2"] together with the address and
            // remark.
            val classCode = items!![0]
            items.removeAt(0)
            signinPresenter.signIn(tv_address.text.toString(),et_remark.text.toString(),classCode,items)
        }

        override fun showText(text: String) {
            // Enables the submit button again. A non-empty text shows as a toast, while an empty
            // one shows the failure toast layout.
            showProgress(true)
            if(!TextUtils.isEmpty(text)){
                ToastUtils.show(baseContext, text)
            }else{
                ToastUtils.showLayout(this@SpesialPersonelSignInActivity, R.layout.view_sign_in_toast_fail)
            }
        }

        /**
         * Enables submit, then shows either the tip or the success layout toast.
         */
        override fun showSignResult(signResult: SignResult, tip: String) {
            showProgress(true)
            if(!TextUtils.isEmpty(tip)) {
                ToastUtils.show(baseContext, tip)
            }else {
                ToastUtils.showLayout(this@SpesialPersonelSignInActivity, R.layout.view_sign_in_toast_success)
            }

            // Waits 1000 ms on a separate thread before finishing, so the toast shows before the
            // screen closes.
            object : Thread() {
                override fun run() {
                    super.run()
                    Thread.sleep(1000)
                    finish()
                }
            }.start()
        }

        override fun showMessage(msg: String?) {
            if(!TextUtils.isEmpty(msg)) {
                ToastUtils.show(baseContext, msg)
            }
        }

        override fun showAuthInfo(bundle: WJAuthBean?, primaryAuth: PrimaryAuthInfo?) {
            // Does nothing unless both the token bundle and the primary identity info are present.
            if(bundle != null && primaryAuth != null) {
                val authReq = AuthRequestContent()
                authReq.certToken = bundle.certToken
                authReq.certTokenSignature = bundle.certTokenSignature
                // Copies the token, signature, name, ID number and ID dates into the request with
                // a fixed mode value.
                authReq.mode = 66
                authReq.fullName = primaryAuth.fullName
                authReq.idNum = primaryAuth.cardNum
                authReq.idStartDate = primaryAuth.idStartDate
                authReq.idEndDate = primaryAuth.idEndDate
                val reqBundle = Bundle()
                reqBundle.putParcelable(WaUtils.getKeyRequest(), authReq)
                val intent = Intent(this@SpesialPersonelSignInActivity, AuthEntryActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                intent.putExtras(reqBundle)
                // Opens verification without an activity animation. Its result comes back as the
                // local broadcast handled by the receiver set up in onCreate.
                startActivity(intent)
            }
        }

        override fun showNoData() {
            // Dismisses whichever wait dialog showMessage created most recently, or the
            // placeholder.
            waitDialog.dismiss()
        }

        override fun showLogin() {

        }

        override fun showMessage(msg: String, cancel: Boolean) {
            // While a wait dialog is showing, later calls are ignored, so the first message stays
            // until showNoData dismisses it.
            if(waitDialog.isShowing) {
                return
            }
            // Replaces the stored dialog, so showNoData dismisses this newest one.
            waitDialog = AppWaitDialog.AppWaitDialogBuilder(this@SpesialPersonelSignInActivity).setMessage(msg).setCancelable(cancel).build()
            waitDialog.show()
        }

        override fun showCalendar(year: Int, month: Int, recordMonths: List<CalendarDay>) {
            TODO("not implemented")
        }
    }

}
