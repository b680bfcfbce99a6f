/*
 * A ButterKnife binder for MineActivity. It fills the activity's eight view fields and gives five
 * of those views listeners that all call the same target.onClick, which must tell them apart by
 * the view passed in. Each clickable view is also kept in its own field so that unbind, which
 * nulls every activity field and detaches each listener, can reach it after the activity fields
 * are cleared.
 */
package com.zalnonia.mobileplatform.business.activity.mine;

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

public class MineActivity_ViewBinding implements Unbinder {
  private MineActivity target;

  /**
   * Holds the view found for R.id.safe_ctrl; the four view fields below hold login_log,
   * mine_version_info, mine_storage_space and mine_login_out, in that order.
   */
  private View view2131296511;

  private View view2131296503;

  private View view2131296458;

  private View view2131296512;

  private View view2131296514;

  @UiThread
  public MineActivity_ViewBinding(MineActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineActivity_ViewBinding(final MineActivity target, View source) {
    this.target = target;

    View view;
    target.mineNameText = Utils.findRequiredViewAsType(source, R.id.mine_name_text, "field 'mineNameText'", TextView.class);
    // The view is fetched once as a plain View so the same instance can be cast into the field,
    // stored for unbind and given its listener.
    view = Utils.findRequiredView(source, R.id.safe_ctrl, "field 'safeCtrl' and method 'onClick'");
    target.safeCtrl = Utils.castView(view, R.id.safe_ctrl, "field 'safeCtrl'", LinearLayout.class);
    view2131296511 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before doClick forwards to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.clearCacheText = Utils.findRequiredViewAsType(source, R.id.clear_cache_text, "field 'clearCacheText'", TextView.class);
    target.mineDepartText = Utils.findRequiredViewAsType(source, R.id.mine_depart_text, "field 'mineDepartText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_log, "field 'loginLog' and method 'onClick'");
    target.loginLog = Utils.castView(view, R.id.login_log, "field 'loginLog'", RelativeLayout.class);
    view2131296503 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_version_info, "field 'mineVersionInfo' and method 'onClick'");
    target.mineVersionInfo = Utils.castView(view, R.id.mine_version_info, "field 'mineVersionInfo'", RelativeLayout.class);
    view2131296458 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_storage_space, "field 'mineStorageSpace' and method 'onClick'");
    target.mineStorageSpace = Utils.castView(view, R.id.mine_storage_space, "field 'mineStorageSpace'", RelativeLayout.class);
    view2131296512 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_login_out, "field 'mineLoginOut' and method 'onClick'");
    target.mineLoginOut = Utils.castView(view, R.id.mine_login_out, "field 'mineLoginOut'", TextView.class);
    view2131296514 = view;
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
    MineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind throw.
    this.target = null;

    target.mineNameText = null;
    target.safeCtrl = null;
    target.clearCacheText = null;
    target.mineDepartText = null;
    target.loginLog = null;
    target.mineVersionInfo = null;
    target.mineStorageSpace = null;
    target.mineLoginOut = null;

    // The listeners capture target, so they are detached before each stored view is dropped.
    view2131296511.setOnClickListener(null);
    view2131296511 = null;
    view2131296503.setOnClickListener(null);
    view2131296503 = null;
    view2131296458.setOnClickListener(null);
    view2131296458 = null;
    view2131296512.setOnClickListener(null);
    view2131296512 = null;
    view2131296514.setOnClickListener(null);
    view2131296514 = null;
  }
}
