/*
 * Turns one flat list of CategoryEntity rows into a RecyclerView list in which header rows become
 * title rows and the other rows become app tiles. getItemViewType picks the type from isHeader,
 * onCreateViewHolder builds the matching holder and onBindViewHolder fills it. App tiles also get
 * the edit flag from setEdit and the operation chain from setChain. Each one is registered with
 * the download state, so setDownloadState must be called before the first app row is bound.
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
import com.zalnonia.mobileplatform.business.activity.store.adapter.entity.CategoryEntity;

import java.util.List;

public class StoreCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The list object supplied by the caller is kept as is, so rows the caller adds or clears show
     * up after a notify call.
     */
    private List<CategoryEntity> mDataList;
    private LocalH5DownloadState mDownloadState;
    private IStoreOperateChain mChain;
    private boolean mIsEdit;
    /**
     * Public so that a grid span lookup outside the adapter can compare view types with it.
     */
    public final int CATEGORY_VIEW = 1;
    private final int ITEM_VIEW = 2;


    public StoreCategoryAdapter(Context context, List<CategoryEntity> data) {
        this.mContext = context;
        this.mDataList = data;
    }

    public void setDownloadState(LocalH5DownloadState downloadState) {
        mDownloadState = downloadState;
    }

    public void setChain(IStoreOperateChain chain) {
        mChain = chain;
    }

    @Override
    public int getItemViewType(int position) {
        CategoryEntity entity = mDataList.get(position);
        return entity.isHeader() ? CATEGORY_VIEW : ITEM_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both holder types inflate from the parent's own context, not from mContext.
        return viewType == CATEGORY_VIEW ? new CategoryViewHolder(LayoutInflater.from(parent.getContext()), parent)
                : viewType == ITEM_VIEW ? new AppViewHolder(LayoutInflater.from(parent.getContext()), parent) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row is looked up by the holder's layout position rather than by the position
        // argument.
        CategoryEntity entity = this.mDataList.get(holder.getLayoutPosition());
        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder vh = (CategoryViewHolder) holder;
            vh.bind(entity);
        }
        // Non-header rows must wrap an AppEntity, because the casts below assume it.
        if (holder instanceof AppViewHolder) {
            AppViewHolder vh = (AppViewHolder) holder;
            vh.bind(mContext, (AppEntity) entity.getEntity(), mIsEdit, mChain);
            // Registers this holder under the app's id, so download progress for that app can
            // reach the tile that is on screen now.
            mDownloadState.holder2Queue(((AppEntity) entity.getEntity()).getId(), vh);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return this.mDataList == null ? 0 : this.mDataList.size();
    }

    public void setEdit(boolean edit) {
        this.mIsEdit = edit;
    }
}
