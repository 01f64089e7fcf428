/*
 * Shows a topic, fetched through a department query, in an auto-rolling pager. On load the query
 * may be limited to three entries, and the reply's template sets both the roll interval and the
 * layout. A carousel or blank layout gives one pager item per template detail. The picture-button
 * layout gives one combined item. Tapping an item with a content URL opens that URL as an app
 * through AppLauncher.
 */
package net.lanvevan.ZSJmt.fragment;

import android.text.TextUtils;

import bingo.touch.core.utils.URLUtils;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.request.DepartmentQueryBuilder;
import net.lanvevan.launcher.AppLauncher;
import net.lanvevan.baselib.db.jmtBean.AppBean;
import net.lanvevan.baselib.db.jmtBean.topic.Template;
import net.lanvevan.baselib.db.jmtBean.topic.TemplateDetail;
import net.lanvevan.baselib.db.jmtBean.topic.Topic;
import net.lanvevan.baselib.db.jmtBean.topic.TopicBean;
import net.lanvevan.baselib.http.client.callback.ResponseCallback;
import net.lanvevan.baselib.http.result.ResultData;
import net.lanvevan.baselib.view.autorollviewpager.AutoRollViewPager;
import net.lanvevan.baselib.view.autorollviewpager.RollItem;

public class AdvertismentFragment extends BaseFragment {
    public static final String TAG = AdvertismentFragment.class.getSimpleName();

    private AutoRollViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.zs_fragment_advertisment;
    }

    @Override
    protected void initView() {
        // The pager must be found here, because initListener and the response handler both use it.
        viewPager = (AutoRollViewPager) rootView.findViewById(R.id.arvp_m_frg_advertisment);
    }



    @Override
    protected void initListener() {
        viewPager.setItemListener(new AutoRollViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String contentUrl) {
                if(!TextUtils.isEmpty(contentUrl)) {
                    String url = contentUrl.trim();
                    if (!URLUtils.isStartWithHTTP(url)) {
                        url = "http://" + url;
                    }

                    // Framework type 1 is set on the AppBean so that AppLauncher opens the URL
                    // with that framework.
                    AppBean appBean = new AppBean();
                    appBean.setAppUrl(url);
                    appBean.setFrameworkType(1);

                    AppLauncher.openApp(getActivity(), appBean, null);
                }
            }
        });

    }

    @Override
    protected void loadData() {
        // The first load passes true, so the request is capped at 3 entries; onReload passes false
        // and sets no limit.
        loadAdvertisements(true);
    }

    @Override
    protected void onVisible() {

    }

    /**
     * 加载公告布局
     */
    private void loadAdvertisements(boolean loadMore) {
        // The request is tagged with TAG, may be served from cache and does not require a
        // logged-in user.
        DepartmentQueryBuilder<TopicBean> builder = new DepartmentQueryBuilder<>(TAG);
        builder.setNeedCache(true).setNeedLogin(false);
        if (loadMore) {
            builder.setLimit(3);
        }
        builder.build().execute(new ResponseCallback<ResultData<TopicBean>>() {
            @Override
            public void success(ResultData<TopicBean> result, String cacheKey) {
                handleTopics(result, cacheKey);
            }

            @Override
            public void error(int errorCode, String message) {
                // Both failure paths only end the refresh, so the pager keeps whatever items it
                // last showed.
                stopRefreshing();
            }

            @Override
            public void onFailure(int responseCode, String message) {
                stopRefreshing();
            }

            private void handleTopics(ResultData<TopicBean> resultData, String cacheCode) {
                stopRefreshing();
                TopicBean topicBean = resultData.getData();

                // Of the data taken here, only the template is checked for null before use.
                Topic topic = topicBean.getTopic();
                Template template = topicBean.getTemplate();
                // 处理轮播时间
                if (template != null && template.getTemplateInfo() != null && template.getTemplateInfo().getPollTime() != null) {
                    viewPager.setInterval(template.getTemplateInfo().getPollTime());
                } else {
                    viewPager.setInterval(3000);
                }

                String rollTemplate = topic.getTemplate();
                // A blank template or "CAROUSEL_LAYOUT" goes to the carousel branch below.
                // "PICTURE_BTN_LAYOUT" builds a single item. "SPECIAL_BTN_LAYOUT", "ZIP" or any
                // other value leaves the pager's data unchanged.
                if(!TextUtils.isEmpty(rollTemplate) && !rollTemplate.equals("CAROUSEL_LAYOUT")){
                    if(rollTemplate.equals("PICTURE_BTN_LAYOUT")){
                        // The single item takes the template info's content URL as its image and
                        // the whole template list as its sub-items; either may be null.
                        RollItem rollItem = new RollItem();
                        rollItem.setTemplate(rollTemplate);
                        if (template != null && template.getTemplateInfo() != null) {
                            rollItem.setImageUrl(template.getTemplateInfo().getContentUrl());
                        }
                        rollItem.setItems(template != null ? template.getTemplateList() : null);
                        viewPager.setDatas(rollItem);
                    }else if(rollTemplate.equals("SPECIAL_BTN_LAYOUT")){
                        // 暂不处理
                    }else if(rollTemplate.equals("ZIP")){
                        // 暂不处理
                    }
                } else {
                    // With a null template list no data is set. Otherwise each detail becomes one
                    // item, using its picture URL as the image and its content URL as the click
                    // target.
                    List<TemplateDetail> templateDetailList = template != null ? template.getTemplateList() : null;
                    if (templateDetailList != null) {
                        List<RollItem> itemList = new ArrayList<>();
                        for (TemplateDetail templateDetail : templateDetailList) {
                            RollItem rollItem = new RollItem();
                            rollItem.setTemplate(rollTemplate );
                            rollItem.setImageUrl(templateDetail.getPicUrl());
                            rollItem.setContentUrl(templateDetail.getContentUrl());
                            itemList.add(rollItem);
                        }
                        viewPager.setDatas(itemList);
                    }
                }
            }
        });
    }

    @Override
    public void onReload(int loadPageResulrCode) {
        // A reload requests without the three-entry limit.
        super.onReload(loadPageResulrCode);
        loadAdvertisements(false);
    }
}
