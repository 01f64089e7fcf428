package net.lanvevan.thirdpartylib.action;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import net.lanvevan.thirdpartylib.impl.Share;
import net.lanvevan.thirdpartylib.manager.ThirdPartyManager;
import net.lanvevan.thirdpartylib.manager.WXManager;
import net.lanvevan.thirdpartylib.util.ImageUtil;

/**
 * Same calls as WXShareAction, but every request from this class goes to the timeline scene.
 */
public class WXTimeLineShareAction implements Share {
	/**
	 * This message and request are shared by all calls on the instance. A call overwrites only the
	 * fields it sets, so the rest keep their earlier values.
	 */
	private WXMediaMessage mediaMessage = new WXMediaMessage();
	private SendMessageToWX.Req req = new SendMessageToWX.Req();

	public WXTimeLineShareAction() {
		// Set once here. Every send from this instance reuses req, so the timeline scene holds for
		// every share call.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		// The static action type is shared by all managers, so results WXManager handles after
		// this are treated as shares.
		ThirdPartyManager.setActionType(ThirdPartyManager.ACTION_TYPE_SHARE);
	}

	/**
	 * 分享文字
	 *
	 * @param text
	 */
	@Override
	public void shareText(String text) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		mediaMessage.mediaObject = textObj;
		// The id is the send time in milliseconds as text, e.g. 1234 becomes "1234". Sends within
		// the same millisecond share an id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		// 分享朋友圈
		req.message = mediaMessage;
		// This needs WXManager.init to have run, since getApi returns null before it.
		WXManager.getInstance().getApi().sendReq(req);
	}

	/**
	 * 分享图片
	 *
	 * @param title
	 *            标题，0
	 * @param description
	 *            描述，1
	 * @param imagePath
	 *            本地图片路径，2
	 * @param transaction
	 *            用于唯一标示一个请求，当前时间戳，3
	 * @param extObj
	 *            扩展内容, 4
	 */
	@Override
	public void shareImage(String title, String description, String imagePath, String transaction, String extObj) {
		WXImageObject imageObj = new WXImageObject();
		imageObj.imagePath = imagePath;// imagePath
		mediaMessage.mediaObject = imageObj;
		mediaMessage.description = description;
		mediaMessage.title = title;
		req.transaction = String.valueOf(System.currentTimeMillis());
		// 分享朋友圈
		req.message = mediaMessage;
		WXManager.getInstance().getApi().sendReq(req);
	}

	/**
	 * 分享音频
	 *
	 * @param title
	 *            标题，0
	 * @param description
	 *            描述，1
	 * @param transaction
	 *            用于唯一标示一个请求，当前时间戳，2
	 * @param musicLowBandDataUrl
	 *            音频数据url，3
	 * @param musicLowBandUrl
	 *            音频url，4
	 * @param extObj
	 *            扩展内容, 5
	 */
	@Override
	public void shareVoice(String title, String description, String transaction, String musicLowBandDataUrl, String musicLowBandUrl,
			String extObj) {
		// 构造一个Music对象
		WXMusicObject music = new WXMusicObject();
		music.musicUrl = musicLowBandUrl;
		music.musicDataUrl = musicLowBandDataUrl;
		mediaMessage.mediaObject = music;
		mediaMessage.description = description;
		mediaMessage.title = title;

		req.transaction = String.valueOf(System.currentTimeMillis());
		// 分享朋友圈
		req.message = mediaMessage;
		WXManager.getInstance().getApi().sendReq(req);
	}

	/**
	 * 分享视频
	 *
	 * @param title
	 *            标题，0
	 * @param description
	 *            描述，1
	 * @param transaction
	 *            用于唯一标示一个请求，当前时间戳，2
	 * @param url
	 *            视频url，3
	 * @param context_
	 *            上下文，4
	 * @param extObj
	 *            扩展内容, 5
	 */
	@Override
	public void shareVideo(String title, String description, String transaction, String url, String context_, String extObj) {
		WXVideoObject video = new WXVideoObject();
		video.videoUrl = url;
		mediaMessage.mediaObject = video;
		mediaMessage.description = description;
		mediaMessage.title = title;

		req.transaction = String.valueOf(System.currentTimeMillis());
		// 分享朋友圈
		req.message = mediaMessage;

		WXManager.getInstance().getApi().sendReq(req);
	}

	/**
	 * 分享网页
	 *
	 * @param title
	 *            标题，0
	 * @param description
	 *            描述，1
	 * @param thumb
	 *            缩略图，2
	 * @param transaction
	 *            用于唯一标示一个请求，当前时间戳，3
	 * @param url
	 *            网页url，4
	 * @param extObj
	 *            扩展内容, 5
	 */
	@Override
	public void shareWebPage(String title, String description, Bitmap thumb, String transaction, String url, String extObj) {
		WXWebpageObject web = new WXWebpageObject();
		web.webpageUrl = url;
		mediaMessage.mediaObject = web;
		mediaMessage.description = description;
		mediaMessage.title = title;
		// The thumbnail goes to the message as bytes produced by ImageUtil.
		mediaMessage.thumbData = ImageUtil.Bitmap2Bytes(thumb);
		req.transaction = String.valueOf(System.currentTimeMillis());
		// 分享朋友圈
		req.message = mediaMessage;
		WXManager.getInstance().getApi().sendReq(req);
	}

	/**
	 * 分享应用
	 *
	 * @param title
	 *            标题，0
	 * @param description
	 *            描述，同时作为第三方程序额外的信息，1
	 * @param transaction
	 *            用于唯一标示一个请求，当前时间戳，2
	 * @param extInfo
	 *            3
	 * @param filePath
	 *            用于接收第三方程序自定义的数据，由开发者自行处理，可选，4
	 * @param extObj
	 *            扩展内容, 5
	 */
	@Override
	public void shareApp(String title, String description, String transaction, String extInfo, String filePath, String extObj) {
		WXAppExtendObject appData = new WXAppExtendObject();
		// description is used twice, as extInfo and as the message description.
		appData.extInfo = description;
		appData.filePath = filePath;
		mediaMessage.mediaObject = appData;
		mediaMessage.description = description;
		mediaMessage.title = title;

		req.transaction = String.valueOf(System.currentTimeMillis());
		// 分享朋友圈
		req.message = mediaMessage;

		WXManager.getInstance().getApi().sendReq(req);
	}

	/**
	 * 分享文件
	 *
	 * @param title
	 *            标题，0
	 * @param description
	 *            描述，1
	 * @param transaction
	 *            用于唯一标示一个请求，当前时间戳，2
	 * @param extInfo
	 *            第三方程序额外的信息，选填，3
	 */
	@Override
	public void shareFile(String title, String description, String transaction, String extInfo) {
	}
}
