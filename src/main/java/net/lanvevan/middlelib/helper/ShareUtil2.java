/*
 * Fills a ShareBean either with app-wide defaults (shareAppPage) or with caller values
 * (shareWebPage) and passes it to showShareChannels. showShareChannels builds a SharePopup over
 * four share targets and routes the chosen target to a WeChat or QQ share action by its type. The
 * WeChat actions get the bean's bitmap, and the QQ actions get its thumbnail URL, the app name and
 * the caller's IUiListener.
 */
package net.lanvevan.middlelib.helper;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.tencent.tauth.IUiListener;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.middlelib.BingoApplication;
import net.lanvevan.middlelib.R;
import net.lanvevan.middlelib.db.ShareBean;
import net.lanvevan.middlelib.share.view.SharePopup;
import net.lanvevan.middlelib.share.platform.QqFriend;
import net.lanvevan.middlelib.share.platform.QzoneTarget;
import net.lanvevan.middlelib.share.platform.ShareTarget;
import net.lanvevan.middlelib.share.platform.WechatFriend;
import net.lanvevan.middlelib.share.platform.WechatMoments;
import net.lanvevan.thirdpartylib.action.QQShareAction;
import net.lanvevan.thirdpartylib.action.QQZoneShareAction;
import net.lanvevan.thirdpartylib.action.WXShareAction;
import net.lanvevan.thirdpartylib.action.WXTimeLineShareAction;

public class ShareUtil2 {
    //分享打开本应用前台页
    public static void shareAppPage(Activity context,
                                    View llParent,
                                    String webUrl,
                                    String imgUrl,
                                    final IUiListener qqShareListener) {
        // The title and back title come from the app name, the description is fixed text and the
        // bitmap is the app icon, so only the link and thumbnail URL come from the caller.
        final ShareBean shareBean = new ShareBean();
        shareBean.setTitle(context.getString(R.string.app_name));
        shareBean.setDesc("示例机构官方打造的示例应用，是2017年示例城市民投票选出的十件民生实事之一，作为面向公众的主要服务窗口，业务承载包括多形态便民应用、社会化警民互动服务等内容，打造示例城互联网+移动警务便民利警应用生态。");
        shareBean.setTargetUrl(webUrl);
        shareBean.setImgBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_app_icon));
        shareBean.setThumbUrl(imgUrl);
        shareBean.setBackTitle(context.getString(R.string.app_name));

        showShareChannels(context,llParent,shareBean,qqShareListener);
    }
    //分享web页
    public static void shareWebPage(Activity context,
                               View llParent,
                               String title,
                               String desc,
                               String webUrl,
                               String imgUrl,
                               final IUiListener qqShareListener) {
        final ShareBean shareBean = new ShareBean();
        shareBean.setTitle(title);
        shareBean.setDesc(desc);
        shareBean.setTargetUrl(webUrl);
        // The bitmap is always the app icon, whatever the page; only the QQ channels use a
        // page-specific image, through the thumbnail URL.
        shareBean.setImgBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_app_icon));
        // An empty or null imgUrl is replaced by a fixed default image URL, so the QQ channels
        // always receive a thumbnail.
        imgUrl = TextUtils.isEmpty(imgUrl) ? "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1513854420299&di=6a6c52548f7ccab4e578848f0dcf87f4&imgtype=0&src=http%3A%2F%2Fpic.58pic.com%2F58pic%2F12%2F26%2F55%2F19i58PICVJu.jpg":imgUrl;
        shareBean.setThumbUrl(imgUrl);

        showShareChannels(context,llParent,shareBean,qqShareListener);
    }

    public static void showShareChannels(final Activity context, final View llParent,final ShareBean shareBean, final IUiListener qqShareListener){
        // The popup lists channels in this order: WeChat friend, WeChat moments, QQ friend, QQ
        // zone.
        List<ShareTarget> list = new ArrayList<>();
        list.add(new WechatFriend());
        list.add(new WechatMoments());
        list.add(new QqFriend());
        list.add(new QzoneTarget());

        new SharePopup(context,list).setOnShareChannelClickListener(new SharePopup.OnShareChannelClickListener() {
            @Override
            public void onShareChannelClick(ShareTarget shareTarget) {
                // Dispatch uses the target's getType value, not its position in the list: 0 and 1
                // go to the timeline and chat WeChat actions, and 2 and 3 go to the QQ and Qzone
                // actions.
                switch (shareTarget.getType()) {
                    case 0://微信朋友圈
                        // The WeChat calls pass the decoded bitmap and null for the thumbnail URL;
                        // the QQ calls below do the reverse.
                        new WXTimeLineShareAction().shareWebPage(shareBean.getTitle(), shareBean.getDesc(), shareBean.getImgBitmap(), null, shareBean.getTargetUrl(), null);

                        break;
                    case 1://微信好友
                        new WXShareAction().shareWebPage(shareBean.getTitle(), shareBean.getDesc(), shareBean.getImgBitmap(), null, shareBean.getTargetUrl(), null);
                        break;
                    case 2://qq好友
                        // The app name is read through the application context, so it does not
                        // depend on the activity that opened the popup.
                        new QQShareAction(context, qqShareListener).shareWebPage(shareBean.getTitle(), shareBean.getDesc(), null, shareBean.getThumbUrl(), shareBean.getTargetUrl(), BingoApplication.getInstance().getResources().getString(R.string.app_name));
                        break;
                    case 3://qq空间
                        new QQZoneShareAction(context, qqShareListener).shareWebPage(shareBean.getTitle(), shareBean.getDesc(), null, shareBean.getThumbUrl(), shareBean.getTargetUrl(), BingoApplication.getInstance().getResources().getString(R.string.app_name));
                        break;
                    // Any other type value is ignored and nothing is shared.
                    default:
                        break;
                }
            }
        });
    }
}
