/*
 * Binds NewContactsActivity's annotated fields to views in its layout and wires the back and
 * search controls to its OnClick method. The one-argument constructor searches the window's decor
 * view, while the two-argument one searches any given root view. Every lookup is required and
 * type-checked, so a layout missing one of these ids or holding the wrong view class fails during
 * binding, not later. unbind clears the fields and listeners and may be called only once.
 */
package com.zalnonia.mobileplatform.business.activity.newContacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnonia.mobileplatform.R;

public class NewContactsActivity_ViewBinding implements Unbinder {
  private NewContactsActivity target;

  /**
   * Kept so unbind can remove the click listener from the exact view it was set on.
   */
  private View contactsBackView;

  private View contactsSearchView;

  @UiThread
  public NewContactsActivity_ViewBinding(NewContactsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewContactsActivity_ViewBinding(final NewContactsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.contacts_back, "field 'contactsBack' and method 'OnClick'");
    target.contactsBack = Utils.castView(view, R.id.contacts_back, "field 'contactsBack'", LinearLayout.class);
    contactsBackView = view;
    // The debouncing listener collapses rapid repeated taps so OnClick does not run once for each.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.contacts_search, "field 'contactsSearch' and method 'OnClick'");
    target.contactsSearch = Utils.castView(view, R.id.contacts_search, "field 'contactsSearch'", RelativeLayout.class);
    contactsSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClick(clickedView);
      }
    });
    target.contactsRecycler = Utils.findRequiredViewAsType(source, R.id.contacts_recycler, "field 'contactsRecycler'", RecyclerView.class);
    target.contactsTitle = Utils.findRequiredViewAsType(source, R.id.contacts_title, "field 'contactsTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewContactsActivity target = this.target;
    // A second call throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactsBack = null;
    target.contactsSearch = null;
    target.contactsRecycler = null;
    target.contactsTitle = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer reference it.
    contactsBackView.setOnClickListener(null);
    contactsBackView = null;
    contactsSearchView.setOnClickListener(null);
    contactsSearchView = null;
  }
}
