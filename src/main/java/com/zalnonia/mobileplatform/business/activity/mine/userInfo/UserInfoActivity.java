/*
 * Shows one contact's details. onCreate reads the user id from the launching intent, shows it as a
 * placeholder and asks the API for the full record. The success callback moves to the UI thread,
 * stores the record in usersBean and fills the text views. Click handling depends on usersBean, so
 * the two dial rows do nothing until that callback has run. It also compares the contact with the
 * account held in UserInfoDao, so the current user's own numbers are never dialed.
 */
package com.zalnonia.mobileplatform.business.activity.mine.userInfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.bean.jiContacts.ContactsPersonBean;
import com.zalnonia.mobileplatform.business.activity.SuperActivity;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;
import com.zalnonia.mobileplatform.network.Api;
import com.zalnonia.mobileplatform.network.PlatformCallBack;

public class UserInfoActivity extends SuperActivity {
    @BindView(R.id.contacts_back)
    LinearLayout contactsBack;
    @BindView(R.id.user_info_userName_textView)
    TextView userInfoUserNameTextView;
    @BindView(R.id.user_info_department_textView)
    TextView userInfoDepartmentTextView;
    @BindView(R.id.user_info_position_textView)
    TextView userInfoPositionTextView;
    @BindView(R.id.user_info_phone_textView)
    TextView userInfoPhoneTextView;
    @BindView(R.id.user_info_officePhone_textView)
    TextView userInfoOfficePhoneTextView;
    @BindView(R.id.user_info_email_textView)
    TextView userInfoEmailTextView;
    @BindView(R.id.user_info_number_tv)
    TextView userInfoNumberTv;
    @BindView(R.id.user_info_phone)
    RelativeLayout userInfoPhone;
    @BindView(R.id.user_info_officePhone)
    RelativeLayout userInfoOfficePhone;
    @BindView(R.id.navigetion_title)
    TextView navigetionTitle;

    /**
     * Intent extra keys. onCreate reads the user id string under PUT_USERID and an int under
     * PUT_FROM, and from defaults to 1 when that extra is absent.
     */
    public static String PUT_USERID = "userid";
    public static String PUT_FROM = "from";
    public static String PUT_BEAN = "user";

    private String userid;
    /**
     * Stays null until the detail request succeeds, and onClick checks it before dialing, so taps
     * made before then are ignored.
     */
    private ContactsPersonBean usersBean;
    private int from;
    private UserInfoDao infoDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        infoDao = new UserInfoDao(this);
        userid = getIntent().getStringExtra(PUT_USERID);
        from = getIntent().getIntExtra(PUT_FROM, 1);
        // The name field shows the raw user id passed in until the details arrive.
        userInfoUserNameTextView.setText(userid);
        // 加载人员详情：填充各字段，并设置 usersBean 供拨号使用
        Api.requestJiContactDetail(userid, new PlatformCallBack<ContactsPersonBean>() {
            @Override
            public void onSuccess(final ContactsPersonBean bean) {
                // The record and the views are set on the UI thread, the same thread that later
                // runs onClick and reads usersBean.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        usersBean = bean;
                        userInfoUserNameTextView.setText(bean.getName());
                        userInfoNumberTv.setText(bean.getUserId());
                        userInfoDepartmentTextView.setText(bean.getDepartment());
                        userInfoPositionTextView.setText(bean.getPosition());
                        userInfoPhoneTextView.setText(bean.getTel());
                        userInfoOfficePhoneTextView.setText(bean.getFixedlineoutNumber());
                        userInfoEmailTextView.setText(bean.getEmail());
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick({R.id.contacts_back, R.id.user_info_phone, R.id.user_info_officePhone})
    public void onClick(View view) {
        // This is read on every click, including back, so the check below compares against
        // whatever account the store holds at the moment of the tap.
        String uid = (String) infoDao.get("accounts", "", true);
        switch (view.getId()) {
            case R.id.contacts_back:
                finish();
                break;
            case R.id.user_info_phone:
                // Dial only when a contact is loaded and it is not the current user
                if (usersBean != null && !usersBean.getUserId().equals(uid)) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so this activity needs no call permission.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + usersBean.getTel())));
                }
                break;
            case R.id.user_info_officePhone:
                // This uses the same guard as the mobile row; only the number passed to the dialer
                // differs.
                if (usersBean != null && !usersBean.getUserId().equals(uid)) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + usersBean.getFixedlineoutNumber())));
                }
                break;
            default:
                break;
        }
    }
}
