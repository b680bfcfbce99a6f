/*
 * Get and set pairs for a message category record: category number, app id, unread count and a
 * linked MsgRealmObj held as newMsg.
 */
package io.realm;

import com.zalnonia.mobileplatform.dao.msgcenter.realm.MsgRealmObj;

public interface MsgCategoryRealmObjRealmProxyInterface {
    int realmGet$msgCategory();
    void realmSet$msgCategory(int value);
    String realmGet$appId();
    void realmSet$appId(String value);
    MsgRealmObj realmGet$newMsg();
    void realmSet$newMsg(MsgRealmObj value);
    int realmGet$unreadCount();
    void realmSet$unreadCount(int value);
}
