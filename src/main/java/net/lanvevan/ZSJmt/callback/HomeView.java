/*
 * Abstract view contract for the home screen that a presenter calls to render items, auth info,
 * sign results, a month calendar, messages, progress, errors and a login prompt. Every member is
 * abstract except the config-loaded hook.
 */
package net.lanvevan.ZSJmt.callback;

import java.util.List;

import com.obbevo.baselib.contract.MessageOperator;

import net.lanvevan.ZSJmt.network.bean.SignResult;
import net.lanvevan.middlelib.db.jmtBean.PrimaryAuthInfo;
import net.lanvevan.middlelib.db.jmtBean.WJAuthBean;
import net.lanvevan.middlelib.view.calendar.CalendarDay;

public abstract class HomeView implements MessageOperator{

    public abstract void showItems(List<String> item);
    public abstract void showAuthInfo(WJAuthBean wjAuthBean, PrimaryAuthInfo primaryAuthInfo);

    public abstract void showSignResult(SignResult signResult, String message);

    public abstract void showCalendar(int year, int month, List<CalendarDay> dates);

    public abstract void showNoData();

    public abstract void showMessage(String message, boolean icon);

    public abstract void showProgress(boolean showOrHide);
    public abstract void showError(String errorMessage);
    public abstract void showText(String message);
    public abstract void showLogin();

    public abstract void hideProgress();

    /**
     * Empty default, so only subclasses that need a config-loaded signal have to override it.
     */
    public void onConfigLoaded() {
    }
}
