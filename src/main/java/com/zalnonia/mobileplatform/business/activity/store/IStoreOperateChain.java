package com.zalnonia.mobileplatform.business.activity.store;

import com.zalnonia.mobileplatform.business.activity.common.IAppOperateChain;
import com.zalnonia.mobileplatform.business.activity.common.entity.AppEntity;

public interface IStoreOperateChain<T> extends IAppOperateChain {

    /**
     * 操作链 设置下一个节点
     * @param next
     */
    void setNextNode(IStoreOperateChain next);


    /**
     * 增加vew对象
     * @param entity
     */
    void addItem(AppEntity entity);

    /**
     * 显示编辑框数据
     * @param t 视图
     */
    void showEdit(T t);

    /**
     * 设置当期编辑或拖拽对象，是否能交换视图的位置
     * @param appId 传入APPID
     * @param addState true|false 在编辑状态下，是否显示添加按钮
     * @param delState true|false 在编辑状态下，是否显示删除按钮
     */
    void setEditState(String appId,boolean addState,boolean delState);

    /**
     * 保存编辑信息
     */
    void editComplete();

    /**
     * 取消编辑
     */
    void editCancel();

    /**
     * 删除Item
     */
    void delItem(String appId);

}
