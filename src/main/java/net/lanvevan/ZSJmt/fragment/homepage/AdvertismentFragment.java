package net.lanvevan.ZSJmt.fragment.homepage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.fragment.BaseFragment;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.launcher.AppLauncher;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.db.jmtBean.topic.Template;
import net.lanvevan.middlelib.db.jmtBean.topic.TemplateDetail;
import net.lanvevan.middlelib.db.jmtBean.topic.Topic;
import net.lanvevan.middlelib.db.jmtBean.topic.TopicBean;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.middlelib.view.autorollviewpager.Advertisement;
import net.lanvevan.middlelib.view.autorollviewpager.AutoRollViewPager;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertismentFragment extends BaseFragment {
    public static final String TAG = "AdvertismentFragment";

    private AutoRollViewPager rollPager;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lifecycle logging only.
        DebugLog.log("AdvertismentFragment--onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("AdvertismentFragment--onResume");
    }

    @Override
    protected void findViews() {
        rollPager = (AutoRollViewPager) rootView.findViewById(R.id.arvp_m_frg_advertisment);
    }

    @Override
    protected void setListeners() {
        rollPager.setItemListener(new AutoRollViewPager.ItemClickListener() {
            @Override
            public void onItemClick(int position, String url, String id, String name) {
                // A click on an item without a URL does nothing.
                if (!TextUtils.isEmpty(url)) {
                    String redirectUrl = url.trim();
                    if (!StringUtils.isUrl(redirectUrl)) {
                        redirectUrl = "http://" + redirectUrl;
                    }

                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(id)) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("专题id", id);
                            object.put("专题名", name);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The bean that AppLauncher opens, with the URL from above and framework type
                    // 1.
                    AppBean app = new AppBean();
                    app.setAppUrl(redirectUrl);
                    app.setFrameworkType(1);
                    app.eventCode = "005";

                    JSONObject object = new JSONObject();
                    try {
                        // The info JSON holds web type 4, the target URL, and empty title, summary
                        // and newsId. app.info is set only if all the puts succeed.
                        object.put("web_type", 4);
                        object.put("title", "");
                        object.put("summary", "");
                        object.put("targetUrl", redirectUrl);
                        object.put("newsId", "");
                        app.info = object.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    app.eventCode = "010";
                    // Launch is called with null for its last two arguments.
                    new AppLauncher(getActivity(), app, null, null).launch();
                }
            }
        });
    }


    @Override
    protected void afterViewsReady() {

    }

    @Override
    protected void loadData() {
        loadAdvertisments(true);
    }

    /**
     * 加载专题.
     */
    private void loadAdvertisments(boolean showLoading) {
        // Topic responses may be served from the cache.
        ApiRequestBuilder<TopicBean> requestBuilder = new ApiRequestBuilder<>(TAG);
        requestBuilder.needCache(true);
        requestBuilder.build().loadTopics(new DataCallback() {
            @Override
            public void prepare(String extraData) {

            }

            @Override
            public void success(Object data, String extraData) {
                handleTopic((ApiResponse) data, extraData);
            }

            @Override
            public void dataEmpty(int id, String hint) {
                broadcastAction();
            }

            public void handleTopic(ApiResponse<TopicBean> data, String extraData) {
                // The host is notified before the response is read. getData and getTopic are used
                // without null checks.
                broadcastAction();
                TopicBean topicData = data.getData();
                Topic topic = topicData.getTopic();
                Template template = topicData.getTemplate();
                // The roll interval comes from pollTime when the template, its info and pollTime
                // are all present. For example, pollTime 5000 gives 5000; otherwise the default is
                // 3000.
                if (template != null && template.getTemplateInfo() != null && template.getTemplateInfo().getPollTime() != null) {
                    rollPager.setInterval(template.getTemplateInfo().getPollTime().intValue());
                } else {
                    rollPager.setInterval(3000);
                }

                String layout = topic.getTemplate();
                // An empty layout name is handled as a carousel. When the template has no entry
                // list, the pager keeps its old data.
                if (TextUtils.isEmpty(layout) || layout.equals("CAROUSEL_LAYOUT")) {
                    List<TemplateDetail> details = template != null ? template.getTemplateList() : null;
                    if (details != null) {
                        List<Advertisement> adList = new ArrayList<>();
                        for (TemplateDetail detail : details) {
                            Advertisement ad = new Advertisement();
                            ad.setLayoutType(layout);
                            ad.setUrl(detail.getPicUrl());
                            ad.setContentUrl(detail.getContentUrl());
                            // The topic's own id is used first and the terminal id second; when
                            // both are empty, no topic id is set.
                            if (!TextUtils.isEmpty(topic.getId())) {
                                ad.setTopicId(topic.getId());
                            } else if (!TextUtils.isEmpty(topic.getTerminalId())) {
                                ad.setTopicId(topic.getTerminalId());
                            }
                            ad.setTopicName(topic.getName());
                            adList.add(ad);
                        }
                        rollPager.setDatas(adList);
                    }

                } else if (layout.equals("PICTURE_BTN_LAYOUT")) {
                    // A picture-button layout becomes one ad: its image is the template info's
                    // content URL, and its details are the whole entry list, which may be null.
                    Advertisement ad = new Advertisement();
                    ad.setLayoutType(layout);
                    if (template != null && template.getTemplateInfo() != null) {
                        ad.setUrl(template.getTemplateInfo().getContentUrl());
                    }
                    ad.setDetails(template != null ? template.getTemplateList() : null);
                    if (!TextUtils.isEmpty(topic.getId())) {
                        ad.setTopicId(topic.getId());
                    } else if (!TextUtils.isEmpty(topic.getTerminalId())) {
                        ad.setTopicId(topic.getTerminalId());
                    }
                    ad.setTopicName(topic.getName());
                    rollPager.setDatas(ad);
                } else if (layout.equals("SPECIAL_BTN_LAYOUT")) {

                } else if (layout.equals("ZIP")) {

                }
            }

            @Override
            public void error(int id, String hint) {
                // An error leaves the pager as it is and only notifies the host.
                broadcastAction();
            }
        });
    }

    @Override
    public void setFromId(int id) {
        // After the base handling, the topic is fetched again.
        super.setFromId(id);
        loadAdvertisments(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.zs_fragment_advertisment;
    }

}
