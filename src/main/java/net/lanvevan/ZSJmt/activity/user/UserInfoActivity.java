/*
 * Shows the logged-in user's avatar, display name and phone number, and sends taps on each profile
 * row to the screen that edits it. initData reads everything from LoginSession, and reload calls
 * it again. A new avatar comes back through onActivityResult. It is shown at once and uploaded as
 * a file, and the server path from the upload response is then submitted with updateHeadPicture.
 * When that update reports code 1 through dataEmpty, AppService is started with ACTION_REFRESH.
 * initListeners attaches handlers to the views that initViews binds, so it must run after
 * initViews.
 */
package net.lanvevan.ZSJmt.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevo.baselib.util.StringUtils;
import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.permission.PermissionUtils;
import com.obbevo.baselib.image.ImagePicker;
import com.obbevo.baselib.view.actionbar.ActionbarView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.File;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.ZSJmt.activity.login.VerifyActivity;
import net.lanvevan.ZSJmt.network.ApiCallBuilder;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.ZSJmt.service.AppService;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.cache.callback.SimpleDataCallback;
import net.lanvevan.middlelib.db.jmtBean.UserInfoBean;
import net.lanvevan.middlelib.glide.AvatarTransformation;
import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.middlelib.view.dialog.SimpleListDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 个人中心信息说明
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * Passed as the tag to both network builders used in onActivityResult.
     */
    public static final String TAG = "UserInfoActivity";

    private ActionbarView actionbar;

    /**
     * Server path taken from the upload response's filePath field and then sent to
     * updateHeadPicture. It is only written inside the upload callback.
     */
    private String uploadedFilePath;

    /**
     * Bound in initViews. The LinearLayout rows are click targets handled by ProfileClickListener,
     * and the TextViews and userHeadView display the session data.
     */
    private TextView usernameView;
    private TextView phoneView;
    private ImageView userHeadView;
    private LinearLayout userHeadLayout;
    private LinearLayout phoneLayout;
    private LinearLayout passwordLayout;
    private LinearLayout userInfoDetailsLayout;
    private LinearLayout bindAnotherAccountLayout;
    private ImageView arrowView;
    private LinearLayout usernameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
    }

    @Override
    protected void initViews() {

        actionbar = (ActionbarView) findViewById(R.id.abv_m_act_user_info);
        usernameView = (TextView) findViewById(R.id.tv_m_act_user_info_p_username);
        userHeadView = (ImageView) findViewById(R.id.iv_m_act_user_info_p_userhead);
        userHeadLayout = (LinearLayout) findViewById(R.id.ll_m_act_user_info_p_userhead);
        arrowView = (ImageView) findViewById(R.id.iv_m_act_user_info_p_arrow_pn);
        phoneView = (TextView) findViewById(R.id.tv_m_act_user_info_p_phone);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_m_act_user_info_p_phone);
        passwordLayout = (LinearLayout) findViewById(R.id.ll_m_act_user_info_p_password);
        userInfoDetailsLayout = (LinearLayout) findViewById(R.id.ll_m_act_user_info_p_user_info_details);
        bindAnotherAccountLayout = (LinearLayout) findViewById(R.id.ll_m_act_user_info_p_bind_another_account);
        usernameLayout = (LinearLayout) findViewById(R.id.ll_m_act_user_info_p_username);
    }

    @Override
    protected void initListeners() {

        // Back closes the screen, and the right-hand actionbar button does nothing here.
        actionbar.setOnListenEvent(new ActionbarView.ActionbarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRight() {
            }
        });

        // One listener instance serves all six rows and chooses its action by the clicked view's
        // id.
        ProfileClickListener clickListener = new ProfileClickListener();
        userHeadLayout.setOnClickListener(clickListener);
        usernameLayout.setOnClickListener(clickListener);
        passwordLayout.setOnClickListener(clickListener);
        userInfoDetailsLayout.setOnClickListener(clickListener);
        phoneLayout.setOnClickListener(clickListener);
        bindAnotherAccountLayout.setOnClickListener(clickListener);
    }

    @Override
    protected void afterInit() {
    }

    @Override
    protected void initData() {

        // With no user info the method returns before touching any view, so the layout keeps
        // whatever it showed before.
        UserInfoBean userInfo = LoginSession.getUserInfo();
        if (userInfo == null) {
            return;
        }

        // The avatar URL goes through Glide with AvatarTransformation. If loading fails, the
        // default head drawable is shown instead.
        Glide.with(this).load(userInfo.getPicture()).transform(new BitmapTransformation[]{new AvatarTransformation(this)}).error(R.drawable.ic_mine_user_head_default).into(userHeadView);

        // The name row falls back to the mobile number when the nickname is null or empty.
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            usernameView.setText(userInfo.getNickname());
        } else {
            usernameView.setText(userInfo.getMobile());
        }

        String mobile = userInfo.getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            // A non-empty mobile is shown through StringUtils.maskString with the bounds 3 and 6.
            // A null or empty mobile clears the phone text instead.
            phoneView.setText(StringUtils.maskString(mobile, 3, 6));
        } else {
            phoneView.setText(null);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImagePicker checks requestCode and resultCode itself. A null file means there is no
        // picked image for this result, and then the whole avatar update is skipped.
        File file = ImagePicker.handleActivityResult(this, requestCode, resultCode, data);
        if (file != null) {

            // The local file is shown before the upload starts, with the same transformation and
            // fallback as initData. The screen therefore shows the new avatar even if the upload
            // or update later fails.
            Glide.with(this).load(file).transform(new BitmapTransformation[]{new AvatarTransformation(this)}).error(R.drawable.ic_mine_user_head_default).into(userHeadView);

            // The file is uploaded with the label 头像. The JSON body arrives as a plain String in
            // success.
            new ApiCallBuilder<String>(TAG).build()
                    .uploadFile(file, "头像", new SimpleDataCallback<String>() {
                        @Override
                        public void success(String response, String tips) {
                            DebugLog.log(response);
                            JSONObject json;
                            try {
                                // The "success" value must equal "true" ignoring letter case. For
                                // example, "TRUE" continues, while "false" or an empty value stops
                                // here. getString throws JSONException when a key is missing,
                                // which lands in the catch below.
                                json = new JSONObject(response);
                                String success = json.getString("success");
                                if (!TextUtils.isEmpty(success) && success.toLowerCase().equals("true")) {
                                    uploadedFilePath = json.getString("filePath");
                                    // An empty filePath skips the second request, so no head
                                    // picture update is sent.
                                    if (!TextUtils.isEmpty(uploadedFilePath)) {
                                        //上传成功后提交头像地址
                                        new ApiRequestBuilder<String>(TAG).build()
                                                .updateHeadPicture(uploadedFilePath, new DataCallback<ApiResponse<String>>() {
                                                    @Override
                                                    public void prepare(String tips) {

                                                    }

                                                    @Override
                                                    public void success(ApiResponse<String> response, String tips) {
                                                    }

                                                    @Override
                                                    public void dataEmpty(int code, String tips) {
                                                        // The update's outcome is read only from dataEmpty.
                                                        // Code 1 asks AppService to refresh, and success,
                                                        // error and other codes leave everything as is.
                                                        if (code == 1) {
                                                            startService(new Intent(UserInfoActivity.this, AppService.class).setAction(AppService.ACTION_REFRESH));
                                                        }
                                                    }

                                                    @Override
                                                    public void error(int code, String tips) {

                                                    }
                                                });

                                    }

                                }
                            } catch (JSONException e) {
                                // A malformed body or a missing key ends here, and no head picture
                                // update is sent.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void prepare(String tips) {

                        }

                        // Upload errors are ignored, and the locally picked image stays on screen.
                        @Override
                        public void error(int code, String tips) {

                        }
                    });
        }

    }

    @Override
    public void reload() {
        // Re-reads LoginSession so the rows reflect changes made on the screens opened from here.
        initData();
    }

    /**
     * Maps each row id to its action. Ids not listed in the switch do nothing.
     */
    private class ProfileClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_m_act_user_info_p_userhead://头像
                    // A two-item dialog: position 0 takes a photo and position 1 picks from the
                    // gallery.
                    new SimpleListDialog.Builder(UserInfoActivity.this)
                            .withItems(new String[]{"拍照", "手机相册"})
                            .withOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (position == 0) {//拍照
                                        // When requestPermissions returns true for the CAMERA
                                        // request (code 291), the tap ends without opening the
                                        // camera.
                                        if (PermissionUtils.requestPermissions(UserInfoActivity.this, 291, new String[]{"android.permission.CAMERA"})) {
                                            return;
                                        }
                                        // ImagePicker.handleActivityResult in onActivityResult
                                        // reads the camera or gallery result.
                                        ImagePicker.openCamera(true);
                                    } else if (position == 1) {//手机相册
                                        ImagePicker.openGallery(true);
                                    }
                                }
                            })
                            .create();
                    break;
                case R.id.ll_m_act_user_info_p_username://用户名
                    startActivity(new Intent(UserInfoActivity.this, ChangeUserNameActivity.class));
                    break;
                case R.id.ll_m_act_user_info_p_password://密码
                    // VerifyActivity serves both the password change and the old-phone check. The
                    // title extra differs between them, and the phone variant also passes key_type
                    // 2.
                    startActivity(new Intent(UserInfoActivity.this, VerifyActivity.class).putExtra("title", "修改密码"));
                    break;
                case R.id.ll_m_act_user_info_p_user_info_details://用户详细信息
                    startActivity(new Intent(UserInfoActivity.this, UserInfoDetailActivity.class));
                    break;
                case R.id.ll_m_act_user_info_p_phone://旧手机号码
                    startActivity(new Intent(UserInfoActivity.this, VerifyActivity.class).putExtra("title", "验证旧手机").putExtra("key_type", 2));
                    break;
                case R.id.ll_m_act_user_info_p_bind_another_account://绑定多个第三方
                    startActivity(new Intent(UserInfoActivity.this, BindMoreThirdPartyAccountActivity.class));
                    break;
            }
        }
    }
}
