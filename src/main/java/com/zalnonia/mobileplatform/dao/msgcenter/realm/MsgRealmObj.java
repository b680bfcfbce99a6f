/*
 * Holds one stored message: identity, text, creation time, owning app and category, type, link and
 * a read flag. The DAO finds a message by msgId, groups messages by msgCategory together with
 * appId, orders them by createTime and counts the unread ones by isRead.
 */
package com.zalnonia.mobileplatform.dao.msgcenter.realm;

import io.realm.RealmObject;

public class MsgRealmObj extends RealmObject {
    /** 消息ID */
    private String msgId;
    /** 消息标题 */
    private String title;
    /** 消息子标题 */
    private String subTitle;
    /** 消息创建时间 */
    private long createTime;
    /** 应用ID */
    private String appId;
    /** 消息分类 */
    private int msgCategory;
    /** 消息类型 */
    private int msgType;
    /** 链接地址 */
    private String link;
    /** 消息是否已读 */
    private int isRead;

    /**
     * Defaults leave isRead at 0, so a new message counts as unread. A createTime of -1 sorts
     * after any positive time in newest-first order.
     */
    public MsgRealmObj(){
        this.msgId = "";
        this.title = "";
        this.subTitle = "";
        this.createTime = -1;
        this.appId = "";
        this.msgCategory = -1;
        this.msgType = -1;
        this.link = "";
        this.isRead = 0;
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * Lookups by msgId use findFirst, so with duplicate ids only the first match is read, marked
     * or deleted.
     */
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getIsRead() {
        return isRead;
    }

    /**
     * The DAO writes 1 when a message is read; any value below 1 counts as unread.
     */
    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
