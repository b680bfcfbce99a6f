/*
 * Stores message-center data in the default Realm, where messages and categories are matched by
 * the pair of msgCategory and appId. Each write method opens its own instance and runs its work
 * inside executeTransaction, so an exception rolls the whole change back. It then rewraps any
 * failure as MobilePlatformException and closes the instance in finally. The writes keep each
 * category's unreadCount and newMsg consistent with its stored messages. The two read methods
 * return live results from the instance held in the realm field.
 */
package com.zalnonia.mobileplatform.dao.msgcenter.impl;

import com.zalnonia.mobileplatform.common.exception.MobilePlatformException;
import com.zalnonia.mobileplatform.common.utils.Logger;
import com.zalnonia.mobileplatform.dao.msgcenter.IMsgDaoManage;
import com.zalnonia.mobileplatform.dao.msgcenter.realm.MsgCategoryRealmObj;
import com.zalnonia.mobileplatform.dao.msgcenter.realm.MsgRealmObj;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * Realm access for the message center. Each write opens and closes its own instance; the realm
 * field keeps the instance of the last read, whose results stay valid while it is open.
 */
public class MsgDaoManageImpl implements IMsgDaoManage {
    private static final String TAG = "MsgDaoManageImpl";
    /**
     * Set by the read methods and left open so their returned results stay usable; each write
     * method shadows it with a local instance of its own.
     */
    private Realm realm = null;

