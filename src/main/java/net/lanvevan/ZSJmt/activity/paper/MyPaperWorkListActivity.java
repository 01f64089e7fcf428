/*
 * Lists the individual paperwork records of one type, whose code and title come from the launching
 * intent. initData reads those extras, fetches the records for the type, filters them and fills
 * the adapter. Pull-to-refresh calls initData again, and the error, success and empty callbacks
 * each end the refresh animation. The "添加" action and row taps open the bind screen with request
 * code 261. A changed result there triggers an automatic refresh, and finish then tells the type
 * screen to reload.
 */
package net.lanvevan.ZSJmt.activity.paper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbevo.baselib.adapter.BaseListAdapter;
import com.obbevo.baselib.view.actionbar.ActionbarView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.model.ApiResponse;
import net.lanvevan.middlelib.db.jmtBean.PaperWorkBean;
import net.lanvevan.middlelib.db.jmtBean.PaperWorkTypeBean;
import net.lanvevan.middlelib.view.refreshheader.JmtHeader;

/**
 * 我的证照列表
 */
public class MyPaperWorkListActivity extends BaseActivity {
	public static final String TAG = MyPaperWorkListActivity.class.getSimpleName();

	private ActionbarView actionBar;
	private ListView listView;
	private PaperWorkAdapter adapter;
	private PtrFrameLayout refreshLayout;

	private String fromCode;
	private String title;
	// 默认不需要刷新
	private boolean needRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simplelist);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 261 && resultCode == 259 && data!=null){
			needRefresh = data.getBooleanExtra("key_need_refresh_bind_more_paper",false);
			if(needRefresh){
				// 刷新列表
				refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshLayout.autoRefresh(false);
					}
				},300);
			}
		}
	}

	@Override
	public void finish() {
		// 证照列表里面的证照有了变化，那么需要通知到证照类型页面去刷新
		if(needRefresh){
			// Result 260 with key_need_refresh_paperlist meets the reload condition in
			// MyPaperWorkActivity.onActivityResult. When the flag is false, no result is set here.
			setResult(260,new Intent().putExtra("key_need_refresh_paperlist",true));
		}
		super.finish();
	}

	@Override
	protected void initViews() {
		actionBar = findViewById(R.id.abv_m_act_simplelist);
		actionBar.getViewRight().setVisibility(View.VISIBLE);
		actionBar.setTxtRight("添加");
		listView = findViewById(R.id.lv_m_act_simplelist);
		adapter = new PaperWorkAdapter(this);
		listView.setAdapter(adapter);


		refreshLayout = (PtrFrameLayout) findViewById(R.id.pfl_m_act_simplelist_p_refresh);
		// header
		JmtHeader header = new JmtHeader(this);
		header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, 0);

		refreshLayout.setHeaderView(header);
		refreshLayout.addPtrUIHandler(header);
		// Horizontal drags do not start a pull.
		refreshLayout.disableWhenHorizontalMove(true);

		refreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				initData();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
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
				// 在证照列表添加证照，故肯定是新增
				startActivityForResult(new Intent(MyPaperWorkListActivity.this,BindMorePaperWorkActivity.class)
								.putExtra("key_from_bind_more_paper", fromCode)
								.putExtra("key_title_bind_more_paper", title)
								.putExtra("key_is_new_bind_more_paper",true),
						261);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				PaperWorkBean item = (PaperWorkBean) adapter.getItem(i);

				// Opening an existing record passes that record's own cardFrom and propertyGroup,
				// with no new-binding flag.
				startActivityForResult(new Intent(MyPaperWorkListActivity.this,BindMorePaperWorkActivity.class)
						.putExtra("key_from_bind_more_paper",item.getCardFrom())
						.putExtra("key_title_bind_more_paper",title)
						.putExtra("key_group_id_bind_more_paper",item.getPropertyGroup())
				,261);
			}
		});
	}

	@Override
	protected void initData() {
		actionBar.setTitle(getIntent().getStringExtra("key_title_paperlist"));
		// The extras are read again on each refresh. If the intent lacks them, fromCode and title
		// are null.
		fromCode = getIntent().getStringExtra("key_from_paperlist");
		title = getIntent().getStringExtra("key_title_paperlist");
		actionBar.setTitle(title);
		new ApiRequestBuilder<ApiResponse<PaperWorkTypeBean>>(TAG).build().getPaperWorksByType(fromCode,new DataCallback<ApiResponse<PaperWorkTypeBean>>() {
			@Override
			public void prepare(String action) {

			}

			@Override
			public void error(int status, String error) {
				stopRefresh();
			}

			@Override
			public void success(ApiResponse<PaperWorkTypeBean> data, String action) {
				PaperWorkTypeBean listData = data.getData();

				List<PaperWorkBean> dataList = new ArrayList<>();
				// Uses itemsListNotFromDB when it has entries and falls back to itemsList
				// otherwise. In the fallback case the filter below removes entries from the bean's
				// own list.
				if(listData.getItemsListNotFromDB() == null || listData.getItemsListNotFromDB().isEmpty()){
					dataList = listData.getItemsList();
				}else{
					dataList.addAll(listData.getItemsListNotFromDB());
				}

				// Keeps only records whose isShowApp is non-empty and not "0" and whose
				// propertyGroup is non-empty. For example, isShowApp "1" with group "g" is kept,
				// while isShowApp "0" or an empty group is dropped.
				Iterator<PaperWorkBean> iter = dataList.iterator();
				while (iter.hasNext()) {
					PaperWorkBean item = iter.next();
					// 只保留isShowApp不为空且不为0的数据
					// 并且需要propertyGroup这个字段
					if(TextUtils.isEmpty(item.getIsShowApp())
							|| item.getIsShowApp().equals("0")
							|| TextUtils.isEmpty(item.getPropertyGroup())){
						iter.remove();
					}
				}

				adapter.setData(dataList);

				stopRefresh();
			}

			@Override
			public void dataEmpty(int status, String error) {
				stopRefresh();
			}
		});
	}

	@Override
	protected void afterInit() {
		
	}

	/**
	 * Ends the pull-to-refresh animation. It is called on error, success and empty responses so
	 * the header never stays spinning.
	 */
	protected void stopRefresh() {
		refreshLayout.refreshComplete();
	}

	/**
	 * Relies on BaseListAdapter for the inflater and the dataList that setData fills.
	 */
	private class PaperWorkAdapter extends BaseListAdapter<PaperWorkBean> {

		public PaperWorkAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_act_my_paperwork, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			PaperWorkBean bean = dataList.get(position);

			// Each row shows the label followed by a colon, with the value beside it, e.g. "姓名:"
			// then the stored value.
			holder.titleView.setText(bean.getPropertyLabelName()+":");
			holder.valueView.setText(bean.getPropertyValue());
			return convertView;
		}

		/**
		 * Caches the views of one row, looked up once when the row is inflated.
		 */
		public class ViewHolder {
			public View itemView;
			public TextView titleView;
			public TextView valueView;
			public ImageView arrowView;
			public TextView deleteView;

			public ViewHolder(View itemView) {
				this.itemView = itemView;
				this.titleView = (TextView) itemView.findViewById(R.id.tv_m_list_item_act_my_paperwork_p_title);
				this.valueView = (TextView) itemView.findViewById(R.id.tv_m_list_item_act_my_paperwork_p_value);
				this.arrowView = (ImageView) itemView.findViewById(R.id.iv_m_list_item_act_my_paperwork_p_arrow);
				this.deleteView = (TextView) itemView.findViewById(R.id.tv_m_list_item_act_my_paperwork_p_delete);
			}
		}
	}
}
