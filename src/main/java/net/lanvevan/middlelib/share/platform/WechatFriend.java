/*
 * Share target for WeChat friends: type 1 with the WeChat icon.
 */
package net.lanvevan.middlelib.share.platform;

public class WechatFriend extends ShareTarget {
    public WechatFriend() {
        this.setType(1);
        this.setTitle("微信好友");
        this.setIcon(wechatIcon);
    }
}
