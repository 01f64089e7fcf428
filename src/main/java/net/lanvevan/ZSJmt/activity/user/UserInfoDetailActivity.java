/*
 * Edits the logged-in user's personal details, held in the UserInfoBean taken from LoginSession.
 * initData fills the fields from that bean and locks four of them when rank is above 2. It then
 * fetches the SEX, MARRY and NATION dictionaries to turn the stored codes into readable text.
 * Gender, marital status and nation are picked in AppSimpleListActivity and come back through
 * onActivityResult, which writes the chosen item's code into the bean. The birthday comes from a
 * date picker. The actionbar right button copies the free-text fields into the same bean and sends
 * it with updateUserInfo. Edits reach the userInfo field as soon as they are made, before any
 * save.
 */
package net.lanvevan.ZSJmt.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.view.actionbar.ActionbarView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.AppSimpleListActivity;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.ZSJmt.service.AppService;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.db.greendao.DictItemBeanDao;
import net.lanvevan.middlelib.db.jmtBean.DictItemBean;
import net.lanvevan.middlelib.db.jmtBean.UserInfoBean;
import net.lanvevan.middlelib.db.util.DBManager;
import net.lanvevan.middlelib.model.ApiListResponse;
import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.middlelib.view.datetimepickerdialog.DateTimePickerDialog;

/**
 * 个人用户详细资料信息
 */
public class UserInfoDetailActivity extends BaseActivity {

    /**
     * Passed as the tag to every ApiRequestBuilder on this screen.
     */
    public static final String TAG = "UserInfoDetailActivity";

    private ActionbarView actionbar;

    /**
     * Set in initData. Picker results and the save button write into it, and the save sends it
     * whole. It is null until initData has run.
     */
    private UserInfoBean userInfo;