    @Override
    public void saveMsg(final MsgCategoryRealmObj category, final MsgRealmObj msg) throws MobilePlatformException {
        Logger.d(TAG, "saveMsg");
        Realm realm = null;
        try{
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmQuery<MsgCategoryRealmObj> categoryRealmQuery = realm.where(MsgCategoryRealmObj.class);
                    // A category is keyed by msgCategory plus appId; findFirst gives null when no
                    // such row exists yet.
                    MsgCategoryRealmObj msgCategoryRealmObj = categoryRealmQuery.equalTo("msgCategory", category.getMsgCategory())
                            .equalTo("appId", category.getAppId()).findFirst();
                    // New category: unreadCount starts at 1, and msg itself is not copied in this
                    // branch. copyToRealm copies the category along with the objects it links to,
                    // so the message is stored only if it is the category's newMsg.
                    if(msgCategoryRealmObj == null) {
                        Logger.d(TAG, "add category");
                        category.setUnreadCount(1);
                        realm.copyToRealm(category);
                    } else {
                        // Copied before counting so the count below includes it; the managed copy
                        // returned here is what newMsg must point to.
                        MsgRealmObj newMsg = realm.copyToRealm(msg);
                        Logger.d(TAG, "update category");
                        RealmQuery<MsgRealmObj> msgQuery = realm.where(MsgRealmObj.class);
                        // Unread means isRead below 1. For example, two unread stored messages
                        // plus a new one with isRead 0 give 3.
                        int unreadCount = msgQuery.equalTo("msgCategory", category.getMsgCategory()).equalTo("appId", category.getAppId())
                                .lessThan("isRead", 1).findAll().size();
                        msgCategoryRealmObj.setUnreadCount(unreadCount);
                        msgCategoryRealmObj.setNewMsg(newMsg);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            Logger.e(TAG, e.getMessage());
            throw new MobilePlatformException("MsgDaoManageImpl saveMsg exception.");
        } finally{
            if(realm != null) {
                realm.close();
            }
        }
    }

    @Override
    public RealmResults<MsgCategoryRealmObj> getAllMsgCategory() throws MobilePlatformException {
        Logger.d(TAG, "getAllMsgCategory");
        // Keeps the instance in the field without closing it, because the returned results read
        // through it.
        realm = Realm.getDefaultInstance();
        Logger.d(TAG, realm.getPath());
        return realm.where(MsgCategoryRealmObj.class).findAll();
    }

    @Override
    public void removeMsgCategory(final int category, final String appId) throws MobilePlatformException {
        Logger.d(TAG, "removeMsgCategory");
        Realm realm = null;
        try{
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmQuery<MsgRealmObj> msgQuery = realm.where(MsgRealmObj.class);
                    // Messages are deleted first, then the category row, both in the same
                    // transaction.
                    RealmResults<MsgRealmObj> msgList = msgQuery.equalTo("msgCategory", category).equalTo("appId", appId).findAll();
                    msgList.deleteAllFromRealm();

                    RealmQuery<MsgCategoryRealmObj> categoryQuery = realm.where(MsgCategoryRealmObj.class);
                    MsgCategoryRealmObj categoryEntity = categoryQuery.equalTo("msgCategory", category).equalTo("appId", appId).findFirst();
                    // If no category matches, this throws. The exception cancels the transaction,
                    // so the messages deleted above are kept, and the caller gets
                    // MobilePlatformException.
                    categoryEntity.deleteFromRealm();
                }
            });
        }catch (Exception e){
            Logger.e(TAG, e.getMessage());
            throw new MobilePlatformException("MsgDaoManageImpl removeMsgCategory exception.");
        } finally{
            if(realm != null) {
                realm.close();
            }
        }
    }

    @Override
    public RealmResults<MsgRealmObj> getAllMsgByAppIdAndCategory(int category, String appId) throws MobilePlatformException {
        Logger.d(TAG, "getAllMsgCategory");
        realm = Realm.getDefaultInstance();
        RealmResults<MsgRealmObj> result = realm.where(MsgRealmObj.class).equalTo("msgCategory", category).equalTo("appId", appId).findAll();
        // Newest first: a message with createTime 200 comes before one with 100.
        return result.sort("createTime", Sort.DESCENDING);
    }

    @Override
    public void modifyMsgStatus2Read(final String msgId) throws MobilePlatformException {
        Logger.d(TAG, "modifyMsgStatus2Read");
        Realm realm = null;
        try{
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmQuery<MsgRealmObj> msgQuery = realm.where(MsgRealmObj.class);
                    MsgRealmObj msg = msgQuery.equalTo("msgId", msgId).findFirst();
                    // An unknown msgId changes nothing and raises no error.
                    if(msg != null){
                        // Set before counting so this message is no longer among the unread; for
                        // example, three unread become two.
                        msg.setIsRead(1);
                        RealmQuery<MsgRealmObj> query = realm.where(MsgRealmObj.class);
                        int unreadCount = query.equalTo("msgCategory", msg.getMsgCategory())
                                .equalTo("appId", msg.getAppId()).lessThan("isRead", 1).findAll().size();

                        RealmQuery<MsgCategoryRealmObj> categoryRealmQuery = realm.where(MsgCategoryRealmObj.class);
                        MsgCategoryRealmObj categoryEntity = categoryRealmQuery.equalTo("msgCategory", msg.getMsgCategory())
                                .equalTo("appId", msg.getAppId()).findFirst();
                        // A missing category row makes this throw, which rolls back the isRead
                        // change as well.
                        categoryEntity.setUnreadCount(unreadCount);
                    }
                }
            });
        }catch (Exception e){
            Logger.e(TAG, e.getMessage());
            throw new MobilePlatformException("MsgDaoManageImpl modifyMsgStatus2Read exception.");
        } finally{
            if(realm != null) {
                realm.close();
            }
        }
    }

    @Override
    public void removeMsgByMsgId(final String msgId) throws MobilePlatformException {
        Logger.d(TAG, "removeMsgByMsgId");
        Realm realm = null;
        try{
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmQuery<MsgRealmObj> msgQuery = realm.where(MsgRealmObj.class);
                    MsgRealmObj msg = msgQuery.equalTo("msgId", msgId).findFirst();
                    if(msg != null) {
                        // Category and appId are read before the delete, because a deleted Realm
                        // object can no longer be accessed.
                        int msgCategory = msg.getMsgCategory();
                        String appId = msg.getAppId();
                        msg.deleteFromRealm();
                        // The category's unreadCount and newMsg are taken again from the messages
                        // left; a category whose last message goes is removed with it.
                        MsgCategoryRealmObj categoryEntity = realm.where(MsgCategoryRealmObj.class).equalTo("msgCategory", msgCategory)
                                .equalTo("appId", appId).findFirst();
                        // Sorted newest first so that index 0 is the latest remaining message. A
                        // missing category row makes the next step throw and cancels the whole
                        // delete.
                        RealmResults<MsgRealmObj> left = realm.where(MsgRealmObj.class).equalTo("msgCategory", msgCategory)
                                .equalTo("appId", appId).findAll().sort("createTime", Sort.DESCENDING);
                        if(left.isEmpty()) {
                            categoryEntity.deleteFromRealm();
                        } else {
                            categoryEntity.setUnreadCount(realm.where(MsgRealmObj.class).equalTo("msgCategory", msgCategory)
                                    .equalTo("appId", appId).lessThan("isRead", 1).findAll().size());
                            categoryEntity.setNewMsg(left.get(0));
                        }
                    }
                }
            });
        }catch (Exception e){
            Logger.e(TAG, e.getMessage());
            throw new MobilePlatformException("MsgDaoManageImpl removeMsgByMsgId exception.");
        } finally{
            if(realm != null) {
                realm.close();
            }
        }
    }

}
