/*
 * Share target for WeChat Moments: type 0 with the timeline icon.
 */
package net.lanvevan.middlelib.share.platform;

/**
 * 微信朋友圈分享目标对象
 *
 */
public class WechatMoments extends ShareTarget {
	public WechatMoments() {
		this.setType(0);
		this.setTitle("微信朋友圈");
		this.setIcon(ShareTarget.timelineIcon);
	}
}
