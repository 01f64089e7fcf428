/*
 * Routes taps on message notifications to the right screen. The click action marks the stored
 * message read, then opens either the message list or the item's target, chosen by the message's
 * invoke type and content type. The jump action opens the item at a given position in the
 * message's content list. Both load the message by id from the local database. The two dispatch
 * methods share the context field, which onReceive sets before calling them, and each picks
 * between the message list, an app launch and a rich-text page by the item's action type.
 */
package net.lanvevan.ZSJmt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.util.app.AppStateChecker;
import com.obbevo.baselib.util.log.DebugLog;

import net.lanvevan.ZSJmt.activity.MainActivity;
import net.lanvevan.ZSJmt.activity.message.MessageListActivity;
import net.lanvevan.ZSJmt.activity.webactivity.RichTextActivity;
import net.lanvevan.launcher.AppLauncher;
import net.lanvevan.middlelib.db.greendao.LinkMessageBeanDao;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.db.message.LinkMessageBean;
import net.lanvevan.middlelib.db.message.TransmissionContent;
import net.lanvevan.middlelib.db.util.DBManager;

public class MessageTurnReceiver extends BroadcastReceiver {

    /**
     * Set at the start of each onReceive and read by the dispatch methods, which take no context
     * parameter.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        // Intents without an action are ignored; switching on a null string would throw a
        // NullPointerException.
        if (TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        switch (intent.getAction()) {

            //点击消息
            case "net.lanvevan.ZSJmt.receiver.MessageReceiver.click_msg": {
                String msgId = intent.getStringExtra("msg_id");
                // Without a message id, the main screen is opened from the current foreground
                // activity instead of any message target.
                if (TextUtils.isEmpty(msgId)) {
                    ActivityStack.currentActivity.startActivity(new Intent(context, MainActivity.class).setPackage("net.lanvevan.ZSJmt"));
                    return;
                }

                DebugLog.log(msgId);

                //将消息标记已读
                markMessageRead(msgId);

                //查询消息
                LinkMessageBean linkMessageBean = DBManager.getInstance().getDaoSession().getLinkMessageBeanDao().load(msgId);
                // The target sits four levels deep, and if any link is missing nothing is opened,
                // even though the message was already marked read above.
                if (linkMessageBean == null || linkMessageBean.getContentBean() == null || linkMessageBean.getContentBean().getTransmissionBean() == null || linkMessageBean.getContentBean().getTransmissionBean().getContent() == null) {
                    return;
                }

                //跳转消息模块点击事件入口
                TransmissionContent ct = linkMessageBean.getContentBean().getTransmissionBean().getContent();
                String from = linkMessageBean.getContentBean().getTransmissionBean().getFrom_name();
                // Invoke type 2 dispatches by content type, types 1 and 3 open the message list,
                // and any other value opens nothing.
                switch (ct.getInvokeType()) {
                    case 2: {
                        // Content types 1 and 5 both read the type-5 item list and type 2 reads
                        // the type-2 list; only the first item, index 0, is used, so an empty list
                        // throws IndexOutOfBoundsException.
                        switch (ct.getType()) {
                            //文字消息
                            case 0: {
                                //后台唤醒
                                if (!AppStateChecker.isAppRunning(context)) {
                                    // When the app is not running, MainActivity is started before
                                    // the message list.
                                    context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }
                                context.startActivity(new Intent(context, MessageListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("from_name", from));
                            }
                            break;

                            //单图消息
                            case 1:
                                // Passing launchMain false and gotoMessageList true means a text
                                // item opens the message list, and app or web items open without
                                // starting the main screen first.
                                dispatchType5Action(ct.getContents4Type5().get(0), false, true, from);
                                break;

                            //多图消息
                            case 2:
                                dispatchType2Action(ct.getContents4Type2().get(0), false, true, linkMessageBean.getContentBean().getTransmissionBean().getFrom_name());
                                break;

                            case 5:
                                dispatchType5Action(ct.getContents4Type5().get(0), false, true, linkMessageBean.getContentBean().getTransmissionBean().getFrom_name());
                                break;
                        }
                    }
                    break;

                    //将用户导向收件箱
                    case 1:
                    case 3: {
                        //后台唤醒
                        if (!AppStateChecker.isAppRunning(context)) {
                            context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                        context.startActivity(new Intent(context, MessageListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("from_name", from));
                    }
                    break;
                }
            }
            break;

            //点击跳转
            case "net.lanvevan.ZSJmt.receiver.MessageReceiver.jump_msg": {

                String msgId = intent.getStringExtra("msg_id");
                // tran_position selects which item of the content list to open; -1, the default
                // when the extra is absent, ends handling.
                int postion = intent.getIntExtra("tran_position", -1);
                if (postion == -1)
                    return;

                // This path does not mark the message read, and only the message itself is
                // null-checked before its nested content is read.
                LinkMessageBean linkMessageBean = DBManager.getInstance().getDaoSession().getLinkMessageBeanDao().load(msgId);
                if (linkMessageBean == null)
                    return;
                TransmissionContent ct = linkMessageBean.getContentBean().getTransmissionBean().getContent();
                // gotoMessageList is false here, so an item with action type 0 opens nothing.
                // Types 1 and 5 index the type-5 list at the given position, and type 2 indexes
                // the type-2 list.
                switch (ct.getType()) {
                    //单图推送
                    case 1:
                        dispatchType5Action(ct.getContents4Type5().get(postion), false, false, linkMessageBean.getContentBean().getTransmissionBean().getFrom_name());
                        break;
                    //多图推送
                    case 2:
                        dispatchType2Action(ct.getContents4Type2().get(postion), false, false, linkMessageBean.getContentBean().getTransmissionBean().getFrom_name());
                        break;
                    //单图推送
                    case 5:
                        dispatchType5Action(ct.getContents4Type5().get(postion), false, false, linkMessageBean.getContentBean().getTransmissionBean().getFrom_name());
                        break;
                }
            }
            break;
        }
    }


    /**
     * 标记已读
     */
    private void markMessageRead(String msgId) {

        LinkMessageBeanDao lmbDao = DBManager.getInstance().getDaoSession().getLinkMessageBeanDao();

        LinkMessageBean mLinkMessageBean = lmbDao.load(msgId);
        // An unknown id loads null, which leaves the database unchanged; otherwise only the read
        // flag is written back.
        if (mLinkMessageBean != null) {
            mLinkMessageBean.setRead(true);
            //跟新实例
            lmbDao.update(mLinkMessageBean);
        }

    }

