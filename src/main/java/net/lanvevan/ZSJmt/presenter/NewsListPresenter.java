/*
 * Loads news pages for a type from the API, 20 at a time, and stores every successful page in the
 * local greenDAO table. When the network fails or returns nothing, it shows rows from that table
 * instead. Pages are keyed by a cursor made of the last item's publish time and order number. A
 * cursor of 0 and 0 means the first page, for both the request and the cached query, so both
 * loaders and queryCachedNews share that convention.
 */
package net.lanvevan.ZSJmt.presenter;

import android.content.Context;

import java.util.List;

import com.obbevo.baselib.mvp.presenter.BasePresenter;
import com.obbevo.baselib.util.log.DebugLog;

import net.lanvevan.ZSJmt.activity.NewsListActivity.NewsListCallback;
import net.lanvevan.ZSJmt.network.ApiRequestBuilder;
import net.lanvevan.middlelib.db.greendao.NewsBeanDao;
import net.lanvevan.middlelib.db.jmtBean.NewsBean;
import net.lanvevan.middlelib.db.util.DBManager;
import net.lanvevan.middlelib.cache.callback.DataCallback;
import net.lanvevan.middlelib.model.ApiListResponse;

public class NewsListPresenter extends BasePresenter<NewsListCallback> {

	public NewsListPresenter(String tag, Context context, NewsListCallback viewOperator) {
		super(tag, context, viewOperator);
	}

	/**
	 * 获取第一页
	 */
	public void loadFirstPage(final String typeId) {
		new ApiRequestBuilder<>(tag).readMode(2).needCache(false).build()
				.requestNews(20, typeId, 0L, 0, new DataCallback<ApiListResponse<NewsBean>>() {
			@Override
			public void success(ApiListResponse<NewsBean> data, String message) {
				DebugLog.log("NewsListActivity", "success==============");
				List<NewsBean> list = data.getData();
				if (list.isEmpty()) {
					viewOperator.onRefreshEmpty();
				} else {
					viewOperator.onRefreshSuccess(list);
				}
				// Saving happens after the view is told, and on every success, so later failures
				// can fall back to these rows.
				saveNews(list);
			}

			@Override
			public void prepare(String message) {

			}

			@Override
			public void error(int code, String message) {
				DebugLog.log("NewsListActivity", "error==============");

				// Falls back to the newest 20 cached rows. The view gets the error alone only when
				// the cache is empty too.
				List<NewsBean> cachedList = queryCachedNews(typeId, 0L, 0, 20);
				if (cachedList.isEmpty()) {
					viewOperator.onRefreshError(message, code);
				} else {
					viewOperator.onRefreshErrorWithData(message, code, cachedList);
				}
			}

			@Override
			public void dataEmpty(int code, String message) {
				DebugLog.log("NewsListActivity", "dataEmpty==============");

				// An empty server reply with cached rows is shown as a normal refresh, not as an
				// error.
				List<NewsBean> cachedList = queryCachedNews(typeId, 0L, 0, 20);
				if (cachedList.isEmpty()) {
					viewOperator.onRefreshEmpty();
				} else {
					viewOperator.onRefreshSuccess(cachedList);
				}
			}
		});
	}

	/**
	 * 获取新闻列表
	 */
	public void loadMoreNews(final String typeId, final long lastPubdateMs, final int lastOrderNum) {
		new ApiRequestBuilder<>(tag).readMode(2).needCache(false).build()
				.requestNews(20, typeId, lastPubdateMs, lastOrderNum, new DataCallback<ApiListResponse<NewsBean>>() {
			@Override
			public void success(ApiListResponse<NewsBean> data, String message) {
				List<NewsBean> list = data.getData();
				if (list.isEmpty()) {
					viewOperator.onLoadMoreEmpty();
				} else {
					viewOperator.onLoadMoreSuccess(list);
				}
				saveNews(data.getData());
			}

			@Override
			public void prepare(String message) {

			}

			@Override
			public void error(int code, String message) {
				// Uses the same cursor as the request, so the cached rows continue from where the
				// list stopped.
				List<NewsBean> cachedList = queryCachedNews(typeId, lastPubdateMs, lastOrderNum, 20);
				if (cachedList.isEmpty()) {
					viewOperator.onLoadMoreError(message, code);
				} else {
					viewOperator.onLoadMoreErrorWithData(message, code, cachedList);
				}
			}

			@Override
			public void dataEmpty(int code, String message) {
				List<NewsBean> cachedList = queryCachedNews(typeId, lastPubdateMs, lastOrderNum, 20);
				if (cachedList.isEmpty()) {
					viewOperator.onLoadMoreEmpty();
				} else {
					viewOperator.onLoadMoreSuccess(cachedList);
				}
			}
		});
	}

	/**
	 * 保存新闻列表
	 */
	public void saveNews(List<NewsBean> newsList) {
		NewsBeanDao newsBeanDao = DBManager.getInstance().getDaoSession().getNewsBeanDao();
		// Runs in one transaction, and rows whose key already exists are replaced rather than
		// duplicated.
		newsBeanDao.insertOrReplaceInTx(newsList);
	}

	/**
	 * 查询缓存的新闻列表
	 *
	 * @param typeId        新闻类型id
	 * @param lastPubdateMs 上一条的发布时间（毫秒）
	 * @param lastOrderNum  上一条的排序码
	 * @param limit         需获取的新闻条数
	 * @return 新闻列表
	 */
	public List<NewsBean> queryCachedNews(String typeId, long lastPubdateMs, int lastOrderNum, int limit) {
		NewsBeanDao newsBeanDao = DBManager.getInstance().getDaoSession().getNewsBeanDao();

		// Both cursor parts must be zero to take the first-page branch, which returns the newest
		// rows for the type.
		if (lastPubdateMs == 0L && lastOrderNum == 0) {
			// 需要获取第一页
			return newsBeanDao.queryBuilder().where(NewsBeanDao.Properties.TypeId.eq(typeId))
					.orderDesc(NewsBeanDao.Properties.PubdateMs, NewsBeanDao.Properties.OrderNum)
					.limit(limit)
					.build().list();
		}

		// Selects rows strictly after the cursor in the descending order. For a cursor of (1000,
		// 5), rows (1000, 4) and (900, 9) qualify, but (1000, 5) and (1000, 6) do not, so no row
		// repeats across pages.
		return newsBeanDao.queryBuilder()
				.where(NewsBeanDao.Properties.TypeId.eq(typeId),
						newsBeanDao.queryBuilder().or(NewsBeanDao.Properties.PubdateMs.lt(lastPubdateMs),
								newsBeanDao.queryBuilder().and(NewsBeanDao.Properties.PubdateMs.eq(lastPubdateMs),
										NewsBeanDao.Properties.OrderNum.lt(lastOrderNum))))
				.orderDesc(NewsBeanDao.Properties.PubdateMs, NewsBeanDao.Properties.OrderNum)
				.limit(limit)
				.build().list();
	}

}
