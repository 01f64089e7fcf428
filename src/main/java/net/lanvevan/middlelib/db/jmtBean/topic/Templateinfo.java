/*
 * Carries a template's settings (contentUrl, pageCount, pollTime and the tempId and topicId
 * identifiers) as Gson reads them from the templateInfo key of a Template. Each getter returns its
 * field unchanged, and nothing checks that the ids match any other object.
 */
package net.lanvevan.middlelib.db.jmtBean.topic;

import com.google.gson.annotations.SerializedName;

public class Templateinfo {
    @SerializedName("contentUrl")
    private String contentUrl;
    /**
     * Boxed, so it is null when the key is missing; unboxing it for page arithmetic would then
     * throw NullPointerException.
     */
    @SerializedName("pageCount")
    private Integer pageCount;
    /**
     * Boxed like pageCount; nothing here sets a default or a unit for it, so a null must be
     * handled by the reader.
     */
    @SerializedName("pollTime")
    private Integer pollTime;
    @SerializedName("tempId")
    private String tempId;
    @SerializedName("topicId")
    private String topicId;

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public Integer getPollTime() {
        return pollTime;
    }

    public void setPollTime(Integer pollTime) {
        this.pollTime = pollTime;
    }

    public Integer getPageCount() {
        return pageCount;
    }

    public void setPageCount(Integer pageCount) {
        this.pageCount = pageCount;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
