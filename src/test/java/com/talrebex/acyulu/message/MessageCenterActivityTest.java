/*
 * Drives the message centre screen under Robolectric against the real message store. Rows go in
 * through MessageDataHandler, then the activity is built and set up, and its ListView adapter is
 * read back row by row. The assertions assume that only the rows a test stores are present, so
 * counts such as 2 and 12 come from the stores in that test. Time moves only when the paused main
 * looper is advanced, one second per stored row, so stored rows differ in time and the
 * newest-first order can be checked.
 */
package com.talrebex.acyulu.message;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrebex.acyulu.common.pojo.MessageInfo;
import com.talrebex.utils.SharedPreferencesUtils;
import com.talrebex.yulu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The message centre lists the rows of its messageinfo table, newest first, and marks a tapped one read. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    /** Stores a message as the program does (MessageDataHandler), one second after the one before. */
    private static void store(String title, String isRead) {
        // The instance is dropped at once, so only what this constructor does with the application
        // context matters before insertMessage runs.
        new MessageDBManageDao(RuntimeEnvironment.getApplication());
        MessageInfo msg = new MessageInfo();
        msg.setTitle(title);
        msg.setContext("text of " + title);
        // As the counter assertions below show, "1" counts as unread and "0" as read.
        msg.setIsread(isRead);
        msg.setOperator("3");
        MessageDataHandler.insertMessage(msg);
        // The main looper is paused under Robolectric, so without this step consecutive stores
        // would share the same moment and their order could not be told apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * A null convertView makes the adapter inflate a fresh row, so each call shows the adapter's
     * current data and not a recycled view.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void emptyTableShowsNoContent() {
        MessageCenterActivity screen = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        // With no rows, the list is hidden and the no-content image takes its place.
        assertEquals(View.GONE, screen.findViewById(R.id.message_center_lv).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.message_no_content_iv).getVisibility());
    }

    @Test
    public void listsNewestFirstAndTapMarksReadAndOpensDetail() {
        store("old read", "0");
        store("new unread", "1");
        // Only the row stored with "1" counts, giving 1.
        assertEquals(1, SharedPreferencesUtils.getMsgNoReadCount(null));

        MessageCenterActivity screen = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.message_center_lv);
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("new unread", ((TextView) first.findViewById(R.id.msg_title_tv)).getText().toString());
        assertEquals("text of new unread", ((TextView) first.findViewById(R.id.msg_content_tv)).getText().toString());
        // The view is visible on the unread row and gone on the read one, so it flags unread
        // messages.
        assertEquals(View.VISIBLE, first.findViewById(R.id.msg_had_read_iv).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.msg_had_read_iv).getVisibility());

        // Passing position 0 fires the list's item listener for the newest row.
        list.performItemClick(first, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("new unread", ((MessageInfo) detail.getSerializableExtra("detail_msg")).getTitle());
        // findMsgInfoByRow(0, 10) reads the first page of ten, newest first, so index 0 is the row
        // just tapped, now stored as "0".
        assertEquals("0", MessageDataHandler.findMsgInfoByRow(0, 10).get(0).getIsread());
        assertEquals(0, SharedPreferencesUtils.getMsgNoReadCount(null));
        // Row 0 is fetched again from the adapter, which shows that the list data itself was
        // refreshed after the tap.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.msg_had_read_iv).getVisibility());

        // a second tap on the same (now read) message leaves the counter alone
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(0, SharedPreferencesUtils.getMsgNoReadCount(null));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // Twelve rows against a first page of ten leave two for the next page.
        for (int i = 0; i < 12; i++) {
            store("m" + i, "1");
        }
        MessageCenterActivity screen = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.message_center_lv);
        assertEquals(10, list.getAdapter().getCount());

        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // A first visible item of 4 plus 6 visible items reaches the total of 10, so the list is
        // at its end. The idle state change then asks for the next page, and idle() runs the work
        // that request posts.
        scroll.onScroll(list, 4, 6, 10);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, list.getAdapter().getCount());
        // The two oldest rows, m1 then m0, land at positions 10 and 11, which continues the
        // newest-first order across pages.
        assertEquals("m1", ((MessageInfo) list.getAdapter().getItem(10)).getTitle());
        assertEquals("m0", ((MessageInfo) list.getAdapter().getItem(11)).getTitle());
    }
}
