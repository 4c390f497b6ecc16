package com.quaralia.app.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.quaralia.app.AppFlow;
import com.quaralia.app.widget.chooseperson.ChooseOrganizationActivity;
import com.quaralia.app.widget.chooseperson.ChoosePersonActivity;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;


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


    /** The row of the list whose name is text, once the list shows it. */
    private static View row(RecyclerView list, String text) throws InterruptedException {
        View[] found = new View[1];
        AppFlow.runUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                View view = list.findViewHolderForAdapterPosition(i).itemView;
                TextView name = view.findViewById(list.getAdapter().getItemViewType(i) == 0 ? R.id.choose_person_ou_tv : R.id.choose_person_tv);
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
        AppFlow.runUntil(() -> false);

        picker.findViewById(R.id.ll_choose_person_zzjg).performClick();
        ShadowActivity.IntentForResult org = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ChooseOrganizationActivity.class.getName(), org.intent.getComponent().getClassName());
        ChooseOrganizationActivity tree = Robolectric.buildActivity(ChooseOrganizationActivity.class, org.intent).setup().get();
        RecyclerView list = tree.findViewById(R.id.rv_list);
        row(list, "本地单位").performClick();
        row(list, "办公室").performClick();
        row(list, "李四").performClick();
        TextView confirm = tree.findViewById(R.id.choose_person_confirm_dt);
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
}
