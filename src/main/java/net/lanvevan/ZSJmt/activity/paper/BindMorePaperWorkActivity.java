/*
 * Lets the user fill in, bind, change or unbind a group of paper-document fields for one card
 * source. initData reads the source, title, group id and new-bind flag from the Intent, then loads
 * the field beans either from the server or from the local greenDAO database, and
 * populateItemViews turns each PaperWorkBean into an input row. Each row keeps its bean in the
 * tag_paper tag, and every editor, the dictionary picker, the phone verification screen and the
 * camera recognizer write their values back into that bean. The bind button validates the beans,
 * stamps one shared group id and creation time on them and posts them as a JSON array. The unbind
 * button posts the first non-empty group id found among the rows.
 */
package net.lanvevan.ZSJmt.activity.paper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevo.baselib.BroadcastActions;
import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.util.permission.PermissionUtils;
import com.obbevo.baselib.view.actionbar.ActionbarView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kernal.Constant;
import com.kernal.Devcode;
import com.kernal.cardid.CameraActivity;
import com.kernal.util.ResultUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.AppSimpleListActivity;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.ZSJmt.activity.login.VerifyActivity;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.ZSJmt.util.InputValidator;
import net.lanvevan.middlelib.AppConfig;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.model.ApiListResponse;
import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.middlelib.request.guard.FileUrls;
import net.lanvevan.middlelib.db.greendao.DictItemBeanDao;
import net.lanvevan.middlelib.db.greendao.PaperWorkBeanDao;
import net.lanvevan.middlelib.db.jmtBean.DictItemBean;
import net.lanvevan.middlelib.db.jmtBean.PaperWorkBean;
import net.lanvevan.middlelib.db.jmtBean.PaperWorkTypeBean;
import net.lanvevan.middlelib.db.util.DBManager;
import net.lanvevan.middlelib.view.ColorChangeableButton;
import net.lanvevan.middlelib.view.datetimepickerdialog.DateTimePickerDialog;
import net.lanvevan.middlelib.view.dialog.AppDialog;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定更多窗口
 */

public class BindMorePaperWorkActivity extends BaseActivity {

    /**
     * Passed to ApiRequestBuilder as the label for every request this screen makes.
     */
    public static final String TAG = "BindMorePaperWorkActivity";

