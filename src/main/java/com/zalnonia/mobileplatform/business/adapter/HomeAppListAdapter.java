/*
 * Binds a list of app entries to grid or list rows through AppViewHolder, and adds a to-do badge
 * to each row from the entry's count. The holder gets the context, the entry and the operation
 * chain set by setChain. A chain set after rows are bound reaches only rows bound later, so
 * setChain belongs before the adapter is attached.
 */
package com.zalnonia.mobileplatform.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnonia.mobileplatform.business.activity.common.IAppOperateChain;
import com.zalnonia.mobileplatform.business.activity.common.entity.AppEntity;
import com.zalnonia.mobileplatform.business.activity.common.holders.AppViewHolder;

import java.util.List;

/**
 * 主页app列表适配器
 */
public class HomeAppListAdapter extends RecyclerView.Adapter<AppViewHolder> {

    private Context mContext;
    // 数据源
    private List<AppEntity> mDataList;
    /**
     * Null until setChain runs; until then each bind passes null to the holder.
     */
    private IAppOperateChain mChain;

    public HomeAppListAdapter(List<AppEntity> dataList, Context context) {
        mContext = context;
        mDataList = dataList;
    }

    public void setChain(IAppOperateChain chain) {
        mChain = chain;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        AppEntity entity = mDataList.get(position);
        holder.bind(mContext, entity, true, false, mChain);
        showTodoNum(holder, entity);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing, but onBindViewHolder is never reached in
        // that case.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * 显示Badge
     *
     * @param holder
     * @param entity
     */
    private void showTodoNum(AppViewHolder holder, AppEntity entity) {
        // Zero hides the badge. A negative count shows the badge with empty text. Over 99 shows an
        // ellipsis, so 150 shows "···". From 1 to 99 the number is shown, so 7 shows "7".
        int num = entity.getToDoNum();
        if (num == 0) {
            // INVISIBLE rather than GONE keeps the badge's space in the layout, so rows with and
            // without a badge line up.
            holder.badgeView.setVisibility(View.INVISIBLE);
        } else {
            String mBadgeText = "";
            if (num < 0) {
                mBadgeText = "";
            } else if (num > 99) {
                mBadgeText = "···";
            } else if (num > 0 && num <= 99) {
                mBadgeText = String.valueOf(num);
            } else if (num == 0) {
                mBadgeText = null;
            }
            // Visibility is set on every bind because holders are recycled, and a reused row may
            // still carry the state of an earlier entry.
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.badgeView.setBadgeText(mBadgeText);
        }
    }
}
