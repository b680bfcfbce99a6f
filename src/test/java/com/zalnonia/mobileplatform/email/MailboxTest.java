/*
 * Exercises the mailbox screens against the seeded GreenMail server: opening the IMAP and POP3
 * inboxes, paging and refreshing the list, switching folders, failing logins, reading a message
 * and deleting mails. Each test opens the screens through MailTest's helpers and acts on rows
 * found with row and text. It then checks both what the screen shows and, through mail.count or
 * mail.store, what the server holds. The seed gives 16 inbox mails, so the first page has 14 rows
 * and the second has 2. Several tests change the server's folders or the stored MailInfoDao
 * settings before acting, in order to force a failure.
 */
package com.zalnonia.mobileplatform.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.dao.shared.MailInfoDao;
import com.zalnonia.mobileplatform.email.activity.DetailMessageActivity;
import com.zalnonia.mobileplatform.email.activity.MailMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.concurrent.CountDownLatch;

import javax.mail.Message;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

/** Issue 11: open the mailbox, folders, message list, read and delete. */
public class MailboxTest extends MailTest {

    /**
     * Reads a row's subject, scrolling the row into view first through row.
     */
    private static String subject(MailMainActivity main, int i) {
        return text(row(main, i), R.id.mail_subject);
    }

    /**
     * Counts a folder through a fresh IMAP session with the platform password, so the server's
     * state is read apart from the app.
     */
    private int count(String user, String folder) {
        return mail.count(user, PWD, folder);
    }

    /**
     * Clicks the row, builds the DetailMessageActivity it started for a result, keeps the request
     * in r for delivering the result back later, and waits until the WebView has been given the
     * body.
     */
    private DetailMessageActivity open(MailMainActivity main, int i, ShadowActivity.IntentForResult[] r) {
        click(row(main, i));
        DetailMessageActivity d = nextForResult(main, DetailMessageActivity.class, r);
        until("the body", () -> shadowOf((WebView) d.findViewById(R.id.messageview_detail)).getLastLoadDataWithBaseURL() != null);
        return d;
    }

