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
     * @param v
     */
    void addItem(AppEntity v);

    /**
     * 显示编辑框数据
     * @param t 视图
     */
    void showEdit(T t);

    /**
     * 设置当期编辑或拖拽对象，是否能交换视图的位置
     * @param appId 传入APPID
     * @param selected true|false 在编辑状态下，是否显示选框
     * @param dragFlag true|false 是否能交换视图
     */
    void setEditState(String appId,boolean selected,boolean dragFlag);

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
