/*
 * Presenter that handles JSON data and can be linked to a next presenter.
 */
package com.zalnonia.mobileplatform.business.activity.common;

import com.google.gson.JsonObject;

public interface IPresenter {
    void operation(JsonObject data);
    void setChainItem(IPresenter next);
    void onDestroy();
}
