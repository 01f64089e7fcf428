/*
 * Pairs one Templateinfo with a list of TemplateDetail entries under the keys templateInfo and
 * templateList; TopicBean stores this whole object as its templateJson string and rebuilds it from
 * that string.
 */
package net.lanvevan.middlelib.db.jmtBean.topic;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Template {
    @SerializedName("templateInfo")
    private Templateinfo templateInfo;
    /**
     * Left null, not empty, when the JSON has no templateList key, so callers must check for null
     * before iterating.
     */
    @SerializedName("templateList")
    private List<TemplateDetail> templateList;

    public Templateinfo getTemplateInfo() {
        return templateInfo;
    }

    public void setTemplateInfo(Templateinfo templateInfo) {
        this.templateInfo = templateInfo;
    }

    public List<TemplateDetail> getTemplateList() {
        return templateList;
    }

    public void setTemplateList(List<TemplateDetail> templateList) {
        this.templateList = templateList;
    }
}
