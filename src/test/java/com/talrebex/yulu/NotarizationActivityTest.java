/*
 * Passes a record whose cerflag is 2 in the "recVO" extra and taps revoke. The page must finish at
 * once, with result code 3 and the same record (fileno unchanged) carrying cerflag 1.
 */
package com.talrebex.yulu;

import android.content.Intent;

import com.google.gson.Gson;
import com.talrebex.yulu.beans.ReclistVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Revoking a record's notarisation hands the record back under result code 3. */
@RunWith(RobolectricTestRunner.class)
public class NotarizationActivityTest {

    @Test
    public void revokeReturnsRecordNotApplied() {
        ReclistVO rec = new Gson().fromJson("{\"recinfo\":{\"fileno\":\"f1\",\"cerflag\":2}}", ReclistVO.class);
        NotarizationActivity a = Robolectric.buildActivity(NotarizationActivity.class,
                new Intent().putExtra("recVO", rec)).setup().get();
        a.findViewById(R.id.btn_notarization_revoke).performClick();
        // Nothing is waited for, so the result has to be set during the click itself.
        assertTrue(a.isFinishing());
        assertEquals(3, shadowOf(a).getResultCode());
        ReclistVO back = (ReclistVO) shadowOf(a).getResultIntent().getSerializableExtra("recVO");
        assertEquals("f1", back.getRecinfo().getFileno());
        // The cerflag went in as 2 and comes back as 1.
        assertEquals(1, back.getRecinfo().getCerflag());
    }
}
