/*
 * Read-only data for one home banner slide: image URL and title, plus the dbserver, dbname and ID
 * values kept with it, all exposed only through getters.
 */
package com.zalnonia.mobileplatform.bean.home;

/**
 * 首页轮播图
 */
public class BannerBean {

    private String imgurl;
    private String title;
    private String dbserver;
    private String dbname;
    private String ID;

    public String getImgurl() {
        return imgurl;
    }

    public String getTitle() {
        return title;
    }

    public String getDbserver() {
        return dbserver;
    }

    public String getDbname() {
        return dbname;
    }

    public String getID() {
        return ID;
    }
}
