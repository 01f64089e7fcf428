/*
 * Shows the paperwork types fetched from the server, marks each one as bound or unbound, and
 * stores the total bound count in LoginSession. initData sends the request. On success it refills
 * the adapter and sums the count, and on an empty response it sets the count to zero. Tapping a
 * row opens either the per-type list screen or the bind screen, both with request code 4113.
 * onActivityResult reloads the types when either child screen reports a change through its extras.
 */
package net.lanvevan.ZSJmt.activity.paper;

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
import android.widget.ListView;
import android.widget.TextView;

import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.view.actionbar.ActionbarView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.cache.visitor.InternetVisitor2;
import net.lanvevan.middlelib.model.ApiListResponse;
import net.lanvevan.middlelib.db.jmtBean.PaperWorkTypeBean;

/**
 * 我的证照
 */
public class MyPaperWorkActivity extends BaseActivity {
	public static final String TAG = MyPaperWorkActivity.class.getSimpleName();
	private ActionbarView actionBar;
	private ListView listView;
	private PaperWorkTypeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_paperwork);
	}

	@Override
	public void finish() {
		// Every exit, including the back action in the action bar, reports result code 4113 to the
		// caller before the activity closes.
		setResult(4113);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list reloads only for child screens started here with 4113 that return 259 or 260
		// and set either refresh flag to true. MyPaperWorkListActivity.finish sends 260 with
		// key_need_refresh_paperlist.
		if (requestCode == 4113
				&& (resultCode == 259
					|| resultCode == 260)
				&& data != null
				&& (data.getBooleanExtra("key_need_refresh_bind_more_paper", false)
						|| data.getBooleanExtra("key_need_refresh_paperlist", false))) {
			initData();
		}
	}

	@Override
	protected void initViews() {
		actionBar = findViewById(R.id.abv_m_act_my_paperwork);
		listView = findViewById(R.id.lv_m_act_my_paperwork);

		adapter = new PaperWorkTypeAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void afterInit() {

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
			}
		});

		// 我的证照列表点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				PaperWorkTypeBean item = (PaperWorkTypeBean)adapter.getItem(i);
				// Only an isUnique of exactly 0 counts as a multi-instance type that opens the
				// list screen. A null value or any other number goes to the bind screen.
				if(item.getIsUnique()!=null && item.getIsUnique() == 0){
					// 多实例则跳转到我的证照列表页面
					startActivityForResult(new Intent(MyPaperWorkActivity.this,MyPaperWorkListActivity.class)
							.putExtra("key_from_paperlist", item.getCardCode())
							.putExtra("key_title_paperlist", item.getCardName()),4113);
				}else{
					// 单实例直接跳转到绑定页面
					Intent intent = new Intent(MyPaperWorkActivity.this,BindMorePaperWorkActivity.class);
					intent.putExtra("key_from_bind_more_paper", item.getCardCode())
							.putExtra("key_title_bind_more_paper", item.getCardName());

					// A null or 0 isBind marks the bind screen as a new binding. A type that is
					// already bound opens without that flag.
					if(item.getIsBind() == null || item.getIsBind()==0){
						intent.putExtra("key_is_new_bind_more_paper",true);
					}
					startActivityForResult(intent,4113);
				}
			}
		});
	}

	@Override
	protected void initData() {
		new ApiRequestBuilder<ApiListResponse<PaperWorkTypeBean>>(TAG).build().getPaperWorkTypes(new DataCallback<ApiListResponse<PaperWorkTypeBean>>() {
			@Override
			public void prepare(String action) {
				
			}

			@Override
			public void error(int status, String error) {
				
			}

			@Override
			public void success(ApiListResponse<PaperWorkTypeBean> data, String action) {
				// Writes the whole response to the debug log as JSON.
				DebugLog.log(""+new Gson().toJson(data));
				List<PaperWorkTypeBean> cardList = data.getData();
				adapter.setItems(cardList);

				// Counting rules for each type: an unbound type adds 0; a bound unique type adds
				// 1; a bound multi-instance type adds its bindCount; a bound type with a null
				// bindCount adds 1. For example, a bound unique type, a bound multi type with
				// bindCount 3 and an unbound type give a total of 4.
				int count = 0;
				for (PaperWorkTypeBean bean : cardList) {
					if(bean.getIsBind()!=null && bean.getIsBind()==1){
						// 已绑定的数量
						// 如果有绑定数量
						if(bean.getBindCount() != null){
							// uniq=1表示固定实例
							if(bean.getIsUnique()!= null && bean.getIsUnique()==1){
								count += 1;
							}else{
								count += bean.getBindCount();
							}
						}else{
							count += 1;
						}
					}
				}
				LoginSession.setPaperBoundCount(count);
			}

			@Override
			public void dataEmpty(int status, String error) {
				// An empty response resets the stored count to 0 and leaves the rows already shown
				// in place.
				LoginSession.setPaperBoundCount(0);
			}
		});
	}

	/**
	 * Keeps its own list. setItems copies the given rows into it instead of keeping the caller's
	 * list.
	 */
	private class PaperWorkTypeAdapter extends BaseAdapter {
		private List<PaperWorkTypeBean> items;

		public PaperWorkTypeAdapter() {
			this.items = new ArrayList<>();
		}

		public void setItems(List<PaperWorkTypeBean> items) {
			// A null list is ignored, so the rows already shown stay on screen.
			if (items == null) {
				return;
			}
			this.items.clear();
			this.items.addAll(items);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			PaperWorkTypeBean item = items.get(i);
			ViewHolder holder;
			// Inflates a row only when there is no view to recycle, and stores a ViewHolder in the
			// tag so recycled rows skip the findViewById calls.
			if (view == null) {
				view = LayoutInflater.from(MyPaperWorkActivity.this).inflate(R.layout.list_item_paperwork_type, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}


			// Status label: bound and unique shows "已绑定"; bound multi-instance shows the count and
			// card name, e.g. "已绑定2张" followed by the name; bound without a count shows a green
			// badge with no text; anything else shows a red "未绑定".
			if(item.getIsBind()!=null && item.getIsBind()==1){
				holder.status.setBackgroundResource(R.drawable.shape_green_paperwork_type);

				// 如果有绑定数量
				if(item.getBindCount() != null){
					// uniq=1表示固定实例，不需要显示
					if(item.getIsUnique()!= null && item.getIsUnique()==1){
						holder.status.setText("已绑定");
					}else{
						// 否则显示多实例
						holder.status.setText("已绑定" + item.getBindCount() + "张" + item.getCardName());
					}
				}else{
					// 没有绑定数量则清空文字
					holder.status.setText("");
				}
			}else{
				holder.status.setBackgroundResource(R.drawable.shape_red_paperwork_type);
				holder.status.setText("未绑定");
			}
			holder.name.setText(item.getCardName());

			// An empty icon path loads the default picture. Otherwise the path is appended to the
			// download base address, and the error picture is shown if the load fails.
			if(TextUtils.isEmpty(item.getCardIcon())){
				Glide.with(MyPaperWorkActivity.this)
						.load(R.drawable.ic_pic_default)
						.into(holder.icon);
			}else{
				Glide.with(MyPaperWorkActivity.this)
						.load(Uri.parse(InternetVisitor2.WEB_FILEPATH_DOWNLOAD+item.getCardIcon()))
						.error(R.drawable.ic_pic_error)
						.into(holder.icon);
			}


			return view;
		}

		public class ViewHolder {
			public View itemView;
			public ImageView icon;
			public TextView name;
			public TextView status;

			public ViewHolder(View view) {
				this.itemView = view;
				icon = view.findViewById(R.id.iv_m_list_item_paperwork_type_p_icon);
				name = view.findViewById(R.id.tv_m_list_item_paperwork_type_p_name);
				status = view.findViewById(R.id.tv_m_list_item_paperwork_type_p_status);
			}
		}
	}
}
