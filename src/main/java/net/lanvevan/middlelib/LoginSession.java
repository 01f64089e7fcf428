/*
 * Keeps the signed-in user's login, profile and police records as static caches backed by greenDAO
 * tables through DBManager. The logged-in flag, saved accounts, user lock and paper count are kept
 * in PrefsHelper. Getters load from the database on first use and then return the cache, while
 * setters replace both the cache and the stored rows. logoutAndRedirect clears user data and
 * notifications, broadcasts logout, sets the web flags, clears the logged-in flag, then opens
 * screens by class name. Every prefs access goes through BingoApplication.getInstance, so the
 * application's onCreate must have run.
 */
package net.lanvevan.middlelib;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obbevo.baselib.BroadcastActions;
import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.config.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.middlelib.db.greendao.LoginBeanDao;
import net.lanvevan.middlelib.db.greendao.PolicemenInfoDao;
import net.lanvevan.middlelib.db.jmtBean.LoginBean;
import net.lanvevan.middlelib.db.jmtBean.PolicemenInfo;
import net.lanvevan.middlelib.db.jmtBean.UserInfoBean;
import net.lanvevan.middlelib.db.util.DBManager;
import net.lanvevan.middlelib.helper.EventLogUtil;

public class LoginSession {

    private static LoginBean loginBean;

    private static UserInfoBean userInfo;

    /**
     * This cache is not keyed by user, so clearPoliceInfo or clearAll must run when the user
     * changes.
     */
    private static PolicemenInfo policeInfo;


    public static LoginBean getLoginBean() {
        // The prefs flag wins over the database: when it is false the method returns null even if
        // a login row is still stored.
        if (!isLoggedIn()) { //没登录则session为null
            loginBean = null;
        } else if (loginBean == null) {
            //有登录信息，但loginBean为空
            List<LoginBean> loginBeans = DBManager.getInstance().getDaoSession().getLoginBeanDao().loadAll();
            if (loginBeans != null && !loginBeans.isEmpty()) { //若是数据库中有登录信息，获取loginBean对象
                // Only row 0 is used; setLoginBean keeps the table at one row by deleting before
                // each insert.
                loginBean = loginBeans.get(0);
            }
        }
        return loginBean;
    }

    public static void setLoginBean(LoginBean loginBean) {
        LoginSession.loginBean = loginBean;
        if (loginBean == null) {
            //session清空，清空对应数据库loginBean数据
            DBManager.getInstance().getDaoSession().getLoginBeanDao().deleteAll();
        } else {
            //有session，插入对应的loginBean
            LoginBeanDao dao = DBManager.getInstance().getDaoSession().getLoginBeanDao();
            dao.deleteAll();
            dao.insert(loginBean);
        }
    }

    public static UserInfoBean getUserInfo() {
        // Unlike getLoginBean, there is no logged-in check, so a stored user row is returned until
        // setUserInfo(null) clears it.
        if (userInfo == null) {
            List<UserInfoBean> userInfos = DBManager.getInstance().getDaoSession().getUserInfoBeanDao().loadAll();
            if (userInfos != null && !userInfos.isEmpty()) { //若是数据库中有用户信息，获取userInfo对象
                userInfo = userInfos.get(0);
            }
        }
        return userInfo;
    }

    public static String getUserId() {
        if (getUserInfo() != null) {
            return userInfo.getUserId();
        }
        // An empty string rather than null means "no user", so the key builders below can
        // concatenate it directly.
        return "";
    }

    public static void setUserInfo(UserInfoBean userInfo) {
        LoginSession.userInfo = userInfo;
        // The table is emptied on every call, so null just clears it and a non-null argument
        // leaves exactly that one user.
        DBManager.getInstance().getDaoSession().getUserInfoBeanDao().deleteAll();
        if (userInfo != null) {
            DBManager.getInstance().getDaoSession().getUserInfoBeanDao().insert(userInfo);
        }
    }

    public static PolicemenInfo getPoliceInfo() {
        if (policeInfo == null) {
            // Matches rows on the current getUserId(); when none matches, the cache stays null and
            // the query runs again on the next call.
            policeInfo = DBManager.getInstance().getDaoSession().getPolicemenInfoDao().queryBuilder().where(PolicemenInfoDao.Properties.UserId.eq(getUserId())).build().unique();
        }
        return policeInfo;
    }

