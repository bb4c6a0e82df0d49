/*
 * Builds MessageDetailActivity with a MessageInfo in the "detail_msg" extra and checks what the
 * operator value selects. Operator "1" shows a register button. Operator "4" shows a button whose
 * target depends on Constant.ACCESSID. Operator "5" shows a tappable image, and operator "6" shows
 * a tappable link. A tap on either of the last two opens a view intent for the message's url. Each
 * button tap is expected to start one activity and finish the page.
 */
package com.talrebex.acyulu.message;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talrebex.acyulu.common.pojo.MessageInfo;
import com.talrebex.core.Constant;
import com.talrebex.yulu.R;
import com.talrebex.yulu.modules.home.HomeActivity;
import com.talrebex.yulu.modules.login.LoginActivity;
import com.talrebex.yulu.modules.register.RegisterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail page shows a message and offers what its operator number says. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailActivityTest {

    @After
    public void loggedOut() {
        // Constant.ACCESSID is static, so the logged-in value set in one test would otherwise
        // carry into the next.
        Constant.ACCESSID = "";
    }

    private static MessageDetailActivity open(String operator, String url) {
        MessageInfo msg = new MessageInfo();
        msg.setTitle("Welcome");
        msg.setContext("Register now");
        msg.setOperator(operator);
        msg.setUrl(url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class)
                .putExtra("detail_msg", msg);
        return Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
    }

    /**
     * Checks that the button is shown, taps it, and checks that the page is finishing, so callers
     * only need to compare the started activity's class name.
     */
    private static String clickOpens(MessageDetailActivity screen) {
        Button btn = screen.findViewById(R.id.btn);
        assertEquals(View.VISIBLE, btn.getVisibility());
        btn.performClick();
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void buttonOpensTheOfferedScreen() {
        MessageDetailActivity screen = open("1", null);
        assertEquals("Welcome", ((TextView) screen.findViewById(R.id.msg_detail_title_tv)).getText().toString());
        assertEquals("Register now", ((TextView) screen.findViewById(R.id.msg_detail_content_tv)).getText().toString());
        assertEquals("立即去注册", ((Button) screen.findViewById(R.id.btn)).getText().toString());
        // Operator "1" carries no url, so the link view stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.msg_http_tv).getVisibility());
        assertEquals(RegisterActivity.class.getName(), clickOpens(screen));

        // dialling needs a login: without one the button goes to the login screen
        assertEquals(LoginActivity.class.getName(), clickOpens(open("4", null)));
        // A non-empty ACCESSID counts as logged in, so the same operator now leads to the home
        // screen.
        Constant.ACCESSID = "id1";
        assertEquals(HomeActivity.class.getName(), clickOpens(open("4", null)));
    }

    @Test
    public void linkAndImageOpenTheirAddress() {
        MessageDetailActivity link = open("6", "http://example.com/a");
        TextView linkTv = link.findViewById(R.id.msg_http_tv);
        assertEquals("http://example.com/a", linkTv.getText().toString());
        // A link message offers no button.
        assertEquals(View.GONE, link.findViewById(R.id.btn).getVisibility());
        linkTv.performClick();
        Intent view = shadowOf(link).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/a", view.getDataString());

        // The url holds two addresses joined by "@". A tap on the image opens the part before "@".
        MessageDetailActivity image = open("5", "http://example.com/b@http://example.com/b.png");
        assertEquals(View.VISIBLE, image.findViewById(R.id.msg_imageView).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.btn).getVisibility());
        image.findViewById(R.id.msg_imageView).performClick();
        assertEquals("http://example.com/b", shadowOf(image).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutAMessageThePageCloses() {
        // With no "detail_msg" extra at all, setup ends with the page finishing.
        MessageDetailActivity screen = Robolectric.buildActivity(MessageDetailActivity.class).setup().get();
        assertTrue(screen.isFinishing());
    }
}
