/*
 * An ItemTouchHelper callback that lets StoreCommonAdapter items be dragged in all four directions
 * only while edit mode is on, and never swiped. onMove reorders the adapter's own data list and
 * then tells the adapter about the move.
 */
package com.zalnonia.mobileplatform.business.activity.store.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.Collections;
import java.util.List;

/**
 * 常用应用拖动排序：只有编辑状态下可长按拖动，不支持侧滑
 */
public class StoreItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private StoreCommonAdapter mAdapter;
    private boolean mIsEdit;

    public StoreItemTouchHelperCallback(StoreCommonAdapter adapter) {
        this.mAdapter = adapter;
    }

    public void setEdit(boolean edit) {
        this.mIsEdit = edit;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Outside edit mode no flags are returned, so no drag can start.
        return makeMovementFlags(mIsEdit ? dragFlags : 0, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return mIsEdit;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Adjacent swaps move one item: from 1 to 4 swaps (1,2), (2,3) and (3,4), so the item
        // lands at 4 and items 2 to 4 shift up by one, the same as a remove followed by an insert.
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        List<?> data = mAdapter.getDataList();
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        mAdapter.notifyItemMoved(from, to);
        // Returning true accepts every move.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
