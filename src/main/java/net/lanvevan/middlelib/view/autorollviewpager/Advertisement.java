package net.lanvevan.middlelib.view.autorollviewpager;

import java.util.List;

import net.lanvevan.middlelib.db.jmtBean.topic.TemplateDetail;

public class Advertisement {
	private int id;
	private String path;
	private String url; // 广告图片链接
	private String layoutType; //广告内容的模版类型
	private List<TemplateDetail> details; //模版中的按钮详情
	private String targetType;// 目标类型
	private String targetId;// 目标id
	private String targetName;// 目标名称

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

	public String getTargetType() {
		return targetType;
	}

	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	@Override
	public String toString() {
		return "AdvertismentWrapper [id=" + id + ", path=" + path + ", url="
				+ url + "]";
	}
}
