package com.talvilia.newmate;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** B8: the test page shows the raw /login answer. */
public class HttpTestTest extends AppTest {

    @Test
    public void showsTheLoginBody() throws Exception {
        HttpTest page = start(HttpTest.class);
        TextView json = page.findViewById(R.id.json_test);
        await("the login answer", () -> json.getText().length() > 0);
        JSONObject body = new JSONObject(json.getText().toString());
        assertEquals("200", body.getString("status"));
        assertTrue(server().state().getAsJsonObject("users").has(body.getString("user_id")));
    }
}
