/*
 * Mutable holder for the content of a share: title, description, target URL, an optional in-memory
 * Bitmap and a thumbnail URL, each with its own getter and setter.
 */
package net.lanvevan.middlelib.db;

import android.graphics.Bitmap;

public class ShareBean {

    private String title;
    private String desc;
    private String targetUrl;
    /**
     * Holds a reference to the Bitmap, so while a ShareBean is kept alive, the image's pixel
     * memory stays alive too.
     */
    private Bitmap imgBitmap;
    private String thumbUrl;
    /**
     * backTitle has a setter but no getter in this class, so it is written here but never read
     * back through it.
     */
    private String backTitle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public Bitmap getImgBitmap() {
        return imgBitmap;
    }

    public void setImgBitmap(Bitmap imgBitmap) {
        this.imgBitmap = imgBitmap;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setBackTitle(String backTitle) {
        this.backTitle = backTitle;
    }
}
