/*
 * Feeds a RecyclerView from one of two lists chosen at construction: department beans for type 0
 * or 1, person beans for type 2. Every row inflates the same layout, which holds both a department
 * block and a person block, and binding shows one block and hides the other according to the type.
 * Taps are not handled here but are forwarded to the NewContactsOnClicklistener passed to
 * setOnClicklistener, so that listener must be set before the user taps a row.
 */
package com.zalnonia.mobileplatform.business.activity.newContacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.bean.jiContacts.ContactsOrgListBean;
import com.zalnonia.mobileplatform.bean.jiContacts.ContactsPersonBean;
import com.zalnonia.mobileplatform.business.activity.newContacts.NewContactsOnClicklistener;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;

import java.util.ArrayList;

public class NewContactsAdapter extends RecyclerView.Adapter<NewContactsAdapter.newContactsViewHolder> {

    //0、1：显示部门  2：显示人员
    private int mAdapterType = 0;
    /**
     * Department rows, read only when the type is 0 or 1; the caller's list reference is kept as
     * is.
     */
    private ArrayList<ContactsOrgListBean> mOrgList;
    /**
     * Person rows, read only when the type is 2.
     */
    private ArrayList<ContactsPersonBean> mPersonList;
    private NewContactsOnClicklistener onClicklistener;
    private UserInfoDao userInfoDao;

    /**
     * Stores both list references without copying; the type fixes which list drives getItemCount
     * and binding, and no setter changes it later.
     */
    public NewContactsAdapter(ArrayList<ContactsOrgListBean> Orgs, ArrayList<ContactsPersonBean> users,int type) {
        mOrgList = Orgs;
        mPersonList = users;
        mAdapterType = type;
    }

    @Override
    public newContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false the RecyclerView attaches the row itself, while the parent still
        // resolves the root's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_contacts_layout, parent, false);
        return new newContactsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(newContactsViewHolder holder, int position) {


        // Types 0 and 1 bind the same way; the position indexes mOrgList, which matches the count
        // getItemCount reports for these types.
        if(mAdapterType == 0 || mAdapterType ==1) {
            final ContactsOrgListBean orgBean = mOrgList.get(position);
            // Both blocks live in one layout, so the unused block is hidden explicitly on each
            // bind.
            holder.department_content.setVisibility(View.VISIBLE);
            holder.person_content.setVisibility(View.GONE);
            holder.d_tv_name.setText(orgBean.getName());
            // The final bean captured here is what the listener receives on tap; a recycled holder
            // gets a new listener bound to its new bean.
            holder.department_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClicklistener.toNext(orgBean);
                }
            });
        }else if (mAdapterType == 2){
            final ContactsPersonBean personBean = mPersonList.get(position);
            holder.department_content.setVisibility(View.GONE);
            holder.person_content.setVisibility(View.VISIBLE);
            holder.p_tv_name.setText(personBean.getName());
            holder.p_tv_phone.setText(personBean.getTel());
            // Call and message taps pass the phone string, while a tap on the whole row passes the
            // user id instead.
            holder.p_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClicklistener.call(personBean.getTel());
                }
            });
            holder.p_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClicklistener.sendMsg(personBean.getTel());
                }
            });
            holder.person_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClicklistener.toDetail(personBean.getUserId());
                }
            });
        }

    }

    /**
     * Any type other than 0, 1 or 2 yields 0, so no rows are ever bound; for example, type 2 with
     * 5 persons gives 5 whatever mOrgList holds.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        switch (mAdapterType){
            case 0://部门列表
                count = mOrgList.size();
                break;
            case 1://部门列表
                count = mOrgList.size();
                break;
            case 2://人员列表
                count = mPersonList.size();
                break;
            default:
                break;
        }
        return count;
    }

    /**
     * Holds the views of both row variants so that one holder type serves department and person
     * rows; NewContactsSearchAdapter reuses it too.
     */
    public static class newContactsViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout department_content;
        public TextView d_tv_name;


        public RelativeLayout person_content;
        public ImageView p_icon;
        public TextView p_tv_name;
        public TextView p_tv_phone;
        public RelativeLayout p_sms;
        public RelativeLayout p_call;


        public newContactsViewHolder(View itemView) {
            super(itemView);
            department_content = itemView.findViewById(R.id.department_content);
            d_tv_name = itemView.findViewById(R.id.d_tv_name);


            person_content = itemView.findViewById(R.id.person_content);
            p_icon = itemView.findViewById(R.id.p_icon);
            p_tv_name = itemView.findViewById(R.id.p_tv_name);
            p_tv_phone = itemView.findViewById(R.id.p_tv_phone);
            p_sms = itemView.findViewById(R.id.p_sms);
            p_call = itemView.findViewById(R.id.p_call);

        }
    }

    /**
     * Must be called before rows can be tapped, since every click handler calls this listener
     * directly.
     */
    public void setOnClicklistener(NewContactsOnClicklistener onClicklistener) {
        this.onClicklistener = onClicklistener;
    }
}