    /**
     * Returns the HTML the detail last passed to loadDataWithBaseURL; it is set only after open
     * has waited for it.
     */
    private static String html(DetailMessageActivity d) {
        return shadowOf((WebView) d.findViewById(R.id.messageview_detail)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void homeOpensMailboxNewestFirstWithPagesAndRefresh() {
        MailMainActivity main = openMailbox("imap");
        // Opening from the home grid stores the full IMAP address under MAIL_AU.
        assertEquals(USER, new MailInfoDao(context()).get(MailInfoDao.MAIL_AU, "", false));
        View first = row(main, 0);
        // The newest mail is the seeded HTML one: its preview shows the text alternative, and the
        // attachment mark is visible because it carries parts.
        assertEquals("Bob", text(first, R.id.mail_from));
        assertEquals(MailServer.HTML_SUBJECT, text(first, R.id.mail_subject));
        assertEquals("本周进度正常", text(first, R.id.mail_content));
        assertEquals(View.VISIBLE, first.findViewById(R.id.mail_attach).getVisibility());
        // Newest first: the HTML mail plus 通知 15 down to 通知 3 make the 14 rows of the first page,
        // rows 0 to 13.
        assertEquals("通知 15", subject(main, 1));
        assertEquals("第3封通知的正文", text(row(main, 13), R.id.mail_content));
        assertEquals("通知 3", subject(main, 13));
        settle(); // the parsed page's connection closes
        pull(main, false);
        // Loading more brings the remaining two mails, 通知 2 and 通知 1, for 16 rows.
        until("the next page", () -> rows(main) == 16);
        assertEquals("通知 1", subject(main, 15));
        // A further pull finds nothing more, so after settling the list stays at 16 rows.
        pull(main, false);
        settle();
        assertEquals(16, rows(main));
        // Scrolling back to row zero puts the list at its top, so the downward pull refreshes and
        // the list is replaced by a fresh first page of 14.
        row(main, 0);
        pull(main, true);
        until("a fresh first page", () -> rows(main) == 14);
        assertEquals(MailServer.HTML_SUBJECT, subject(main, 0));
    }

    /** Issue 20: more is asked for right after the first page shows, while its previews are still being read. */
    @Test
    public void loadMoreWhileThePreviewsAreReadBringsThePageAndEveryPreview() {
        LoadingActivity loading = openLoading("imap", null);
        until("the mailbox", loading::isFinishing);
        // The latch is set after loading finishes but before the main screen is built, so the main
        // screen's io scheduler work waits from the start.
        CountDownLatch previews = holdPreviews();
        MailMainActivity main = next(loading, MailMainActivity.class);
        until("the first page", () -> rows(main) == 14);
        row(main, 13);
        // Row 13 is scrolled into view first, so the upward pull loads more; the second page must
        // arrive while the first page's previews are still held.
        pull(main, false);
        until("the next page", () -> rows(main) == 16);
        previews.countDown();
        // Once released, the previews of both pages fill in, down to the last row of each page.
        until("every preview", () -> text(row(main, 13), R.id.mail_content).equals("第3封通知的正文")
                && text(row(main, 15), R.id.mail_content).equals("第1封通知的正文"));
        assertEquals("通知 1", subject(main, 15));
    }

    @Test
    public void drawerListsServerFoldersAndLoadsTheChosenOne() {
        MailMainActivity main = openMailbox("imap");
        RecyclerView folders = main.findViewById(R.id.mailFolderRecycleView);
        // Four entries: the inbox plus the three folders MailServer creates, with 已发送 placed right
        // after the inbox.
        assertEquals(4, folders.getAdapter().getItemCount());
        assertEquals("已发送", text(folders.findViewHolderForAdapterPosition(1).itemView, R.id.menu_txt));
        folder(main, "已发送");
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals("已发送", toolbar.getTitle());
        // The empty folder counts as loaded only once the refresh layout has left its opening
        // state, so zero rows caused by a load still running does not pass.
        until("the empty folder", () -> rows(main) == 0 && !main.<com.scwang.smartrefresh.layout.SmartRefreshLayout>findViewById(R.id.refreshLayout).getState().isOpening);
        // INBOX is shown under the name 收件箱, and switching back to it loads its first page of 14.
        folder(main, "收件箱");
        assertEquals("收件箱", toolbar.getTitle());
        until("the inbox", () -> rows(main) == 14);
    }

    @Test
    public void drawerKeepsTheServerOrderWithoutASentFolder() throws Exception {
        // Deleting 已发送 on the server before the mailbox opens leaves three folders, and the inbox
        // must still come first.
        Store store = mail.store(USER, PWD);
        store.getFolder("已发送").delete(true);
        store.close();
        MailMainActivity main = openMailbox("imap");
        RecyclerView folders = main.findViewById(R.id.mailFolderRecycleView);
        assertEquals(3, folders.getAdapter().getItemCount());
        assertEquals("收件箱", text(folders.findViewHolderForAdapterPosition(0).itemView, R.id.menu_txt));
    }

    @Test
    public void wrongPasswordGoesToMailLoginWhichChecksAddressAndPassword() {
        // A wrong password in the extras fails the account check, shows a toast and leads to the
        // mail login screen.
        LoadingActivity loading = openLoading("imap", "wrong");
        until("the check", loading::isFinishing);
        assertEquals("账户验证失败", lastToast());
        LoginActivity login = next(loading, LoginActivity.class);
        // An address without a domain is refused by the form itself, which sets the invalid-email
        // error on the field.
        type(login, R.id.email, "zhangsan");
        type(login, R.id.password, PWD);
        click(login.findViewById(R.id.email_sign_in_button));
        assertEquals(login.getString(R.string.error_invalid_email), ((TextView) login.findViewById(R.id.email)).getError().toString());
        // An account the server does not know is refused with a toast, and the login screen stays
        // open.
        type(login, R.id.email, "nobody@" + MailServer.DOMAIN);
        click(login.findViewById(R.id.email_sign_in_button));
        until("the refusal", () -> "用户名或密码错误".equals(lastToast()));
        assertFalse(login.isFinishing());
        // The real address with the right password opens the mailbox and its first page.
        type(login, R.id.email, USER);
        click(login.findViewById(R.id.email_sign_in_button));
        until("the mailbox", login::isFinishing);
        MailMainActivity main = next(login, MailMainActivity.class);
        until("the first page", () -> rows(main) == 14);
    }

    @Test
    public void rowOpensDetailWithHeaderHtmlBodyAndSavedAttachments() {
        MailMainActivity main = openMailbox("imap");
        ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
        DetailMessageActivity d = open(main, 0, r);
        assertEquals(MailServer.HTML_SUBJECT, text(d.getWindow().getDecorView(), R.id.msg_subject));
        assertEquals("Bob  发至  我", text(d.getWindow().getDecorView(), R.id.msg_mailbox));
        // Recipients are listed as name<address> joined by semicolons; the seeded To addresses
        // carry no display name, and the names expected are their local parts.
        assertEquals("zhangsan<" + USER + ">;bob<bob@mail.example>", text(d.getWindow().getDecorView(), R.id.msg_recive));
        assertEquals("carol<carol@mail.example>", text(d.getWindow().getDecorView(), R.id.msg_cc));
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/email");
        assertTrue(html(d).contains("本周<b>进度</b>正常"));
        assertTrue(html(d), html(d).contains("src=\"file://" + new File(dir, "logo.png").getPath() + "\""));
        assertTrue(new File(dir, "report.txt").exists());
        assertEquals(View.VISIBLE, d.findViewById(R.id.attach_line).getVisibility());
        // Both the inline image and report.txt count as listed attachments.
        assertEquals(2, ((RecyclerView) d.findViewById(R.id.recycler)).getAdapter().getItemCount());
        // msg_details swaps the short header for the full one, and msg_visible swaps it back.
        click(d.findViewById(R.id.msg_details));
        assertEquals(View.GONE, d.findViewById(R.id.visible_linear_1).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.visible_linear_2).getVisibility());
        click(d.findViewById(R.id.msg_visible));
        assertEquals(View.VISIBLE, d.findViewById(R.id.visible_linear_1).getVisibility());
        click(d.findViewById(R.id.back));
        assertTrue(d.isFinishing());
        // a plain mail without attachments
        DetailMessageActivity plain = open(main, 1, r);
        assertTrue(html(plain).contains("第15封通知的正文"));
        assertEquals(View.GONE, plain.findViewById(R.id.attach_line).getVisibility());
        // Issue 27: the bodies read stay out of the device log.
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
            assertFalse(l.msg, l.msg.contains("封通知的正文") || l.msg.contains("进度"));
        }
        // a mail that can't be read stops the spinner and says so; reply stays off
        new MailInfoDao(context()).put(MailInfoDao.MAIL_AP, "wrong", false);
        click(row(main, 2));
        DetailMessageActivity failed = nextForResult(main, DetailMessageActivity.class, r);
        // The failure must both show the toast and hide the progress spinner.
        until("the failure", () -> "加载失败".equals(lastToast()) && failed.findViewById(R.id.login_progress).getVisibility() == View.GONE);
        assertFalse(failed.findViewById(R.id.reply).isEnabled());
    }

