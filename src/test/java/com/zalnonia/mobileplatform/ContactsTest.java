/*
 * Drives the contacts tab from a fresh login, then walks organisation and department levels by
 * clicking rows and building whatever screen the click started. Each level's names are read by
 * forcing a fixed measure and layout on its RecyclerView so the rows exist as children, and a row
 * counts as a person or a department by which of its content parts is visible. Answers come from
 * the shared test server, whose data holds two top-level organisations. One test replaces the
 * search route to hold back an answer, and another swaps the default uncaught-exception handler
 * and restores it in a finally block.
 */
package com.zalnonia.mobileplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.zalnonia.mobileplatform.business.activity.ClientTabActivity;

import com.zalnonia.mobileplatform.business.activity.mine.userInfo.UserInfoActivity;
import com.zalnonia.mobileplatform.business.activity.newContacts.NewContactsActivity;
import com.zalnonia.mobileplatform.business.activity.newContacts.NewContactsSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.StubServer;

/** Contacts tab (issue 8): organisation tree, people, search, person details, call and SMS. */
public class ContactsTest extends AppTest {

    /** Logs in and opens the contacts tab (tab 2, "contacts"). */
    private static NewContactsActivity contactsTab() {
        // tab() fails unless the "contacts" spec names NewContactsActivity; the wait ends once the
        // server's two top-level organisations are drawn as rows.
        NewContactsActivity top = tab(login(), "contacts", NewContactsActivity.class);
        waitFor("the organisations", () -> names(top).size() == 2);
        return top;
    }

    /** The names the list shows, top to bottom. */
    private static List<String> names(Activity a) {
        RecyclerView list = a.findViewById(R.id.contacts_recycler);
        // The test never lays out the activity's window, so without this manual measure the
        // RecyclerView creates no child rows; the 2000-pixel height only has to fit every row of
        // the test data, since rows past it would not be created and would be missing from the
        // result.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Every row holds both a person part and a department part, and the visible person
            // part decides which name view is read, so a department row yields its department
            // name.
            int id = row.findViewById(R.id.person_content).getVisibility() == View.VISIBLE ? R.id.p_tv_name : R.id.d_tv_name;
            names.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return names;
    }

