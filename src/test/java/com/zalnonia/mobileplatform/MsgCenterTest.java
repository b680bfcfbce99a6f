/*
 * Feeds messages into the app by sending the same broadcast the push library sends for a custom
 * message, then reads the messages tab's category list and a category's message list after laying
 * out each RecyclerView at a fixed size. Rows are flattened to their chosen texts joined by "|",
 * so a whole row is compared at once. Deletions go straight through MsgServiceImpl and the open
 * screens are expected to follow on their own, so checks after them wait on the lists. Every test
 * starts from a fresh login with nothing stored.
 */
package com.zalnonia.mobileplatform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalnonia.mobileplatform.business.activity.IM.MsgServiceImpl;
import com.zalnonia.mobileplatform.business.activity.msgcenter.MsgActivity;
import com.zalnonia.mobileplatform.business.activity.msgcenter.MsgCenterActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Message centre (issue 9): push messages stored, listed by category, read, deleted. */
public class MsgCenterTest extends AppTest {

    /** Logs in and opens the messages tab (tab 3, "msg"). */
    private static MsgCenterActivity msgTab() {
        return tab(login(), "msg", MsgCenterActivity.class);
    }

    /** Sends what the push service sends for a custom message. */
    private static void push(String msgId, String extra, String message) {
        // The action, the app-package category and the package limit delivery to this app's
        // receiver, and the permission given to sendBroadcast must be held by the receiver.
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.addCategory(context().getPackageName());
        intent.setPackage(context().getPackageName());
        // A null extra leaves the JSON field out, the case broadcastWithoutJsonExtraStoresNothing
        // relies on.
        if (extra != null) intent.putExtra("cn.jpush.android.EXTRA", extra);
        intent.putExtra("cn.jpush.android.MSG_ID", msgId);
        intent.putExtra("cn.jpush.android.MESSAGE", message);
        context().sendBroadcast(intent, "com.zalnonia.mobileplatform.ln.ctcc.permission.JPUSH_MESSAGE");
        // Idling the main looper runs the receiver before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void push(String msgId, int category, String title, String time, String message) {
        // The JSON is built by concatenation, so title and time must not contain quotes;
        // timeFormat tells the app how to parse createTime.
        push(msgId, "{\"title\":\"" + title + "\",\"msgType\":1,\"msgCategory\":" + category + ",\"createTime\":\"" + time
                + "\",\"timeFormat\":\"yyyy-MM-dd HH:mm:ss\",\"link\":\"oa://doc/" + msgId + "\"}", message);
    }

