/*
 * Shows toasts from any thread by emitting the text through an RxJava Observable subscribed on the
 * Android main thread, where Toast.makeText then runs. The resource-id and default-duration
 * overloads all feed into the three-argument CharSequence method.
 */
package com.zalnonia.mobileplatform.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 功能：   Toast工具，可弹出在ui线程
 */
public enum ToastUtils {
    INSTANCE;

    /**
     * subscribeOn(mainThread) runs the create lambda, and so the subscriber, on the main thread;
     * the emitted String is ignored and the original text is shown, and the returned Disposable is
     * discarded, hence the lint suppression.
     */
    @SuppressLint("CheckResult")
    public  void show(CharSequence text, int duration, Context context) {
         Observable.create((ObservableEmitter<String> emitter) -> {
            emitter.onNext(text.toString());
            emitter.onComplete();
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(
                (String s) -> Toast.makeText(context, text, duration).show()
        );
    }

    public void show(int resId, int duration, Context context) {
        show(context.getText(resId), duration, context);
    }

    public void show(CharSequence text, Context context) {
        show(text, Toast.LENGTH_SHORT, context);
    }

    public void show(int resId, Context context) {
        show(context.getText(resId), context);
    }

}
