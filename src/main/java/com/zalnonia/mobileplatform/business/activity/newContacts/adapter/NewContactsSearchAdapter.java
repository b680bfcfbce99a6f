/*
 * Shows a flat list of person results using NewContactsAdapter's row layout and holder, always in
 * the person variant. The current account id is read once at construction and compared with each
 * row's user id, which hides the call and message buttons on the user's own row. Taps go to the
 * NewContactsOnClicklistener set through setOnClicklistener.
 */
package com.zalnonia.mobileplatform.business.activity.newContacts.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.bean.jiContacts.ContactsPersonBean;
import com.zalnonia.mobileplatform.business.activity.newContacts.NewContactsOnClicklistener;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;

import java.util.ArrayList;

public class NewContactsSearchAdapter extends RecyclerView.Adapter<NewContactsAdapter.newContactsViewHolder> {

    private ArrayList<ContactsPersonBean> mPersonList;

    private NewContactsOnClicklistener onClicklistener;
    private UserInfoDao userInfoDao;
    /**
     * Account id stored under the key "accounts", with "" as the default when nothing is stored.
     */
    private String uid;

    /**
     * The account is read only here, so a change of account shows only in an adapter built
     * afterwards.
     */
    public NewContactsSearchAdapter(ArrayList<ContactsPersonBean> users) {
        mPersonList = users;
        userInfoDao = new UserInfoDao(MyApplication.getContext());
        uid = (String) userInfoDao.get("accounts", "", true);
    }

    @Override
    public NewContactsAdapter.newContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_contacts_layout, parent, false);
        return new NewContactsAdapter.newContactsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewContactsAdapter.newContactsViewHolder holder, int position) {
        final ContactsPersonBean personBean = mPersonList.get(position);
        holder.department_content.setVisibility(View.GONE);
        holder.person_content.setVisibility(View.VISIBLE);
        holder.p_tv_name.setText(personBean.getName());
        holder.p_tv_phone.setText(personBean.getTel());

        // getUserId() is dereferenced, so every bean needs a non-null user id. Both branches set
        // visibility because a holder can be recycled between the own row and other rows.
        if(personBean.getUserId().equals(uid)){
            holder.p_call.setVisibility(View.INVISIBLE);
            holder.p_sms.setVisibility(View.INVISIBLE);
        }else {
            holder.p_call.setVisibility(View.VISIBLE);
            holder.p_sms.setVisibility(View.VISIBLE);
        }
        // Listeners are attached even on the own row, but an INVISIBLE view receives no taps.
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

    @Override
    public int getItemCount() {
        // The count tracks the caller's list by reference.
        return  mPersonList.size();
    }

    public void setOnClicklistener(NewContactsOnClicklistener onClicklistener) {
        this.onClicklistener = onClicklistener;
    }
}