    private EditText nameEdit;
    private EditText idCardEdit;
    private EditText genderEdit;
    private EditText birthdayEdit;
    private EditText bornPlaceEdit;
    private EditText accountLocationEdit;
    private EditText addressEdit;
    private EditText maritalStatusEdit;
    private EditText nationEdit;
    private EditText socialSecurityEdit;    //社保卡号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_detail);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 字典项选择结果
        if (resultCode == 258) {
            String itemId = data.getStringExtra("key_item_id");
            // Looks the returned key_item_id up in the local DictItemBean table through greenDAO.
            // unique() expects at most one row with that id.
            DictItemBean item = DBManager.getInstance().getDaoSession()
                    .getDictItemBeanDao().queryBuilder()
                    .where(DictItemBeanDao.Properties.Id.eq(itemId))
                    .unique();
            switch (requestCode) {
                case 272:
                    // The field shows the item's text, while the bean stores its code. The code is
                    // what updateUserInfo sends.
                    maritalStatusEdit.setText(item.getText());
                    userInfo.setMarriage(item.getCode());
                    break;
                case 273:
                    nationEdit.setText(item.getText());
                    userInfo.setNation(item.getCode());
                    break;
                case 265:
                    genderEdit.setText(item.getText());
                    userInfo.setSex(item.getCode());
                    break;
            }
        }
    }

    @Override
    protected void initViews() {

        actionbar = (ActionbarView) findViewById(R.id.abv_m_act_user_info_detail);

        nameEdit = (EditText) findViewById(R.id.et_m_act_user_info_detail_p_name);
        idCardEdit = (EditText) findViewById(R.id.et_m_act_user_info_detail_p_id_card_num);
        genderEdit = (EditText) findViewById(R.id.et_m_act_user_info_detail_p_gender);
        birthdayEdit = (EditText) findViewById(R.id.et_m_act_user_info_detail_p_birthday);
        bornPlaceEdit = (EditText) findViewById(R.id.et_m_act_user_info_detail_p_born_place);
        accountLocationEdit = (EditText) findViewById(R.id.et_m_act_user_info_detail_p_account_location);
        addressEdit = (EditText) findViewById(R.id.et_m_act_user_info_detail_p_address);
        maritalStatusEdit = (EditText) findViewById(R.id.et_m_act_user_info_detail_p_marital_status);
        nationEdit = (EditText) findViewById(R.id.et_m_act_user_info_detail_p_nation);
        socialSecurityEdit = (EditText) findViewById(R.id.et_m_act_user_info_detail_p_social_security_card_id);
    }

    @Override
    protected void initListeners() {

        actionbar.setOnListenEvent(new ActionbarView.ActionbarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRight() {
                // Only these six free-text fields are copied at save time. Gender, birthday,
                // marital status and nation were written into the bean when they were picked.
                userInfo.setFullName(nameEdit.getText().toString().trim());
                userInfo.setCardNum(idCardEdit.getText().toString().trim());
                userInfo.setBirthPlace(bornPlaceEdit.getText().toString().trim());
                userInfo.setRegaddress(accountLocationEdit.getText().toString().trim());
                userInfo.setCuraddress(addressEdit.getText().toString().trim());
                userInfo.setSocialNum(socialSecurityEdit.getText().toString().trim());

                // Sends the whole bean. success is left empty, so the outcome is read from
                // dataEmpty or error.
                new ApiRequestBuilder<ApiResponse<String>>(TAG).readMode(0).build()
                        .updateUserInfo(userInfo, new DataCallback<ApiResponse<String>>() {
                            @Override
                            public void prepare(String tips) {
                            }

                            @Override
                            public void success(ApiResponse<String> response, String tips) {

                            }

                            @Override
                            public void dataEmpty(int code, String tips) {
                                // Code 1 means saved: AppService refreshes, a toast confirms, and
                                // the screen closes. Any other code shows the server's tips, or
                                // 保存失败 when tips are empty.
                                if (code == 1) {
                                    startService(new Intent(UserInfoDetailActivity.this, AppService.class).setAction(AppService.ACTION_REFRESH));
                                    ToastUtils.show(getBaseContext(), "保存成功");
                                    closeActivity();

                                } else if (!TextUtils.isEmpty(tips)) {
                                    ToastUtils.show(getBaseContext(), tips);
                                } else {
                                    ToastUtils.show(getBaseContext(), "保存失败");
                                }
                            }

                            @Override
                            public void error(int code, String tips) {
                                // Error toasts always append the code. For example, code 500 with
                                // empty tips shows 保存失败--500.
                                if (TextUtils.isEmpty(tips)) {
                                    ToastUtils.show(getBaseContext(), "保存失败--" + code);
                                } else {
                                    ToastUtils.show(getBaseContext(), tips + "--" + code);
                                }
                            }
                        });
            }
        });

        genderEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the SEX dictionary list titled with the field's hint. The choice returns
                // with request code 265.
                startActivityForResult(new Intent(UserInfoDetailActivity.this, AppSimpleListActivity.class)
                        .putExtra("key_dictcode", "SEX")
                        .putExtra("key_title", genderEdit.getHint().toString())
                        , 265);
            }
        });

        birthdayEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A date-only picker preset to 1990, 0, 1. The field shows the picker's formatted
                // text, while the bean gets yyyy-MM-dd. For example, the screen shows 1990年01月01日
                // and the bean stores 1990-01-01.
                new DateTimePickerDialog.Builder(UserInfoDetailActivity.this).setShowTime(false).setDefaultTime(1990, 0, 1, 0, 0).
                        setFormat("yyyy年MM月dd日").setListener(new DateTimePickerDialog.OnDatePickedListener() {
                    @Override
                    public void onDatePicked(String format, Date date, int year, int month, int day, int hour, int minute) {
                        birthdayEdit.setText(format);

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        userInfo.setBirthday(formatter.format(date));
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                }).build().show();
            }
        });

        maritalStatusEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the MARRY dictionary, and the choice returns with request code 272.
                startActivityForResult(new Intent(UserInfoDetailActivity.this, AppSimpleListActivity.class)
                        .putExtra("key_dictcode", "MARRY")
                        .putExtra("key_title", maritalStatusEdit.getHint().toString())
                        , 272);
            }
        });

        nationEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the NATION dictionary, and the choice returns with request code 273.
                startActivityForResult(new Intent(UserInfoDetailActivity.this, AppSimpleListActivity.class)
                        .putExtra("key_dictcode", "NATION")
                        .putExtra("key_title", nationEdit.getHint().toString())
                        , 273);
            }
        });
    }

    @Override
    protected void afterInit() {
    }

    @Override
    protected void initData() {

        // With no session user the screen closes. Everything below can therefore use userInfo as
        // non-null.
        userInfo = LoginSession.getUserInfo();
        if (userInfo == null) {
            finish();
            return;
        }
        nameEdit.setText(userInfo.getFullName());                   //姓名
        idCardEdit.setText(userInfo.getCardNum());                  //身份证号
        // The dictionary fields first show the raw stored codes. The three dictionary requests
        // below replace them with text or clear them.
        genderEdit.setText(userInfo.getSex());                      //性别字典
        birthdayEdit.setText(userInfo.getBirthday());               //出生日期
        bornPlaceEdit.setText(userInfo.getBirthPlace());            //出生地
        accountLocationEdit.setText(userInfo.getRegaddress());      //户籍地
        addressEdit.setText(userInfo.getCuraddress());              //现在地址
        maritalStatusEdit.setText(userInfo.getMarriage());  //婚姻字典
        nationEdit.setText(userInfo.getNation());                   //民族字典
        socialSecurityEdit.setText(userInfo.getSocialNum());
        // Rank above 2, for example 3, disables name, ID card, gender and birthday. A null rank or
        // a rank of 2 or less leaves them enabled.
        if (userInfo.getRank() != null && userInfo.getRank() > 2) {
            nameEdit.setEnabled(false);
            idCardEdit.setEnabled(false);
            genderEdit.setEnabled(false);
            birthdayEdit.setEnabled(false);

        } else {
            nameEdit.setEnabled(true);
            idCardEdit.setEnabled(true);
            genderEdit.setEnabled(true);
            birthdayEdit.setEnabled(true);
        }

        // Each dictionary request works the same way. The first item whose code equals the stored
        // code supplies the shown text. No match, an empty result or an error clears the field.
        new ApiRequestBuilder<ApiListResponse<DictItemBean>>(TAG).build().getDictItems("SEX", new DataCallback<ApiListResponse<DictItemBean>>() {
            @Override
            public void prepare(String tips) {

            }

            @Override
            public void success(ApiListResponse<DictItemBean> response, String tips) {
                boolean flag = false;
                // The item code is compared with equals against the stored sex code. A null stored
                // code never matches, so the field ends up cleared.
                for (DictItemBean bean : response.getData()) {
                    if (bean.getCode().equals(userInfo.getSex())) {
                        genderEdit.setText(bean.getText());
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    genderEdit.setText(null);
                }
            }

            @Override
            public void dataEmpty(int code, String tips) {
                genderEdit.setText(null);
            }

            @Override
            public void error(int code, String tips) {
                genderEdit.setText(null);
            }
        });

        new ApiRequestBuilder<ApiListResponse<DictItemBean>>(TAG).build().getDictItems("MARRY", new DataCallback<ApiListResponse<DictItemBean>>() {
            @Override
            public void prepare(String tips) {

            }

            @Override
            public void success(ApiListResponse<DictItemBean> response, String tips) {
                List<DictItemBean> data = response.getData();
                Gson gson = new Gson();
                boolean flag = false;
                for (DictItemBean bean : data) {
                    // Each marital item is logged as JSON through Gson before it is compared.
                    DebugLog.log("Marry==" + gson.toJson(bean));
                    // Matches against the marriage code that the bean holds when this response
                    // arrives.
                    if (bean.getCode().equals(userInfo.getMarriage())) {
                        maritalStatusEdit.setText(bean.getText());
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    maritalStatusEdit.setText(null);
                }
            }

            @Override
            public void dataEmpty(int code, String tips) {
                maritalStatusEdit.setText(null);
            }

            @Override
            public void error(int code, String tips) {
                maritalStatusEdit.setText(null);
            }
        });

        new ApiRequestBuilder<ApiListResponse<DictItemBean>>(TAG).build().getDictItems("NATION", new DataCallback<ApiListResponse<DictItemBean>>() {
            @Override
            public void prepare(String tips) {

            }

            @Override
            public void success(ApiListResponse<DictItemBean> response, String tips) {
                boolean flag = false;
                // The same first-match search, this time for the stored nation code.
                for (DictItemBean bean : response.getData()) {
                    if (bean.getCode().equals(userInfo.getNation())) {
                        nationEdit.setText(bean.getText());
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    nationEdit.setText(null);
                }
            }

            @Override
            public void dataEmpty(int code, String tips) {
                // An empty nation dictionary clears the field rather than leaving the raw code.
                nationEdit.setText(null);
            }

            @Override
            public void error(int code, String tips) {
                nationEdit.setText(null);
            }
        });
    }
}
