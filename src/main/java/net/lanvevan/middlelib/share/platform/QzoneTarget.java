/*
 * Share target for QQ Zone: type 3 with the zone icon.
 */
package net.lanvevan.middlelib.share.platform;

public class QzoneTarget extends ShareTarget {
    public QzoneTarget() {
        this.setType(3);
        this.setTitle("QQ空间");
        this.setIcon(ShareTarget.qqZoneIcon);
    }
}
