/*
 * Abstract view contract that a presenter drives to render a loaded list of app entries, or one
 * page for both an empty result and a load error.
 */
package net.lanvevan.ZSJmt.callback;

import java.util.List;

import com.obbevo.baselib.contract.MessageOperator;

import net.lanvevan.middlelib.db.jmtBean.AppBean;

public abstract class AppListView implements MessageOperator {
	/**
	 * 显示应用列表
	 *
	 * @param apps 应用列表
	 */
	public abstract void showApps(List<AppBean> apps);

	/**
	 * 显示应用列表为空或加载错误时的页面
	 */
	public abstract void showEmpty();
}
