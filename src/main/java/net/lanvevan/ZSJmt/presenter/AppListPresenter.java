/*
 * Loads the app list for a type through the API request builder and forwards the result to the
 * bound AppListView. Success hands the response data straight to showApps, while an empty response
 * and a network error both end in showEmpty.
 */
package net.lanvevan.ZSJmt.presenter;

import android.content.Context;

import com.obbevo.baselib.mvp.presenter.BasePresenter;

import net.lanvevan.ZSJmt.callback.AppListView;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.model.ApiListResponse;

public class AppListPresenter extends BasePresenter<AppListView> {

	public AppListPresenter(String tag, Context context, AppListView viewOperator) {
		super(tag, context, viewOperator);
	}

	/**
	 * Fires one asynchronous request per call and caches nothing, so each call reaches the network
	 * again.
	 */
	public void loadApps(String type) {
		new ApiRequestBuilder<>(tag).build().loadAppsByFromId(type, new DataCallback<ApiListResponse<AppBean>>() {

			@Override
			public void prepare(String message) {

			}

			@Override
			public void success(ApiListResponse<AppBean> data, String message) {
				viewOperator.showApps(data.getData());
			}

			@Override
			public void dataEmpty(int code, String message) {
				viewOperator.showEmpty();
			}

			@Override
			public void error(int code, String message) {
				// Errors reuse the empty page, so the view cannot tell a failed load from an empty
				// list.
				viewOperator.showEmpty();
			}
		});
	}

}
