/*
 * Shows a grid of hot web apps fetched from the server. Tapping the last cell switches
 * MainActivity to its apps tab, and tapping any other cell launches that app tagged with its
 * source. setFromId loads with isAutoLoad false; loadData loads with true, which adds read mode 3
 * to the request. A successful response replaces the adapter's apps. Empty data or an error keeps
 * the previous apps and only redraws them while the hosting activity is alive.
 */
package net.lanvevan.ZSJmt.fragment;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.adapter.AppManageAdapter;
import net.lanvevan.ZSJmt.activity.MainActivity;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.launcher.AppLauncher;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.model.ApiListResponse;
import net.lanvevan.middlelib.view.GridViewForScrollView;

import com.obbevo.baselib.util.ActivityStack;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class WebApp4HomeFragment extends BaseFragment {
    @Override
    public void setFromId(int hashCode) {
        super.setFromId(hashCode);
        loadApps(false);
    }

    private GridViewForScrollView appsGrid;

    private AppManageAdapter appsAdapter;

    @Override
    protected void findViews() {
        appsGrid = (GridViewForScrollView) rootView.findViewById(R.id.gvfsv_m_frg_web_app_4_home);
        // The adapter starts with no apps and is given the grid's column count.
        appsAdapter = new AppManageAdapter(getContext(), null, appsGrid.getNumColumns());
        appsGrid.setAdapter(appsAdapter);
    }

    @Override
    protected void setListeners() {
        appsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final List<AppBean> apps = appsAdapter.getApps();
                // The position equal to the last index of getApps() switches tabs instead of
                // launching. With 8 apps, tapping index 7 selects the apps tab. The cast requires
                // the hosting activity to be MainActivity.
                if(i == apps.size() - 1){
                    ((MainActivity)getActivity()).selectTab(R.id.ll_m_act_zs_main_p_apps);
                }else {
                    AppBean appBean = apps.get(i);
                    //区分跳转来源
                    JSONObject info = new JSONObject();
                    try {
                        info.put("web_type", 2);
                        info.put("app_name", appBean.getAppName());
                        appBean.info = info.toString();
                    } catch (JSONException e) {
                        // On a JSON failure the app still launches, with whatever info the bean
                        // already had.
                        e.printStackTrace();
                    }
                    new AppLauncher(getContext(),appBean,null,null)
                    .launch();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        loadApps(true);
    }

    private void loadApps(boolean isAutoLoad){
        ApiRequestBuilder<AppBean> builder = new ApiRequestBuilder<>("WebApp4HomeFragment");

        // Only the automatic load sets read mode 3; a load from setFromId uses the builder's
        // default.
        if(isAutoLoad){
            builder.readMode(3);
        }

        builder.needToken(true)
                .timeout(60)
                .build()
                .getHotApp("FROM_HOT_APP",new DataCallback<ApiListResponse<AppBean>>() {
                    @Override
                    public void success(@NotNull ApiListResponse<AppBean> appBeanApiListResponse, String rawResponseData) {
                        handleApps(appBeanApiListResponse,rawResponseData);
                    }

                    public void handleApps(@NotNull ApiListResponse<AppBean> appBeanApiListResponse, String rawResponseData){
                        // broadcastAction runs before the apps are set. A null data list leaves
                        // the previous apps in place.
                        broadcastAction();
                        if(appBeanApiListResponse.getData() != null){
                            List<AppBean> apps = appBeanApiListResponse.getData();
                            appsAdapter.setApps(apps);
                        }
                    }

                    @Override
                    public void dataEmpty(int httpStatusCode, String rawResponseData) {
                        // The previous apps are kept. They are redrawn only if there are any and
                        // the activity has not been destroyed.
                        if (appsAdapter.getCount() > 0
                                && !ActivityStack.isActivityDestroyed(WebApp4HomeFragment.this.getActivity())) {
                            appsAdapter.notifyDataSetChanged();
                        }
                        broadcastAction();
                    }

                    @Override
                    public void error(int httpStatusCode, String rawResponseData) {
                        // Same handling as empty data: keep and redraw the existing apps, then
                        // broadcast.
                        if (appsAdapter.getCount() > 0
                                && !ActivityStack.isActivityDestroyed(WebApp4HomeFragment.this.getActivity())) {
                            appsAdapter.notifyDataSetChanged();
                        }
                        broadcastAction();
                    }

                    @Override
                    public void prepare(String requestKey) {

                    }

                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zs_fragment_web_app_4_home;
    }

    @Override
    protected void afterViewsReady() {

    }

}
