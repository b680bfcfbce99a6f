/*
 * Shows the store's app categories as a grid and takes part in both a presenter chain and an
 * operation chain. Each time the fragment resumes, it links the all-apps, version-state and
 * category presenters in that order and starts the first one. Category rows arrive through
 * refreshCategoryData, which refills the list shared with the adapter and posts a message so the
 * grid redraws on the handler's thread. A download state object is created in onCreate, registered
 * on resume and quit in onDestroy; it reports progress to the bound app tiles. Edit mode marks
 * each app as addable or removable, and add and delete requests go on to the next node in the
 * chain.
 */
package com.zalnonia.mobileplatform.business.activity.store.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.business.activity.common.IPresenter;
import com.zalnonia.mobileplatform.business.activity.common.IView;
import com.zalnonia.mobileplatform.business.activity.common.data.presenter.AllAppPresenterImpl;
import com.zalnonia.mobileplatform.business.activity.common.data.presenter.AppVerStatePresenterImpl;
import com.zalnonia.mobileplatform.business.activity.common.download.localh5.LocalH5DownloadState;
import com.zalnonia.mobileplatform.business.activity.common.entity.AppEntity;
import com.zalnonia.mobileplatform.business.activity.common.holders.AppViewHolder;
import com.zalnonia.mobileplatform.business.activity.common.utils.ToastUtils;
import com.zalnonia.mobileplatform.business.activity.store.AbsStoreView;
import com.zalnonia.mobileplatform.business.activity.store.IStoreCategoryView;
import com.zalnonia.mobileplatform.business.activity.store.IStoreOperateChain;
import com.zalnonia.mobileplatform.business.activity.store.adapter.StoreCategoryAdapter;
import com.zalnonia.mobileplatform.business.activity.store.adapter.entity.CategoryEntity;
import com.zalnonia.mobileplatform.business.activity.store.presenter.AppStoreCategoryPresenterImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StoreCategoryFragment extends AbsStoreView implements IStoreCategoryView, IStoreOperateChain {

    private static final String TAG = "StoreCategoryFragment";

    /**
     * The presenters are built in onCreate, and initAppCategoryData links them into a chain on
     * every resume.
     */
    private IPresenter mAllAppPresenter;
    private IPresenter mAppVerStatePresenter;
    private IPresenter mCategoryPresenter;

    private StoreCategoryAdapter mStoreCategoryAdapter;
    /**
     * One list object is shared with the adapter for the fragment's lifetime; a refresh clears and
     * refills it rather than replacing it, so the adapter always reads the current rows.
     */
    private List<CategoryEntity> mStoreCategoryData;
    private LocalH5DownloadState mDownloadState;
    private IView mView;
    /**
     * Created in onCreateView, so it must exist before any presenter calls refreshCategoryData.
     */
    private Handler mHandler;

    /**
     * Receives add and delete requests; while it is null, those requests are dropped.
     */
    private IStoreOperateChain mNextNode;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored before onCreate, which passes the context to every presenter.
        this.mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must exist before onCreateView hands it to the adapter.
        mStoreCategoryData = new ArrayList<>();
        mAllAppPresenter = new AllAppPresenterImpl(this, mContext);
        mAppVerStatePresenter = new AppVerStatePresenterImpl(this, mContext);
        mCategoryPresenter = new AppStoreCategoryPresenterImpl(this, mContext);
        // The download state is built here, before onCreateView gives it to the adapter, which
        // calls holder2Queue on it for every app row it binds.
        initDownloadState();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_category, container, false);
        initStoreCategoryView(view);
        mHandler = new StoreCategoryHandler(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded on every resume, not only on the first one.
        initAppCategoryData();
        if (mDownloadState != null)
            MyApplication.getLocalH5Downloader().registerStateListeners(mDownloadState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is unregistered before quit, so the downloader stops reporting to this
        // state object before it ends.
        if (mDownloadState != null) {
            MyApplication.getLocalH5Downloader().unregisterStateListeners(mDownloadState);
            mDownloadState.quit();
            Log.i(TAG, "destroyDownloadState: Background thread destroyed");
        }
    }

    public void setView(IView view) {
        this.mView = view;
    }

    private void initDownloadState() {
        if (mDownloadState == null) {
            // This Handler is bound to the looper of the thread that runs onCreate, and it is
            // passed to the download state.
            Handler updateUI = new Handler();
            mDownloadState = new LocalH5DownloadState(updateUI);
            mDownloadState.setStateListener(new LocalH5DownloadState.IUpdateStateUI() {

                @Override
                public void downloadingUI(AppViewHolder holder, double progress, String appid) {
                    // The progress view becomes visible on the first progress update for a tile
                    // and stays visible until hideView or completeUI hides it.
                    if (holder.mLoadingView.getVisibility() == View.INVISIBLE) {
                        holder.mLoadingView.setVisibility(View.VISIBLE);
                    }
                    holder.mLoadingView.setProgress(progress);
                    // Every row with this app id is flagged as downloading; no notify is sent, so
                    // only the progress view changes on screen.
                    for (int i = 0; i < mStoreCategoryData.size(); i++) {
                        CategoryEntity entity = mStoreCategoryData.get(i);
                        if (!entity.isHeader()) {
                            if (appid.equals(((AppEntity) entity.getEntity()).getId()) && !((AppEntity) entity.getEntity()).isDownloads())
                                ((AppEntity) entity.getEntity()).setDownloads(true);
                        }
                    }
                }

                @Override
                public void hideView(AppViewHolder holder) {
                    if (holder.mLoadingView.getVisibility() == View.VISIBLE) {
                        holder.mLoadingView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void completeUI(AppViewHolder holder, String appId) {
                    if (holder.mLoadingView.getVisibility() == View.VISIBLE) {
                        holder.mLoadingView.setVisibility(View.INVISIBLE);
                    }
                    // When a download finishes, each row with this app id is marked installed,
                    // with no new version and no download running, and only that row is redrawn.
                    for (int i = 0; i < mStoreCategoryData.size(); i++) {
                        CategoryEntity entity = mStoreCategoryData.get(i);
                        if (!entity.isHeader()) {
                            if (appId.equals(((AppEntity) entity.getEntity()).getId())) {
                                ((AppEntity) entity.getEntity()).setInstall(true);
                                ((AppEntity) entity.getEntity()).setHasNewVer(false);
                                ((AppEntity) entity.getEntity()).setDownloads(false);
                                mStoreCategoryAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
            });

            // The null check above means the thread is started at most once for each fragment
            // instance.
            mDownloadState.start();
            mDownloadState.getLooper();
            Log.i(TAG, "initDownloadState: Background thread started");
        }
    }

    private void initAppCategoryData() {
        // The chain runs all-apps, then version state, then category, and the head is started with
        // an empty JsonObject; the category presenter was built with this fragment as its view.
        mAllAppPresenter.setChainItem(mAppVerStatePresenter);
        mAppVerStatePresenter.setChainItem(mCategoryPresenter);
        mAllAppPresenter.operation(new JsonObject());
    }

    private void initStoreCategoryView(View view) {
        RecyclerView storeCategoryView = view.findViewById(R.id.store_category);
        // There are four columns. Headers span all four and apps take one, so a header followed by
        // five apps lays out as a full title row, a row of four tiles and a row with one tile.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = mStoreCategoryAdapter.getItemViewType(position);
                if (type == mStoreCategoryAdapter.CATEGORY_VIEW) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });
        storeCategoryView.setLayoutManager(gridLayoutManager);
        this.mStoreCategoryAdapter = new StoreCategoryAdapter(mContext, this.mStoreCategoryData);
        // Every app tile gets this fragment as its operation chain, so tile actions come back to
        // addItem, delItem and setEditState.
        this.mStoreCategoryAdapter.setChain(this);
        this.mStoreCategoryAdapter.setDownloadState(this.mDownloadState);
        storeCategoryView.setAdapter(this.mStoreCategoryAdapter);
    }

    /**
     * These view callbacks forward to mView without a null check, so setView must be called before
     * any presenter reports.
     */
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

    @Override
    public void refreshCategoryData(List<CategoryEntity> categoryData) {
        // The list is refilled in place rather than replaced, and the redraw goes through
        // mHandler, so it runs on the handler's thread even when the data arrives on another
        // thread.
        this.mStoreCategoryData.clear();
        this.mStoreCategoryData.addAll(categoryData);
        Message refreshCategoryMsg = mHandler.obtainMessage();
        refreshCategoryMsg.what = StoreCategoryHandler.refreshCategoryData;
        mHandler.sendMessage(refreshCategoryMsg);
    }

    @Override
    public void setNextNode(IStoreOperateChain nextNode) {
        this.mNextNode = nextNode;
    }

    @Override
    public void showEdit(Object params) {
        // params must be a String[] of ids. Each app row defaults to the add state and switches to
        // the delete state when its id is in the array. For example, with ids {"a"}, row a gets
        // del=true and add=false, and row b gets add=true and del=false.
        String[] commonIds = (String[]) params;
        for (int i = 0; i < this.mStoreCategoryData.size(); i++) {
            CategoryEntity entity = this.mStoreCategoryData.get(i);
            if (!entity.isHeader()) {
                AppEntity appEntity = (AppEntity) entity.getEntity();
                appEntity.setEditStateDel(false);
                appEntity.setEditStateAdd(true);
                for (String id : commonIds) {
                    if (id.equals(appEntity.getId())) {
                        appEntity.setEditStateDel(true);
                        appEntity.setEditStateAdd(false);
                        break;
                    }
                }
            }
        }
        // The adapter reads the edit flag at bind time, so the full notify rebinds every tile in
        // edit mode.
        this.mStoreCategoryAdapter.setEdit(true);
        this.mStoreCategoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void editComplete() {
        // Completing an edit and cancelling one both just leave edit mode and rebind every row
        // here.
        this.mStoreCategoryAdapter.setEdit(false);
        mStoreCategoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void editCancel() {
        this.mStoreCategoryAdapter.setEdit(false);
        this.mStoreCategoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void addItem(AppEntity entity) {
        // The fragment only relays the request; nothing in the local rows changes until
        // setEditState is called.
        if (this.mNextNode != null) {
            mNextNode.addItem(entity);
        }
    }

    @Override
    public void delItem(String id) {
        if (this.mNextNode != null) {
            mNextNode.delItem(id);
        }
    }

    @Override
    public void setEditState(String id, boolean addState, boolean delState) {
        // Updates every row with this id, since an app can be listed under several categories.
        for (int i = 0; i < this.mStoreCategoryData.size(); i++) {
            CategoryEntity entity = this.mStoreCategoryData.get(i);
            if (!entity.isHeader()) {
                AppEntity appEntity = (AppEntity) entity.getEntity();
                if (id.equals(appEntity.getId())) {
                    appEntity.setEditStateAdd(addState);
                    appEntity.setEditStateDel(delState);
                    // Only the changed row is redrawn, and the loop keeps going so that every
                    // duplicate of the app is updated.
                    mStoreCategoryAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * The handler is static and holds the fragment through a weak reference, so queued messages do
     * not keep the fragment strongly reachable.
     */
    static class StoreCategoryHandler extends Handler {

        private WeakReference<StoreCategoryFragment> weakReference;
        static final int errorMessage = 99;
        static final int promptMessage = 98;
        /**
         * refreshCategoryData() posts this code; the prompt and error codes expect a String in
         * msg.obj.
         */
        static final int refreshCategoryData = 81;

        StoreCategoryHandler(StoreCategoryFragment fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The fragment's context is used for the toasts below.
            Context context = this.weakReference.get().mContext;
            // Prompt and error messages are handled the same way: the String is shown as a toast.
            if (msg.what == promptMessage) {
                String message = (String) msg.obj;
                ToastUtils.INSTANCE.show(message, context);
            }
            if (msg.what == errorMessage) {
                String message = (String) msg.obj;
                ToastUtils.INSTANCE.show(message, context);
            }
            // A refresh only notifies the adapter, because refreshCategoryData has already
            // refilled the shared list.
            if (msg.what == refreshCategoryData) {
                weakReference.get().mStoreCategoryAdapter.notifyDataSetChanged();
            }
        }
    }
}
