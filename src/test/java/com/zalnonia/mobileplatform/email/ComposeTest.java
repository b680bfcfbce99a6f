/*
 * Drives the compose screen end to end against the GreenMail server set up in MailTest. Each test
 * opens the IMAP mailbox and reaches SendActivity, either from the main screen or from a message's
 * detail screen. It fills the fields with type, sends, and then reads the recipients' folders
 * straight from the server to check what arrived. compose and send wrap the screen's buttons and
 * its result dialog, mail and received find a message by subject, and dump flattens its MIME tree
 * into text for substring checks. pick walks the file picker and hands its result back by hand;
 * every test relies on MailTest seeding the server anew before it.
 */
package com.zalnonia.mobileplatform.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.dao.shared.MailInfoDao;
import com.zalnonia.mobileplatform.email.activity.DetailMessageActivity;
import com.zalnonia.mobileplatform.email.activity.MailMainActivity;
import com.zalnonia.mobileplatform.email.activity.SendActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;

/** Issue 12: compose, reply, forward, drafts, attachments and address suggestions. */
public class ComposeTest extends MailTest {

    /**
     * Runs the main looper until the main screen holds the action_settings view, since clicking a
     * null view would fail, then clicks it; that item opens the compose screen that is returned.
     */
    private static SendActivity compose(MailMainActivity main) {
        until("the compose item", () -> main.findViewById(R.id.action_settings) != null);
        click(main.findViewById(R.id.action_settings));
        return next(main, SendActivity.class);
    }

