/*
 * Holds one push message built from an Android Bundle. The constructor reads a JSON string from
 * the push extra and copies the recognised keys into fields. It then takes the message id and the
 * body text from their own Bundle entries. Fields that are not supplied keep their initial values:
 * empty strings for text and -1 for the two numeric codes.
 */
package com.zalnonia.mobileplatform.business.activity.IM;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalnonia.mobileplatform.common.utils.Logger;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushMsgEntity implements Serializable {
    private static final String TAG = "JPushMsgEntity";

    private String msgId = "";
    private String title = "";
    private String subTitle = "";
    /**
     * -1 marks a category or type that the extra JSON didn't supply or that failed to parse.
     */
    private int msgCategory = -1;
    private int msgType = -1;
    private String createTime = "";
    /**
     * Pattern that is later used with createTime to turn the timestamp text into a long; both
     * values come from the extra JSON.
     */
    private String timeFormat = "";

    private String link = "";
    private String appId = "";

    public JPushMsgEntity(Bundle bundle) {
        JSONObject jsonObject = null;
        // With no extra, or an empty one, the whole parse is skipped and every field keeps its
        // initial value.
        if (!TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
            try {
                jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                // Only the six listed keys are read, in whatever order they come; any other key in
                // the extra is ignored.
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    if (key.equals("title")) {
                        title = jsonObject.getString("title") == null ? "" : jsonObject.getString("title");
                    }
                    if (key.equals("msgType")) {
                        // getInt accepts a number or a numeric string; anything else throws
                        // JSONException, which ends the loop and skips the remaining keys.
                        msgType = jsonObject.getInt("msgType");
                    }
                    if (key.equals("msgCategory")) {
                        msgCategory = jsonObject.getInt("msgCategory");
                    }
                    if (key.equals("createTime")) {
                        createTime = jsonObject.getString("createTime");
                    }
                    if (key.equals("timeFormat")) {
                        timeFormat = jsonObject.getString("timeFormat");
                    }
                    if (key.equals("link")) {
                        link = jsonObject.getString("link") == null ? "" : jsonObject.getString("link");
                    }
                }
                // These are set only after the whole loop succeeds, so a JSONException from any
                // key leaves msgId and subTitle empty; a missing Bundle entry gives null here.
                msgId = (String)bundle.get("cn.jpush.android.MSG_ID");
                subTitle = (String)bundle.get("cn.jpush.android.MESSAGE");
            } catch (JSONException e) {
                Logger.e(TAG, e.getMessage());
            }
        }

    }

    public String getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getMsgCategory() {
        return msgCategory;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLink() {
        return link;
    }

    public String getAppId() {
        return appId;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    @Override
    public String toString() {
        // Used for logging; lists every field except appId.
        StringBuffer buffer = new StringBuffer();
        buffer.append("[").append(TAG)
                .append("] ----")
                .append("[")
                .append("msgId: ").append(msgId)
                .append(", ").append("title: ").append(title)
                .append(", ").append("subTitle: ").append(subTitle)
                .append(", ").append("msgCategory: ").append(msgCategory)
                .append(", ").append("msgType: ").append(msgType)
                .append(", ").append("createTime: ").append(createTime)
                .append(", ").append("timeFormat: ").append(timeFormat)
                .append(", ").append("link: ").append(link)
                .append("]");
        return buffer.toString();
    }


}
