/*
 * A ButterKnife binder for SafeUseActivity. It fills the pattern lock view, hint text, user text,
 * avatar image and two clickable views into the activity's fields. The change and close views both
 * forward clicks to target.onClick, which tells them apart by the view passed in. unbind nulls
 * every field and detaches both listeners, and only the first call is allowed.
 */
package com.zalnonia.mobileplatform.business.activity.mine.safe;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andrognito.patternlockview.PatternLockView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zalnonia.mobileplatform.R;

public class SafeUseActivity_ViewBinding implements Unbinder {
  private SafeUseActivity target;

  /**
   * Holds the view found for R.id.change so unbind can detach its listener after the activity
   * field is cleared.
   */
  private View view2131296339;

  /**
   * Holds the view found for R.id.close, for the same reason.
   */
  private View view2131296345;

  @UiThread
  public SafeUseActivity_ViewBinding(SafeUseActivity target) {
    // Searches the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SafeUseActivity_ViewBinding(final SafeUseActivity target, View source) {
    this.target = target;

    View view;
    target.mPatternLockView = Utils.findRequiredViewAsType(source, R.id.patter_lock_view, "field 'mPatternLockView'", PatternLockView.class);
    target.hub = Utils.findRequiredViewAsType(source, R.id.hub, "field 'hub'", TextView.class);
    // Fetched once as a plain View so the same instance can be cast into the field, stored and
    // given the listener.
    view = Utils.findRequiredView(source, R.id.change, "field 'change' and method 'onClick'");
    target.change = Utils.castView(view, R.id.change, "field 'change'", TextView.class);
    view2131296339 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.user = Utils.findRequiredViewAsType(source, R.id.user, "field 'user'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", RoundedImageView.class);
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
    target.close = Utils.castView(view, R.id.close, "field 'close'", ImageView.class);
    view2131296345 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SafeUseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind throw.
    this.target = null;

    target.mPatternLockView = null;
    target.hub = null;
    target.change = null;
    target.user = null;
    target.icon = null;
    target.close = null;

    // The listeners capture target, so they are detached before the stored views are dropped.
    view2131296339.setOnClickListener(null);
    view2131296339 = null;
    view2131296345.setOnClickListener(null);
    view2131296345 = null;
  }
}