    public static void setPoliceInfo(PolicemenInfo policeInfo) {
        LoginSession.policeInfo = policeInfo;
        PolicemenInfoDao dao = DBManager.getInstance().getDaoSession().getPolicemenInfoDao();
        if (policeInfo != null) {
            // insertOrReplace touches only this record's row, so other users' rows stay in the
            // table.
            dao.insertOrReplace(policeInfo);
        } else if (!TextUtils.isEmpty(getUserId())) {
            // Null deletes only the current user's rows, and does nothing when no user id is
            // known.
            dao.queryBuilder().where(PolicemenInfoDao.Properties.UserId.eq(getUserId())).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public static void clearPoliceInfo() {
        // Clears only the cache; the stored row stays, and getPoliceInfo reloads it.
        policeInfo = null;
    }

    //读取保存的登录状态
    public static boolean isLoggedIn() {
        return PrefsHelper.getInstance(BingoApplication.getInstance()).getLoginBoolean("is_login");
    }

    public static void setLoggedIn(boolean isLoggedIn) {
        PrefsHelper.getInstance(BingoApplication.getInstance()).putLoginBoolean("is_login", isLoggedIn);
    }

    //退出登录，跳转到首页和登录界面
    public static void logout() {
        logoutAndRedirect(true, true);
    }

    /**
     * The two flags choose the screens opened afterwards; with both false the data is still
     * cleared but no screen starts.
     */
    public static void logoutAndRedirect(boolean toLoginPage, boolean toMainPage) {
        EventLogUtil.logLogout();

        // 清用户信息
        clearUserData();
        // 清状态栏通知
        cancelNotifications();
        //注销广播
        BingoApplication.getInstance().sendBroadcast(new Intent(BroadcastActions.ACTION_LOGOUT));
        //清缓存
        PrefsHelper.getInstance(BingoApplication.getInstance()).putOtherBoolean("webview_clear_cache_flag", true);
        PrefsHelper.getInstance(BingoApplication.getInstance()).putOtherBoolean("webview_clear_cookie_flag", true);
        // The flag is cleared before navigation, so getLoginBean already returns null in any
        // screen opened below.
        setLoggedIn(false);
        if (toMainPage && toLoginPage) {
            //回到首页加登录页
            try {
                // Screens are found by name at run time; if a class is missing the exception is
                // only printed and nothing opens. ActivityStack.currentActivity must be non-null.
                Class<?> classMain = Class.forName("net.lanvevan.ZSJmt.activity.MainActivity");
                Class<?> classLogin = Class.forName("net.lanvevan.ZSJmt.activity.login.LoginActivity");
                // Both intents start together, which puts the login screen on top of the main
                // screen.
                ActivityStack.currentActivity.startActivities(new Intent[]{new Intent(ActivityStack.currentActivity, classMain), new Intent(ActivityStack.currentActivity, classLogin)});
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (toMainPage) {
            //回到首页
            try {
                Class<?> classMain = Class.forName("net.lanvevan.ZSJmt.activity.MainActivity");
                ActivityStack.currentActivity.startActivity(new Intent(ActivityStack.currentActivity, classMain));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (toLoginPage) {
            //直接跳转登录界面
            try {
                Class<?> classLogin = Class.forName("net.lanvevan.ZSJmt.activity.login.LoginActivity");
                ActivityStack.currentActivity.startActivity(new Intent(ActivityStack.currentActivity, classLogin));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    //添加账号
    public static void addAccount(Context context, String account) {
        // Keeps accounts most-recent first. From [a, b, c], adding b gives [b, a, c] and adding d
        // gives [d, a, b, c], so no duplicate is added. account must be non-null, since equals is
        // called on it.
        String[] accounts = PrefsHelper.getInstance(context).getLogins("account");
        if (accounts == null || accounts.length == 0) {
            PrefsHelper.getInstance(context).putLogins("account", new String[]{account});
        } else {
            List<String> accountList = new ArrayList<String>();
            boolean exists = false;
            for (String oldAccount : accounts) {
                if (account.equals(oldAccount)) {
                    exists = true;
                    accountList.add(0, oldAccount);
                } else {
                    accountList.add(oldAccount);
                }
            }
            if (!exists) {
                accountList.add(0, account);
            }
            // 把新账号放到集合0的地方
            String[] array = accountList.toArray(new String[0]);
            PrefsHelper.getInstance(context).putLogins("account", array);
        }
    }

    //移除某个账号
    public static void removeAccount(Context context, String account) {
        String[] accounts = PrefsHelper.getInstance(context).getLogins("account");
        if (accounts == null || accounts.length == 0) {
            PrefsHelper.getInstance(context).putLogins("account", new String[]{account});
        } else {
            List<String> accountList = new ArrayList<String>();
            for (String oldAccount : accounts) {
                // Every entry equal to account is dropped and the rest keep their order, so
                // removing b from [a, b, c] stores [a, c].
                if (account.equals(oldAccount)) {
                    continue;
                } else {
                    accountList.add(oldAccount);
                }
            }

            String[] array = accountList.toArray(new String[0]);
            PrefsHelper.getInstance(context).putLogins("account", array);
        }

    }


    private static void clearUserData() {
        setLoginBean(null);
        setUserInfo(null);
    }

    private static void cancelNotifications() {
        NotificationManager manager = (NotificationManager) BingoApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    public static String getUserLock() {
        boolean isLoggedIn = LoginSession.isLoggedIn();
        boolean userIdEmpty = TextUtils.isEmpty(LoginSession.getUserId());
        // Null unless the flag is set and a user id exists; for user "42" the key read is
        // "user_lock42".
        if (isLoggedIn && !userIdEmpty) {
            return PrefsHelper.getInstance(BingoApplication.getInstance()).getLogin("user_lock"+ getUserId());
        }
        return null;
    }

    public static void clearUserLock() {
        // With no user id the key removed is plain "user_lock", so this must be called while the
        // user is still known.
        PrefsHelper.getInstance(BingoApplication.getInstance()).removeLogin("user_lock"+ getUserId());
    }

    //清空用户全部信息
    public static void clearAll() {
        // Resets only the in-memory caches; database rows and prefs stay, and the getters reload
        // from them.
        loginBean = null;
        userInfo = null;
        policeInfo=null;
    }

    public static void setPaperBoundCount(int count) {
        // Counts are stored per user under "paper_bound_count" plus the user id; with no user the
        // call does nothing.
        if (TextUtils.isEmpty(getUserId())) {
            return;
        }
        PrefsHelper.getInstance(BingoApplication.getInstance()).putInts("paper_bound_count" + getUserId(), new int[]{count});
    }

    public static int getPaperBoundCount() {
        if (TextUtils.isEmpty(getUserId())) {
            // With no user id this returns 0 without reading prefs.
            return 0;
        }
        return PrefsHelper.getInstance(BingoApplication.getInstance()).getOtherInt("paper_bound_count" + getUserId());
    }

}