    /** Each shown row: the texts of the given views, joined by "|". */
    private static List<String> rows(Activity a, int listId, int... ids) {
        RecyclerView list = a.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder b = new StringBuilder();
            for (int id : ids) {
                TextView t = list.getChildAt(i).findViewById(id);
                // A hidden view gives "-" rather than its text, so a count that is not shown
                // differs from an empty one; "|" goes only between fields.
                b.append(b.length() > 0 ? "|" : "").append(t.getVisibility() == View.VISIBLE ? t.getText() : "-");
            }
            rows.add(b.toString());
        }
        return rows;
    }

    private static List<String> categories(Activity a) {
        // A category row reads title, day part of the newest message's time, the newest message's
        // text and the message count, e.g. "...|2" for the category holding two messages.
        return rows(a, R.id.msgCategoryList, R.id.newMsgTitle, R.id.msgCreateTime, R.id.newMsgSubTitle, R.id.msg_bar_num);
    }

    private static int emptyView(Activity a) {
        return a.findViewById(R.id.text_empty).getVisibility();
    }

    /** Two messages in category 1, one in category 2, oldest first. */
    private static void pushThree() {
        // Category 1 gets two messages so its count is 2 and its newest is m2; category 2's single
        // message is older, and its row comes second.
        push("m1", 1, "公文通知", "2025-11-01 09:30:00", "第一份公文");
        push("m2", 1, "公文通知", "2025-11-02 10:00:00", "第二份公文");
        push("m3", 2, "会议提醒", "2025-10-20 08:00:00", "周一例会");
    }

    @Test
    public void emptyCentreShowsTheEmptyView() {
        MsgCenterActivity centre = msgTab();
        assertEquals(View.VISIBLE, emptyView(centre));
        assertEquals(0, categories(centre).size());
    }

    @Test
    public void pushedMessagesAreStoredAndListedByCategory() {
        MsgCenterActivity centre = msgTab();
        pushThree();
        waitFor("the categories", () -> categories(centre).size() == 2);
        assertEquals(Arrays.asList("公文通知|2025-11-02|第二份公文|2", "会议提醒|2025-10-20|周一例会|1"), categories(centre));
        assertEquals(View.GONE, emptyView(centre));
    }

    @Test
    public void categoryOpensItsMessagesAndReadingOneLowersTheCount() {
        MsgCenterActivity centre = msgTab();
        pushThree();
        waitFor("the categories", () -> categories(centre).size() == 2);
        RecyclerView list = centre.findViewById(R.id.msgCategoryList);
        // Tapping the first row's title opens that category, the one holding m1 and m2.
        click(list.getChildAt(0).findViewById(R.id.newMsgTitle));
        MsgActivity msgs = next(centre, MsgActivity.class);
        // The category's messages are listed newest first.
        assertEquals("oa", msgs.getIntent().getStringExtra("appId"));
        assertEquals(Arrays.asList("第二份公文", "第一份公文"), rows(msgs, R.id.msgList, R.id.msgSubTitle));
        RecyclerView msgList = msgs.findViewById(R.id.msgList);
        click(msgList.getChildAt(0).findViewById(R.id.msgSubTitle));
        Intent view = shadowOf(msgs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Opening a message fires a VIEW intent and lowers the unread count shown on the centre
        // from 2 to 1, which happens asynchronously, hence the wait.
        waitFor("the count", () -> categories(centre).get(0).endsWith("|1"));
    }

    @Test
    public void deletingRemovesTheRows() throws Exception {
        MsgCenterActivity centre = msgTab();
        pushThree();
        waitFor("the categories", () -> categories(centre).size() == 2);
        click(((RecyclerView) centre.findViewById(R.id.msgCategoryList)).getChildAt(0).findViewById(R.id.newMsgSubTitle));
        MsgActivity msgs = next(centre, MsgActivity.class);
        // Called only for its layout, so the second child, m1's row, exists to be grabbed before
        // it is deleted.
        rows(msgs, R.id.msgList, R.id.msgSubTitle);
        View going = ((RecyclerView) msgs.findViewById(R.id.msgList)).getChildAt(1).findViewById(R.id.msgSubTitle);
        new MsgServiceImpl().delMsg("m1");
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing earlier starts makes the null check below see only what the tap on the removed
        // row started.
        shadowOf(msgs).clearNextStartedActivities();
        click(going);                               // tapped while it is being removed: nothing opens
        assertEquals(null, shadowOf(msgs).getNextStartedActivity());
        waitFor("m1 gone", () -> rows(msgs, R.id.msgList, R.id.msgSubTitle).equals(Arrays.asList("第二份公文")));
        // delMsgCategory takes the category number and the app id, here the "oa" seen on the
        // opened list.
        new MsgServiceImpl().delMsgCategory(2, "oa");
        waitFor("category 2 gone", () -> categories(centre).size() == 1);
        new MsgServiceImpl().delMsgCategory(1, "oa");
        // Both screens must show their empty view once the last category is gone.
        waitFor("the empty view", () -> emptyView(centre) == View.VISIBLE && emptyView(msgs) == View.VISIBLE);
    }

    @Test
    public void deletingAMessageRecountsItsCategory() throws Exception {
        MsgCenterActivity centre = msgTab();
        pushThree();
        waitFor("the categories", () -> categories(centre).size() == 2);
        new MsgServiceImpl().delMsg("m2");
        // Deleting the newest message makes the category fall back to the older one and count 1;
        // deleting a category's only message removes its row.
        waitFor("the older message shown", () -> categories(centre).get(0).equals("公文通知|2025-11-01|第一份公文|1"));
        new MsgServiceImpl().delMsg("m3");
        waitFor("category 2 gone", () -> categories(centre).equals(Arrays.asList("公文通知|2025-11-01|第一份公文|1")));
    }

    @Test
    public void messageWithBadTimeFormatIsNotStored() {
        MsgCenterActivity centre = msgTab();
        // Slash-separated time does not match the given timeFormat, so nothing is stored; settle
        // waits because there is no change to wait for, and the good message after it shows the
        // receiver still stores.
        push("m9", 1, "公文通知", "2025/11/01 09:30", "格式错误");
        settle();
        assertEquals(0, categories(centre).size());
        push("m1", 1, "公文通知", "2025-11-01 09:30:00", "第一份公文");
        waitFor("the good one", () -> categories(centre).size() == 1);
    }

    @Test
    public void broadcastWithoutJsonExtraStoresNothing() {
        MsgCenterActivity centre = msgTab();
        // Without the JSON extra the broadcast stores nothing and the empty view stays visible.
        push("m8", null, "没有附加字段");
        settle();
        assertEquals(0, categories(centre).size());
        assertEquals(View.VISIBLE, emptyView(centre));
    }
}
