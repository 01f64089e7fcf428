/*
 * Holds the four string fields of a dictionary item, id, dictCode, code and text, set by the
 * all-field constructor or the setters.
 */
package net.lanvevan.middlelib.db.jmtBean;

public class DictItemBean {

    private String id;
    private String dictCode;
    private String code;
    private String text;

    public DictItemBean() {
    }

    /**
     * All four parameters are String, so passing them in the wrong order still compiles; keep the
     * order id, dictCode, code, text.
     */
    public DictItemBean(String id, String dictCode, String code, String text) {
        this.id = id;
        this.dictCode = dictCode;
        this.code = code;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDictCode() {
        return dictCode;
    }

    public void setDictCode(String dictCode) {
        this.dictCode = dictCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
