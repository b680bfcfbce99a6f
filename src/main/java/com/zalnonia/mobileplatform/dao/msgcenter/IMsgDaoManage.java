/*
 * Declares the message center's storage operations: saving a message under its category, listing
 * categories and a category's messages, marking a message read, and deleting a message or a whole
 * category. Every failure surfaces as MobilePlatformException.
 */
package com.zalnonia.mobileplatform.dao.msgcenter;

import com.zalnonia.mobileplatform.common.exception.MobilePlatformException;
import com.zalnonia.mobileplatform.dao.msgcenter.realm.MsgCategoryRealmObj;
import com.zalnonia.mobileplatform.dao.msgcenter.realm.MsgRealmObj;

import io.realm.RealmResults;

/*
    消息中心数据库相关操作接口
 */
public interface IMsgDaoManage {

    void saveMsg(MsgCategoryRealmObj category, MsgRealmObj msg) throws MobilePlatformException;

    /**
     * Returned RealmResults are live views that need their Realm instance to stay open.
     */
    RealmResults<MsgCategoryRealmObj> getAllMsgCategory() throws MobilePlatformException;

    void removeMsgCategory(int categoryId, String appId) throws MobilePlatformException;

    RealmResults<MsgRealmObj> getAllMsgByAppIdAndCategory(int categoryId, String appId) throws MobilePlatformException;

    void modifyMsgStatus2Read(String msgId) throws MobilePlatformException;

    void removeMsgByMsgId(String msgId) throws MobilePlatformException;

}
