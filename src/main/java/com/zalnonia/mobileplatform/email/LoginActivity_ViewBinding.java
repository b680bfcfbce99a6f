/*
 * Butter Knife binding for the login screen. The constructor looks up each required view, stores
 * it in the activity's fields and wires the sign-in and close clicks to the activity's methods.
 * unbind later clears those fields and listeners, and it may run only once.
 */
package com.zalnonia.mobileplatform.email;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnonia.mobileplatform.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View emailSignInButtonView;
    private View closeView;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // Binds against the window's decor view, so it must run after the activity has set its
        // content view; otherwise the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        // Reused for each view that needs both a field and a click handler.
        View view;
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", AutoCompleteTextView.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
        target.loginProgress = Utils.findRequiredViewAsType(source, R.id.login_progress, "field 'loginProgress'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.email_sign_in_button, "field 'emailSignInButton' and method 'loginClick'");
        target.emailSignInButton = Utils.castView(view, R.id.email_sign_in_button, "field 'emailSignInButton'", Button.class);
        // Kept so that unbind can still remove the listener after the activity field has been
        // cleared.
        emailSignInButtonView = view;
        // Butter Knife's debouncing listener drops a repeat click that arrives before the previous
        // one has been handled, so a quick double tap starts only one loginClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'close'");
        target.close = Utils.castView(view, R.id.close, "field 'close'", ImageView.class);
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a second unbind call hits the check above and throws.
        this.target = null;

        target.email = null;
        target.password = null;
        target.loginProgress = null;
        target.emailSignInButton = null;
        target.close = null;

        emailSignInButtonView.setOnClickListener(null);
        emailSignInButtonView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
