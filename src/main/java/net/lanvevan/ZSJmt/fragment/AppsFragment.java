package net.lanvevan.ZSJmt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obbevo.baselib.util.ActivityStack;

import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.adapter.AppManageAdapter;
import net.lanvevan.ZSJmt.activity.webapp.AppCategoryDetailActivity;
import net.lanvevan.launcher.AppLauncher;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.db.greendao.AppBeanDao;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.db.util.DBManager;
import net.lanvevan.middlelib.view.GridViewForScrollView;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFragment extends BaseFragment {

    private TextView titleView;
    private GridViewForScrollView gridView;

    private String categoryId;
    private int fromId2;
    private List<AppBean> appList;

    @Override
    protected void findViews() {
        titleView = (TextView) rootView.findViewById(R.id.tv_m_frg_apps_p_title);
        gridView = (GridViewForScrollView) rootView.findViewById(R.id.gvfsv_m_frg_apps_p_apps);

    }

    @Override
    protected void setListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(TextUtils.isEmpty(appList.get(position).getAppUrl())){
                    //打开详情页
                    String cateId = appList.get(position).getCategoryId();
                    if(!TextUtils.isEmpty(cateId)){
                        startActivity(new Intent(getActivity(), AppCategoryDetailActivity.class)
                                .putExtra("category_id",cateId)
                                .putExtra("category_name",appList.get(position).getCategoryName())
                        );
                    }
                }else {
                    AppBean appBean = appList.get(position);
                    JSONObject paramsJson = new JSONObject();
                    try {
                        paramsJson.put("web_type",2);
                        paramsJson.put("app_name",appBean.getAppName());
                        appBean.info = paramsJson.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    new AppLauncher(getActivity(), appBean, null,null).launch();
                }
            }
        });

    }

    @Override
    protected void loadData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String cateName = bundle.getString("CATE_NAME");
            titleView.setText(bundle.getString("CATE_NAME"));
            categoryId = bundle.getString("CATE_ID");
            fromId2 = bundle.getInt("FROM_ID", 99);
            String userId = "";
            if (LoginSession.getUserInfo() != null) {
                userId = LoginSession.getUserInfo().getUserId();
            }
            if(TextUtils.isEmpty(categoryId)){
                List<AppBean> allAppList = DBManager.getInstance().getDaoSession().getAppBeanDao().queryBuilder()
                        .where(AppBeanDao.Properties.FromId.eq(fromId2))
                        .where(AppBeanDao.Properties.UserId.eq(userId))
                        .list();
                if (allAppList != null && !allAppList.isEmpty()) {
                    appList = allAppList;
                    if(!ActivityStack.isActivityDestroyed(getActivity())) {
                        gridView.setAdapter(new AppManageAdapter(getContext(), appList, gridView.getNumColumns()));
                    }
                }
            }else {
                List<AppBean> group = DBManager.getInstance().getDaoSession().getAppBeanDao().queryBuilder()
                        .where(AppBeanDao.Properties.CategoryId.eq(categoryId))
                        .where(AppBeanDao.Properties.UserId.eq(userId))
                        .list();
                if (group != null && !group.isEmpty()) {
                    appList = group.get(0).getItemList();
                    if(!ActivityStack.isActivityDestroyed(getActivity())) {
                        gridView.setAdapter(new AppManageAdapter(getContext(), appList, gridView.getNumColumns()));
                    }
                }
            }

        }
    }

    @Override
    protected void afterViewsReady() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.zs_fragment_apps;
    }
}
