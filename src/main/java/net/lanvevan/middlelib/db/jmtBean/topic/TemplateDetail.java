/*
 * Read-only holder for a template entry's picture URL, content URL, rank, width and height. It has
 * no setters or constructor, so fields stay null or 0 unless something fills them by reflection.
 */
package net.lanvevan.middlelib.db.jmtBean.topic;

public class TemplateDetail {

    private String picUrl;
    private String contentUrl;
    private int rank;
    private int width;
    private int height;

    public String getPicUrl() {
        return picUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public int getRank() {
        return rank;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
