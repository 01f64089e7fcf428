/*
 * Shows a feedback form with a title and a content field and sends it to the server through
 * ApiRequestBuilder.submitFeedback. getInstance hands out one shared fragment, and onDestroy
 * clears it. findViews looks up the views and styles the submit button, and setListeners attaches
 * the submit logic that uses them. While a request runs the button is disabled, and every callback
 * path enables it again. A dataEmpty callback with id 1 counts as a successful submit: it clears
 * the form and switches the host FeedBackActivity to page 1.
 */
package net.lanvevan.ZSJmt.fragment.feedback;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obbevo.baselib.util.common.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.feedback.FeedBackActivity;
import net.lanvevan.ZSJmt.fragment.BaseFragment;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.middlelib.AppConfig;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.middlelib.view.ColorChangeableButton;

public class FeedBackFragment extends BaseFragment{
    public static final String TAG = "FeedBackFragment";
    /**
     * Shared fragment returned by getInstance; it stays set until that same object is destroyed.
     */
    private static FeedBackFragment instance;
    private TextView tvType;
    private LinearLayout selectTypeLayout;
    private EditText titleEdit;
    private EditText contentEdit;
    private ColorChangeableButton submitButton;
    private ScrollView scrollView;

    public FeedBackFragment() {
    }

    /**
     * Builds the fragment on the first call and returns that same object after that, until
     * onDestroy clears it.
     */
    public static FeedBackFragment getInstance(){
        if(instance == null ){
            instance = new FeedBackFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if it still points here, so destroying some other
        // instance does not drop the one in use.
        if (instance == this) {
            instance = null;
        }
    }

    @Override protected void findViews() {
        tvType = (TextView) rootView.findViewById(R.id.tv_m_frg_feed_back_p_type);
        selectTypeLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_m_frg_feed_back_p_select_type);
        titleEdit = (EditText) rootView.findViewById(R.id.et_m_frg_feed_back_p_title);
        contentEdit = (EditText) rootView.findViewById(R.id.et_m_frg_feed_back_p_content);
        submitButton = (ColorChangeableButton) rootView
                .findViewById(R.id.bt_m_frg_feed_back_p_submit);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        // Button uses rounded corners and the theme colours from AppConfig; Color.parseColor
        // throws IllegalArgumentException if a configured string is not a valid colour.
        submitButton.setRadius(5);
        submitButton.setBackColor(Color.parseColor(AppConfig.getThemeColor()));
        submitButton.setBackColorSelected(Color.parseColor(AppConfig.getThemeColorSelected()));
    }

    @Override protected void setListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                // Both values are trimmed, so input of only spaces, such as "   ", becomes "" and
                // fails the empty checks below.
                String title = titleEdit.getText().toString().trim();
                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.show(getActivity(), "反馈主题不能为空");
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show(getActivity(), "反馈内容不能为空");
                    return;
                }
                // Stays null when no user is logged in; the request is still sent without a phone
                // number.
                String phoneNumber = null;
                if(LoginSession.getUserInfo() !=null ){
                    phoneNumber = LoginSession.getUserInfo().getMobile();
                }

                // 提交反馈
                new ApiRequestBuilder<String>(TAG).needCache(false).readMode(2).build().submitFeedback(title, content,
                        phoneNumber, new SimpleDateFormat("yy-MM-dd hh:mm").format(new Date()),
                        new DataCallback() {

                            @Override public void success(Object data,
                                    String extraData) {
                                // A plain success only re-enables the button; clearing the form
                                // and switching tabs happen in dataEmpty with id 1.
                                handleSuccess((ApiResponse) data, extraData);
                            }

                            @Override public void prepare(String extraData) {
                                // Disabled while the request runs so the form cannot be sent
                                // twice.
                                submitButton.setEnabled(false);
                            }

                            @Override public void dataEmpty(int id, String hint) {
                                submitButton.setEnabled(true);
                                // Id 1 is handled as a successful submit. The cast assumes the
                                // host activity is FeedBackActivity and throws ClassCastException
                                // for any other host.
                                if( id ==1){
                                    titleEdit.setText( "");
                                    contentEdit.setText("");
                                    ToastUtils.show(getContext(), "提交成功");
                                    ((FeedBackActivity)getActivity()).selectPage(1);//切换到反馈历史TAB
                                }else{
                                    // Any other id shows the server's hint, or a generic failure
                                    // toast when the hint is empty.
                                    if(!TextUtils.isEmpty(hint)){
                                        ToastUtils.show(getContext(), hint);
                                    }else{
                                        ToastUtils.show(getContext(), "提交失败");
                                    }
                                }
                            }

                            // Not a DataCallback override; it is reached only through success.
                            public void handleSuccess(ApiResponse<String> data, String extraData) {
                                submitButton.setEnabled(true);
                            }

                            @Override public void error(int id, String hint) {
                                submitButton.setEnabled(true);
                                // An error with an empty hint re-enables the button without any
                                // message.
                                if(!TextUtils.isEmpty(hint)){
                                    ToastUtils.show(getContext(), hint);
                                }
                            }
                        });

            }
        });
    }

    @Override protected void afterViewsReady() {

    }

    /**
     * Nothing to fetch, because the form starts empty.
     */
    @Override protected void loadData() {

    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_feed_back;
    }

    @Override public void setFromId(int id) {

    }

}