    private static View row(Activity a, String name) {
        RecyclerView list = a.findViewById(R.id.contacts_recycler);
        // names() lays the list out again, so index i lines up with the child order that
        // getChildAt reads just below.
        int i = names(a).indexOf(name);
        if (i < 0) fail("no row " + name + " in " + names(a));
        return list.getChildAt(i);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens an organisation or department row: the next level, loaded. */
    private static NewContactsActivity open(NewContactsActivity from, String name, int rows) {
        // The click goes to the department content view of the row, which is what starts the next
        // level.
        click(row(from, name).findViewById(R.id.department_content));
        NewContactsActivity next = next(from, NewContactsActivity.class);
        // rows is the expected number of children; the wait checks only the count, so the callers
        // assert the actual names afterwards.
        waitFor(name + " loaded", () -> names(next).size() == rows);
        return next;
    }

    private static NewContactsActivity department() {
        // Two levels down: the organisation that has two departments, then the department inside
        // it that lists two people.
        return open(open(contactsTab(), "示例集团", 2), "信息技术部", 2);
    }

    @Test
    public void browseOrganisationsDepartmentsAndPeople() {
        NewContactsActivity top = contactsTab();
        assertEquals(Arrays.asList("示例分公司", "示例集团"), names(top));
        assertEquals(View.INVISIBLE, top.findViewById(R.id.contacts_back).getVisibility());
        NewContactsActivity org = open(top, "示例集团", 2);
        // The TYPE extra is 1 for a level opened from an organisation and 2 for one opened from a
        // department, as the two asserts here pin down.
        assertEquals(1, org.getIntent().getIntExtra(NewContactsActivity.TYPE, -1));
        assertEquals("示例集团", text(org, R.id.contacts_title));
        assertEquals(Arrays.asList("信息技术部", "综合部"), names(org));
        NewContactsActivity dep = open(org, "信息技术部", 2);
        assertEquals(2, dep.getIntent().getIntExtra(NewContactsActivity.TYPE, -1));
        assertEquals(Arrays.asList("张三", "李四"), names(dep));
        assertEquals("13800000002", ((TextView) row(dep, "李四").findViewById(R.id.p_tv_phone)).getText().toString());
        click(dep.findViewById(R.id.contacts_back));
        assertTrue(dep.isFinishing());
    }

    @Test
    public void organisationWithoutPeopleShowsAnEmptyLevel() {
        // Anything thrown to the default handler on any thread lands in this list, so a crash
        // while the empty answer is handled fails the assert below instead of going unnoticed.
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            NewContactsActivity top = contactsTab();
            click(row(top, "示例分公司").findViewById(R.id.department_content));
            NewContactsActivity org = next(top, NewContactsActivity.class);
            // The server appends to its log from its own thread, so reading it locks the log; the
            // wait ends once a second request ending in /getOrgList is logged, the one this screen
            // made after the top level's.
            waitFor("the answer", () -> {
                synchronized (server.log) {
                    return server.log.stream().filter(l -> l.endsWith("/getOrgList")).count() == 2;
                }
            });
            // An empty level offers no positive condition to wait on, so settle gives the answer
            // 600 ms to reach the screen before the checks.
            settle();
            assertEquals("示例分公司", text(org, R.id.contacts_title));
            assertEquals(0, names(org).size());
            // Comparing against an empty list prints any caught crash in the failure message.
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void searchListsMatchesWithinTheDepartment() {
        NewContactsActivity dep = department();
        click(dep.findViewById(R.id.contacts_search));
        NewContactsSearchActivity search = next(dep, NewContactsSearchActivity.class);
        // The GROUP extra carries the name of the department the search started from.
        assertEquals("信息技术部", search.getIntent().getStringExtra(NewContactsSearchActivity.GROUP));
        type(search, R.id.search_edit, "张");
        waitFor("the matches", () -> names(search).equals(Arrays.asList("张三")));
        // the signed-in user's own row offers no call or SMS
        assertEquals(View.INVISIBLE, row(search, "张三").findViewById(R.id.p_call).getVisibility());
        // Clearing the text keeps the last matches shown; settle gives any late answer time to
        // arrive before that is checked.
        type(search, R.id.search_edit, "");
        settle();
        assertEquals(Arrays.asList("张三"), names(search));
    }

    @Test
    public void searchWithoutMatchEmptiesTheList() {
        NewContactsActivity top = contactsTab();
        click(top.findViewById(R.id.contacts_search));
        NewContactsSearchActivity search = next(top, NewContactsSearchActivity.class);
        type(search, R.id.search_edit, "张");
        waitFor("the matches", () -> names(search).equals(Arrays.asList("张三", "张丽")));
        type(search, R.id.search_edit, "张无忌");
        // A query matching nobody must empty the list, not leave the previous two matches behind.
        waitFor("no match", () -> names(search).isEmpty());
    }

    @Test
    public void aLateReplyForEarlierTextKeepsTheNewerMatches() {
        NewContactsActivity top = contactsTab();
        click(top.findViewById(R.id.contacts_search));
        NewContactsSearchActivity search = next(top, NewContactsSearchActivity.class);
        JsonArray people = server.data("contacts.json").getAsJsonArray("people");
        CountDownLatch held = new CountDownLatch(1);
        // This route replaces the search answer: it returns the people whose name contains the
        // query, and blocks any answer with more than one match on the latch for up to 10 s,
        // sending it regardless once the wait ends.
        server.route("/info/public/moaconfig.nsf/getPersonListQuery", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement p : people) {
                if (p.getAsJsonObject().get("name").getAsString().contains(req.query.get("query"))) list.add(p);
            }
            if (list.size() > 1) held.await(10, TimeUnit.SECONDS);     // "张" answers after "张三"
            return StubServer.Reply.net(list);
        });
        // The broader text goes first, so its answer is the one held back while the narrower
        // text's answer arrives.
        type(search, R.id.search_edit, "张");
        type(search, R.id.search_edit, "张三");
        waitFor("the matches", () -> names(search).equals(Arrays.asList("张三")));
        // Releasing the latch lets the older, broader answer arrive; after settle the list must
        // still show only the narrower match.
        held.countDown();
        settle();
        assertEquals(Arrays.asList("张三"), names(search));
    }

    @Test
    public void personDetailsFillAndDial() {
        NewContactsActivity dep = department();
        click(row(dep, "李四").findViewById(R.id.person_content));
        UserInfoActivity info = next(dep, UserInfoActivity.class);
        // The details arrive over the network, so the wait is on the name field before the other
        // fields are read.
        waitFor("the details", () -> text(info, R.id.user_info_userName_textView).equals("李四"));
        assertEquals("信息技术部", text(info, R.id.user_info_department_textView));
        assertEquals("项目经理", text(info, R.id.user_info_position_textView));
        assertEquals("13800000002", text(info, R.id.user_info_phone_textView));
        assertEquals("024-23000002", text(info, R.id.user_info_officePhone_textView));
        assertEquals("lisi@mail.example", text(info, R.id.user_info_email_textView));
        click(info.findViewById(R.id.user_info_phone));
        // getNextStartedActivity hands back and drops the oldest recorded start, so the
        // office-phone tap below is read on its own.
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
        click(info.findViewById(R.id.user_info_officePhone));
        assertEquals("tel:024-23000002", shadowOf(info).getNextStartedActivity().getDataString());
    }

    @Test
    public void rowCallAndSmsOpenDialerAndMessages() {
        NewContactsActivity dep = department();
        // The row's call and SMS buttons act straight from the list, without opening the person's
        // details first.
        click(row(dep, "李四").findViewById(R.id.p_call));
        Intent call = shadowOf(dep).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
        click(row(dep, "李四").findViewById(R.id.p_sms));
        Intent sms = shadowOf(dep).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000002", sms.getDataString());
    }
}
