/*
 * Shows a flat list of AppEntity values as app tiles in a RecyclerView, with one holder type for
 * every row. Each bind passes the context, the edit flag and the operation chain to the holder and
 * registers the holder with the download state under the app id, so setDownloadState must run
 * before the first bind. getDataList returns the same list object the adapter reads from, so
 * changes made to it appear after a notify call.
 */
package com.zalnonia.mobileplatform.business.activity.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalnonia.mobileplatform.business.activity.common.download.localh5.LocalH5DownloadState;
import com.zalnonia.mobileplatform.business.activity.common.entity.AppEntity;
import com.zalnonia.mobileplatform.business.activity.common.holders.AppViewHolder;
import com.zalnonia.mobileplatform.business.activity.store.IStoreOperateChain;

import java.util.List;

public class StoreCommonAdapter extends RecyclerView.Adapter<AppViewHolder> {

    private Context mContext;
    private List<AppEntity> mDataList;
    private boolean mIsEdit;
    private IStoreOperateChain mChain;
    private LocalH5DownloadState mDownloadState;

    public StoreCommonAdapter(Context context, List<AppEntity> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    public void setDownloadState(LocalH5DownloadState downloadState) {
        mDownloadState = downloadState;
    }

    public void setChain(IStoreOperateChain chain) {
        this.mChain = chain;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        AppEntity entity = this.mDataList.get(position);
        holder.bind(mContext, entity, mIsEdit, mChain);
        // Maps the app id to the holder bound last, so progress updates go to the tile that
        // currently shows this app.
        mDownloadState.holder2Queue(entity.getId(), holder);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return this.mDataList == null ? 0 : this.mDataList.size();
    }

    public void setEdit(boolean edit) {
        this.mIsEdit = edit;
    }

    /**
     * Package-private, and it returns the live list rather than a copy.
     */
    List<AppEntity> getDataList() {
        return this.mDataList;
    }

}