    private static void send(SendActivity s) {
        click(s.findViewById(R.id.send_btn));
        // The wait is on the dialog's type: the outcome is expected in a support AlertDialog, and
        // until returns as soon as one is the dialog shown last, so the message check below reads
        // that dialog.
        until("the send", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertEquals("发送成功", dialogMessage());
        // The negative button of the result dialog is expected to close the compose screen, which
        // the isFinishing check proves.
        dialogButton(NO);
        assertTrue(s.isFinishing());
    }

    /**
     * Searches the whole decor view, so any view of the window with that id is found, not only
     * ones under the content frame.
     */
    private static String field(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The one mail with that subject in the folder, its parts written out as text. */
    private static String received(String login, String pwd, String folder, String subject) throws Exception {
        return dump(mail(login, pwd, folder, subject));
    }

    private static Message mail(String login, String pwd, String folder, String subject) throws Exception {
        // Reads the folder anew through MailServer.messages on each call, so a mail sent a moment
        // ago is seen; the first message with a matching subject wins, and calling equals on the
        // expected subject copes with messages that have no subject.
        for (Message m : box(login, pwd, folder)) {
            if (subject.equals(m.getSubject())) {
                return m;
            }
        }
        // This error is the check itself for callers that call received without asserting on its
        // result.
        throw new AssertionError("no mail " + subject + " in " + login + " " + folder);
    }

    /** plan.txt in external storage, for the file picker. */
    private static void planFile() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "plan.txt");
        // mkdirs makes the directory if the storage root does not exist yet, so the write below
        // can open the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written as UTF-8, so the later check for this text in the received attachment
            // compares the same characters.
            out.write("计划内容".getBytes("UTF-8"));
        }
    }

    /**
     * Flattens a part into text: its content type and a space, a file= entry when it has a file
     * name, then its content, with each part's text ending in a newline; a multipart's children
     * follow its type on the same line.
     */
    private static String dump(Part p) throws Exception {
        StringBuilder sb = new StringBuilder(p.getContentType()).append(' ');
        if (p.getFileName() != null) sb.append("file=").append(p.getFileName()).append(' ');
        Object c = p.getContent();
        if (c instanceof Multipart) {
            // Recurses into every body part, so nested related or alternative parts are flattened
            // too.
            for (int i = 0; i < ((Multipart) c).getCount(); i++) sb.append(dump(((Multipart) c).getBodyPart(i)));
        } else if (c instanceof String) {
            sb.append(c);
        } else {
            // Content that is neither a String nor a Multipart, such as an image, is copied raw
            // through the data handler and decoded as UTF-8.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            p.getDataHandler().writeTo(out);
            sb.append(out.toString("UTF-8"));
        }
        return sb.append('\n').toString();
    }

    @Test
    public void newMailIsSentCopiedAndItsAddressesSuggested() throws Exception {
        MailMainActivity main = openMailbox("imap");
        SendActivity s = compose(main);
        type(s, R.id.send_to, MailServer.BOB);
        // chs_text takes the copy address, so CAROL is expected to receive the mail as well, which
        // the received call for her inbox checks.
        type(s, R.id.chs_text, MailServer.CAROL);
        type(s, R.id.edit_subject, "周会");
        type(s, R.id.content_text, "明天十点开会");
        send(s);
        String got = received(MailServer.BOB, "bob", "INBOX", "周会");
        // The typed plain text is expected to arrive wrapped in an HTML paragraph, together with
        // the signature text 来自手机邮箱.
        assertTrue(got, got.contains("<p>明天十点开会</p>") && got.contains("来自手机邮箱"));
        received(MailServer.CAROL, "carol", "INBOX", "周会");
        // A copy must also land in the sender's own 已发送 folder; received throws if it is missing.
        received(USER, PWD, "已发送", "周会");
        SendActivity again = compose(main);
        // Typing the prefix bo on a fresh compose screen must offer BOB as the first suggestion,
        // so the address just sent to has to be remembered.
        type(again, R.id.send_to, "bo");
        AutoCompleteTextView to = again.findViewById(R.id.send_to);
        assertEquals(MailServer.BOB, to.getAdapter().getItem(0));
    }

    @Test
    public void emptyToIsRefusedAndRejectedSendIsReported() throws Exception {
        MailMainActivity main = openMailbox("imap");
        SendActivity s = compose(main);
        // With no To address the send is refused by a toast, and the dialog shown last is not
        // showing.
        click(s.findViewById(R.id.send_btn));
        until("the refusal", () -> "请填写邮件发送地址".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Storing wrong under MailInfoDao.MAIL_AP makes the next send expected to fail, which the
        // toast and the check on BOB's inbox confirm.
        new MailInfoDao(context()).put(MailInfoDao.MAIL_AP, "wrong", false);
        type(s, R.id.send_to, MailServer.BOB);
        type(s, R.id.edit_subject, "被拒");
        click(s.findViewById(R.id.send_btn));
        until("the failure", () -> "发送失败".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // BOB's inbox starts empty, since MailServer.seed fills only the platform users' folders,
        // so a length of zero shows that nothing arrived.
        assertEquals(0, box(MailServer.BOB, "bob", "INBOX").length);
        // a draft that can't be stored is reported and its screen stays open
        SendActivity d = compose(main);
        type(d, R.id.edit_subject, "存不下");
        click(d.findViewById(R.id.close_btn));
        // YES answers the save-as-draft question; with the same setting the draft save fails, so
        // the screen must stay open and the server's 草稿箱 must stay empty.
        dialogButton(YES);
        until("the draft failure", () -> "草稿保存失败".equals(lastToast()));
        assertFalse(d.isFinishing());
        assertEquals(0, box(USER, PWD, "草稿箱").length);
    }

    @Test
    public void replyReplyAllAndForwardCarryHeaderAndAttachments() throws Exception {
        // plan.txt must exist before the picker lists it in the reply-all step.
        planFile();
        MailMainActivity main = openMailbox("imap");
        // Row zero is the seeded HTML mail, the newest one, which carries an inline image and an
        // attachment.
        click(row(main, 0));
        DetailMessageActivity d = nextForResult(main, DetailMessageActivity.class, new ShadowActivity.IntentForResult[1]);
        // Waiting for the WebView's last loaded data ensures the detail has read the message
        // before its reply buttons are used.
        until("the body", () -> shadowOf((WebView) d.findViewById(R.id.messageview_detail)).getLastLoadDataWithBaseURL() != null);

        click(d.findViewById(R.id.reply));
        SendActivity reply = next(d, SendActivity.class);
        // A reply goes to the sender only, written as name<address>, and only one of the
        // original's two parts is carried into its preview grid.
        assertEquals("Bob<bob@mail.example>", field(reply, R.id.send_to));
        assertEquals("回复：" + MailServer.HTML_SUBJECT, field(reply, R.id.edit_subject));
        assertEquals(1, ((GridView) reply.findViewById(R.id.pre_view)).getAdapter().getCount());
        send(reply);
        String got = received(MailServer.BOB, "bob", "INBOX", "回复：" + MailServer.HTML_SUBJECT);
        // The reply is expected as multipart/related, holding the quoted original under a header
        // line with HTML-escaped angle brackets, the original HTML body and the PNG image that
        // body refers to.
        assertTrue(got, got.startsWith("multipart/related") && got.contains("原始邮件") && got.contains("发件人：Bob&lt;bob@mail.example&gt;")
                && got.contains("本周<b>进度</b>正常") && got.contains("IMAGE/PNG"));

        // The detail screen stays open behind each send, so reply, reply-all and forward run from
        // it one after another.
        click(d.findViewById(R.id.replyall));
        SendActivity all = next(d, SendActivity.class);
        String to = field(all, R.id.send_to);
        // Reply-all gathers the sender, the other To address and the copy address, but leaves out
        // the user's own address.
        assertTrue(to, to.contains("bob@mail.example") && to.contains("carol<carol@mail.example>") && !to.contains(USER));
        type(all, R.id.content_text, "收到");
        pick(all, "plan.txt");                                              // the inline image stays with its HTML
        send(all);
        Message m = mail(MailServer.CAROL, "carol", "INBOX", "回复：" + MailServer.HTML_SUBJECT);
        assertTrue(dump(m).contains("<p>收到</p>"));
        // Expected structure: an outer mixed part holding the related HTML part first and the
        // picked file second, with the image as the related part's second body part.
        Multipart mixed = (Multipart) m.getContent(), related = (Multipart) mixed.getBodyPart(0).getContent();
        assertEquals("plan.txt", mixed.getBodyPart(1).getFileName());
        assertTrue(related.getBodyPart(1).isMimeType("image/png"));

        click(d.findViewById(R.id.forward));
        SendActivity fwd = next(d, SendActivity.class);
        // Forward starts with an empty To field but carries both the inline image and report.txt
        // in its preview grid, hence two entries.
        assertEquals("", field(fwd, R.id.send_to));
        assertEquals("转发：" + MailServer.HTML_SUBJECT, field(fwd, R.id.edit_subject));
        assertEquals(2, ((GridView) fwd.findViewById(R.id.pre_view)).getAdapter().getCount());
        type(fwd, R.id.send_to, MailServer.CAROL);
        send(fwd);
        got = received(MailServer.CAROL, "carol", "INBOX", "转发：" + MailServer.HTML_SUBJECT);
        assertTrue(got, got.startsWith("multipart/mixed") && got.contains("file=report.txt") && got.contains("季度数据 1,2,3"));
    }

    private static void pick(SendActivity s, String name) {
        click(s.findViewById(R.id.attach_image));
        ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
        // The picker is started for a result; its request is kept in r so the result can be fed
        // back to the compose screen.
        FilePickerActivity picker = nextForResult(s, FilePickerActivity.class, r);
        // The file list is taken to be the first child of the picker's content frame.
        ListView files = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (name.equals(files.getAdapter().getItem(i))) {
                // Every item equal to the name is clicked; clicking a file is expected to finish
                // the picker with that file as its result.
                files.performItemClick(null, i, i);
            }
        }
        assertTrue(picker.isFinishing());
        // The two screens were built separately, so the picker's result code and intent are
        // delivered to the compose screen here, together with the original request intent.
        shadowOf(s).receiveResult(r[0].intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void pickedFileIsAttachedRemovableAndSent() throws Exception {
        planFile();
        SendActivity s = compose(openMailbox("imap"));
        GridView grid = s.findViewById(R.id.pre_view);
        pick(s, "plan.txt");
        assertEquals(1, grid.getAdapter().getCount());
        // Clicking an attachment tile asks whether to delete it; here the negative button is the
        // one that removes it, leaving the grid empty.
        grid.performItemClick(null, 0, 0);
        assertEquals("是否删除当前附件", dialogMessage());
        dialogButton(NO);
        assertEquals(0, grid.getAdapter().getCount());
        pick(s, "plan.txt");
        type(s, R.id.send_to, MailServer.BOB);
        type(s, R.id.edit_subject, "计划");
        send(s);
        String got = received(MailServer.BOB, "bob", "INBOX", "计划");
        // A mail with an attachment is expected as multipart/mixed, carrying file=plan.txt and its
        // UTF-8 text.
        assertTrue(got, got.startsWith("multipart/mixed") && got.contains("file=plan.txt") && got.contains("计划内容"));
    }

    @Test
    public void savedDraftReopensForEditingAndSending() throws Exception {
        MailMainActivity main = openMailbox("imap");
        SendActivity s = compose(main);
        type(s, R.id.send_to, MailServer.BOB);
        type(s, R.id.edit_subject, "草稿一");
        type(s, R.id.content_text, "还没写完");
        // Closing a filled compose screen asks whether to save a draft; YES stores it in the
        // server's 草稿箱 and closes the screen.
        click(s.findViewById(R.id.close_btn));
        assertEquals("是否保存为草稿", dialogMessage());
        dialogButton(YES);
        until("the draft is saved", s::isFinishing);
        received(USER, PWD, "草稿箱", "草稿一");
        // Holding the io scheduler blocks the draft list's preview reading, so the row is clicked
        // while the draft's body is still unread.
        CountDownLatch previews = holdPreviews();
        folder(main, "草稿箱");
        until("the draft row", () -> rows(main) == 1);
        click(row(main, 0));                                                // before its body is read
        previews.countDown();
        // Once the latch is released, the loop waits until the main screen has started its next
        // screen, the editor.
        until("the editor", () -> shadowOf(main).peekNextStartedActivity().getComponent() != null);
        SendActivity edit = next(main, SendActivity.class);
        assertEquals("bob<bob@mail.example>", field(edit, R.id.send_to));
        assertEquals("草稿一", field(edit, R.id.edit_subject));
        // The body is trimmed because only its text is checked, not the whitespace around it.
        assertEquals("还没写完", field(edit, R.id.content_text).trim());
        type(edit, R.id.content_text, "写完了");
        send(edit);
        // The edited text must be what reaches BOB, as an HTML paragraph.
        assertTrue(received(MailServer.BOB, "bob", "INBOX", "草稿一").contains("<p>写完了</p>"));
    }
}
