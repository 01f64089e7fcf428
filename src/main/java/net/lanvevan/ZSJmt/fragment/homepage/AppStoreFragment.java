/*
 * Shows an app store: a radio group of categories, a grid of the apps in the checked category, and
 * a pull-to-refresh frame around them. Data comes from AppListPresenter into
 * AppListCallback.showApps, which stores one AppBean per category in apps, rebuilds the radio
 * buttons to match, and fills the AppAdapter from the checked category's item list. Radio button
 * position i and apps.get(i) refer to the same category. Tapping a grid cell writes JSON into that
 * bean's info and starts it with AppLauncher. A receiver from getIdReceiver() is registered for
 * ACTION_APP_STORE in onCreate and unregistered in onDestroy.
 */
package net.lanvevan.ZSJmt.fragment.homepage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obbevo.baselib.adapter.BaseListAdapter;
import com.obbevo.baselib.view.actionbar.ActionbarView;
import com.bumptech.glide.Glide;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.login.LoginActivity;
import net.lanvevan.ZSJmt.activity.webapp.MoreAppActivity;
import net.lanvevan.ZSJmt.callback.AppListView;
import net.lanvevan.ZSJmt.fragment.BaseFragment;
import net.lanvevan.ZSJmt.presenter.AppListPresenter;
import net.lanvevan.launcher.AppLauncher;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.cache.visitor.InternetVisitor;
import net.lanvevan.middlelib.cache.visitor.InternetVisitor2;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.request.guard.RefreshThrottle;
import net.lanvevan.middlelib.view.refreshheader.JmtHeader;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStoreFragment extends BaseFragment{
    public static final String CLASS_NAME=AppStoreFragment.class.getName();
    /**
     * Broadcast action built from the class name; it is the only action in the IntentFilter
     * registered in onCreate.
     */
    public static final String ACTION_APP_STORE="action."+CLASS_NAME;

    private ActionbarView actionbar;
    private TextView titleView;
    private RadioGroup categoryGroup;
    private GridView appGrid;
    private AppAdapter adapter;

    private PtrFrameLayout refreshLayout;
    private AppListPresenter loader;
    /**
     * One entry per category, in the same order as the radio buttons; each entry's getItemList()
     * is what the grid shows for that category.
     */
    private List<AppBean> apps;
    /**
     * Set in onCreate and cleared by the first showApps, which then clicks the first category
     * instead of re-applying the checked one.
     */
    private boolean pendingFirstSelect;
    private static AppStoreFragment INSTANCE;

    public AppStoreFragment(){
        // The static field holds the most recently constructed instance.
        INSTANCE=this;
    }

    @Override
    public void setUserVisibleHint(boolean isVisbleToUser) {
        super.setUserVisibleHint(isVisbleToUser);
        // The views and adapter are created in findViews, so calls that arrive before that are
        // ignored.
        if(isVisbleToUser && categoryGroup!=null && appGrid!=null && adapter!=null){
            for(int i=0;i<categoryGroup.getChildCount();i++){
                RadioButton rb = (RadioButton) categoryGroup.getChildAt(i);
                if(rb.isChecked()){
                    final int position=i;
                    // Re-applies the checked category's items to the grid 500 ms later, on the
                    // main thread.
                    new Handler(Looper.getMainLooper()){
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            adapter.setData(apps.get(position).getItemList());
                        }
                    }.sendEmptyMessageDelayed(1,500);
                    break;
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingFirstSelect=true;
        IntentFilter filter=new IntentFilter(ACTION_APP_STORE);
        // Paired with the unregisterReceiver call in onDestroy, which passes getIdReceiver()
        // again.
        getActivity().registerReceiver(getIdReceiver(),filter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_store2;
    }

    @Override
    protected void findViews() {
        actionbar= (ActionbarView)rootView.findViewById(R.id.abv_m_frg_app_store2);
        titleView= (TextView) rootView.findViewById(R.id.tv_m_frg_app_store2_p_title);
        categoryGroup= (RadioGroup) rootView.findViewById(R.id.rg_m_frg_app_store2_p_menu);
        appGrid= (GridView) rootView.findViewById(R.id.gv_m_frg_app_store2_p_apps);
        refreshLayout=(PtrFrameLayout)rootView.findViewById(R.id.pfl_m_frg_app_store2_p_refresh);

        adapter=new AppAdapter(getActivity());
        appGrid.setAdapter(adapter);

        //刷新组件配置
        JmtHeader jmtHeader = new JmtHeader(getContext());
        // Pads the header 15 dp from the top.
        jmtHeader.setPadding(0, PtrLocalDisplay.dp2px(15), 0, 0);
        refreshLayout.setHeaderView(jmtHeader);
        refreshLayout.addPtrUIHandler(jmtHeader);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            	// When the throttle refuses, refreshComplete ends the pull state at once so no
            	// load is started.
            	if(!RefreshThrottle.shouldRefresh(CLASS_NAME)){
            		frame.refreshComplete();
            		return;
            	}
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows the pull only when the content view cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        apps=new ArrayList<>();
    }

    @Override
    protected void afterViewsReady() {
    }

    @Override
    protected void setListeners() {
        actionbar.setOnListenEvent(new ActionbarView.ActionbarListener() {
            @Override
            public void onBack() {

            }

            @Override
            public void onRight() {
                // No login bean means the user is sent to log in instead of to the more-apps
                // screen.
                if(null == LoginSession.getLoginBean()){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else{
                    startActivity(new Intent(getActivity(), MoreAppActivity.class));
                }
            }
        });
        categoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Colours the checked button with the main colour and all others gray, copies its
                // text to the title, and shows its items only if apps already has an entry at that
                // index.
                for(int i=0;i<group.getChildCount();i++){
                    RadioButton rb = (RadioButton) group.getChildAt(i);
                    if(rb.getId()==checkedId){
                        rb.setTextColor(getResources().getColor(R.color.app_main_color));
                        titleView.setText(rb.getText());
                        if(i<apps.size()){
                            AppBean data = apps.get(i);
                            adapter.setData(data.getItemList());
                        }
                    }else{
                        rb.setTextColor(getResources().getColor(R.color.gray_3));
                    }
                }
            }
        });
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the list the adapter currently holds, which is the checked
                // category's item list.
                AppBean data=adapter.getData().get(position);
                JSONObject data1 = new JSONObject();
                try {
					// For an app named "Mail" this sets info to {"web_type":2,"app_name":"Mail"}.
					// The bean itself is changed before launch, and info stays as it was if the
					// put fails.
					data1.put("web_type", 2);
					data1.put("app_name", data.getAppName());
					data.info = data1.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
                new AppLauncher(getActivity(),data,null,null).launch();
            }
        });
    }

    @Override
    protected void loadData() {
        // The presenter is created once, on the first load, and reused for every later refresh or
        // reset.
        if(null==loader){
            loader  = new AppListPresenter(CLASS_NAME,getActivity(), new AppListCallback());
        }
        loader.loadApps("FROM_APP_STORE");
    }

    @Override
    public void broadcastAction() {
        // Ends the pull-to-refresh state. showApps and showEmpty both call it, so the header
        // retracts whether or not data arrived.
        refreshLayout.refreshComplete();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadData();
    }

    @Override
    protected void onReset() {
        super.onReset();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same CLASS_NAME tag the presenter was built with.
        InternetVisitor.cancle(CLASS_NAME);
        getActivity().unregisterReceiver(getIdReceiver());
    }

    public class AppListCallback extends  AppListView{
        @Override
        public void showApps(List<AppBean> list) {
            broadcastAction();
            // The list is replaced in place because the click and visibility handlers read this
            // same apps object.
            apps.clear();
            apps.addAll(list);
            List<String> categories=new ArrayList<>();
            for(AppBean data:apps){
                categories.add(data.getCategoryName());
            }
            updateCategories(categories);
            broadcastAction();

            // On the first load, clicking child 0 fires onCheckedChanged, which colours it, sets
            // the title and fills the grid.
            if(pendingFirstSelect){
                pendingFirstSelect=false;
                categoryGroup.getChildAt(0).performClick();
            }else{
                // On later loads the checked button keeps its position, and the loop is bounded by
                // both the button count and apps.size().
                for(int i=0;i<categoryGroup.getChildCount()&&i<apps.size();i++){
                    if(((RadioButton)categoryGroup.getChildAt(i)).isChecked()){
                        adapter.setData(apps.get(i).getItemList());
                    }
                }
            }
        }

        @Override
        public void showMessage(String msg) {
        }

        @Override
        public void showEmpty() {
            broadcastAction();
        }

        /**
         * Makes the number of radio buttons equal the number of categories, then relabels them in
         * order. For example, with 2 buttons and 4 categories, 2 buttons are inflated and
         * appended. With 5 buttons and 3 categories, the first two are removed from index 0 and
         * the remaining 3 are relabeled.
         */
        public void updateCategories(List<String> categories){
            int childCount=categoryGroup.getChildCount();
            int categoryCount=categories.size();
            if(childCount<categoryCount){
                for(int i=0;i<categoryCount-childCount;i++){
                    // Inflated with a null root, so the RadioGroup supplies the layout params when
                    // the view is added.
                    View v= LayoutInflater.from(getActivity()).inflate(R.layout.rb_frg_app_store,null);
                    categoryGroup.addView(v);
                }

            }else if(childCount>categoryCount){
                for(int i=0;i<childCount-categoryCount;i++){
                    categoryGroup.removeViewAt(0);
                }
            }
            for(int i=0;i<categoryCount;i++){
                ((RadioButton)categoryGroup.getChildAt(i)).setText(categories.get(i));
            }
        }
    }

    /**
     * Grid adapter over the checked category's AppBean items. It uses the inherited inflater,
     * dataList and context.
     */
    private class AppAdapter extends BaseListAdapter<AppBean>{

        public AppAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AppViewHolder viewHolder;
            // A new row is inflated only when no recycled view is offered. The holder is kept in
            // the tag so findViewById runs once per row view.
            if(convertView==null){
                convertView=inflater.inflate(R.layout.list_item_web_app,null);
                viewHolder=new AppViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder= (AppViewHolder) convertView.getTag();
            }
            AppBean appBean=dataList.get(position);
            // A bean whose category app type is "0" and has a category name shows that name
            // trimmed. Otherwise it shows the simple name, or the app name when the simple name is
            // null.
            if(appBean.getCategoryAppType()!=null&&appBean.getCategoryAppType().equals("0")&&!TextUtils.isEmpty(appBean.getCategoryName())){
                viewHolder.title.setText(appBean.getCategoryName().trim());
            }else{
	            if(appBean.getSimpleName()!=null){
	                viewHolder.title.setText(appBean.getSimpleName());
	            }else{
	                viewHolder.title.setText(appBean.getAppName());
	            }
            }
            //更新app图标

            if (!TextUtils.isEmpty(appBean.getSmallIcon())) {
                // Icon priority: small icon, then category icon, both appended to
                // WEB_FILEPATH_DOWNLOAD. With neither, the local more-apps drawable is used. The
                // error image replaces a failed load.
                Glide.with(context).load(Uri.parse(InternetVisitor2.WEB_FILEPATH_DOWNLOAD+appBean.getSmallIcon()))
                        .error(R.drawable.ic_pic_error)
                        .into(viewHolder.icon);
            } else if (!TextUtils.isEmpty(appBean.getCategoryIcon())) {
                Glide.with(context).load(Uri.parse(InternetVisitor2.WEB_FILEPATH_DOWNLOAD+appBean.getCategoryIcon()))
                        .error(R.drawable.ic_pic_error)
                        .into(viewHolder.icon);
            } else {
                Glide.with(context).load(R.drawable.ic_app_more)
                        .error(R.drawable.ic_app_more)
                        .into(viewHolder.icon);
            }

            // The image is set only for a nonzero resource id. The holder leaves the edit icon
            // invisible, so setting it here does not make it show.
            if(appBean.getEditIconRes()!=0){
                viewHolder.editIcon.setImageResource(appBean.getEditIconRes());
            }
            return convertView;
        }

        /**
         * Caches the child views of one grid cell so recycled rows skip the lookups.
         */
        public class AppViewHolder {
        	public View itemView;
        	public ImageView icon;
        	public TextView title;
        	public LinearLayout content;
        	public ImageView editIcon;
        	public View divider;

        	public AppViewHolder(View itemView) {
        		this.itemView=itemView;
        		icon= (ImageView)itemView.findViewById(R.id.iv_m_list_item_web_app_p_icon);
        		title=(TextView)itemView.findViewById(R.id.tv_m_list_item_web_app_p_title);
        		content=(LinearLayout)itemView.findViewById(R.id.ll_m_list_item_web_app_p_content);
        		editIcon=(ImageView)itemView.findViewById(R.id.iv_m_list_item_web_app_p_edit);
        		divider=itemView.findViewById(R.id.view_m_list_item_web_app_p_divider);

        		// Each new row starts with the edit icon invisible and the divider removed from
        		// layout.
        		editIcon.setVisibility(View.INVISIBLE);
        		divider.setVisibility(View.GONE);
        	}
		}

    }
}
