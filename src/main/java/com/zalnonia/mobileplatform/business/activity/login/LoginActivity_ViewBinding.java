/*
 * Connects LoginActivity to its login layout. The constructor looks up each required view by id,
 * assigns the editable fields, buttons and check boxes onto the activity, and attaches focus, text
 * and click listeners that call back into activity methods. Every view and watcher it wires is
 * also kept in a field of this binding so that unbind can detach exactly those listeners later.
 * Construction must happen on the UI thread after the layout is set. unbind may run only once; a
 * second call throws IllegalStateException.
 */
package com.zalnonia.mobileplatform.business.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnonia.mobileplatform.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity. unbind sets it to null, which is how a repeated unbind is detected.
     */
    private LoginActivity target;

    /**
     * Views and watchers are kept here so unbind can remove the listeners attached in the
     * constructor; the login button and the second login view have no activity field, so this
     * binding is the only place holding them.
     */
    private View uNameView;
    private TextWatcher uNameWatcher;
    private View cleanUNameView;
    private View pwdView;
    private TextWatcher pwdWatcher;
    private View cleanPwdView;
    private View seePwdView;
    private View rememberView;
    private View loginView;
    private View esurfingLoginView;

    /**
     * Uses the window's decor view as the root, so ids are searched across the whole activity
     * window; the content view must already be set or findRequiredView fails.
     */
    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, and the description string, which names
        // the field and methods that depend on this view, becomes part of that error message.
        view = Utils.findRequiredView(source, R.id.ed_username,
                "field 'mUName', method 'uNameOnFocus', and method 'uNameOnChange'");
        target.mUName = Utils.castView(view, R.id.ed_username, "field 'mUName'", EditText.class);
        uNameView = view;
        // A focus change in either direction calls uNameOnFocus; the hasFocus flag is not passed
        // on, so the activity must query focus itself if it needs it.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.uNameOnFocus();
            }
        });
        // Only onTextChanged forwards to the activity; the watcher is stored so unbind can remove
        // this same instance.
        uNameWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.uNameOnChange();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(uNameWatcher);
        view = Utils.findRequiredView(source, R.id.clear_u_btn, "field 'mCleanUNameBtn' and method 'cleanUName'");
        target.mCleanUNameBtn = Utils.castView(view, R.id.clear_u_btn, "field 'mCleanUNameBtn'", Button.class);
        cleanUNameView = view;
        // DebouncingOnClickListener ignores further clicks on any debounced view until the main
        // thread re-enables them after the current one, so a quick double tap runs cleanUName
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cleanUName();
            }
        });
        view = Utils.findRequiredView(source, R.id.ed_pwd, "field 'mPwd', method 'uPwdOnFocus', and method 'uPwdOnChange'");
        target.mPwd = Utils.castView(view, R.id.ed_pwd, "field 'mPwd'", EditText.class);
        pwdView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.uPwdOnFocus();
            }
        });
        pwdWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.uPwdOnChange();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(pwdWatcher);
        view = Utils.findRequiredView(source, R.id.clear_p_btn, "field 'mCleanUPwdBtn' and method 'cleanPwd'");
        target.mCleanUPwdBtn = Utils.castView(view, R.id.clear_p_btn, "field 'mCleanUPwdBtn'", Button.class);
        cleanPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cleanPwd();
            }
        });
        // Although this is a CheckBox, it uses a click listener, so seePwd runs after the checked
        // state has already toggled.
        view = Utils.findRequiredView(source, R.id.pwd_see, "field 'mSeePwd' and method 'seePwd'");
        target.mSeePwd = Utils.castView(view, R.id.pwd_see, "field 'mSeePwd'", CheckBox.class);
        seePwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.seePwd();
            }
        });
        view = Utils.findRequiredView(source, R.id.remember_pwd, "field 'mRemember', method 'savePwd', and method 'rememberPwd'");
        target.mRemember = Utils.castView(view, R.id.remember_pwd, "field 'mRemember'", CheckBox.class);
        rememberView = view;
        // One click runs savePwd and then rememberPwd, in that order.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.savePwd();
                target.rememberPwd();
            }
        });
        // This view and the next are only clicked and never stored on the activity, so they have
        // no castView step.
        view = Utils.findRequiredView(source, R.id.btn_login, "method 'login'");
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.login();
            }
        });
        view = Utils.findRequiredView(source, R.id.esurfing_login, "method 'esurfingLogin'");
        esurfingLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.esurfingLogin();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        final LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the rest so a second unbind fails at the check above.
        this.target = null;

        // Drops the activity's references to the views so they are not used after unbinding.
        target.mUName = null;
        target.mCleanUNameBtn = null;
        target.mPwd = null;
        target.mCleanUPwdBtn = null;
        target.mSeePwd = null;
        target.mRemember = null;

        // Each listener is removed before the view reference is dropped; removeTextChangedListener
        // only finds the watcher because it is the same instance added in the constructor.
        uNameView.setOnFocusChangeListener(null);
        ((TextView) uNameView).removeTextChangedListener(uNameWatcher);
        uNameWatcher = null;
        uNameView = null;
        cleanUNameView.setOnClickListener(null);
        cleanUNameView = null;
        pwdView.setOnFocusChangeListener(null);
        ((TextView) pwdView).removeTextChangedListener(pwdWatcher);
        pwdWatcher = null;
        pwdView = null;
        cleanPwdView.setOnClickListener(null);
        cleanPwdView = null;
        seePwdView.setOnClickListener(null);
        seePwdView = null;
        rememberView.setOnClickListener(null);
        rememberView = null;
        loginView.setOnClickListener(null);
        loginView = null;
        esurfingLoginView.setOnClickListener(null);
        esurfingLoginView = null;
    }
}
