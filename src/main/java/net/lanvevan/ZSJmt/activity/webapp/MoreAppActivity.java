/*
 * Shows a screen of app categories and lets the user pick up to 11 favourite apps in a draggable
 * edit grid. loadAppData fires two requests, one for store categories and one for hot apps. Each
 * success merges its part into appCategories and calls showCategories, which rebuilds one grid per
 * category from the local database and then toggles edit state through the action-bar button. The
 * right button flips the static editMode flag: entering shows the edit panel and a spacer, and
 * leaving submits the edit grid's items, closing the screen on success. editClickListener changes
 * the edit grid, and numChangeListener mirrors those changes into the first category adapter.
 */
package net.lanvevan.ZSJmt.activity.webapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevo.baselib.Constants;
import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.view.actionbar.ActionbarView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.adapter.AppGridAdapter;
import net.lanvevan.ZSJmt.adapter.AppManageAdapter;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.launcher.AppLauncher;
import net.lanvevan.middlelib.LoginSession;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.cache.visitor.InternetVisitor;
import net.lanvevan.middlelib.model.ApiListResponse;
import net.lanvevan.middlelib.request.guard.RefreshThrottle;
import net.lanvevan.middlelib.request.guard.TaskQueue;
import net.lanvevan.middlelib.db.greendao.AppBeanDao;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.db.util.DBManager;
import net.lanvevan.middlelib.view.GridViewForScrollView;
import net.lanvevan.middlelib.view.draggridview.DragGridView;
import net.lanvevan.middlelib.view.refreshheader.JmtHeader;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppActivity extends BaseActivity {

	public static final String activityName = MoreAppActivity.class.getName();
	public static final String actionName = "action." + activityName;
	/**
	 * Static, so every instance shares it; initViews resets it to false, and the refresh check,
	 * tap handlers and category adapters all read it.
	 */
	public static boolean editMode = false;
	private ActionbarView actionBar;
	private LinearLayout appContainer;
	private PtrFrameLayout refreshLayout;
	private LinearLayout editLayout;
	private DragGridView editGrid;
	private static List<String> tempNames;
	private AppGridAdapter appAdapter;
	/**
	 * Category headers in display order: when hot apps arrive, a built "我的应用" entry sits at index
	 * 0, and the store categories follow it.
	 */
	private List<AppBean> appCategories;
	/**
	 * One adapter per category grid that showCategories built, in the same order; index 0 is the
	 * one numChangeListener writes edit-grid changes into.
	 */
	private List<AppManageAdapter> categoryAdapters;
	private AppManageAdapter.EditClickListener editClickListener;
	private AppGridAdapter.NumChangeListener numChangeListener;
	// 是否更改应用
	public static boolean appsChanged = false;

	/**
	 * Set when the user leaves edit mode, before the save request answers; finish then broadcasts
	 * the edit.
	 */
	private boolean editSaved;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_app);
	}

	@Override
	public void finish() {
		super.finish();
		// The broadcast goes out after super.finish, and only if a save was started in this
		// session.
		if (editSaved) {
			//发广播通知应用市场更新页面
			Intent intent = new Intent(Constants.ACTION_APPS_EDITED);
			sendBroadcast(intent);
		}
	}

	@Override
	protected void initViews() {
		actionBar = (ActionbarView) findViewById(R.id.abv_m_act_more_app);
		appContainer = (LinearLayout) findViewById(R.id.ll_m_act_more_app_p_app_content);
		refreshLayout = (PtrFrameLayout) findViewById(R.id.pfl_m_act_more_app_p_refresh);
		editGrid = (DragGridView) findViewById(R.id.dgv_m_act_more_app_p_edit_app);
		editLayout = (LinearLayout) findViewById(R.id.ll_m_act_more_app_p_edit_app);
		JmtHeader header = new JmtHeader(this);
		header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, 0);
		refreshLayout.setHeaderView(header);
		refreshLayout.addPtrUIHandler(header);
		// 水平滑动的时候不刷新
		refreshLayout.disableWhenHorizontalMove(true);
		// 设置下拉刷新执行的操作
		refreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// When the throttle declines, the pull gesture is closed at once with no request;
				// otherwise loadAppData runs and its response callbacks end the refresh through
				// stopRefresh.
				if (!RefreshThrottle.shouldRefresh(activityName)) {
					frame.refreshComplete();
					return;
				}
				loadAppData();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pull is allowed only when the content is scrolled to the top and editMode is
				// off.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && !editMode;
			}
		});
		// The edit grid starts with no items; the hot-apps response fills it through setItems.
		appAdapter = new AppGridAdapter(this, null);
		editGrid.setAdapter(appAdapter);
		editLayout.setVisibility(View.GONE);

		// Both static flags are reset here because another instance may have left them set.
		appsChanged = false;
		editMode = false;
	}

	@Override
	protected void initListeners() {
		// Registers a task keyed by activityName whose only effect is to set appsChanged;
		// showCategories rebuilds nothing until this flag is true.
		TaskQueue.getInstance().addTask(new TaskQueue.Task(activityName) {
			@Override
			public void execute() {
				appsChanged = true;
			}
		});
		actionBar.setOnListenEvent(new ActionbarView.ActionbarListener() {
			@Override
			public void onBack() {
				finish();
			}

			@Override
			public void onRight() {
				// The mode is flipped first, so the branches below act on the new state, and the
				// loop at the end pushes it to every category adapter.
				editMode = !editMode;
				if (editMode) {
					editLayout.setVisibility(View.VISIBLE);
					actionBar.setTxtRight("完成");
					// 编辑时显示顶部占位条目,并隐藏“我的应用”分类
					appContainer.getChildAt(0).setVisibility(View.VISIBLE);
					if (!appCategories.isEmpty()) {
						if (!TextUtils.isEmpty(appCategories.get(0).getCategoryName())
								&& appCategories.get(0).getCategoryName().equals("我的应用")) {
							// Child 1 is the row for appCategories index 0, because the spacer
							// occupies child 0; its apps are already shown in the edit grid.
							appContainer.getChildAt(1).setVisibility(View.GONE);
						}
					}
					// 调整占位条目高度
					numChangeListener.onBeforeChange();
				} else {
					editSaved = true;
					// 提交到网络
					new ApiRequestBuilder<>(activityName)
							.readMode(2).needCache(false)
							.build().saveMyApps(appAdapter.getItems(), new DataCallback() {
						@Override
						public void prepare(String message) {
							// Disables the button while the request runs; every other callback
							// turns it back on.
							actionBar.getViewRight().setEnabled(false);
						}

						@Override
						public void dataEmpty(int status, String message) {
							actionBar.getViewRight().setEnabled(true);
							if (!TextUtils.isEmpty(message)) {
								ToastUtils.show(getBaseContext(), message);
							}
							// Status 1 counts as a successful save: it toasts and finishes the
							// activity, which then sends the broadcast.
							if (status == 1) {
								// 提交成功
								ToastUtils.show(getBaseContext(), "编辑成功");
								finish();
							}
						}

						@Override
						public void success(Object data, String message) {
							actionBar.getViewRight().setEnabled(true);
						}

						@Override
						public void error(int code, String message) {
							actionBar.getViewRight().setEnabled(true);
						}
					});
				}
				for (AppManageAdapter adapter : categoryAdapters) {
					adapter.setEditable(editMode);
				}
			}
		});
		editClickListener = new AppManageAdapter.EditClickListener() {

			@Override
			public void onAddClick(AppBean app) {
				// 类别没有appId,不能添加
				if (TextUtils.isEmpty(app.getAppId())) {
					ToastUtils.show(getBaseContext(), "暂不支持收藏类别");
					return;
				}
				for (AppBean item : appAdapter.getItems()) {
					if (!TextUtils.isEmpty(item.getAppId()) && !TextUtils.isEmpty(app.getAppId())
							&& item.getAppId().equals(app.getAppId())) {
						ToastUtils.show(getBaseContext(), "该应用已被添加");
						return;
					}
				}
				// With 11 items already in the grid the add is refused, so the grid holds at most
				// 11.
				if (appAdapter.getCount() >= 11) {
					ToastUtils.show(getBaseContext(), "最多只能添加11个应用");
					return;
				}
				// The clone gets the remove flag and icon, leaving the category grid's own item
				// showing its add icon.
				AppBean curApp = (AppBean) app.clone(); // 拷贝一份,否则是同一引用
				curApp.setAddOrRemove(false);
				curApp.setEditIconRes(R.drawable.ic_remove);
				appAdapter.addApp(curApp);
			}

			@Override
			public void onRemoveClick(AppBean app) {
				appAdapter.removeApp(app);
			}
		};
		numChangeListener = new AppGridAdapter.NumChangeListener() {

			@Override
			public void onItemAdded(AppBean app) {
				// Edits the first category adapter's backing list in place and redraws it; the
				// early return covers the time before showCategories has built any adapter.
				if (categoryAdapters.isEmpty()) return;
				AppManageAdapter adapter = categoryAdapters.get(0);
				List<AppBean> existApps = adapter.getApps();
				existApps.add(app);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onItemRemoved(AppBean app) {
				if (categoryAdapters.isEmpty()) return;
				AppManageAdapter adapter = categoryAdapters.get(0);
				List<AppBean> existApps = adapter.getApps();
				for (AppBean item : existApps) {
					// Matches by customId and removes only the first match; breaking right after
					// remove stops iterating a list that was just changed.
					if (item.getCustomId().equals(app.getCustomId())) {
						existApps.remove(item);
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onItemMoved(int dragPosition, int dropPosition) {
				if (categoryAdapters.isEmpty()) return;
				AppManageAdapter adapter = categoryAdapters.get(0);
				List<AppBean> existApps = adapter.getApps();
				AppBean dragApp = existApps.get(dragPosition);
				// Insert, then remove: for [A,B,C,D,E], dragging 1 to drop 3 inserts B at 4,
				// giving [A,B,C,D,B,E], then removes index 1, giving [A,C,D,B,E].
				if (dragPosition < dropPosition) {
					existApps.add(dropPosition + 1, dragApp);
					existApps.remove(dragPosition);
				} else {
					// Dragging upward, 3 to drop 1 inserts D at 1, giving [A,D,B,C,D,E]; the
					// original shifted one right, so index 4 is removed, giving [A,D,B,C,E].
					existApps.add(dropPosition, dragApp);
					existApps.remove(dragPosition + 1);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onBeforeChange() {
				// The edit panel was just made visible and has no measured height until a layout
				// pass, so its height is read 200 ms later.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// 加一个条目,实质是改变第一个条目的高度
						View v = appContainer.getChildAt(0);
						LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
						// The spacer, 1 px tall when created, takes the panel's height, reserving
						// that space above the category rows.
						mLayoutParams.height = editLayout.getHeight();
						v.setLayoutParams(mLayoutParams);
						appContainer.postInvalidate();
					}
				};
				// 延迟200毫秒后再读取编辑区高度
				handler.sendEmptyMessageDelayed(1, 200);
			}
		};
		// Lets the edit grid notify numChangeListener when an app is added, removed or moved.
		appAdapter.setOnNumChangeListener(numChangeListener);
	}

	@Override
	protected void initData() {
		// The lists are created before the first loadAppData, which clears appCategories and leads
		// to showCategories filling categoryAdapters.
		tempNames = new ArrayList<>();
		appCategories = new ArrayList<>();
		categoryAdapters = new ArrayList<>();
		loadAppData();
	}

	@Override
	protected void afterInit() {

	}

	public void stopRefresh() {
		// Called from the failure callbacks and at the start of showCategories, so the pull header
		// closes as soon as either request ends.
		refreshLayout.refreshComplete();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// activityName is the tag given to every ApiRequestBuilder in this activity.
		InternetVisitor.cancle(activityName);
	}

	/**
	 * 加载数据
	 */
	private void loadAppData() {
		// With the flag cleared, showCategories will not rebuild unless the TaskQueue task sets it
		// again; appCategories is emptied so the two responses below refill it.
		appsChanged = false;
		appCategories.clear();
		// 应用市场分类
		new ApiRequestBuilder<ApiListResponse<AppBean>>(activityName).build()
				.loadAppsByFromId("FROM_APP_STORE", new DataCallback<ApiListResponse<AppBean>>() {

					@Override
					public void success(ApiListResponse<AppBean> response, String from) {
						// Store categories are appended, so they follow the hot-apps entry if it
						// is already at index 0.
						appCategories.addAll(response.getData());
						showCategories();
					}

					@Override
					public void dataEmpty(int status, String message) {
						stopRefresh();
						DebugLog.log("message==" + message);
					}

					@Override
					public void error(int status, String message) {
						stopRefresh();
						DebugLog.log("code==" + status + " message==" + message);
					}

					@Override
					public void prepare(String from) {

					}
				});
		// 最热应用
		new ApiRequestBuilder<ApiListResponse<AppBean>>(activityName).build()
				.getHotApp("FROM_HOT_APP", new DataCallback<ApiListResponse<AppBean>>() {

					@Override
					public void success(ApiListResponse<AppBean> data, String from) {
						// 最热应用作为“我的应用”分类插到最前面
						if (data.getData() != null && !data.getData().isEmpty()) {
							AppBean myApp = new AppBean();
							myApp.setCategoryName("我的应用");
							myApp.setItemListNotFromDB(data.getData());
							myApp.setFromId("FROM_HOT_APP");
							appCategories.add(0, myApp);
						}
						// The edit grid gets the hot list even when it holds no items.
						appAdapter.setItems(data.getData());
						showCategories();
					}

					@Override
					public void dataEmpty(int status, String message) {
						stopRefresh();
					}

					@Override
					public void error(int status, String message) {
						stopRefresh();
					}

					@Override
					public void prepare(String from) {

					}
				});
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};
		h.sendEmptyMessageDelayed(1, 2000);
	}

	/**
	 * 显示应用
	 */
	private void showCategories() {
		stopRefresh();
		// When appsChanged is false it returns after closing the refresh header, leaving the
		// current views as they are.
		if (appCategories == null || !appsChanged) return;
		// Views and adapters are rebuilt from scratch each time, one inflated row per category,
		// tagged with its name.
		appContainer.removeAllViews();
		categoryAdapters.clear();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < appCategories.size(); i++) {
			AppBean category = appCategories.get(i);
			View contentView = inflater.inflate(R.layout.list_item_web_apps,appContainer, false);
			contentView.setTag(category.getCategoryName());
			appContainer.addView(contentView);
		}
		// 在最前面加一个隐藏的占位View,编辑时用来撑开编辑区的高度
		View fakeItem = new View(this);
		fakeItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		fakeItem.setVisibility(View.GONE);
		appContainer.addView(fakeItem, 0);
		// Child i+1 pairs with appCategories index i because the spacer is child 0; with 3
		// categories there are 4 children and i runs from 0 to 2.
		for (int i = 0; i < appContainer.getChildCount()-1; i++) {
			View categoryView = appContainer.getChildAt(i + 1);
			if(categoryView.getParent() == null && appContainer.findViewWithTag(categoryView.getTag()) == null) {
				appContainer.addView(categoryView);
			}
			AppBean category = appCategories.get(i);
			TextView titleTV = (TextView) categoryView.findViewById(R.id.tv_m_list_item_web_apps_p_title);
			GridViewForScrollView appGridView = (GridViewForScrollView) categoryView
					.findViewById(R.id.gvfsv_m_list_item_web_apps_p_apps);
			titleTV.setText(category.getCategoryName());
			// 查询某类应用
			String userId = LoginSession.getUserId();
			// A category with an id takes its apps from the item list of the first matching
			// database row; one without (the hot-apps header) uses every row whose fromId and user
			// match.
			if (!TextUtils.isEmpty(category.getCategoryId())) {
				AppBeanDao appBeanDao = DBManager.getInstance().getDaoSession().getAppBeanDao();
				List<AppBean> apps = appBeanDao.queryBuilder()
						.where(AppBeanDao.Properties.CategoryId.eq(category.getCategoryId()),
								AppBeanDao.Properties.UserId.eq(userId)).list();
				// A skipped row keeps its grid without an adapter and adds nothing to
				// categoryAdapters, so the adapters after it sit one index lower.
				if (apps == null || apps.isEmpty()) continue;
				final List items = apps.get(0).getItemList();
				appGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Taps do nothing in edit mode; otherwise an entry with no URL opens its
						// category detail if it has a category id, and one with a URL is launched
						// with info JSON holding web_type 2 and app_name.
						if (editMode) return;
						if (TextUtils.isEmpty(((AppBean) items.get(position)).getAppUrl())) {
							String catetoryID = ((AppBean) items.get(position)).getCategoryId();
							if (!TextUtils.isEmpty(catetoryID))
								startActivity(new Intent(MoreAppActivity.this, AppCategoryDetailActivity.class)
										.putExtra("category_id", catetoryID).putExtra("category_name",
												((AppBean) items.get(position)).getCategoryName()));
						} else {
							AppBean app = (AppBean) items.get(position);
							JSONObject info = new JSONObject();
							try {
								info.put("web_type", 2);
								info.put("app_name", app.getAppName());
								app.info = info.toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}

							AppLauncher launcher = new AppLauncher(MoreAppActivity.this,app,null,null);
							launcher.launch();
						}
					}
				});
				// Every category item gets the add flag and icon; the clones placed in the edit
				// grid switch to remove.
				for (AppBean app : (List<AppBean>) items) {
					app.setAddOrRemove(true);
					app.setEditIconRes(R.drawable.ic_add);
				}
				// This local adapter is separate from the appAdapter field behind the edit grid.
				AppManageAdapter appAdapter = new AppManageAdapter(this, items, appGridView.getNumColumns());
				appAdapter.setOnEditClickListener(editClickListener);
				categoryAdapters.add(appAdapter);
				appGridView.setAdapter(appAdapter);
			} else {
				AppBeanDao appBeanDao = DBManager.getInstance().getDaoSession().getAppBeanDao();
				List<AppBean> apps = appBeanDao.queryBuilder()
						.where(AppBeanDao.Properties.FromId.eq(category.getFromId()),
								AppBeanDao.Properties.UserId.eq(userId)).list();
				// Only a null result is skipped here; an empty list still gets an adapter.
				if (apps == null) continue;
				final List items = apps;
				appGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Same tap handling as in the category-id branch above.
						if (editMode) return;
						if (TextUtils.isEmpty(((AppBean) items.get(position)).getAppUrl())) {
							String catetoryID = ((AppBean) items.get(position)).getCategoryId();
							if (!TextUtils.isEmpty(catetoryID))
								startActivity(new Intent(MoreAppActivity.this, AppCategoryDetailActivity.class)
										.putExtra("category_id", catetoryID).putExtra("category_name",
												((AppBean) items.get(position)).getCategoryName()));
						} else {
							AppBean app = (AppBean) items.get(position);
							JSONObject info = new JSONObject();
							try {
								info.put("web_type", 2);
								info.put("app_name", app.getAppName());
								app.info = info.toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}

							AppLauncher launcher = new AppLauncher(MoreAppActivity.this,app,null,null);
							launcher.launch();
						}
					}
				});
				for (AppBean app : (List<AppBean>) items) {
					app.setAddOrRemove(true);
					app.setEditIconRes(R.drawable.ic_add);
				}
				AppManageAdapter appAdapter = new AppManageAdapter(this, items, appGridView.getNumColumns());
				appAdapter.setOnEditClickListener(editClickListener);
				categoryAdapters.add(appAdapter);
				appGridView.setAdapter(appAdapter);
			}
		}
		// 模拟点击右侧按钮,切换编辑状态
		actionBar.getViewRight().performClick();
	}

}
