/*
 * Row actions an adapter forwards to its host screen: dial, text, open a user, or descend into an
 * organization.
 */
package com.zalnonia.mobileplatform.business.activity.newContacts;

import com.zalnonia.mobileplatform.bean.jiContacts.ContactsOrgListBean;

public interface NewContactsOnClicklistener {
    void call (String mobile);
    void sendMsg(String mobile);
    void toDetail(String userId);
    void toNext(ContactsOrgListBean bean);
}
