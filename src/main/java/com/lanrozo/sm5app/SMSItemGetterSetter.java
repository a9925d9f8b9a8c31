/*
 * Holds one post's fields as plain strings: its title, its body text, its link and up to five
 * image URLs, each with a getter and a setter. The list fragment and the polling service build
 * these objects from parsed JSON through one of the two field-setting constructors. They then read
 * the values back through the getters. No field is checked or derived.
 */
package com.lanrozo.sm5app;

public class SMSItemGetterSetter {

    private String itemName;
    private String itemDesc;
    private String itemImage;
    private String largeImage;
    /**
     * The post's link, which both callers shown take from the JSON "url" key.
     */
    private String post_url;

    public String getPost_url() {
        return post_url;
    }

    public void setPost_url(String post_url) {
        this.post_url = post_url;
    }

    public String getItemImage() {
        return itemImage;
    }

    public String getLargeImage() {
        return largeImage;
    }

    public void setLargeImage(String largeImage) {
        this.largeImage = largeImage;
    }

    public void setItemImage(String itemImage) {
        this.itemImage = itemImage;
    }

    private String mediumImage;
    private String thumbImage;
    private String fullImage;

    public String getMediumImage() {
        return mediumImage;
    }

    public void setMediumImage(String mediumImage) {
        this.mediumImage = mediumImage;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public String getFullImage() {
        return fullImage;
    }

    public void setFullImage(String fullImage) {
        this.fullImage = fullImage;
    }



    /**
     * Leaves every field null until setters are called.
     */
    public SMSItemGetterSetter() {
        super();
    }

    /**
     * Sets itemImage and largeImage but leaves mediumImage, thumbImage and fullImage null; the
     * callers shown pass null for both image arguments.
     */
    public SMSItemGetterSetter(String itemName, String itemDesc, String itemImage,
                               String largeImage,String post_url) {
        this.itemName = itemName;
        this.itemDesc = itemDesc;
        this.itemImage = itemImage;
        this.largeImage = largeImage;
        this.post_url = post_url;
    }

    /**
     * Sets the four sized image URLs but never itemImage, which stays null. Any of them may be
     * null when the post's JSON lacks that size. The argument order is full, thumb, medium, large,
     * which differs from the field order below.
     */
    public SMSItemGetterSetter(String itemName, String itemDesc, String fullImage,
                               String thumbImage,String mediumImage, String largeImage,
                               String post_url) {
        this.itemName = itemName;
        this.itemDesc = itemDesc;

        this.largeImage = largeImage;
        this.mediumImage = mediumImage;
        this.thumbImage = thumbImage;
        this.fullImage = fullImage;
        this.post_url = post_url;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

}
