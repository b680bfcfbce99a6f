/*
 * Callback contract for a download: per-chunk progress, the saved file with its name, or an error
 * message.
 */
package com.zalnonia.mobileplatform.network.download;

import java.io.File;

public interface DonwloadResponseListener {
    //加载中
    void OnSuccess(long byteSum, long contentLength, boolean isDone);
    //加载完成
    void onSuccess(File file, String fileName);
    //访问错误
    void onfailure(String msg);
}
