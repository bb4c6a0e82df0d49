/*
 * Builds a MsglistVO from JSON with Gson, with the fields nested under "msginfo", and checks that
 * the title, alarmtime and content appear unchanged in their three TextViews.
 */
package com.talrebex.yulu;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talrebex.yulu.beans.MsglistVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** One server message (a "msglist" row of v4msgQuery) passed in as the extra "vo". */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailActivityTest {

    @Test
    public void showsTitleTimeAndContent() {
        MsglistVO vo = new Gson().fromJson("{\"msginfo\":{\"msgtitle\":\"套餐到期\",\"msgcontent\":\"您的套餐将于三天后到期\","
                + "\"alarmtime\":\"2026-12-01 09:00:00\"}}", MsglistVO.class);
        // The activity reads the message from the extra named "vo".
        Intent intent = new Intent().putExtra("vo", vo);
        MessageDetailActivity a = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        assertEquals("套餐到期", ((TextView) a.findViewById(R.id.tv_message_title)).getText().toString());
        assertEquals("2026-12-01 09:00:00", ((TextView) a.findViewById(R.id.tv_message_time)).getText().toString());
        assertEquals("您的套餐将于三天后到期", ((TextView) a.findViewById(R.id.tv_message_content)).getText().toString());
    }
}
