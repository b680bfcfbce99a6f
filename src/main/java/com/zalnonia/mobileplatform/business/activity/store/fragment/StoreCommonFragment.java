/*
 * Shows the user's most used apps in a four-column grid on the app store screen, and lets the user
 * reorder, remove and add them in an edit mode. On each resume, a chain of four presenters starts
 * with an empty request, and each presenter was built with this fragment as its view. The list
 * comes in through refreshCommonData, which copies it into the shown list and into a committed
 * snapshot, then redraws through a main-thread Handler. Edit actions are applied here first and
 * then passed to the next IStoreOperateChain node, so a linked view stays in step. A background
 * LocalH5DownloadState thread writes download progress and completion back into the same list.
 */
package com.zalnonia.mobileplatform.business.activity.store.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.business.activity.common.IPresenter;
import com.zalnonia.mobileplatform.business.activity.common.IView;
import com.zalnonia.mobileplatform.business.activity.common.data.presenter.AllAppPresenterImpl;
import com.zalnonia.mobileplatform.business.activity.common.data.presenter.AppVerStatePresenterImpl;
import com.zalnonia.mobileplatform.business.activity.common.data.presenter.CommonAppPresenterImpl;
import com.zalnonia.mobileplatform.business.activity.common.download.localh5.LocalH5DownloadState;
import com.zalnonia.mobileplatform.business.activity.common.entity.AppEntity;
import com.zalnonia.mobileplatform.business.activity.common.holders.AppViewHolder;
import com.zalnonia.mobileplatform.business.activity.common.utils.ToastUtils;
import com.zalnonia.mobileplatform.business.activity.store.AbsStoreView;
import com.zalnonia.mobileplatform.business.activity.store.IStoreCommonView;
import com.zalnonia.mobileplatform.business.activity.store.IStoreOperateChain;
import com.zalnonia.mobileplatform.business.activity.store.adapter.StoreCommonAdapter;
import com.zalnonia.mobileplatform.business.activity.store.adapter.StoreItemTouchHelperCallback;
import com.zalnonia.mobileplatform.business.activity.store.presenter.AppStoreCommonPresenterImpl;
import com.zalnonia.mobileplatform.business.activity.store.presenter.AppStoreEditSavePresenterImpl;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StoreCommonFragment extends AbsStoreView implements IStoreCommonView, IStoreOperateChain {
    private static final String TAG = "StoreCommonFragment";
    /**
     * Every progress and message call below goes to this view, so setView must be called before
     * any presenter reports.
     */
    private IView                           mView;
    private IPresenter                      mAllAppPresenter;
    private IPresenter                      mCommonAppPresenter;
    private IPresenter                      mAppVerStatePresenter;
    private IPresenter                      mStoreCommonPresenter;
    private IPresenter                      mEditSave;
    private StoreCommonAdapter              mStoreCommonAdapter;
    private StoreItemTouchHelperCallback    mTouchCallback;
    /**
     * Holds the items now shown, including unsaved edits. It is only cleared and refilled in
     * place, never reassigned, so the instance given to StoreCommonAdapter stays the one this
     * class edits.
     */
    private List<AppEntity>                 mStoreCommonData;
    /**
     * Holds the last committed order. refreshCommonData and editComplete set it, and editCancel
     * copies it back into the shown list.
     */
    private List<AppEntity>                 mStoreCommonDataTemp;
    /**
     * Created in onCreateView, so refreshCommonData must not run before the view exists.
     */
    private Handler                         mHandler;
    /**
     * Null when no node is linked, and each edit action checks it before passing anything on.
     */
    private IStoreOperateChain              mNextNode;
    /**
     * The download listener thread is made once in onCreate, registered on each resume and quit in
     * onDestroy.
     */
    private LocalH5DownloadState            mDownloadState;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so the presenters and UserInfoDao built there get this
        // context.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStoreCommonData = new ArrayList<>();
        mStoreCommonDataTemp = new ArrayList<>();
        //实例化全部应用
        mAllAppPresenter = new AllAppPresenterImpl(this,mContext);
        //实例化常用应用
        mCommonAppPresenter = new CommonAppPresenterImpl(this,mContext);
        //实例化应用版本状态
        mAppVerStatePresenter = new AppVerStatePresenterImpl(this, mContext);

        //实例化常用应用表现层
        mStoreCommonPresenter = new AppStoreCommonPresenterImpl(this, mContext);

        //用来保存编辑后的常用应用
        mEditSave = new AppStoreEditSavePresenterImpl(this, mContext);

        mUDao = new UserInfoDao(mContext);
        // Must run before onCreateView, because initStoreCommonView hands mDownloadState to the
        // adapter.
        initDownloadState();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_store_common, container, false);
        initStoreCommonView(view);
        mHandler = new StoreCommonHandler(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //初始化常用应用的数据
        initCommonAppData();
        if (mDownloadState != null){
            MyApplication.getLocalH5Downloader().registerStateListeners(mDownloadState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mDownloadState){
            MyApplication.getLocalH5Downloader().unregisterStateListeners(mDownloadState);
            mDownloadState.quit();
            Log.i(TAG, "destroyDownloadState: Background thread destroyed");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen throws away unsaved reordering, removals and additions by restoring
        // the snapshot, just as cancel does.
        editCancel();
    }

    public void setView(IView view) {
        mView = view;
    }

    private void initDownloadState() {
        if (null == mDownloadState) {
            // A Handler made with no arguments binds to the Looper of the thread that creates it,
            // which here is the main thread running onCreate.
            Handler updateUI = new Handler();
            mDownloadState = new LocalH5DownloadState(updateUI);
            mDownloadState.setStateListener(new LocalH5DownloadState.IUpdateStateUI() {
                @Override
                public void downloadingUI(AppViewHolder holder, double progress, String appId) {
                    if (holder.mLoadingView.getVisibility() == View.INVISIBLE) {
                        holder.mLoadingView.setVisibility(View.VISIBLE);
                    }
                    // Progress is drawn straight onto the bound holder, so no adapter notification
                    // is needed while downloading.
                    holder.mLoadingView.setProgress(progress);

                    // Every entry with a matching id is flagged, not only the first, and the flag
                    // is written only when it is not already set.
                    for (int i = 0; i < mStoreCommonData.size(); i++) {
                        AppEntity entity = mStoreCommonData.get(i);
                        if (appId.equals(entity.getId())) {
                            //设置为正在下载
                            if (!entity.isDownloads()){
                                entity.setDownloads(true);
                            }
                        }
                    }
                }

                @Override
                public void hideView(AppViewHolder holder) {
                    if (holder.mLoadingView.getVisibility() == View.VISIBLE){
                        holder.mLoadingView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void completeUI(AppViewHolder holder, String appId) {
                    if (holder.mLoadingView.getVisibility() == View.VISIBLE) {
                        holder.mLoadingView.setVisibility(View.INVISIBLE);
                    }

                    // On completion each matching entry is marked installed, up to date and idle,
                    // and its row is rebound with notifyItemChanged so the new state shows.
                    for (int i = 0; i < mStoreCommonData.size(); i++) {
                        AppEntity entity = mStoreCommonData.get(i);
                        if (appId.equals(entity.getId())) {
                            //下载完成,设置已安装,无新版本,非下载状态
                            entity.setInstall(true);
                            entity.setHasNewVer(false);
                            entity.setDownloads(false);
                            mStoreCommonAdapter.notifyItemChanged(i);
                        }
                    }
                }
            });
            //启动下载状态监听的线程
            mDownloadState.start();
            //在start()之后调用,等待线程的Looper就绪
            mDownloadState.getLooper();

            Log.i(TAG, "initDownloadState: Background thread started");
        }
    }

    /**
     * 初始化常用应用视图
     * @param view 视图
     */
    private void initStoreCommonView(View view){

        RecyclerView commonRecycler = view.findViewById(R.id.store_common);
        //设置列表布局管理器,常用应用每行显示4个
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        commonRecycler.setLayoutManager(gridLayoutManager);

        // The adapter gets this fragment as its chain node so it can call back into the edit
        // methods here. It also gets the download state so rows can take part in progress updates.
        mStoreCommonAdapter = new StoreCommonAdapter(mContext, mStoreCommonData);
        mStoreCommonAdapter.setChain(this);
        mStoreCommonAdapter.setDownloadState(mDownloadState);
        commonRecycler.setAdapter(mStoreCommonAdapter);

        //实例化拖动事件的接口实现类
        mTouchCallback = new StoreItemTouchHelperCallback(mStoreCommonAdapter);
        //用我们的接口实现类创建该实例
        ItemTouchHelper touchHelper = new ItemTouchHelper(mTouchCallback);
        //关联起来
        touchHelper.attachToRecyclerView(commonRecycler);
    }

    /**
     * 初始化常用应用数据
     */
    private void initCommonAppData() {
        //开启 路径选择责任链模式
        // 全部应用---> 常用应用 ---> 应用版本状态 ---> 常用应用表现层
        mAllAppPresenter.setChainItem(mCommonAppPresenter);
        // The links are set again on every resume before the request starts, and their order fixes
        // the route: all apps, then common apps, then version state, then the store presenter.
        mCommonAppPresenter.setChainItem(mAppVerStatePresenter);
        mAppVerStatePresenter.setChainItem(mStoreCommonPresenter);
        // The chain starts from an empty JsonObject, so the head presenter gets no parameters from
        // this class.
        mAllAppPresenter.operation(new JsonObject());
    }

    @Override
    public void showProgress(String message) {
        mView.showProgress(message);
    }

    @Override
    public void hideProgress() {
        mView.hideProgress();
    }

    @Override
    public void showMessage(String message) {
        mView.showMessage(message);
    }

    @Override
    public void showErrorMessage(String message) {
        mView.showErrorMessage(message);
    }


    /** 刷新数据 */
    static class StoreCommonHandler extends Handler {
        /**
         * These message codes are matched in handleMessage. The prompt and error codes are handled
         * the same way: msg.obj, which must be a String, is shown as a toast.
         */
        static final  int promptMessage    = 0x62;  //98
        static final  int errorMessage     = 0x63;  //99
        static final  int refreshCommonData          = 0x50;  //80

        /**
         * The weak reference lets the fragment be collected even while messages for it are still
         * queued.
         */
        private WeakReference<StoreCommonFragment> weakReference;

        StoreCommonHandler(StoreCommonFragment fragment){
            weakReference = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            // The context is read from the fragment when the message is handled, not when the
            // handler is built.
            Context context = weakReference.get().mContext;
            if(msg.what == promptMessage){
                String message = (String) msg.obj ;
                ToastUtils.INSTANCE.show(message, context);
            }
            if(msg.what == errorMessage){
                String message = (String) msg.obj ;
                ToastUtils.INSTANCE.show(message, context);
            }
            // The redraw runs on the Looper this handler was made on, which is the main thread in
            // onCreateView, so refreshCommonData may be called from any thread.
            if (msg.what == refreshCommonData){
                weakReference.get().mStoreCommonAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 刷新常用应用
     * @param commonData
     */
    @Override
    public void refreshCommonData(List<AppEntity> commonData) {
        // Both lists get the same items: the snapshot so a later cancel returns here, and the
        // shown list for display. For example, a delivery of three apps leaves both lists holding
        // those three.
        mStoreCommonDataTemp.clear();
        mStoreCommonDataTemp.addAll(commonData);

        mStoreCommonData.clear();
        mStoreCommonData.addAll(commonData);

        Message refreshCommonMsg = mHandler.obtainMessage();
        refreshCommonMsg.what = StoreCommonHandler.refreshCommonData;

        mHandler.sendMessage(refreshCommonMsg);
    }

    /**
     * 设置下一个责任节点实例
     */
    @Override
    public void setNextNode(IStoreOperateChain nextNode) {
        mNextNode = nextNode;
    }

    /**
     * 显示编辑界面
     */
    @Override
    public void showEdit(Object params) {
        //启动拖动功能
        mTouchCallback.setEdit(true);
        // Dragging is turned on in both the touch callback and the adapter, and editComplete and
        // editCancel turn both off again.
        mStoreCommonAdapter.setEdit(true);

        // The array has one slot per shown app, in display order. With three apps shown, the next
        // node gets an array of three ids as its Object parameter.
        String[] commonIds = new String[mStoreCommonData.size()];
        for (int i = 0; i < mStoreCommonData.size(); i++) {
            AppEntity entity = mStoreCommonData.get(i);
            // Each shown app gets its delete mark for edit mode.
            entity.setEditStateDel(true);
            //收集已经选中的id
            commonIds[i] = entity.getId();

        }
        mStoreCommonAdapter.notifyDataSetChanged();
        //通知下一个责任点显示编辑界面
        if (null != mNextNode){
            mNextNode.showEdit(commonIds);
        }
    }

    /**
     * 保存编辑
     */
    @Override
    public void saveEdit() {
    }

    /**
     * 完成编辑
     */
    @Override
    public void editComplete() {
        //停止拖动功能
        mTouchCallback.setEdit(false);
        mStoreCommonAdapter.setEdit(false);
        //组装用户信息 保存编辑后的常用应用列表
        JsonObject saveParams = new JsonObject();
        // The saved body has the form {"userId": ..., "appList": [{"appId": ...}, ...]}, with
        // entries in the current order, which may have been changed by dragging.
        JsonArray appids = new JsonArray();
        for (int i=0;i<mStoreCommonData.size();i++){
            AppEntity entity = mStoreCommonData.get(i);
            JsonObject appIdJson = new JsonObject();
            appIdJson.addProperty("appId",entity.getId());
            appids.add(appIdJson);
        }
        //打印保存的应用列表
        Log.w(TAG, "editComplete: "+appids);

        // The snapshot is updated before saving, so a later cancel keeps this order rather than
        // the one from before the edit.
        mStoreCommonDataTemp.clear();
        mStoreCommonDataTemp.addAll(mStoreCommonData);
        // Reads the stored account under the key "accounts" with an empty default and casts the
        // result to String.
        String userId = (String) mUDao.get("accounts","",true);
        saveParams.addProperty("userId",userId);
        saveParams.add("appList",appids);
        Log.w(TAG, "editComplete: "+saveParams.toString());
        // The save goes through the edit-save presenter, and this method does not wait for its
        // result before redrawing and passing completion on.
        mEditSave.operation(saveParams);
        mStoreCommonAdapter.notifyDataSetChanged();

        //通知下一个责任点完成编辑
        if(null != mNextNode){
            mNextNode.editComplete();
        }

    }

    /**
     * 取消编辑
     */
    @Override
    public void editCancel() {
        //停止拖动功能
        mTouchCallback.setEdit(false);
        mStoreCommonAdapter.setEdit(false);
        //恢复编辑没有提交数据之前的列表
        mStoreCommonData.clear();
        // The shown list is rebuilt from the snapshot, dropping any drags, removals and additions
        // made since the last refresh or save.
        mStoreCommonData.addAll(mStoreCommonDataTemp);

        mStoreCommonAdapter.notifyDataSetChanged();
        // Cancel is passed on after the local restore, so the next node resets as well.
        if (null != mNextNode){
            mNextNode.editCancel();
        }
    }


    /**
     * 删除单个应用
     * @param id 应用id
     */
    @Override
    public void delItem(String id) {
        // A linear search finds the first item whose id matches.
        int position = -1;
        for (int i = 0; i < mStoreCommonData.size() ; i++) {
            if (mStoreCommonData.get(i).getId().equals(id)){
                position = i;
                break;
            }
        }
        String appId = mStoreCommonData.get(position).getId();
        mStoreCommonData.remove(position);
        mStoreCommonAdapter.notifyItemRemoved(position);
        // After a removal, the rows from that position onward shift. For example, removing index 1
        // of four leaves three items, and notifyItemRangeChanged(1, 3) rebinds rows 1 to 3.
        mStoreCommonAdapter.notifyItemRangeChanged(position, mStoreCommonData.size());
        //通知下一个点去删除全部应用里面的对应项
        if( null != mNextNode){
            // The flags (true, false) tell the next node that this id was removed here, and
            // addItem sends the opposite pair.
            mNextNode.setEditState(appId,true,false);
        }
    }

    /** 设置编辑界面 */
    @Override
    public void setEditState(String id, boolean addState,boolean delState) {

    }

    /**
     * 添加item
     * @param entity 应用item,会添加到现有列表的末尾
     */
    @Override
    public void addItem(AppEntity entity) {
        //添加到列表末尾
        mStoreCommonData.add(entity);
        //通知适配器添加item
        mStoreCommonAdapter.notifyItemInserted(mStoreCommonData.size() - 1);
        //通知范围更改,从添加位置开始到列表的末尾
        mStoreCommonAdapter.notifyItemRangeChanged(mStoreCommonData.size() - 1, mStoreCommonData.size());
        //通知下一个点进行添加操作
        if( null != mNextNode){
            // The next node gets the new id with (false, true). For example, with three apps
            // shown, the new one lands at index 3 before this call.
            String id = entity.getId();
            mNextNode.setEditState(id,false,true);
        }
    }
}
