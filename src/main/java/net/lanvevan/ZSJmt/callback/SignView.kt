/*
 * Abstract contract for a sign-in screen: request records for a time range, render them for a year
 * and month as nested lists, show sign periods, and refresh.
 */
package net.lanvevan.ZSJmt.callback

import net.lanvevan.middlelib.db.jmtBean.SignHistoryBean
import net.lanvevan.middlelib.db.jmtBean.SignPeriodBean

abstract class SignView : HomeView() {

    abstract fun requestSignRecords(startTime: Long?, endTime: Long?)  //获取签到信息

    abstract fun showSignRecords(year: Int, month: Int, list: List<List<SignHistoryBean.SignRecord>>) //签到信息加载页面

    abstract fun showSignPeriods(signtimes: List<SignPeriodBean>)  //打卡时间段信息

    abstract fun refresh()
}
