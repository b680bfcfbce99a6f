/*
 * Declares the message-center operations: storing a received push message, marking one read,
 * deleting a single message or a whole category for an app, and querying the stored categories and
 * one app's messages within a category.
 */
package com.zalnonia.mobileplatform.business.activity.IM;

import com.zalnonia.mobileplatform.common.exception.MobilePlatformException;
import com.zalnonia.mobileplatform.dao.msgcenter.realm.MsgCategoryRealmObj;
import com.zalnonia.mobileplatform.dao.msgcenter.realm.MsgRealmObj;

import io.realm.RealmResults;

public interface IMsgService {

    void addMsg(JPushMsgEntity jPushMsgEntity) throws MobilePlatformException;

    void changeMsgStatus2Read(String msgId) throws MobilePlatformException;

    void delMsgCategory(int msgCategory, String appId) throws MobilePlatformException;

    void delMsg(String msgId) throws MobilePlatformException;

    RealmResults<MsgCategoryRealmObj> findAllMsgCategory() throws MobilePlatformException;

    RealmResults<MsgRealmObj> findAppMsgByCategory(int msgCategory, String appId) throws MobilePlatformException;
}
