/*
 * Checks that RechargeCardActivity shows its title, that tapping recharge_btn starts
 * RechargeCardConfirmActivity, and that the confirm screen built from that intent shows its own
 * title.
 */
package com.talrebex.yulu.modules.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.talrebex.yulu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The recharge-card screen hands on to its confirm screen (the first commit makes no server call here). */
@RunWith(RobolectricTestRunner.class)
public class RechargeCardActivityTest {

    @Test
    public void rechargeOpensConfirmPage() {
        Activity card = Robolectric.buildActivity(RechargeCardActivity.class).setup().get();
        assertEquals(card.getString(R.string.rechargeable_card),
                ((TextView) card.findViewById(R.id.head_title_back)).getText().toString());
        // The started intent is read straight after the click with no wait, because the click
        // starts the next screen directly.
        card.findViewById(R.id.recharge_btn).performClick();
        Intent next = shadowOf(card).getNextStartedActivity();
        assertEquals(RechargeCardConfirmActivity.class.getName(), next.getComponent().getClassName());
        Activity confirm = Robolectric.buildActivity(RechargeCardConfirmActivity.class, next).setup().get();
        assertEquals("确认充值信息", ((TextView) confirm.findViewById(R.id.head_title_back)).getText().toString());
    }
}
