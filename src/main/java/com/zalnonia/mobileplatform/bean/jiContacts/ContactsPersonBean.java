/*
 * Read-only contact card for one person with userId, name, tel, fixedlineoutNumber, department,
 * position and email, all strings exposed only through getters. A field that was never set returns
 * null.
 */
package com.zalnonia.mobileplatform.bean.jiContacts;

/**
 * 通讯录 人员
 */
public class ContactsPersonBean {

    private String userId;
    private String name;
    private String tel;
    private String fixedlineoutNumber;
    private String department;
    private String position;
    private String email;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getFixedlineoutNumber() {
        return fixedlineoutNumber;
    }

    public String getDepartment() {
        return department;
    }

    public String getPosition() {
        return position;
    }

    public String getEmail() {
        return email;
    }
}
