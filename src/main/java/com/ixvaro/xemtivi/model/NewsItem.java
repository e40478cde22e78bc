package com.ixvaro.xemtivi.model;

/**
 * Class chứa thông tin tin tức
 */
public class NewsItem {
    /**
     * One news entry. All fields are plain public strings.
     */
    public String title;
    public String content;
    public String summary;
    public String imageUrl;
    public String time;
}
