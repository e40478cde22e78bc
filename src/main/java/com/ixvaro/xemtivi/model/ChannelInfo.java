package com.ixvaro.xemtivi.model;

/**
 * Class chứa thông tin kênh
 */
public class ChannelInfo {
    public String country;
    public String name;
    public String logo;
    public String url;
    public String group;
}
