package com.talrebex.yulu.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrebex.yulu.R;
import com.talrebex.yulu.ShareActivity;
import com.talrebex.yulu.TestSupport;
import com.talrebex.yulu.beans.AcccodeinfoVO;
import com.talrebex.yulu.beans.CacheData;
import com.talrebex.yulu.stub.server.TestPayments;
import com.talrebex.yulu.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static com.talrebex.yulu.TestSupport.server;
import static com.talrebex.yulu.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VO record list: the server's records, sharing, playing (download first) and deleting with the password. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsFragmentTest {

    /** CacheData is process-wide: no record of an earlier test is playing when a list opens. */
    @org.junit.Before
    public void nothingPlaying() {
        // Row 1 is later checked as the playing row, so a stale 1 could satisfy the play test
        // before anything has played.
        CacheData.position = -1;
    }

    /**
     * The adapter holds two items beyond the records, and the records sit at positions 1 to rows.
     * For example, rows 2 means a count of 4 and a holder at position 2. Waiting for that holder
     * means the rows are laid out and click can reach them.
     */
    private static RecyclerView list(RecordingsFragment f, int rows) throws Exception {
        RecyclerView rv = f.getView().findViewById(R.id.list_view_recordings);
        waitFor(() -> rv.getAdapter().getItemCount() == rows + 2 && rv.findViewHolderForAdapterPosition(rows) != null);
        return rv;
    }

    private static void click(RecyclerView rv, int row, int id) {
        // Returns null for a position that is not laid out, so callers first wait through list.
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
    }

    @Test
    public void listsRecordsAndSharesOne() throws Exception {
        String phone = TestSupport.voLoggedIn();
        server().addCallRecord(phone, "13800000001", 5);
        server().addCallRecord(phone, "13800000002", 5);
        RecordingsFragment f = TestSupport.host(new RecordingsFragment());
        RecyclerView rv = list(f, 2);
        String shown = "";
        for (int row = 1; row <= 2; row++) {
            TextView callee = rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_recordings_oppono);
            // Each number is followed by a space, so "13800000001 " cannot match as a prefix of a
            // longer number. The order of the rows is not assumed.
            shown += callee.getText() + " ";
        }
        assertTrue(shown, shown.contains("13800000001 ") && shown.contains("13800000002 "));
        // a free account is refused by the server: the paid-service dialog
        click(rv, 1, R.id.rl_recordings_share);
        // Waits until the latest dialog is an AlertDialog with the paid-service title.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "只有付费用户才能使用此服务，马上充值开启服务？".equals(
                String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())));
        // A refused share must start no screen.
        assertNull(shadowOf(f.getActivity()).getNextStartedActivity());
        // After the paid package, the same click must go on to ShareActivity.
        TestPayments.givePaidPackage(server(), phone);
        click(rv, 1, R.id.rl_recordings_share);
        waitFor(() -> shadowOf(f.getActivity()).peekNextStartedActivity() != null);
        Intent share = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen receives the record's access code, which must be six digits.
        assertTrue(((AcccodeinfoVO) share.getSerializableExtra("acccodeinfo")).getAcccode().matches("\\d{6}"));
    }

    @Test
    public void playDownloadsRecordThenPlaysIt() throws Exception {
        String phone = TestSupport.voLoggedIn();
        // The returned fileno is used as the file name of the download.
        String fileno = server().addCallRecord(phone, "13800000001", 5);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(FileUtils.createDir(RuntimeEnvironment.getApplication(), "talrebex_recordings"), fileno);
        // Registers media info for that path, with a duration of 5000 ms and no preparation delay,
        // so ShadowMediaPlayer can prepare and play the downloaded file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        RecordingsFragment f = TestSupport.host(new RecordingsFragment());
        RecyclerView rv = list(f, 1);
        click(rv, 1, R.id.btn_recordings_player);
        View play = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_recordings_player);
        // Waits for three things: the downloaded file is longer than 44 bytes, row 1 is recorded
        // as playing and its button shows the pause drawable.
        waitFor(() -> file.length() > 44 && CacheData.position == 1
                && shadowOf(play.getBackground()).getCreatedFromResId() == R.drawable.recordings_pause);
    }

    @Test
    public void deleteNeedsAccountPassword() throws Exception {
        String phone = TestSupport.voLoggedIn();
        server().addCallRecord(phone, "13800000001", 5);
        RecordingsFragment f = TestSupport.host(new RecordingsFragment());
        RecyclerView rv = list(f, 1);
        // First the wrong password and then the right one. Only the wrong one is waited on inside
        // the loop; removal is checked after it.
        for (String password : new String[]{"wrong", "secret123"}) {
            click(rv, 1, R.id.rl_recordings_del);
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            // The password field must mask its input.
            assertTrue(((EditText) shadowOf(d).getView()).getTransformationMethod() instanceof PasswordTransformationMethod);
            ((EditText) shadowOf(d).getView()).setText(password);
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            if (password.equals("wrong")) waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Once the only record is deleted, the two extra items remain as the list's children.
        waitFor(() -> rv.getChildCount() == 2);
    }
}
