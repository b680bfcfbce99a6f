/*
 * Stores and queries push messages through a message DAO that is created once per service
 * instance. addMsg turns a parsed push entity into a message record and a category record and
 * saves them together. The other methods log their arguments and pass straight through to the
 * matching DAO call.
 */
package com.zalnonia.mobileplatform.business.activity.IM;

import com.zalnonia.mobileplatform.common.exception.MobilePlatformException;
import com.zalnonia.mobileplatform.common.utils.DateUtil;
import com.zalnonia.mobileplatform.common.utils.Logger;
import com.zalnonia.mobileplatform.dao.msgcenter.IMsgDaoManage;
import com.zalnonia.mobileplatform.dao.msgcenter.impl.MsgDaoManageImpl;
import com.zalnonia.mobileplatform.dao.msgcenter.realm.MsgCategoryRealmObj;
import com.zalnonia.mobileplatform.dao.msgcenter.realm.MsgRealmObj;

import io.realm.RealmResults;

import java.text.ParseException;

public class MsgServiceImpl implements IMsgService {
    private static final String TAG = "MsgServiceImpl";
    private IMsgDaoManage dao;

    public MsgServiceImpl() {
        dao = new MsgDaoManageImpl();
    }

    @Override
    public void addMsg(JPushMsgEntity jPushMsgEntity) throws MobilePlatformException {
        Logger.d(TAG, "MsgServiceImpl");
        // Rejects a null entity before any field is read.
        if (jPushMsgEntity == null) {
            throw new MobilePlatformException(TAG + "addMsg entity is null.");
        }
        String link = jPushMsgEntity.getLink();
        String appId = link.split("://")[0];
        String msgId = jPushMsgEntity.getMsgId();
        int msgCategory = jPushMsgEntity.getMsgCategory();
        String createTime = jPushMsgEntity.getCreateTime();
        String timeFormat = jPushMsgEntity.getTimeFormat();
        long timeAsLong = 0L;
        try {
            // A parse failure is rethrown as MobilePlatformException carrying both the raw time
            // and its pattern, so no message is stored.
            timeAsLong = DateUtil.INSTANCE.dateStr2LongByFormat(createTime, timeFormat);
        } catch (ParseException e) {
            throw new MobilePlatformException(TAG + "Date ParseException.createTime: "  +  createTime  +  ", timeFormat: " + timeFormat);

        }

        MsgRealmObj msg = new MsgRealmObj();
        msg.setMsgCategory(msgCategory);
        msg.setAppId(appId);
        msg.setMsgId(msgId);
        msg.setMsgType(jPushMsgEntity.getMsgType());
        msg.setTitle(jPushMsgEntity.getTitle());
        msg.setSubTitle(jPushMsgEntity.getSubTitle());
        msg.setCreateTime(timeAsLong);
        msg.setLink(link);

        // The category record carries the same category and app id and points at this message as
        // its new message; both records go to the DAO in one call.
        MsgCategoryRealmObj msgCategoryRealmObj = new MsgCategoryRealmObj();
        msgCategoryRealmObj.setMsgCategory(msgCategory);
        msgCategoryRealmObj.setAppId(appId);
        msgCategoryRealmObj.setNewMsg(msg);
        dao.saveMsg(msgCategoryRealmObj, msg);
    }

    @Override
    public void changeMsgStatus2Read(String msgId) throws MobilePlatformException {
        Logger.d(TAG, "changeMsgStatus2Read");
        Logger.d(TAG, "msgId: " + msgId);
        dao.modifyMsgStatus2Read(msgId);
    }

    @Override
    public void delMsgCategory(int msgCategory, String appId) throws MobilePlatformException {
        Logger.d(TAG, "delMsgCategory");
        Logger.d(TAG, "category: " + msgCategory + ", appId: " + appId);
        dao.removeMsgCategory(msgCategory, appId);
    }

    @Override
    public void delMsg(String msgId) throws MobilePlatformException {
        Logger.d(TAG, "delMsg");
        Logger.d(TAG, "msgId: " + msgId);
        dao.removeMsgByMsgId(msgId);
    }

    @Override
    public RealmResults<MsgCategoryRealmObj> findAllMsgCategory() throws MobilePlatformException {
        Logger.d(TAG, "findAllMsgCategory");
        return dao.getAllMsgCategory();
    }

    @Override
    public RealmResults<MsgRealmObj> findAppMsgByCategory(int category, String appId) throws MobilePlatformException {
        return dao.getAllMsgByAppIdAndCategory(category, appId);
    }
}
