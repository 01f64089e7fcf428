/*
 * Share target for QQ friends: type 2 with the QQ icon.
 */
package net.lanvevan.middlelib.share.platform;

public class QqFriend extends ShareTarget {
    public QqFriend() {
        this.setType(2);
        this.setTitle("QQ好友");
        this.setIcon(ShareTarget.qqIcon);
    }
}
