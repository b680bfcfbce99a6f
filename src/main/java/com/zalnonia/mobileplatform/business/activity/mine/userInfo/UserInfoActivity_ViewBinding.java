/*
 * Connects UserInfoActivity's annotated fields and its click handler to views in the activity's
 * layout. The constructors look up each id under the given root and throw when a required view is
 * missing or has the wrong type. Clicks on the back, phone and office-phone views are routed to
 * target.onClick. unbind reverses all of this once: it nulls the target's fields, detaches the
 * three listeners and drops its own references, so the views no longer hold the activity through
 * their listeners.
 */
package com.zalnonia.mobileplatform.business.activity.mine.userInfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnonia.mobileplatform.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind, so a null value means the binding has already
     * been released.
     */
    private UserInfoActivity target;

    /**
     * These are the three views that received click listeners. They are kept only so unbind can
     * remove those listeners later.
     */
    private View view2131296357;
    private View view2131296724;
    private View view2131296722;

    @UiThread
    public UserInfoActivity_ViewBinding(UserInfoActivity target) {
        // The window's decor view is the search root, so every bound id must exist somewhere in
        // the activity's view hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
        this.target = target;

        View view;
        target.userInfoUserNameTextView = Utils.findRequiredViewAsType(source, R.id.user_info_userName_textView, "field 'userInfoUserNameTextView'", TextView.class);
        target.userInfoDepartmentTextView = Utils.findRequiredViewAsType(source, R.id.user_info_department_textView, "field 'userInfoDepartmentTextView'", TextView.class);
        target.userInfoPositionTextView = Utils.findRequiredViewAsType(source, R.id.user_info_position_textView, "field 'userInfoPositionTextView'", TextView.class);
        target.userInfoPhoneTextView = Utils.findRequiredViewAsType(source, R.id.user_info_phone_textView, "field 'userInfoPhoneTextView'", TextView.class);
        target.userInfoOfficePhoneTextView = Utils.findRequiredViewAsType(source, R.id.user_info_officePhone_textView, "field 'userInfoOfficePhoneTextView'", TextView.class);
        target.userInfoEmailTextView = Utils.findRequiredViewAsType(source, R.id.user_info_email_textView, "field 'userInfoEmailTextView'", TextView.class);
        // The back view backs both a field and the click method. It is found once as a plain View,
        // then cast for the field and given a listener.
        view = Utils.findRequiredView(source, R.id.contacts_back, "field 'contactsBack' and method 'onClick'");
        target.contactsBack = Utils.castView(view, R.id.contacts_back, "field 'contactsBack'", LinearLayout.class);
        view2131296357 = view;
        // DebouncingOnClickListener ignores rapid repeat taps, so a quick double tap does not call
        // onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.userInfoNumberTv = Utils.findRequiredViewAsType(source, R.id.user_info_number_tv, "field 'userInfoNumberTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.user_info_phone, "field 'userInfoPhone' and method 'onClick'");
        target.userInfoPhone = Utils.castView(view, R.id.user_info_phone, "field 'userInfoPhone'", RelativeLayout.class);
        view2131296724 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_info_officePhone, "field 'userInfoOfficePhone' and method 'onClick'");
        target.userInfoOfficePhone = Utils.castView(view, R.id.user_info_officePhone, "field 'userInfoOfficePhone'", RelativeLayout.class);
        view2131296722 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.navigetionTitle = Utils.findRequiredViewAsType(source, R.id.navigetion_title, "field 'navigetionTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserInfoActivity target = this.target;
        // A second call to unbind throws, because the first call has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.userInfoUserNameTextView = null;
        target.userInfoDepartmentTextView = null;
        target.userInfoPositionTextView = null;
        target.userInfoPhoneTextView = null;
        target.userInfoOfficePhoneTextView = null;
        target.userInfoEmailTextView = null;
        target.contactsBack = null;
        target.userInfoNumberTv = null;
        target.userInfoPhone = null;
        target.userInfoOfficePhone = null;
        target.navigetionTitle = null;

        // Removing each listener matters because the anonymous listener captures target. While it
        // stays attached, the view keeps the activity reachable.
        view2131296357.setOnClickListener(null);
        view2131296357 = null;
        view2131296724.setOnClickListener(null);
        view2131296724 = null;
        view2131296722.setOnClickListener(null);
        view2131296722 = null;
    }
}
