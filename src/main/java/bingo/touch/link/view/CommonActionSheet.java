/*
 * Bottom action sheet for a web app page whose items depend on a mode. show(int) picks one of four
 * item lists and hands it, with a callback, to the inherited show. Each callback hides the sheet
 * and turns the tapped index into a Message for the handler given to the activity constructor.
 * Refresh sends what 1001, feedback 1004, and errors 1003 with the text in a "msg" bundle entry.
 * Sharing reads shareCode and shareName from AppConfig.
 */
package bingo.touch.link.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import bingo.touch.Constant;
import bingo.touch.link.utils.ShareUtil;

import net.lanvevan.widget.actionsheet.ActionSheetHelper;
import com.obbevo.baselib.config.AppConfig;

public class CommonActionSheet  extends ActionSheet {

    /**
     * 通用的典型：刷新、意见反馈
     */
    public static final int COMMON_TYEP=0;
    /**
     * 可收藏的应用典型(包含：收藏、分享、刷新、意见反馈)
     */
    public static final int COLLECT_APP_TYEP=1;
    /**
     * Variant for an app already collected: the first item removes it instead of adding it.
     */
    public static final int UNCOLLECT_APP_TYEP=2;
    /**
     * Sheet with the single refresh item.
     */
    public static final int ONLY_REFRESH=3;

    public CommonActionSheet(Context context) {
        super(context);
    }

    public CommonActionSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonActionSheet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private Activity activity;
    private Handler handler;
    private String appId;

    /**
     * Only this constructor sets activity, appId and handler; sheets built with the view
     * constructors have no handler to post tapped items to.
     */
    public CommonActionSheet(Activity activty, String appId, Handler handler) {
        super(activty);
        this.activity = activty;
        this.appId = appId;
        this.handler = handler;
    }

    /**
     * 显示底部操作界面
     * @param mode {@link #COMMON_TYEP}、{@link #COLLECT_APP_TYEP}、{@link #UNCOLLECT_APP_TYEP}、{@link #ONLY_REFRESH}
     */
    public void show(int mode) {
        // A mode matching none of the four constants shows nothing.
        switch (mode) {
            case COMMON_TYEP:
                common();
                break;
            case COLLECT_APP_TYEP:
                collectActionSheet();
                break;
            case UNCOLLECT_APP_TYEP:
                unCollectActionSheet();
                break;
            case ONLY_REFRESH:
                onlyRefresh();
                break;

        }
    }
    private void sendMyFavouriteBrocast() {
        // Broadcast through the sheet's own context so receivers of
        // ACTION_REFRESH_MY_FAVOURITE_DATA can reload favourites.
        Intent intent = new Intent(Constant.ACTION_REFRESH_MY_FAVOURITE_DATA);
        getContext().sendBroadcast(intent);
    }

    /**
     * 只有刷新选项
     */
    private void onlyRefresh() {
        // One item, so index 0 is the only one acted on.
        String[] items = new String[] {"\u5237\u65b0"};
        show(items, new ActionSheetHelper.Callback<Integer>() {
            @Override
            public void invoke(Integer i) {
                // The sheet is hidden before any action, so every tap closes it even if no branch
                // matches.
                hide();
                if (i == 0) {
                    // 刷新
                    Message message = new Message();
                    // 1001 is the refresh code; every sheet's refresh item sends this same value.
                    message.what = 1001;
                    handler.sendMessage(message);
                }
            };
        });
    }

    /**
     * 通用的典型：刷新、意见反馈
     */
    private void common() {
        // Index order is fixed: 0 sends 1001, 1 sends 1004.
        String[] items = new String[] {"\u5237\u65b0", "\u610f\u89c1\u53cd\u9988"};
        show(items, new ActionSheetHelper.Callback<Integer>() {

            @Override
            public void invoke(Integer i) {
                hide();
                if (i == 0) {
                    // 刷新
                    Message message = new Message();
                    message.what = 1001;
                    handler.sendMessage(message);
                } else if (i == 1) {
                    // 意见反馈
                    Message message = new Message();
                    message.what = 1004;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 可收藏的应用典型(包含：收藏、分享、刷新、意见反馈)
     */
    private void collectActionSheet() {
        // Four items in fixed order: 0 collects, 1 shares, 2 refreshes with 1001, 3 sends feedback
        // with 1004.
        String[] items = new String[] {"\u6536\u85cf", "\u5206\u4eab","\u5237\u65b0", "\u610f\u89c1\u53cd\u9988"};
        show(items, new ActionSheetHelper.Callback<Integer>() {

            @Override
            public void invoke(Integer i) {
                hide();
                if (i == 0) {
                    collect();
                } else if (i == 1) {
                    String shareCode = AppConfig.getInstance().get("shareCode");
                    String shareName = AppConfig.getInstance().get("shareName");
                    // shareName goes in as the url argument and shareCode as the title, with the
                    // sheet itself as the view.
                    ShareUtil.loadUrl(activity, shareName, shareCode, CommonActionSheet.this);
                } else if (i == 2) {
                    // 刷新
                    Message message = new Message();
                    message.what = 1001;
                    handler.sendMessage(message);
                } else if (i == 3) {
                    // 意见反馈
                    Message message = new Message();
                    message.what = 1004;
                    handler.sendMessage(message);
                }
            }


        });
    }

    /**
     * 已收藏的应用典型(包含：取消收藏、分享、刷新、意见反馈)
     */
    private void unCollectActionSheet() {
        // Same layout as the collect sheet except index 0 calls uncollect.
        String[] items = new String[] {"\u53d6\u6d88\u6536\u85cf", "\u5206\u4eab","\u5237\u65b0", "\u610f\u89c1\u53cd\u9988"};
        show(items, new ActionSheetHelper.Callback<Integer>() {

            @Override
            public void invoke(Integer i) {
                hide();
                if (i == 0) {
                    uncollect();
                } else if (i == 1) {
                    String shareCode = AppConfig.getInstance().get("shareCode");
                    String shareName = AppConfig.getInstance().get("shareName");
                    ShareUtil.loadUrl(activity, shareName, shareCode, CommonActionSheet.this);
                } else if (i == 2) {
                    // 刷新
                    Message message = new Message();
                    // Index 2 stays refresh in both collect variants, so the handler needs no
                    // mode-specific logic.
                    message.what = 1001;
                    handler.sendMessage(message);
                } else if (i == 3) {
                    // 意见反馈
                    Message message = new Message();
                    message.what = 1004;
                    handler.sendMessage(message);
                }
            }


        });
    }




    private void uncollect() {
    }

    private void collect() {
    }

    private void operateError(Exception e) {
        Message message = new Message();
        // The handler reads the text from the "msg" key; getMessage may be null, and that null is
        // stored as is.
        message.what = 1003;
        Bundle b = new Bundle();
        b.putString("msg", e.getMessage());
        message.setData(b);
        handler.sendMessage(message);
    }

}
