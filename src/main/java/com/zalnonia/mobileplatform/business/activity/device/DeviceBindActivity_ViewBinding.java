/*
 * Connects DeviceBindActivity's annotated fields and click handlers to its views: the constructor
 * looks each view up by id, stores it in the activity field and attaches debounced listeners that
 * call getVerCode, bindDevice and cancel; unbind reverses all of it.
 */
package com.zalnonia.mobileplatform.business.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnonia.mobileplatform.R;

public class DeviceBindActivity_ViewBinding implements Unbinder {
  private DeviceBindActivity target;

  private View view2131296383;

  private View view2131296384;

  private View view2131296382;

  @UiThread
  public DeviceBindActivity_ViewBinding(DeviceBindActivity target) {
    // With only the activity, views are searched from its window's decor view, so setContentView
    // must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceBindActivity_ViewBinding(final DeviceBindActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // change fails at bind time.
    target.mPromptMessage = Utils.findRequiredViewAsType(source, R.id.device_bind_msg, "field 'mPromptMessage'", TextView.class);
    target.mPhoneNum = Utils.findRequiredViewAsType(source, R.id.device_bind_phoneNum, "field 'mPhoneNum'", EditText.class);
    target.mVerCode = Utils.findRequiredViewAsType(source, R.id.device_bind_verCode, "field 'mVerCode'", EditText.class);
    // device_bind_bt1 serves both as the mVerCodeBtn field and as the getVerCode click target, so
    // it is looked up once and cast afterwards.
    view = Utils.findRequiredView(source, R.id.device_bind_bt1, "field 'mVerCodeBtn' and method 'getVerCode'");
    target.mVerCodeBtn = Utils.castView(view, R.id.device_bind_bt1, "field 'mVerCodeBtn'", Button.class);
    view2131296383 = view;
    // DebouncingOnClickListener drops further clicks that arrive before the current one is
    // handled, so a fast double tap runs the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getVerCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.device_bind_bt2, "method 'bindDevice'");
    view2131296384 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindDevice();
      }
    });
    view = Utils.findRequiredView(source, R.id.device_bind_back, "method 'cancel'");
    view2131296382 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceBindActivity target = this.target;
    // A second unbind throws because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPromptMessage = null;
    target.mPhoneNum = null;
    target.mVerCode = null;
    target.mVerCodeBtn = null;

    // Listeners are removed so the views no longer point back at the activity.
    view2131296383.setOnClickListener(null);
    view2131296383 = null;
    view2131296384.setOnClickListener(null);
    view2131296384 = null;
    view2131296382.setOnClickListener(null);
    view2131296382 = null;
  }
}
