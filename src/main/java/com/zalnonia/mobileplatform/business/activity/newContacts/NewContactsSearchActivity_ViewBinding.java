/*
 * Binds NewContactsSearchActivity's fields to its layout views and routes taps on the back control
 * to back(). The one-argument constructor uses the window's decor view as the search root. Each
 * lookup is required and type-checked, so a missing id or wrong view class fails at bind time.
 * unbind nulls the fields and removes the back listener, and a second call throws.
 */
package com.zalnonia.mobileplatform.business.activity.newContacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnonia.mobileplatform.R;

public class NewContactsSearchActivity_ViewBinding implements Unbinder {
  private NewContactsSearchActivity target;

  /**
   * Held only so unbind can clear the listener on this exact view.
   */
  private View contactsBackView;

  @UiThread
  public NewContactsSearchActivity_ViewBinding(NewContactsSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewContactsSearchActivity_ViewBinding(final NewContactsSearchActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.contacts_back, "field 'contactsBack' and method 'back'");
    target.contactsBack = Utils.castView(view, R.id.contacts_back, "field 'contactsBack'", LinearLayout.class);
    contactsBackView = view;
    // The debouncing listener keeps rapid repeated taps from calling back() more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.back();
      }
    });
    target.contactsTitle = Utils.findRequiredViewAsType(source, R.id.contacts_title, "field 'contactsTitle'", TextView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
    target.contactsRecycler = Utils.findRequiredViewAsType(source, R.id.contacts_recycler, "field 'contactsRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewContactsSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, any access through these fields sees null.
    target.contactsBack = null;
    target.contactsTitle = null;
    target.searchEdit = null;
    target.contactsRecycler = null;

    contactsBackView.setOnClickListener(null);
    contactsBackView = null;
  }
}
