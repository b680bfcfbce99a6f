/*
 * Holds the title row of the store category list: the constructor inflates the header layout and
 * binds its title view, and bind copies an entry's header text into that view.
 */
package com.zalnonia.mobileplatform.business.activity.store.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.store.adapter.entity.CategoryEntity;

class CategoryViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.store_category_title)
    TextView mTitle;

    CategoryViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The item view is not attached here because RecyclerView adds it to the parent itself.
        super(inflater.inflate(R.layout.item_store_heard, parent, false));
        ButterKnife.bind(this, itemView);
    }

    void bind(CategoryEntity entity) {
        this.mTitle.setText(entity.getHeader());
    }
}