    /**
     * Opens one type-5 item's target by its action type. Type 0 opens the message list only when
     * gotoMessageList is set. Type 1 launches the app addressed by the action parameter. Type 2
     * shows a rich-text page titled by the item content's title, with the action parameter as its
     * body. Other values do nothing. launchMain starts MainActivity first for types 1 and 2, but
     * every call shown passes false.
     */
    private void dispatchType5Action(TransmissionContent.ContentsBean4Type5 contentsBean4Type5, boolean launchMain, boolean gotoMessageList, String from) {
        switch (contentsBean4Type5.getAction_type()) {
            //文字
            case 0:
                if (gotoMessageList)
                    context.startActivity(new Intent(context, MessageListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("from_name", from));
                break;

            //应用
            case 1:
                //后台唤醒
                if (launchMain) {
                    context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                AppBean appBean = new AppBean();
                appBean.setAppUrl(contentsBean4Type5.getAction_param());
                // Every app launched from a message uses framework type 1, and the launcher's last
                // two constructor arguments are null.
                appBean.setFrameworkType(1);
                AppLauncher appLauncher = new AppLauncher(context, appBean, null, null);
                appLauncher.launch();
                break;

            //网页
            case 2:
                //后台唤醒
                if (launchMain) {
                    context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                Intent intent = new Intent(context, RichTextActivity.class).putExtra("title", contentsBean4Type5.getContent().getTitle()).putExtra("content", contentsBean4Type5.getAction_param());
                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
                // activity.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            default:
                break;
        }

    }

    /**
     * Same dispatch as dispatchType5Action, except the rich-text title is getContent() itself
     * rather than a title read from it.
     */
    private void dispatchType2Action(TransmissionContent.ContentsBean4Type2 contentsBean4Type2, boolean launchMain, boolean gotoMessageList, String from) {
        switch (contentsBean4Type2.getAction_type()) {
            //文字
            case 0:
                if (gotoMessageList)
                    context.startActivity(new Intent(context, MessageListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("from_name", from));
                break;

            //应用
            case 1:
                //后台唤醒
                if (launchMain) {
                    context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                AppBean appBean = new AppBean();
                appBean.setAppUrl(contentsBean4Type2.getAction_param());
                appBean.setFrameworkType(1);
                AppLauncher appLauncher = new AppLauncher(context, appBean, null, null);
                appLauncher.launch();
                break;

            //网页
            case 2:
                //后台唤醒
                if (launchMain) {
                    context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                Intent intent = new Intent(context, RichTextActivity.class).putExtra("title", contentsBean4Type2.getContent()).putExtra("content", contentsBean4Type2.getAction_param());
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            default:
                break;
        }

    }
}
