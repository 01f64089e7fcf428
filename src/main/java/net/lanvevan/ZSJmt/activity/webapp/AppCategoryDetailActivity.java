/*
 * Lists the apps and sub-categories of one category, named by the intent extras category_id and
 * category_name. initData reads those extras, sets the action-bar title and asks JmtDataLoader for
 * the category detail; on success the first group's item list is appended to appList and the
 * adapter is refreshed, otherwise the list is hidden. appList is shared by the adapter and the
 * click handler: getCount treats a null list as empty, but the click handler reads it directly, so
 * initData must have created it. A click on an item with no app URL opens this same activity for
 * that item's sub-category, while an item with a URL is handed to AppLauncher.
 */
package net.lanvevan.ZSJmt.activity.webapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbevo.baselib.view.actionbar.ActionbarView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.ZSJmt.network.JmtDataLoader;
import net.lanvevan.launcher.AppLauncher;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.cache.visitor.InternetVisitor2;
import net.lanvevan.middlelib.model.ApiListResponse;
import net.lanvevan.middlelib.db.jmtBean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用详情的列表
 */
public class AppCategoryDetailActivity extends BaseActivity {

    public static final String TAG = AppCategoryDetailActivity.class.getSimpleName();
    // 标题栏
    private ActionbarView actionBar;
    // 展示list
    private ListView listView;
    // 适配器
    private AppCategoryAdapter adapter;
    // 详情数据
    private List<AppBean> appList;
    // 分类id
    private String categoryId;
    // 分类name
    private String categoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_category_detail);
    }

    @Override
    protected void initViews() {
        // 标题栏
        actionBar = (ActionbarView) findViewById(R.id.abv_m_act_app_category_detail);
        // 展示list
        listView = (ListView) findViewById(R.id.lv_m_act_app_category_detail_p_data);
        // 适配器
        adapter = new AppCategoryAdapter();
        // Attached while appList may still be null; getCount then returns 0, so the list starts
        // empty.
        listView.setAdapter(adapter);

    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void initListeners() {
        // actionBar按钮点击事件
        actionBar.setOnListenEvent(new ActionbarView.ActionbarListener() {

            @Override
            public void onRight() {
            }

            @Override
            public void onBack() {
                finish();
            }
        });
        // list点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // TextUtils.isEmpty treats null and "" alike, so an item with either kind of
                // missing URL is handled as a category.
                if (TextUtils.isEmpty(appList.get(position).getAppUrl())) { // 如果有子集分类
                    // 如果有子集分类,进入到子集的详情页面
                    // 先获取分类id
                    String categoryId = appList.get(position).getCategoryId();
                    // 跳转分类详情界面
                    if (!TextUtils.isEmpty(categoryId)) {
                        // Starts a new instance of this same activity, so nested categories stack
                        // one screen per level; an item with neither a URL nor a category id does
                        // nothing on click.
                        startActivity(new Intent(AppCategoryDetailActivity.this, AppCategoryDetailActivity.class)
                                .putExtra("category_id", categoryId)
                                .putExtra("category_name", appList.get(position).getCategoryName())
                        );
                    }
                }else{ // 如果AppUrl字段是有内容的,则判定当前为外链地址,直接调用appLauncher

                    // 当前item实体
                    AppBean appBean = appList.get(position);
                    // 跳转参数
                    JSONObject info = new JSONObject();
                    // The bean's info becomes a JSON string holding web_type=2 and the item's app
                    // name, and this changes the bean stored in appList itself before it goes to
                    // AppLauncher.
                    try {
                        // 传递一个参数 web_type=2
                        info.put("web_type", 2);
                        info.put("app_name", appBean.getAppName());
                        // 传递info参数
                        appBean.info = info.toString();
                    } catch (JSONException e) {
                        // If put throws, the launch below still runs, with appBean.info left as it
                        // was.
                        e.printStackTrace();
                    }
                    // AppLauncher gets this activity and the updated bean; the two remaining
                    // arguments are passed as null.
                    AppLauncher appLauncher = new AppLauncher(AppCategoryDetailActivity.this, appBean, null, null);
                    appLauncher.launch();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // 数据初始化
        appList = new ArrayList<>();
        // 获取传递进来的参数
        categoryId = getIntent().getStringExtra("category_id");
        // Either extra may be null if the caller left it out; a null id goes straight into the
        // request and a null name gives an untitled bar.
        categoryName = getIntent().getStringExtra("category_name");
        // 标题栏动态设置
        actionBar.setTitle(categoryName);
        // 根据分类id获取详情信息
        JmtDataLoader api = new ApiRequestBuilder<JmtDataLoader>(TAG).build();
        // Requests page 1 of the category detail; none of the callbacks below read fromWhere, so
        // the label has no effect on how this screen reacts.
        api.getCategoryDetail(categoryId, 1, "FROM_CATEGORY_DETAIL", new DataCallback<ApiListResponse<AppBean>>() {
            @Override
            public void success(ApiListResponse<AppBean> response, String fromWhere) {
                // Only the first group in the response data is read, and its item list must be
                // non-null and non-empty: a first group with 3 items shows 3 rows, while a first
                // group with a null list hides the ListView.
                if (!response.getData().isEmpty() && response.getData().get(0).getItemList() != null && !response.getData().get(0).getItemList().isEmpty()) {
                    listView.setVisibility(View.VISIBLE);
                    // addAll appends to whatever appList already holds, and notifyDataSetChanged
                    // makes the ListView query getCount and getView again.
                    appList.addAll(response.getData().get(0).getItemList());
                    adapter.notifyDataSetChanged();
                } else {
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            public void dataEmpty(int serverCode, String fromWhere) {
                // An empty result hides the list without any message to the user.
                listView.setVisibility(View.GONE);
            }

            @Override
            public void error(int errCode, String fromWhere) {
                // A failed request is treated like an empty one: the list is hidden and the error
                // code is ignored.
                listView.setVisibility(View.GONE);
            }

            @Override
            public void prepare(String fromWhere) {

            }
        });
    }

    /**
     * 适配器
     */
    private class AppCategoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return appList == null ? 0 : appList.size();
        }

        @Override
        public Object getItem(int position) {
            return appList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, since no id from AppBean is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated and its ViewHolder stored in the view's tag only when no recycled
            // view is offered; otherwise the holder cached in the tag is reused.
            if (convertView == null) {
                // Inflating with a null parent means the layout params on the row's XML root are
                // not applied.
                convertView = LayoutInflater.from(AppCategoryDetailActivity.this).inflate(R.layout.list_item_search_result, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 当前条目内容应用数据信息
            AppBean appBean = appList.get(position);
            // 设置信息
            holder.titleView.setText(appBean.getAppName());
            // Because rows are recycled, the else branch must reset the icon, or a reused row
            // would keep the previous item's image.
            if (!TextUtils.isEmpty(appBean.getSmallIcon())) { // 如果图标有值,则进行加载
                // The icon path is appended to the InternetVisitor2 download prefix, so an icon
                // value of "a.png" loads the prefix followed by a.png; a failed load shows
                // ic_pic_error.
                Glide.with(AppCategoryDetailActivity.this)
                        .load(Uri.parse(InternetVisitor2.WEB_FILEPATH_DOWNLOAD + appBean.getSmallIcon()))
                        .error(R.drawable.ic_pic_error)
                        .into(holder.iconView);
            } else { // 没有图标
                holder.iconView.setImageResource(R.drawable.ic_pic_default);
            }
            return convertView;
        }

        /**
         * Caches one row's child views so reused rows skip findViewById; getView writes only
         * iconView and titleView.
         */
        public class ViewHolder {
            public View rootView;
            public ImageView iconView;
            public TextView titleView;
            public ImageView arrowView;
            public LinearLayout parentLayout;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.iconView = (ImageView) rootView.findViewById(R.id.iv_m_list_item_search_result_p_icon);
                this.titleView = (TextView) rootView.findViewById(R.id.tv_m_list_item_search_result_p_title);
                this.arrowView = (ImageView) rootView.findViewById(R.id.iv_m_list_item_search_result_p_arrow);
                this.parentLayout = (LinearLayout) rootView.findViewById(R.id.ll_m_list_item_search_result_p_parent);
            }
        }
    }
}
