/*
 * Callback contract for a home screen view, extending IView, that receives raw Gson JSON or
 * AppEntity lists to render, plus two dialog prompts.
 */
package com.zalnonia.mobileplatform.business.activity.home;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.business.activity.common.IView;
import com.zalnonia.mobileplatform.business.activity.common.entity.AppEntity;

import java.util.List;

public interface IHomeView extends IView {
    void initCarousel(JsonArray data);
    void initAppList(List<AppEntity> data);
    void initNotice(JsonObject data);
    void installLocalhostH5Dialog(String content);
    /**
     * Unlike the local H5 variant, this dialog also receives a download URL.
     */
    void installNativeDialog(String content, String downloadUrl);

    /**
     * Takes no argument, so implementations fetch the count themselves.
     */
    void updateTodoNum();
}