    /**
     * Field beans for the current screen, one input row per bean. It is filled in initData and
     * read only by populateItemViews; rows then reach the same bean objects through their tags.
     */
    List<PaperWorkBean> paperWorkList;
    private ActionbarView actionBar;
    private LinearLayout contentLayout;
    private ColorChangeableButton bindButton, unbindButton;
    private TextView tipView;
    private LinearLayout buttonLayout;
    /**
     * cardFrom picks the camera recognition type in startCamera and which recognized fields are
     * copied back in onActivityResult. The groupId field holds the Intent value used for the
     * database lookup; the bind click uses its own local groupId instead.
     */
    private String cardFrom,title,groupId;
    /**
     * True means the field list comes from the server rather than from the local database.
     */
    private boolean isNewBind=false;
    /**
     * Last item chosen in the dictionary picker, looked up locally from the id that the picker
     * returns.
     */
    private DictItemBean selectedDictItem;
    /**
     * Set only from the server response on the new-bind path, and added to every JSON object sent
     * on bind; on the database paths these stay null.
     */
    private String cardCode;
    private String cardName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_more_paperwork);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 257 is what the dictionary rows use to open AppSimpleListActivity, and 258
        // is the result code expected back from it along with key_item_id; the chosen item is then
        // read from the local dictionary table by id.
        if (requestCode == 257 && resultCode == 258 && data != null) {
            String dictitemid = data.getStringExtra("key_item_id");
            selectedDictItem = DBManager.getInstance().getDaoSession().getDictItemBeanDao()
                    .queryBuilder().where(DictItemBeanDao.Properties.Id.eq(dictitemid)).build().unique();

            // unique() yields null when no local item has that id, in which case the pick is
            // dropped without any change to the rows.
            if (selectedDictItem != null) {
                // Finds the first row whose tag_code equals the picked item's dict code.
                // targetView is reset to null on each miss, so a non-null value after the loop
                // means a match; for example, with row codes null, "A" and "B" and an item code of
                // "B", the third row is chosen.
                View targetView = null;
                for (int i = 0; i < contentLayout.getChildCount(); i++) {
                    targetView = contentLayout.getChildAt(i);
                    String code = (String) targetView.getTag(R.id.tag_code);
                    if (!TextUtils.isEmpty(code) && code.equals(selectedDictItem.getDictCode())) {
                        break;
                    } else {
                        targetView = null;
                    }
                }
                if (targetView != null) {
                    ((TextView) targetView.findViewById(R.id.tv_m_list_item_paperwork_input_p_tag)).setText(selectedDictItem.getText());
                    PaperWorkBean paperWorkBean = (PaperWorkBean) targetView.getTag(R.id.tag_paper);
                    paperWorkBean.setPropertyValue(selectedDictItem.getCode());
                }
            }
        } else if (requestCode == 276 && data != null) {
            String phone = data.getStringExtra("key_phone_bind_more_paper");
            if (TextUtils.isEmpty(phone)) {
                return;
            }
            DebugLog.log("" + phone);
            // Writes the phone into the first row whose input type is 6. setText still works on
            // the disabled EditText, and the row's TextWatcher copies the trimmed value into the
            // bean.
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                View targetView = contentLayout.getChildAt(i);
                if (targetView.getTag(R.id.tag_paper) != null) {
                    PaperWorkBean bean = (PaperWorkBean) targetView.getTag(R.id.tag_paper);
                    // A null input type counts as 1, the plain text row, just as in
                    // populateItemViews and the bind check.
                    int inputType = bean.getInputType() == null ? 1 : bean.getInputType();
                    if (inputType == 6) {
                        EditText editText = targetView.findViewById(R.id.et_m_list_item_paperwork_input_p_value);
                        editText.setText(phone);
                        break;
                    }
                }
            }
        } else if (requestCode == 277 && resultCode == Constant.RES_CODE_IDCARD && data != null) {

            // Request code 277 is the camera recognition started by startCamera; the result is a
            // map from recognized field names to values, and a null map ends handling.
            Map<String, String> idInfo = ResultUtil.readIdcardResult(data);
            if (idInfo == null) {
                return;
            }
            // For the SFZ source only the name and ID-number fields reach the XM and SFZH rows;
            // for XSZ only the plate and engine-number fields reach the HPHM and FDJH rows; other
            // sources ignore the result. Every recognized key is compared against every row, so a
            // matching row is filled no matter where it sits.
            if (cardFrom.equals("SFZ")) {
                for (String name : idInfo.keySet()) {
                    for (int i = 0; i < contentLayout.getChildCount(); i++) {
                        View targetView = contentLayout.getChildAt(i);
                        PaperWorkBean bean = (PaperWorkBean) targetView.getTag(R.id.tag_paper);
                        if (name.equals("姓名")) {
                            if (bean.getPropertyCode() != null && bean.getPropertyCode().equals("XM")) {

                                // The bean is set directly and the EditText is also updated, so
                                // the value is stored even for row types that have no TextWatcher.
                                bean.setPropertyValue(idInfo.get(name));
                                EditText editText = targetView.findViewById(R.id.et_m_list_item_paperwork_input_p_value);
                                editText.setText(idInfo.get(name));
                            }
                        } else if (name.equals("公民身份号码")) {
                            if (bean.getPropertyCode() != null && bean.getPropertyCode().equals("SFZH")) {

                                bean.setPropertyValue(idInfo.get(name));
                                EditText editText = targetView.findViewById(R.id.et_m_list_item_paperwork_input_p_value);
                                editText.setText(idInfo.get(name));
                            }
                        }
                    }
                }
            } else if (cardFrom.equals("XSZ")) {
                for (String name : idInfo.keySet()) {
                    for (int i = 0; i < contentLayout.getChildCount(); i++) {
                        View targetView = contentLayout.getChildAt(i);
                        PaperWorkBean bean = (PaperWorkBean) targetView.getTag(R.id.tag_paper);
                        if (name.equals("号牌号码")) {
                            if (bean.getPropertyCode() != null && bean.getPropertyCode().equals("HPHM")) {

                                bean.setPropertyValue(idInfo.get(name));
                                EditText editText = targetView.findViewById(R.id.et_m_list_item_paperwork_input_p_value);
                                editText.setText(idInfo.get(name));
                            }
                        } else if (name.equals("发动机号码")) {
                            if (bean.getPropertyCode() != null && bean.getPropertyCode().equals("FDJH")) {

                                bean.setPropertyValue(idInfo.get(name));
                                EditText editText = targetView.findViewById(R.id.et_m_list_item_paperwork_input_p_value);
                                editText.setText(idInfo.get(name));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        // Every close of this screen, whether from back, a successful bind or an unbind, returns
        // result 259 with a refresh flag so the caller can reload its list.
        setResult(259, new Intent().putExtra("key_need_refresh_bind_more_paper", true));
        super.finish();
    }

    @Override
    protected void initViews() {
        actionBar = (ActionbarView) findViewById(R.id.abv_m_act_bind_more_paperwork);
        contentLayout = (LinearLayout) findViewById(R.id.ll_m_act_bind_more_paperwork_p_content);
        bindButton = (ColorChangeableButton) findViewById(R.id.ctv_m_act_bind_more_paperwork_p_bind);
        unbindButton = (ColorChangeableButton) findViewById(R.id.ctv_m_act_bind_more_paperwork_p_unbind);
        buttonLayout = (LinearLayout) findViewById(R.id.ll_m_act_bind_more_paperwork_p_btns);
        tipView = findViewById(R.id.tv_m_act_bind_more_paperwork_tip);
        // Bind uses the configured theme colors and unbind the stress color, both with a 5-pixel
        // corner radius.
        bindButton.setRadius(5);   // 设置圆角
        bindButton.setBackColor(Color.parseColor(AppConfig.getThemeColor()));  // 设置按钮默认背景色
        bindButton.setBackColorSelected(Color.parseColor(AppConfig.getThemeColorSelected())); // 设置按钮按下时背景色

        unbindButton.setRadius(5);  // 设置圆角
        unbindButton.setBackColor(getBaseContext().getResources().getColor(R.color.app_stress_color));  // 设置按钮默认背景色
        unbindButton.setBackColorSelected(getBaseContext().getResources().getColor(R.color.app_stress_color_light)); // 设置按钮按下时背景色

    }

    @Override
    protected void initListeners() {
        actionBar.setOnListenEvent(new ActionbarView.ActionbarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onRight() {
                // The camera opens here when requestPermissions returns false; otherwise it opens
                // from onPermissionResult after the permission is granted.
                if (!PermissionUtils.requestPermissions(BindMorePaperWorkActivity.this, 4097, Constant.PERMISSION)) {
                    startCamera(BindMorePaperWorkActivity.this);
                }
            }
        });
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  判断保存信息是否完善
                List<String> paperWorkBeenList = new ArrayList<>();
                Gson gson = new Gson();
                // One UUID and one timestamp per click, shared by all beans, so any new group id
                // and the creation dates match across the group.
                String uuid = UUID.randomUUID().toString();
                String currentTimeMillis = "" + System.currentTimeMillis();
                // Local group id for this click, starting at null each time; it shadows the field
                // of the same name.
                String groupId = null;
                for (int i = 0; i < contentLayout.getChildCount(); i++) {
                    View view = contentLayout.getChildAt(i);
                    if (view.getTag(R.id.tag_paper) != null) {
                        PaperWorkBean bean = (PaperWorkBean) view.getTag(R.id.tag_paper);
                        int inputType = bean.getInputType() == null ? 1 : bean.getInputType();
                        String regex = bean.getRegex();
                        // Only text, type 3 and phone rows are checked against the regex. The rule
                        // splits on JMTAND into clauses that must all pass, and each clause splits
                        // on JMTOR into alternatives of which one must pass; for example
                        // "r1JMTORr2JMTANDr3" passes when (r1 or r2) and r3 both hold. The first
                        // failing clause shows the bean's hint and stops the click with nothing
                        // sent.
                        if (inputType == 3 ||inputType == 1 ||inputType == 6) {
                            if (!TextUtils.isEmpty(regex)) {
                                String[] ands = regex.split("JMTAND");
                                for (String and : ands) {
                                    String[] ors = and.split("JMTOR");
                                    boolean isValidated = false;
                                    for (String or : ors) {
                                        if (InputValidator.matchesRule(bean.getPropertyValue(), or)) {
                                            isValidated = true;
                                            break;
                                        }
                                    }
                                    if (!isValidated) {
                                        ToastUtils.show(getBaseContext(), bean.getHint());
                                        return;
                                    }
                                }
                            }
                        }
                        //纸质证照来源typecode
                        bean.setTypeCode(bean.getCardFrom());
                        // Each row must have a value whatever its type; the first empty one shows
                        // its hint and stops the click. Beans handled before that point keep the
                        // type code, group and date already set on them.
                        if (TextUtils.isEmpty(bean.getPropertyValue())) {
                            ToastUtils.show(getBaseContext(), bean.getHint());
                            return;
                        } else {
                            // groupId不能为空
                            if (TextUtils.isEmpty(bean.getPropertyGroup()) && groupId == null) {
                                // The first group id settled on wins for all beans. If the first
                                // bean has no group, a new one is made from its card source and
                                // the UUID, and later beans are overwritten with it even if they
                                // already had their own group. If the first bean has group G1,
                                // every later bean gets G1.
                                bean.setPropertyGroup(bean.getCardFrom() + "_" + uuid);
                                groupId = bean.getCardFrom() + "_" + uuid;
                            } else {
                                if (groupId == null) {
                                    groupId = bean.getPropertyGroup();
                                }
                                bean.setPropertyGroup(groupId);
                            }
                            bean.setCreateDate(currentTimeMillis);
                            JSONObject object = null;
                            try {
                                // The bean is serialized with Gson and the card code and name are
                                // then added, so each element carries both the bean fields and the
                                // card identity.
                                object = new JSONObject(gson.toJson(bean));
                                object.put("cardCode", cardCode);
                                object.put("cardName", cardName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            paperWorkBeenList.add(object.toString());
                        }
                    }
                }

                // List.toString wraps the elements in brackets and separates them with ", ", so
                // two objects become "[{...}, {...}]", which is a valid JSON array.
                new ApiRequestBuilder<>(TAG).needCache(false).readMode(2).build().bindPaperWork(paperWorkBeenList.toString(), new DataCallback() {
                    @Override
                    public void prepare(String message) {
                        // Disabling the button while the request runs blocks repeated submits;
                        // error and non-1 retcodes enable it again.
                        bindButton.setEnabled(false);
                    }

                    @Override
                    public void dataEmpty(int retcode, String message) {
                        // This callback carries the result of the bind: retcode 1 closes the
                        // screen and broadcasts a refresh, and any other retcode shows the message
                        // and lets the user retry. success does nothing for this request.
                        ToastUtils.show(getBaseContext(),message);
                        if (retcode==1){
                            finish();
                            sendBroadcast(new Intent(BroadcastActions.ACTION_REFRESH));
                        }else {
                            bindButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void error(int errorcode, String message) {
                        bindButton.setEnabled(true);
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.show(getBaseContext(), message);
                        } else {
                            // The fallback message starts with the button's current label, so it
                            // reads as bind or change failed to match what was pressed.
                            ToastUtils.show(getBaseContext(), bindButton.getText().toString() + "失败，请稍后再试");
                        }
                    }

                    @Override
                    public void success(Object data, String msg) {

                    }
                });

            }
        });

        unbindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDialog.AppDialogBuilder appDialogBuilder = new AppDialog.AppDialogBuilder(BindMorePaperWorkActivity.this);
                appDialogBuilder.setTitle("解绑证件")
                        .setMessage("确定要解绑吗？")
                        .setOkText("解绑")
                        .setListener(new AppDialog.AppDialogListener() {
                            @Override
                            public void onOkClick(String inputValue) {
                                // Unbind uses the first non-empty group id found among the rows,
                                // in row order.
                                String groupId = null;
                                for (int i = 0; i < contentLayout.getChildCount(); i++) {
                                    View view = contentLayout.getChildAt(i);
                                    if (view.getTag(R.id.tag_paper) != null) {
                                        PaperWorkBean bean = (PaperWorkBean) view.getTag(R.id.tag_paper);
                                        if (!TextUtils.isEmpty(bean.getPropertyGroup())) {
                                            groupId = bean.getPropertyGroup();
                                            break;
                                        }
                                    }
                                }

                                // With no group id on any row, no request is sent and the user is
                                // told to report the problem.
                                if (TextUtils.isEmpty(groupId)) {
                                    ToastUtils.show(getBaseContext(), "GroupId 为空，无法解绑，请移步“意见反馈”，提交反馈");
                                    return;
                                }
                                new ApiRequestBuilder<>(TAG).needCache(false).readMode(2).build().unbindPaperWork(groupId, new DataCallback() {
                                    @Override
                                    public void prepare(String message) {
                                        unbindButton.setEnabled(false);
                                    }

                                    @Override
                                    public void dataEmpty(int retcode, String message) {
                                        // Any dataEmpty reply is handled as a finished unbind,
                                        // whatever its retcode: message, refresh broadcast, then
                                        // close.
                                        ToastUtils.show(getBaseContext(), message);
                                        sendBroadcast(new Intent(BroadcastActions.ACTION_REFRESH));
                                        finish();
                                    }

                                    @Override
                                    public void error(int errorcode, String message) {
                                        unbindButton.setEnabled(true);
                                        if (!TextUtils.isEmpty(message)) {
                                            ToastUtils.show(getBaseContext(), message);
                                        } else {
                                            ToastUtils.show(getBaseContext(), unbindButton.getText().toString() + "失败，请稍后再试");
                                        }
                                    }

                                    @Override
                                    public void success(Object data, String msg) {

                                    }
                                });
                            }

                            @Override
                            public void onCancelClick() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        }).build().show();


            }
        });
    }

    @Override
    protected void initData() {
        // All four values come from the caller's Intent; the new-bind flag defaults to false.
        cardFrom = getIntent().getStringExtra("key_from_bind_more_paper");
        title = getIntent().getStringExtra("key_title_bind_more_paper");
        groupId = getIntent().getStringExtra("key_group_id_bind_more_paper");
        //是否是新业务（不含groupId）
        isNewBind = getIntent().getBooleanExtra("key_is_new_bind_more_paper",false);
        actionBar.setTitle(title);
        // Without a card source there is nothing to load, so the screen closes at once.
        if (TextUtils.isEmpty(cardFrom)) {
            finish();
        } else {
            if (cardFrom.equals("")) {
                tipView.setVisibility(View.VISIBLE);
            }
            if (isNewBind) {
                // The new-bind path takes its field list from the server. An empty list closes the
                // screen, while error and dataEmpty leave it without rows.
                new ApiRequestBuilder<>(TAG).build().getPaperWorkType(cardFrom, new DataCallback<ApiResponse<PaperWorkTypeBean>>() {

                    @Override
                    public void dataEmpty(int retcode, String message) {
                    }

                    // Helper called from success; it also keeps the card code and name that bind
                    // adds to each object.
                    public void handleResponse(ApiResponse<PaperWorkTypeBean> data, String message) {
                        PaperWorkTypeBean paperWorkBeanList = data.getData();
                        paperWorkList = paperWorkBeanList.getItemsListNotFromDB();
                        cardCode = data.getData().getCardCode();
                        cardName = data.getData().getCardName();
                        if (paperWorkList == null || paperWorkList.isEmpty()) {
                            finish();
                        } else {
                            populateItemViews();
                        }
                    }

                    @Override
                    public void success(ApiResponse<PaperWorkTypeBean> data, String msg) {
                        handleResponse(data, msg);
                    }

                    @Override
                    public void error(int errorcode, String message) {
                    }

                    @Override
                    public void prepare(String msg) {
                    }
                });
            } else {
                // 存在 -> groupid
                if (!TextUtils.isEmpty(groupId)) {
                    // The existing-group path loads the current user's beans that belong to the
                    // given group.
                    QueryBuilder builder = DBManager.getInstance().getDaoSession().getPaperWorkBeanDao().queryBuilder();
                    builder.where(PaperWorkBeanDao.Properties.UserId.eq(LoginSession.getUserId()));
                    builder.where(PaperWorkBeanDao.Properties.PropertyGroup.eq(groupId));
                    paperWorkList = builder.build().list();
                    builder.build().listLazy().close();

                    if (paperWorkList == null || paperWorkList.isEmpty()) {
                        finish();
                    } else {
                        populateItemViews();
                    }
                } else {    // 不存在 -> fromcard
                    // Without a group id, beans are loaded by the user and card source, and beans
                    // without a group are dropped, because unbind needs a group id. If all beans
                    // are dropped, the screen stays open with no rows.
                    QueryBuilder builder = DBManager.getInstance().getDaoSession().getPaperWorkBeanDao().queryBuilder();
                    builder.where(PaperWorkBeanDao.Properties.UserId.eq(LoginSession.getUserId()));
                    builder.where(PaperWorkBeanDao.Properties.CardFrom.eq(cardFrom));
                    paperWorkList = builder.build().list();

                    if (paperWorkList == null || paperWorkList.isEmpty()) {
                        finish();
                    } else {
                        Iterator<PaperWorkBean> iterator = paperWorkList.iterator();
                        while (iterator.hasNext()) {
                            PaperWorkBean paperWorkBean = iterator.next();
                            if (TextUtils.isEmpty(paperWorkBean.getPropertyGroup())) {
                                iterator.remove();
                            }
                        }
                        populateItemViews();
                    }
                }
            }
        }
    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void onPermissionResult(int requestCode, int resultCode, String[] requestPermission) {
        super.onPermissionResult(requestCode, resultCode, requestPermission);
        // Grant of the camera permission from onRight continues straight into recognition.
        if (resultCode == PackageManager.PERMISSION_GRANTED) {
            startCamera(this);
        }
    }

    private void startCamera(Activity activity) {
        // Sets the recognition type from the card source, with JSZ and XSZ mapping to their own
        // type ids; a source that matches no branch starts the camera without nMainId. Fixed
        // devcode, flag and crop values follow, and the result returns under request code 277.
        Intent intent = new Intent(activity, CameraActivity.class);
        // 按证照来源选择识别类型
        if (cardFrom.equals("")) {
            intent.putExtra("nMainId", 13);
        } else if (cardFrom.equals("JSZ")) {
            intent.putExtra("nMainId", 5);
        } else if (cardFrom.equals("")) {
            intent.putExtra("nMainId", 9);
        } else if (cardFrom.equals("")) {
            intent.putExtra("nMainId", 11);
        } else if (cardFrom.equals("XSZ")) {
            intent.putExtra("nMainId", 6);
        }

        intent.putExtra("devcode", Devcode.devcode);
        intent.putExtra("flag", 0);
        intent.putExtra("nCropType", 0);
        activity.startActivityForResult(intent, 277);
    }

    private void populateItemViews() {
        // Rebuilds every row from paperWorkList, so calling it again replaces old rows instead of
        // adding to them.
        contentLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final PaperWorkBean bean : paperWorkList) {

            // The bind label and unbind visibility are reset for each bean, so the last bean
            // decides them: an empty last value shows "绑定" with unbind hidden, otherwise "修改" with
            // unbind shown.
            if (TextUtils.isEmpty(bean.getPropertyValue())) {
                unbindButton.setVisibility(View.GONE);
                bindButton.setText("绑定");
            } else {
                unbindButton.setVisibility(View.VISIBLE);
                bindButton.setText("修改");
            }

            // Inflated without a parent and then added with -1 and -2, which are MATCH_PARENT
            // width and WRAP_CONTENT height.
            final View row = inflater.inflate(R.layout.list_item_paperwork_input, null);
            // The row carries its bean so that watchers, pickers and onActivityResult can update
            // it. tag_code carries the dict code used to find the row after a dictionary pick.
            row.setTag(R.id.tag_paper, bean);
            TextView nameView = row.findViewById(R.id.tv_m_list_item_paperwork_input_p_name);
            final TextView tagView = row.findViewById(R.id.tv_m_list_item_paperwork_input_p_tag);
            final EditText valueEdit = row.findViewById(R.id.et_m_list_item_paperwork_input_p_value);
            ColorChangeableButton changeBtn = row.findViewById(R.id.ctv_m_list_item_paperwork_input_p_change);

            changeBtn.setRadius(5);   // 设置圆角
            changeBtn.setBackColor(Color.parseColor(AppConfig.getThemeColor()));  // 设置按钮默认背景色
            changeBtn.setBackColorSelected(Color.parseColor(AppConfig.getThemeColorSelected())); // 设置按钮按下时背景色
            nameView.setText(bean.getPropertyLabelName());
            valueEdit.setHint(bean.getHint());

            row.setTag(R.id.tag_code, bean.getDictCode());
            contentLayout.addView(row, -1, -2);

            // A null input type counts as 1, the plain text row.
            int i = bean.getInputType() == null ? 1 : bean.getInputType();

            switch (i) {
                case 1:  // 文本输入框
                    // Text is set before the watcher is added, so the initial fill does not write
                    // back into the bean. Later edits are copied, trimmed, into the bean as they
                    // happen, so bind reads only the beans.
                    valueEdit.setText(bean.getPropertyValue());
                    valueEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s,
                                                      int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            PaperWorkBean bean = (PaperWorkBean) row.getTag(R.id.tag_paper);
                            bean.setPropertyValue(s.toString().trim());
                        }
                    });
                    break;
                case 2:  // 日期选择框
                    valueEdit.setVisibility(View.GONE);
                    tagView.setVisibility(View.VISIBLE);
                    // A date row hides the EditText and shows the stored date, or the hint when
                    // there is none.
                    tagView.setText(TextUtils.isEmpty(bean.getPropertyValue()) ? bean.getHint() : bean.getPropertyValue());
                    View.OnClickListener OnclickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DateTimePickerDialog.Builder builder = new DateTimePickerDialog.Builder(BindMorePaperWorkActivity.this);
                            builder.setShowTime(false);// 只显示年月日
                            // For date rows the regex holds two comma-separated integers of years
                            // back and years ahead. For example, "100,20" allows from 100 years
                            // before today to 20 years after today.
                            if (!TextUtils.isEmpty(bean.getRegex())) {
                                String[] strings = bean.getRegex().split(",");
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(new Date(System.currentTimeMillis()));
                                calendar.add(Calendar.YEAR, Integer.parseInt(strings[1]));
                                builder.setMaxDate(calendar.getTime());
                                calendar.setTime(new Date(System.currentTimeMillis()));
                                calendar.add(Calendar.YEAR, -Integer.parseInt(strings[0]));
                                builder.setMinDate(calendar.getTime());
                            }
                            builder.setFormat("yyyy-MM-dd")
                                    .setListener(new DateTimePickerDialog.OnDatePickedListener() {
                                        @Override
                                        public void onDatePicked(String dateTime, Date date, int year, int month, int day, int hourOfDay, int minute) {
                                            // A picked date replaces the hint in the normal text
                                            // color and is stored as a yyyy-MM-dd string.
                                            tagView.setTextColor(getBaseContext().getResources().getColor(R.color.gray_5));
                                            tagView.setText(dateTime);
                                            PaperWorkBean bean = (PaperWorkBean) row.getTag(R.id.tag_paper);
                                            bean.setPropertyValue(dateTime);
                                        }

                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onDismiss() {

                                        }
                                    }).build().show();

                        }
                    };
                    // Tapping the row or the label opens the same picker.
                    row.setOnClickListener(OnclickListener);
                    tagView.setOnClickListener(OnclickListener);
                    break;
                case 3:
                    // Setting the text again after the watcher is attached fires it once, so the
                    // bean's value is replaced with its trimmed form.
                    valueEdit.setText(bean.getPropertyValue());
                    valueEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s,
                                                      int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            PaperWorkBean bean = (PaperWorkBean) row.getTag(R.id.tag_paper);
                            bean.setPropertyValue(s.toString().trim());
                        }
                    });
                    valueEdit.setText(bean.getPropertyValue());
                    break;
                case 4: // 选择字典库
                    valueEdit.setVisibility(View.GONE);
                    tagView.setVisibility(View.VISIBLE);
                    // A dictionary row with no value shows its hint. Otherwise the items for its
                    // dict code are fetched so that the stored code can be shown as text; when the
                    // code is missing from the list, or the request fails, the raw code is shown.
                    if (TextUtils.isEmpty(bean.getPropertyValue())) {
                        tagView.setText(bean.getHint());
                    } else {
                        new ApiRequestBuilder<>(TAG).build().getDictItems(bean.getDictCode(), new DataCallback<ApiListResponse<DictItemBean>>() {
                            public void handleDictList(ApiListResponse<DictItemBean> data, String msg) {
                                boolean isNotFound = true;
                                Iterator<DictItemBean> iterator = data.getData().iterator();
                                while (iterator.hasNext()) {
                                    DictItemBean dictItemBean = iterator.next();
                                    if (dictItemBean.getCode().equals(bean.getPropertyValue())) {
                                        tagView.setText(dictItemBean.getText());
                                        isNotFound = false;
                                        break;
                                    }
                                }
                                if (isNotFound) {
                                    tagView.setText(TextUtils.isEmpty(bean.getPropertyValue()) ? bean.getHint() : bean.getPropertyValue());
                                }
                            }

                            @Override
                            public void dataEmpty(int retcode, String message) {

                            }

                            @Override
                            public void error(int errorcode, String message) {
                                tagView.setText(TextUtils.isEmpty(bean.getPropertyValue()) ? bean.getHint() : bean.getPropertyValue());
                            }


                            @Override
                            public void success(ApiListResponse<DictItemBean> data, String msg) {
                                handleDictList(data, msg);
                            }

                            @Override
                            public void prepare(String s) {

                            }
                        });
                    }
                    // The listener variable declared in case 2 shares the switch block's scope, so
                    // later cases assign it instead of declaring a new one.
                    OnclickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(BindMorePaperWorkActivity.this, AppSimpleListActivity.class);
                            intent.putExtra("key_title", bean.getPropertyName());
                            intent.putExtra("key_dictcode", bean.getDictCode());
                            // The picker returns result code 258 with the item id, which the 257
                            // branch of onActivityResult uses to find this row by dict code.
                            startActivityForResult(intent, 257);
                        }
                    };
                    valueEdit.setEnabled(false);
                    row.setOnClickListener(OnclickListener);
                    break;
                case 5:// 图片
                    ImageView img = row.findViewById(R.id.iv_m_list_item_paperwork_input_p_icon);
                    if (!TextUtils.isEmpty(bean.getPropertyValue())) {
                        // An image row with a stored value loads the file URL built from it,
                        // center-cropped, with loading and error images, and replaces the EditText
                        // with the image.
                        Glide.with(this).load(FileUrls.buildFileUrl(bean.getPropertyValue())).dontAnimate().placeholder(R.drawable.ic_loading).error(R.drawable.ic_pic_error).centerCrop().into(img);
                        valueEdit.setVisibility(View.GONE);
                        img.setVisibility(View.VISIBLE);
                    }
                    String propertyCode = bean.getPropertyCode();
                    propertyCode = "" + propertyCode;

                    OnclickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    };
                    valueEdit.setEnabled(false);
                    row.setOnClickListener(OnclickListener);

                    valueEdit.setText(bean.getPropertyValue());
                    break;
                case 6:// 手机验证码
                    // An empty phone row defaults to the signed-in user's mobile number and stores
                    // it in the bean, so bind validation sees a value. The EditText is disabled,
                    // so the value changes only through the verification result.
                    String phone = bean.getPropertyValue();
                    if (TextUtils.isEmpty(bean.getPropertyValue())) {
                        phone = LoginSession.getUserInfo().getMobile();
                        bean.setPropertyValue(phone);
                    } else {
                        phone = bean.getPropertyValue();
                    }
                    valueEdit.setText(phone);
                    valueEdit.setEnabled(false);
                    valueEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s,
                                                      int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            PaperWorkBean bean = (PaperWorkBean) row.getTag(R.id.tag_paper);
                            bean.setPropertyValue(s.toString().trim());
                        }
                    });
                    // Only rows whose dict code is MOBILE get the change button. It opens phone
                    // verification with key_type 3, and the verified number comes back through
                    // request code 276.
                    if (bean.getDictCode().equals("MOBILE")) {
                        changeBtn.setVisibility(View.VISIBLE);
                        changeBtn.setText("更换");
                        changeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(BindMorePaperWorkActivity.this,
                                        VerifyActivity.class).putExtra("title", "验证手机号").putExtra("key_type", 3);
                                startActivityForResult(intent, 276);
                            }
                        });
                    }
                    break;
            }
        }
    }
}
