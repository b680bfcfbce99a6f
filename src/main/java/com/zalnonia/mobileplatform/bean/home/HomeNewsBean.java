/*
 * Read-only data for one home notice: subject, publish date and urgency as strings, the dbserver,
 * dbname and ID values, and a boolean read through getIsBigNew, which is false unless it was set.
 */
package com.zalnonia.mobileplatform.bean.home;

/**
 * 首页公告
 */
public class HomeNewsBean {

    private String subject;
    private String publishDate;
    private String urgency;
    private String dbserver;
    private String dbname;
    private String ID;
    private boolean isBigNew;

    public String getSubject() {
        return subject;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getUrgency() {
        return urgency;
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

    public boolean getIsBigNew() {
        return isBigNew;
    }
}
