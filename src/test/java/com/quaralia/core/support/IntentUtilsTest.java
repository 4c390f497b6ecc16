package com.quaralia.core.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class IntentUtilsTest {

    @Test
    public void jsonExtrasKeepTheirTypesAndObjectsBecomeStrings() throws Exception {
        // Each JSON value type goes into the matching extra type, and a nested object is stored as
        // its JSON text.
        JSONObject json = new JSONObject("{\"flag\":true,\"name\":\"a\",\"count\":3,\"ratio\":1.5,\"obj\":{\"k\":1}}");
        Intent intent = IntentUtils.putJsonExtras(json, new Intent());
        assertEquals(true, intent.getBooleanExtra("flag", false));
        assertEquals("a", intent.getStringExtra("name"));
        assertEquals(3, intent.getIntExtra("count", 0));
        assertEquals(1.5, intent.getDoubleExtra("ratio", 0), 0);
        assertEquals("{\"k\":1}", intent.getStringExtra("obj"));
        // A null object gives null, not the intent that was passed in.
        assertNull(IntentUtils.putJsonExtras(null, new Intent()));
    }

    @Test
    public void arrayExtrasMergeEveryObject() throws Exception {
        // Keys from every object in the array land in the one intent, each keeping its type.
        Intent intent = IntentUtils.putJsonArrayExtras(new JSONArray("[{\"a\":\"1\"},{\"b\":2}]"), new Intent());
        assertEquals("1", intent.getStringExtra("a"));
        assertEquals(2, intent.getIntExtra("b", 0));
    }

    @Test
    public void resultDataIsReturnedAsOk() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The string is handed back unparsed under resultData, with RESULT_OK.
        IntentUtils.setResultData(activity, "{\"path\":\"/x\"}");
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("{\"path\":\"/x\"}", Shadows.shadowOf(activity).getResultIntent().getStringExtra("resultData"));
    }
}
