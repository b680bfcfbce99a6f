/*
 * Binds DiskStorageActivity's four view fields from its layout and wires the disk_clear and
 * contacts_back views to clearCache and back. Each required lookup throws if the id is missing or
 * the view has another type, naming the field in the message. The two clicked views are kept in
 * their own fields so unbind can detach their listeners. unbind may run only once; it nulls the
 * fields and listeners, and a second call throws IllegalStateException.
 */
package com.zalnonia.mobileplatform.business.activity.mine.disk;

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

public class DiskStorageActivity_ViewBinding implements Unbinder {
  private DiskStorageActivity target;

  private View view2131296393;

  private View view2131296357;

  @UiThread
  public DiskStorageActivity_ViewBinding(DiskStorageActivity target) {
    // The decor view is the window's root, so it holds every view of the content layout;
    // setContentView must have run before this.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiskStorageActivity_ViewBinding(DiskStorageActivity target, View source) {
    this.target = target;

    View view;
    target.tvDiskSize = Utils.findRequiredViewAsType(source, R.id.tv_disk_size, "field 'tvDiskSize'", TextView.class);
    target.diskInfo = Utils.findRequiredViewAsType(source, R.id.disk_info, "field 'diskInfo'", RelativeLayout.class);
    // One lookup serves both the field and the click method, so the error message names both.
    view = Utils.findRequiredView(source, R.id.disk_clear, "field 'diskClear' and method 'clearCache'");
    target.diskClear = Utils.castView(view, R.id.disk_clear, "field 'diskClear'", RelativeLayout.class);
    view2131296393 = view;
    // The debouncing listener ignores further clicks from any bound view until the current click
    // has been handled, so a rapid double tap does not run clearCache twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearCache();
      }
    });
    view = Utils.findRequiredView(source, R.id.contacts_back, "field 'contactsBack' and method 'back'");
    target.contactsBack = Utils.castView(view, R.id.contacts_back, "field 'contactsBack'", LinearLayout.class);
    view2131296357 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DiskStorageActivity target = this.target;
    // A null target marks bindings as already cleared, which is how a second unbind is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDiskSize = null;
    target.diskInfo = null;
    target.diskClear = null;
    target.contactsBack = null;

    // Each listener holds the activity it was created with, so detaching them stops these views
    // from calling into it after unbind.
    view2131296393.setOnClickListener(null);
    view2131296393 = null;
    view2131296357.setOnClickListener(null);
    view2131296357 = null;
  }
}
