package com.zalnonia.mobileplatform.bean.Contacts;

/**
 * 通讯录（旧接口）人员信息；NewContactsSearchActivity 仅保留该类型的字段。
 */
public class ContactsBean {
}
