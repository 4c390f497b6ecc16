package com.quaralia.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.quaralia.app.AppFlow;
import com.quaralia.Recorder;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.widget.chooseperson.ChooseGroupActivity;
import com.quaralia.app.widget.chooseperson.ChooseOrganizationActivity;
import com.quaralia.app.widget.chooseperson.ChoosePersonActivity;
import com.quaralia.app.widget.chooseperson.ChoosePersonSearchActivity;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

import stubserver.StandInServer;

/** The person picker (workplatform goSelectPerson) against the stand-in server's org, signed in as zhangsan. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePersonTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(18686);
        AppFlow.signIn("zhangsan", "zhangsan123");
    }

    @After
    public void tearDown() {
        server.stop();
    }


    /** The row of the list (or breadcrumb) whose name is text, once the list shows it. */
    private static View row(RecyclerView list, String text) throws InterruptedException {
        // An array, because the lambda cannot assign a local variable.
        View[] found = new View[1];
        AppFlow.runUntil(() -> {
            // Measuring and laying out on each pass makes the RecyclerView bind holders for the
            // rows. Without it findViewHolderForAdapterPosition has nothing to return. 1080x1920
            // is a phone-sized screen, big enough for every row here.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // The adapter may still be null until the data arrives. runUntil keeps retrying until
            // it is set.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                View view = list.findViewHolderForAdapterPosition(i).itemView;
                // View type 0 is an org-unit row and other types are person rows. Breadcrumb rows
                // have neither id and fall back to tv_text.
                TextView name = view.findViewById(list.getAdapter().getItemViewType(i) == 0 ? R.id.choose_person_ou_tv : R.id.choose_person_tv);
                name = name != null ? name : view.findViewById(R.id.tv_text);
                if (name != null && text.equals(name.getText().toString())) {
                    found[0] = view;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void pickAPersonFromTheOrgTreeAndConfirm() throws Exception {
        // As OpenPageHandler opens it: multi-select, no users given, the caller's request code.
        Activity caller = Robolectric.setupActivity(Activity.class);
        ChoosePersonActivity.go(caller, false, null, null, 7);
        ShadowActivity.IntentForResult opened = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, opened.requestCode);
        ChoosePersonActivity picker = Robolectric.buildActivity(ChoosePersonActivity.class, opened.intent).setup().get();
        // Lets the picker's start-up loading finish before its buttons are used.
        AppFlow.settle();

        picker.findViewById(R.id.ll_choose_person_zzjg).performClick();
        // The organisation entry opens the tree as a sub-screen for a result.
        ShadowActivity.IntentForResult org = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ChooseOrganizationActivity.class.getName(), org.intent.getComponent().getClassName());
        ChooseOrganizationActivity tree = Robolectric.buildActivity(ChooseOrganizationActivity.class, org.intent).setup().get();
        RecyclerView list = tree.findViewById(R.id.rv_list);
        row(list, "本地单位").performClick();
        assertTrue("the rows' parents show", list.isShown());
        row(list, "办公室").performClick();
        row(list, "李四").performClick();
        TextView confirm = tree.findViewById(R.id.choose_person_confirm_dt);
        // The confirm label counts the selection: one person gives "(1)".
        assertEquals(tree.getString(R.string.confirm) + "(1)", confirm.getText().toString());
        confirm.performClick();
        AppFlow.runUntil(tree::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(tree).getResultCode());

        // The sub-screen's OK closes the picker with the selected users as JSON.
        shadowOf(picker).receiveResult(org.intent, Activity.RESULT_OK, shadowOf(tree).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        JsonArray users = new JsonParser().parse(shadowOf(picker).getResultIntent().getStringExtra("resultData")).getAsJsonArray();
        assertEquals(1, users.size());
        assertEquals("user-lisi", users.get(0).getAsJsonObject().get("userguid").getAsString());
        assertEquals("李四", users.get(0).getAsJsonObject().get("username").getAsString());
    }

    @Test
    public void thePickerAtMyDepartmentShowsItsParentsFirstInTheBreadcrumb() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        ChoosePersonActivity.go(caller, false, null, null, 7);
        ChoosePersonActivity picker = Robolectric.buildActivity(ChoosePersonActivity.class, shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        picker.findViewById(R.id.ll_choose_person_wdbm).performClick();
        ChooseOrganizationActivity tree = Robolectric.buildActivity(ChooseOrganizationActivity.class, shadowOf(picker).getNextStartedActivityForResult().intent).setup().get();
        assertNotNull(row(tree.findViewById(R.id.rv_list), "李四"));
        RecyclerView crumbs = tree.findViewById(R.id.rv_parentou);
        // Every crumb but the last carries the " ＞" separator, so this also checks the order.
        assertNotNull(row(crumbs, "本地单位 ＞"));
        assertNotNull(row(crumbs, "办公室"));
    }

    /** Calls contact.provider.serverOperation with the method and key/value pairs; the callback's record. */
    private static Recorder contact(String method, String... keyValues) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        // Arguments come in key/value pairs. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        Recorder recorder = new Recorder();
        PluginRouter.getInstance().callByName(RuntimeEnvironment.getApplication(), "contact.provider.serverOperation", params, recorder);
        // The router answers asynchronously. Waiting on answered keeps the next call from running
        // first.
        AppFlow.runUntil(() -> recorder.answered);
        return recorder;
    }

    @Test
    public void aGroupMadeThroughTheRouterIsListedWithItsMemberInThePickerUntilDeleted() throws Exception {
        // The groupguid from the add reply identifies the group in every later call.
        String group = contact("addMyGroup", "groupname", "项目组").response.get("groupguid").getAsString();
        // A null message means the call succeeded.
        assertNull(contact("addMyGroupMember", "groupguid", group, "objectguid", "user-lisi").message);
        assertNull(contact("editMyGroup", "groupguid", group, "groupname", "项目一组").message);

        Activity caller = Robolectric.setupActivity(Activity.class);
        ChoosePersonActivity.go(caller, false, null, null, 7);
        ChoosePersonActivity picker = Robolectric.buildActivity(ChoosePersonActivity.class, shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        picker.findViewById(R.id.ll_choose_person_zdyfz).performClick();
        ChooseGroupActivity groups = Robolectric.buildActivity(ChooseGroupActivity.class, shadowOf(picker).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView list = groups.findViewById(R.id.rv);
        row(list, "项目一组").performClick();
        assertNotNull(row(list, "李四"));

        assertNull(contact("deleteMyGroup", "groupguid", group).message);
        // After the delete the user's own groups are empty. The two public groups come from the
        // server and are untouched.
        assertEquals(0, contact("getGroupList", "type", "").response.getAsJsonArray("grouplist").size());
        assertEquals(2, contact("getGroupList", "type", "public").response.getAsJsonArray("grouplist").size());
    }

    @Test
    public void aContactCalledFromItsDetailIsAmongThePickersRecentContacts() throws Exception {
        // With CALL_PHONE granted, the call button starts ACTION_CALL directly instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity caller = Robolectric.setupActivity(Activity.class);
        ContactDetailActivity.go(caller, "user-wangwu");
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        LinearLayout info = detail.findViewById(R.id.ll_infocontainer);
        AppFlow.runUntil(() -> info.getChildCount() > 0);
        // Calling wangwu from the detail screen makes him a recent contact, which the picker lists
        // below.
        detail.findViewById(R.id.ll_menucontainer).findViewWithTag(1).performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(detail).getNextStartedActivity().getAction());

        ChoosePersonActivity.go(caller, false, null, null, 7);
        ChoosePersonActivity picker = Robolectric.buildActivity(ChoosePersonActivity.class, shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        assertNotNull(row(picker.findViewById(R.id.choose_person_rv), "王五"));
    }

    @Test
    public void thePickersSearchFindsServerContactsByNameAndByNumber() throws Exception {
        ChoosePersonSearchActivity search = Robolectric.setupActivity(ChoosePersonSearchActivity.class);
        search.onNbSearch("王");
        assertNotNull(row(search.findViewById(R.id.rv_result), "王五"));
        // A mobile number finds its owner as well as a name does.
        search.onNbSearch("13800000004");
        assertNotNull(row(search.findViewById(R.id.rv_result), "赵六"));
    }
}
