/*
 * Pairs a search keyword with a boxed Long time that is null until set, so unboxing it for sorting
 * throws NullPointerException on an entry where it was never set.
 */
package net.lanvevan.middlelib.db.jmtBean;

public class SearchBean {

    private String keyWord;
    private Long time;

    public SearchBean() {
    }

    public SearchBean(String keyWord, Long time) {
        this.keyWord = keyWord;
        this.time = time;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
