/*
 * Holds one category row per pair of appId and msgCategory, with a count of its unread messages
 * and a link to the message shown as the latest. The message-center DAO rewrites both whenever
 * messages are saved, read or removed.
 */
package com.zalnonia.mobileplatform.dao.msgcenter.realm;

import io.realm.RealmObject;

public class MsgCategoryRealmObj extends RealmObject {
    /** 应用ID */
    private String appId;
    /** 消息分类 */
    private int msgCategory;
    /** 未读消息数量 */
    private int unreadCount;
    /** 最新的消息 */
    private MsgRealmObj newMsg;

    /**
     * Realm needs this no-argument constructor; both numeric fields start at -1 until set.
     */
    public MsgCategoryRealmObj(){
        this.appId = "";
        this.msgCategory = -1;
        this.unreadCount = -1;
        this.newMsg = null;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getMsgCategory() {
        return msgCategory;
    }

    public void setMsgCategory(int msgCategory) {
        this.msgCategory = msgCategory;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public MsgRealmObj getNewMsg() {
        return newMsg;
    }

    public void setNewMsg(MsgRealmObj newMsg) {
        this.newMsg = newMsg;
    }
}
