/*
 * Read-only contacts tree entry with a name, organization and department flags, and a sequence
 * number.
 */
package com.zalnonia.mobileplatform.bean.jiContacts;

/**
 * 通讯录 组织/部门
 */
public class ContactsOrgListBean {

    private String name;
    private Boolean isOrg;
    private Boolean isDep;
    private int sequenceNumber;

    public String getName() {
        return name;
    }

    /**
     * The flags are boxed Booleans, so these return null when unset, and auto-unboxing that null
     * throws.
     */
    public Boolean isIsOrg() {
        return isOrg;
    }

    public Boolean isIsDep() {
        return isDep;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }
}