    /** Issue 27: a mail whose body can't be read (a charset Java lacks) keeps an empty preview; the others get theirs. */
    @Test
    public void unreadableBodyLeavesTheOtherPreviewsRead() throws Exception {
        Store store = mail.store(USER, PWD);
        // MimeMessage with a null session parses the raw header and body text from the bytes
        // before the message is appended to INBOX.
        String raw = "From: Bob <" + MailServer.BOB + ">\r\nSubject: old\r\nContent-Type: text/plain; charset=unknown-8bit\r\n\r\nabc\r\n";
        store.getFolder("INBOX").appendMessages(new Message[]{new MimeMessage(null, new ByteArrayInputStream(raw.getBytes()))});
        store.close();
        MailMainActivity main = openMailbox("imap");
        // Appended after the seed, this mail is expected at the top with an empty preview, while
        // the next row, the HTML mail, still gets its preview.
        assertEquals("old", subject(main, 0));
        assertEquals("", text(row(main, 0), R.id.mail_content));
        assertEquals("本周进度正常", text(row(main, 1), R.id.mail_content));
    }

    @Test
    public void deleteFromDetailAndByLongPressMovesToTrash() throws Exception {
        MailMainActivity main = openMailbox("imap");
        ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
        DetailMessageActivity d = open(main, 0, r);
        // Deleting from the detail screen asks for confirmation, and YES closes the detail.
        click(d.findViewById(R.id.delete));
        assertEquals("是否删除邮件", dialogMessage());
        dialogButton(YES);
        until("the detail closes", d::isFinishing);
        // The detail was built separately from main, so its result is delivered to main here; main
        // then drops the row, leaving 13 rows with 通知 15 on top.
        shadowOf(main).receiveResult(r[0].intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        assertEquals(13, rows(main));
        assertEquals("通知 15", subject(main, 0));
        // On the server the mail is moved: INBOX goes from 16 to 15, and 已删除 gains one.
        until("the mail moved to 已删除", () -> count(USER, "INBOX") == 15 && count(USER, "已删除") == 1);
        // A long press opens a popup menu whose first item deletes, with the same move on the
        // server: 14 and 2.
        row(main, 0).performLongClick();
        popupItem(0);
        assertEquals(12, rows(main));
        assertEquals("通知 14", subject(main, 0));
        until("the second mail moved", () -> count(USER, "INBOX") == 14 && count(USER, "已删除") == 2);
        // Issue 27: with no 已删除 to take the copy, the mail stays where it is.
        Store store = mail.store(USER, PWD);
        // Removing 已删除 leaves no folder for the copy.
        store.getFolder("已删除").delete(true);
        store.close();
        row(main, 0).performLongClick();
        popupItem(0);
        // Gives the app up to five seconds to act and stops early only if the inbox count changes,
        // so the final check also sees a change that comes late.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && count(USER, "INBOX") == 14) {
            settle();
        }
        assertEquals(14, count(USER, "INBOX"));
    }

