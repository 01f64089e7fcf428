/*
 * Pairs a code with a value string, set by the constructor or by setters; nothing here compiles or
 * validates the value as a pattern.
 */
package net.lanvevan.middlelib.db.jmtBean;

public class RegexBean {

    private String code;
    private String value;

    public RegexBean() {
    }

    public RegexBean(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
