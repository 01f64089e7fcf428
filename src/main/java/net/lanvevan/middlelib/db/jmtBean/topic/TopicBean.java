/*
 * Keeps a template and a topic in two forms, as objects and as JSON strings, and converts between
 * them lazily. The JSON getters serialize the objects when their string is empty, and the object
 * getters parse the strings when their object is null. The setters update only their own form, so
 * after setTemplate an older non-empty templateJson is still what getTemplateJson returns.
 */
package net.lanvevan.middlelib.db.jmtBean.topic;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class TopicBean {
    private String userId;
    private String templateJson;

    private String topicJson;


    @SerializedName("template")
    private Template template;
    @SerializedName("topic")
    private Topic topic;

    public TopicBean(String userId, String templateJson, String topicJson) {
        this.userId = userId;
        this.templateJson = templateJson;
        this.topicJson = topicJson;
    }

    public TopicBean() {


    }


    /**
     * Serializes both objects together, and a null object leaves its string as it was. Because of
     * this, getTopicJson on an empty topicJson also overwrites any templateJson set directly, as
     * long as template is non-null.
     */
    public void converBean2Json(){
        Gson gson = new Gson();
        if (template != null){
            templateJson = gson.toJson(template);
        }
        if (topic != null){
            topicJson = gson.toJson(topic);
        }
    }
    /**
     * Parses both strings together, and an empty string leaves its object as it was. So
     * getTemplate on a null template also replaces a topic given to setTopic with one parsed from
     * a non-empty topicJson. Malformed JSON makes Gson throw.
     */
    public void converJson2Bean(){
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(templateJson)){
            template = gson.fromJson(templateJson,Template.class);
        }
        if (!TextUtils.isEmpty(topicJson)){
            topic = gson.fromJson(topicJson,Topic.class);
        }
    }
    public String getTemplateJson() {
        // When the matching object is null too, the result stays null or empty.
        if (TextUtils.isEmpty(templateJson)) {
            converBean2Json();
        }
        return templateJson;
    }

    public void setTemplateJson(String templateJson) {
        this.templateJson = templateJson;
    }

    public String getTopicJson() {
        if (TextUtils.isEmpty(topicJson)) {
            converBean2Json();
        }
        return topicJson;
    }

    public void setTopicJson(String topicJson) {
        this.topicJson = topicJson;
    }
    public Template getTemplate() {
        // When templateJson is also empty, this still returns null.
        if (template == null){
            converJson2Bean();
        }
        return template;
    }
    public void setTemplate(Template template) {
        this.template = template;
    }
    public Topic getTopic() {
        if (topic == null){
            converJson2Bean();
        }
        return topic;
    }
    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
