/*
 * Read-only data for one OA to-do item: subject, end date and file type as strings, plus the piid
 * and tiid values carried with it.
 */
package com.zalnonia.mobileplatform.bean.home;

/**
 * OA 待办
 */
public class TodoBean {

    private String subject;
    private String endDate;
    private String piid;
    private String tiid;
    private String fileType;

    public String getSubject() {
        return subject;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getPiid() {
        return piid;
    }

    public String getTiid() {
        return tiid;
    }

    public String getFileType() {
        return fileType;
    }
}
