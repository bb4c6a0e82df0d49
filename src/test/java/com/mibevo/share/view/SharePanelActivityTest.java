/*
 * Tests SharePanelActivity under Robolectric. open starts the panel with a target link, an icon
 * link, a text, a QQ app id and the edit-panel flag. choose clicks a grid cell and checks that the
 * pop layout is then hidden. The cases cover the seven grid entries, an SMS share, a direct QZone
 * share, and the ShareActivity editor. Its confirm button sends the edited text back to the panel
 * to be shared, and its cancel button shares nothing.
 */
package com.mibevo.share.view;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mibevo.share.R;
import com.mibevo.share.common.ShareConstants;
import com.mibevo.share.common.ShareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share panel: the platform grid, a direct share, and the edit panel sending its text back. */
@RunWith(RobolectricTestRunner.class)
public class SharePanelActivityTest {

    private static SharePanelActivity open(boolean editPanel) {
        // NEED_EDIT_PANEL decides whether choosing a platform opens ShareActivity first or shares
        // at once. The SMS choice in the first test starts its intent directly even with the flag
        // set.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharePanelActivity.class)
                .putExtra(ShareConstants.SHARE_TO_URL, "http://example.com/to")
                .putExtra(ShareConstants.SHARE_ICON_URL, "http://example.com/icon.png")
                .putExtra(ShareConstants.SHARE_CONTENT, "shared words")
                .putExtra(ShareConstants.NEED_EDIT_PANEL, editPanel)
                .putExtra(ShareConstants.SHARE_QQ_APP_ID, "1001");
        return Robolectric.buildActivity(SharePanelActivity.class, intent).setup().get();
    }

    private static void choose(SharePanelActivity panel, int position) {
        GridView grid = panel.findViewById(R.id.gridView);
        // The adapter builds the cell view, so the click listener gets a real view; the position
        // is also passed as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // Every choice hides the pop layout as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.popLayout).getVisibility());
    }

    @Test
    public void gridListsPlatformsAndSmsSharesTheContent() {
        SharePanelActivity panel = open(true);
        GridView grid = panel.findViewById(R.id.gridView);
        // Grid order matters: the positions used below are 2 for QZone, 3 for WeChat and 5 for
        // SMS.
        String[] names = {"新浪微博", "腾讯微博", "QQ空间", "微信", "朋友圈", "短信", "邮件"};
        assertEquals(names.length, grid.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(names[i], ((TextView) cell.findViewById(R.id.share_text)).getText().toString());
            assertEquals(names[i], ((ShareInfo) grid.getAdapter().getItem(i)).getTitleName());
            // Every entry must carry a nonzero icon resource as well as its title.
            assertTrue(((ShareInfo) grid.getAdapter().getItem(i)).getResourceId() != 0);
        }

        choose(panel, 5);
        Intent sms = shadowOf(panel).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("shared words", sms.getStringExtra("sms_body"));
    }

    @Test
    public void withoutEditPanelQzoneSharesAtOnce() {
        SharePanelActivity panel = open(false);
        choose(panel, 2);
        Intent toQq = shadowOf(panel).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", toQq.getPackage());
        // The text sent to QQ is the content followed directly by the target link, with no
        // separator between them.
        assertTrue(toQq.getStringExtra(Intent.EXTRA_TEXT).contains("shared wordshttp://example.com/to"));
    }

    @Test
    public void editPanelSendsTheEditedTextBackForSharing() {
        SharePanelActivity panel = open(true);
        choose(panel, 2);
        Intent edit = shadowOf(panel).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), edit.getComponent().getClassName());

        ShareActivity editor = Robolectric.buildActivity(ShareActivity.class, edit).setup().get();
        EditText input = editor.findViewById(R.id.share_et_input);
        assertEquals("shared words", input.getText().toString());
        input.setText("my own words");
        // Idling the main looper runs the posted work, so the counter shows the new text before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The counter shows the characters left out of 140; "my own words" has 12 characters, so
        // it reads 128.
        assertEquals(String.valueOf(140 - "my own words".length()),
                ((TextView) editor.findViewById(R.id.share_tv_count)).getText().toString());

        editor.findViewById(R.id.share_comfirm_btn).performClick();
        // Confirm finishes the editor; the share on the panel happens only after the looper is
        // idled again.
        assertTrue(editor.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        Intent toQq = shadowOf(panel).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", toQq.getPackage());
        // The panel now shares the edited text instead of the content it was opened with.
        assertTrue(toQq.getStringExtra(Intent.EXTRA_TEXT).contains("my own wordshttp://example.com/to"));
    }

    @Test
    public void editPanelCancelClosesWithoutSharing() {
        SharePanelActivity panel = open(true);
        choose(panel, 3);
        ShareActivity editor = Robolectric.buildActivity(ShareActivity.class,
                shadowOf(panel).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.share_cancel_btn).performClick();
        assertTrue(editor.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // After cancel and a full idle, no activity was started, so the panel made no share.
        assertEquals(null, shadowOf(panel).getNextStartedActivity());
    }
}
