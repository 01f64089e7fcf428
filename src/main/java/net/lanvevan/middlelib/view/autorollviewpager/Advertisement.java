/*
 * Plain data holder for one carousel entry: the image path to load, the layout template type with
 * its button details, and the link, topic id and topic name reported when the entry is clicked. id
 * and path have no getters and are read only by toString.
 */
package net.lanvevan.middlelib.view.autorollviewpager;

import java.util.List;

import net.lanvevan.middlelib.db.jmtBean.topic.TemplateDetail;

public class Advertisement {
	private int id;
	private String path;
	private String url; // 广告图片链接
	private String layoutType; //广告内容的模版类型
	/**
	 * May be null; the carousel then adds no button strip even for a PICTURE_BTN_LAYOUT entry.
	 */
	private List<TemplateDetail> details; //模版中的按钮详情
	private String contentUrl;// 点击时打开的链接
	private String topicId;// 专题id
	private String topicName;// 专题名称

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(String layoutType) {
		this.layoutType = layoutType;
	}

	public List<TemplateDetail> getDetails() {
		return details;
	}

	public void setDetails(List<TemplateDetail> details) {
		this.details = details;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	@Override
	public String toString() {
		return "AdvertismentWrapper [id=" + id + ", path=" + path + ", url="
				+ url + "]";
	}
}