    @Test
    public void appCentreOpensPop3InboxReadsAndDeletes() {
        MailMainActivity main = openMailbox("pop3");
        // The app centre path stores pop3 as the type and the corp.example address.
        assertEquals("pop3", new MailInfoDao(context()).get(MailInfoDao.MAIL_TYPE, "", false));
        assertEquals(STORE_USER, new MailInfoDao(context()).get(MailInfoDao.MAIL_AU, "", false));
        RecyclerView folders = main.findViewById(R.id.mailFolderRecycleView);
        // POP3 offers only the inbox, so the drawer ends up with a single entry.
        until("the folder", () -> folders.getAdapter().getItemCount() == 1);
        DetailMessageActivity d = open(main, 0, new ShadowActivity.IntentForResult[1]);
        // Dates are expected as four-digit year, month and day, then hours and minutes.
        assertTrue(text(d.getWindow().getDecorView(), R.id.msg_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertTrue(html(d).contains("本周<b>进度</b>正常"));
        // A long press deletes over POP3; the server is checked through GreenMail's IMAP side of
        // the same mailbox, where 16 less one is 15.
        row(main, 1).performLongClick();
        popupItem(0);
        assertEquals(13, rows(main));
        until("the mail deleted", () -> count(STORE_USER, "INBOX") == 15);
    }
}
