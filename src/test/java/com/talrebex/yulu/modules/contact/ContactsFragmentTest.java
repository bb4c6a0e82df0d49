/*
 * Drives the contacts tab of HomeActivity through Robolectric. Each test logs in through
 * TestSupport, seeds FakePhoneProvider with contacts and builds the activity, then waits for the
 * ListView adapter before reading SortModel rows. The helpers share the home and phone fields that
 * open sets, so open must run first. search, click and type each drain the main looper so that
 * filtering and view updates land before the assertions. The tests cover pinyin order and section
 * letters, the first-run service contact, pull-to-refresh, the side bar, search highlighting, the
 * dial plate, and dialling through the server number with a call-log observer and a permission
 * check.
 */
package com.talrebex.yulu.modules.contact;

import android.Manifest;
import android.app.Application;
import android.app.ApplicationPackageManager;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrebex.yulu.FakePhoneProvider;
import com.talrebex.yulu.R;
import com.talrebex.yulu.TestSupport;
import com.talrebex.yulu.common.BaseApplication;
import com.talrebex.yulu.common.view.SideBar;
import com.talrebex.yulu.modules.calllog.CallLogObserver;
import com.talrebex.yulu.modules.home.HomeActivity;
import com.talrebex.yulu.modules.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab 1: the phone's contacts, search, letter index and dial plate, dialling through the server. */
@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {

    /**
     * The activity under test, set by open; every helper below reads it and fails with a
     * NullPointerException if open has not run.
     */
    private HomeActivity home;
    /**
     * The logged-in account's phone number as returned by TestSupport.loggedIn, kept so that a
     * test can later expire that login.
     */
    private String phone;

    /** Logs in, adds the contacts to the phone and opens home (contacts tab) until the list has loaded. */
    private void open(String... nameNumber) throws Exception {
        phone = TestSupport.loggedIn();
        // Arguments come in name, number pairs. An odd count reads past the end and throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < nameNumber.length; i += 2) {
            FakePhoneProvider.addContact(nameNumber[i], nameNumber[i + 1]);
        }
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The adapter is set only once the contacts have loaded, so the test polls for it instead
        // of reading it right after setup.
        TestSupport.waitFor(() -> list().getAdapter() != null);
    }

    /**
     * Eight contacts chosen to exercise the ordering rules: Chinese names sorted by pinyin, one
     * Latin name, one name starting with a digit that sorts last under "#", one dashed number, and
     * the short number 10086, which is left out of the list.
     */
    private void openFamily() throws Exception {
        open("张三", "138-0013-8000", "李四", "13900001111", "Bob", "15500002222", "阿明", "13611112222",
                "单田芳", "13722223333", "赵六", "13733334444", "1号店", "13544445555", "移动客服", "10086");
    }

    private ListView list() {
        return (ListView) home.findViewById(R.id.lv_contacts);
    }

    /**
     * Reads names from the adapter rather than from on-screen children, so rows scrolled out of
     * view still count.
     */
    private List<String> names() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            out.add(((SortModel) list().getAdapter().getItem(i)).name);
        }
        return out;
    }

    /**
     * Asks the adapter for a fresh row with no view to reuse, so the result does not depend on
     * which rows the ListView has laid out.
     */
    private View row(int i) {
        return list().getAdapter().getView(i, null, list());
    }

    /**
     * Returns the text covered by the first ForegroundColorSpan. For example, after a search for
     * "1390", the number "13900001111" yields "1390". It throws if the text is not Spanned or
     * carries no such span.
     */
    private static String highlighted(View row, int id) {
        Spanned s = (Spanned) ((TextView) row.findViewById(id)).getText();
        ForegroundColorSpan span = s.getSpans(0, s.length(), ForegroundColorSpan.class)[0];
        return s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString();
    }

    private List<String> search(String text) {
        ((EditText) home.findViewById(R.id.et_search)).setText(text);
        // The search box's text change is handled through the main looper; idling it lets the
        // filter apply before names are read.
        shadowOf(Looper.getMainLooper()).idle();
        return names();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses one dial-plate key per character, finding each key by a tag equal to that digit as a
     * string. A character with no matching tag gives null and a NullPointerException.
     */
    private void type(String digits) {
        for (char c : digits.toCharArray()) {
            home.findViewById(R.id.call_plate_ll).findViewWithTag(String.valueOf(c)).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The number currently shown on the dial plate.
     */
    private String typed() {
        return ((TextView) home.findViewById(R.id.phone_tv)).getText().toString();
    }

    @Test
    public void contactsListedByPinyinWithSectionLetters() throws Exception {
        openFamily();
        // service number and 10/11/12 numbers are left out; "#" comes last
        assertEquals(Arrays.asList("阿明", "Bob", "李四", "单田芳", "张三", "赵六", "1号店"), names());
        // "阿明" at row 0 opens section A and "张三" at row 4 opens Z. "赵六" at row 5 shares Z, so its
        // section header is hidden.
        assertEquals("A", ((TextView) row(0).findViewById(R.id.catalog)).getText().toString());
        assertEquals("Z", ((TextView) row(4).findViewById(R.id.catalog)).getText().toString());
        assertEquals(View.GONE, row(5).findViewById(R.id.catalog).getVisibility());
        // For "张三" the short name field shows "三", and the dashed number 138-0013-8000 is shown as
        // 13800138000.
        assertEquals("三", ((TextView) row(4).findViewById(R.id.cut_name_tv)).getText().toString());
        assertEquals("13800138000", ((TextView) row(4).findViewById(R.id.number)).getText().toString());
    }

    @Test
    public void firstRunAddsServiceNumberContactOnce() throws Exception {
        // Opens with no contacts, so the provider starts empty and any contact found afterwards
        // was added by the app.
        open();
        // A second HomeActivity starts on the same provider; a count of 1 below shows the service
        // contact was not added twice.
        Robolectric.buildActivity(HomeActivity.class).setup();
        android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{"display_name", "data1"}, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("示例助手", c.getString(0));
        assertEquals("90000000", c.getString(1));
        c.close();
        // the only contact is the service number: an empty list
        assertEquals(0, list().getAdapter().getCount());
        // With no rows, the empty-state swipe layout is shown in place of the list.
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_data_swrf).getVisibility());
    }

    @Test
    public void pullToRefreshKeepsShownRowsUntilTheNewOnesAreReady() throws Exception {
        openFamily();
        // Snapshot of the rows shown before the new contact is added.
        List<String> shown = names();
        FakePhoneProvider.addContact("王五", "13766667777");
        SwipeRefreshLayout swrf = (SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh_layout);
        // Drains pending work so the list is settled before the refresh is started by hand.
        TestSupport.idle();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swrf, "mListener")).onRefresh();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the posted load starts its thread
        // while the loader's rows wait for the UI thread, the rows the user scrolls are those shown
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s until work appears on the main looper. At that point the loader has
        // new rows ready, but they have not yet been applied on the UI thread.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // While the new rows wait for the UI thread, the adapter must still hold the old ones.
        assertEquals(shown, names());
        TestSupport.idle();
        // After the posted task runs, "王五" appears in pinyin order between "单田芳" and "张三".
        assertEquals(Arrays.asList("阿明", "Bob", "李四", "单田芳", "王五", "张三", "赵六", "1号店"), names());
    }

    @Test
    public void sideBarJumpsToSectionAndFollowsFilteredList() throws Exception {
        List<String> rows = new ArrayList<>();
        // Builds 26 contacts, one per letter from A to Z, named like "Alex". Each number is
        // "1380000" followed by 1000 plus the letter's char code, so 'A' (65) gives 13800001065.
        for (char c = 'A'; c <= 'Z'; c++) {
            rows.add(c + "lex");
            rows.add("1380000" + (1000 + c));
        }
        open(rows.toArray(new String[0]));
        SideBar bar = (SideBar) home.findViewById(R.id.sidrbar);
        // Touches the centre of slot index 12: 12.5 slot heights down from the top of the bar. The
        // assertions expect that slot to be M and the list to jump to row 12, where "Mlex" sits.
        float y = bar.getHeight() * (12.5f / SideBar.LETTERS.length);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("M", ((TextView) home.findViewById(R.id.dialog)).getText().toString());
        assertEquals(12, list().getFirstVisiblePosition());

        // while a search shows other rows, the bar marks the letter of the first row shown
        assertEquals(Arrays.asList("Zlex"), search("zl"));
        // mChoose is the bar's chosen index. The value 25 matches Z under the same letter order
        // that puts M at 12, and Z is the letter of the only row left after filtering.
        assertEquals(25, (int) ReflectionHelpers.getField(bar, "mChoose"));
    }

    @Test
    public void searchFiltersByNamePinyinAndNumberWithHighlight() throws Exception {
        openFamily();
        // A search by Chinese character matches the name, and the matched character is highlighted
        // in the title.
        assertEquals(Arrays.asList("李四"), search("李"));
        assertEquals("李", highlighted(row(0), R.id.title));
        assertEquals(Arrays.asList("李四"), search("lisi"));
        // The single letter "z" matches the pinyin initials of both the "张" and "赵" names.
        assertEquals(Arrays.asList("张三", "赵六"), search("z"));
        assertEquals(Arrays.asList("李四"), search("1390"));
        assertEquals("1390", highlighted(row(0), R.id.number));
        // A search with no match empties the list, but contact_ll stays visible.
        assertEquals(Arrays.asList(), search("nobody"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.contact_ll).getVisibility());
        // Clearing the search brings back all seven listed contacts.
        assertEquals(7, search("").size());
    }

    @Test
    public void searchUsesSortKeySpellingAndDashedNumbers() throws Exception {
        openFamily();
        // the phone's sort key reads the surname 单 as "shan": initials "stf"
        assertEquals(Arrays.asList("单田芳"), search("stf"));
        // a dashed number matches and is highlighted without its dashes
        assertEquals(Arrays.asList("张三"), search("138-0013"));
        // The number is shown without dashes, so the highlighted range covers the seven matched
        // digits, not the eight characters typed.
        assertEquals("1380013", highlighted(row(0), R.id.number));
    }

    @Test
    public void dialPlateTypesDeletesAndClears() throws Exception {
        openFamily();
        // flow_btn opens the dial plate.
        click(R.id.flow_btn);
        assertEquals(View.VISIBLE, home.findViewById(R.id.call_plate_ll).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.dial_fl).getVisibility());
        type("139");
        assertEquals("139", typed());
        // Typed digits filter the list like a search, and only 李四's number contains "139".
        assertEquals(Arrays.asList("李四"), names());
        click(R.id.delete_btn);
        assertEquals("13", typed());
        click(R.id.clear_all_rl);
        assertEquals("", typed());
        // Clearing the plate restores all seven rows.
        assertEquals(7, names().size());
        // past 17 digits the plate takes no more, and delete removes the last one shown
        type("123456789012345678");
        // 18 digits were pressed and the plate kept 17; deleting one leaves the 16 digits asserted
        // below.
        click(R.id.delete_btn);
        assertEquals("1234567890123456", typed());
    }

    @Test
    public void dialCallsServerNumberAndWatchesCallLog() throws Exception {
        openFamily();
        // Resets the shared static flag so that the later assertTrue shows the observer set it.
        BaseApplication.isUpdateRecord = false;
        click(R.id.flow_btn);
        type("13900001111");
        click(R.id.dial_btn);
        Intent[] call = new Intent[1];
        // The call intent starts asynchronously, so the test polls for it. The one-element array
        // lets the lambda hand back the intent it took.
        TestSupport.waitFor(() -> (call[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CALL, call[0].getAction());
        // The call dials the server number 90000000, not the typed number, and the typed number is
        // then cleared.
        assertEquals("tel:90000000", call[0].getData().toString());
        assertEquals("", typed());
        Collection<ContentObserver> observers = shadowOf(home.getContentResolver())
                .getContentObservers(CallLogObserver.uri);
        // The registered CallLogObserver keeps the dialled number in mNumber; only the first
        // registered observer is inspected.
        assertEquals("13900001111", ReflectionHelpers.getField(observers.iterator().next(), "mNumber"));

        // an incoming call changes nothing; the outgoing call landing in the log asks the records tab to reload
        FakePhoneProvider.addCall("13900001111", System.currentTimeMillis(), CallLog.Calls.INCOMING_TYPE);
        // Observer callbacks are delivered through the main looper, so the looper is drained after
        // each insert.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BaseApplication.isUpdateRecord);
        FakePhoneProvider.addCall("90000000", System.currentTimeMillis(), CallLog.Calls.OUTGOING_TYPE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BaseApplication.isUpdateRecord);
        // After handling the outgoing call, the observer has been unregistered.
        assertTrue(shadowOf(home.getContentResolver()).getContentObservers(CallLogObserver.uri).isEmpty());
    }

    /**
     * Robolectric's package manager grants the app every permission it declares; this one answers for
     * CALL_PHONE what the user chose (shadowOf(application).denyPermissions / grantPermissions), as a phone does.
     */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class UserChosenCallPermission extends ShadowApplicationPackageManager {
        @Implementation
        protected int checkPermission(String permName, String pkgName) {
            // Only CALL_PHONE is answered from the application's own permission state, which
            // denyPermissions and grantPermissions change. Every other permission keeps the
            // inherited answer.
            return Manifest.permission.CALL_PHONE.equals(permName)
                    ? RuntimeEnvironment.getApplication().checkSelfPermission(permName)
                    : super.checkPermission(permName, pkgName);
        }
    }

    @Test
    @Config(shadows = UserChosenCallPermission.class)
    public void dialErrorPaths() throws Exception {
        openFamily();
        Application app = RuntimeEnvironment.getApplication();
        click(R.id.flow_btn);
        type("5");
        // With the permission denied, dialling shows an explanatory dialog instead of starting a
        // call.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        click(R.id.dial_btn);
        TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_tv);
        assertTrue(msg.getText().toString().startsWith("由于您拒绝安存语录授予特殊权限"));

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // With the permission granted again but the login expired, dialling finishes the activity,
        // shows a toast and opens LoginActivity.
        TestSupport.expireLogin(phone);
        click(R.id.dial_btn);
        // This failure path completes asynchronously, so the test waits for the activity to start
        // finishing.
        TestSupport.waitFor(() -> home.isFinishing());
        assertEquals("登录信息已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
