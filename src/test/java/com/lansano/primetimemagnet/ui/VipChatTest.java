/*
 * Robolectric tests of the VIP chat: the access-code fragment that links two users,
 * MessageSendingActivity sending text, files and links, and the age labels of
 * ChatHistoryListAdapter. The static newUser and signIn helpers are shared with OtherScreensTest.
 * Signing in only stores an id in PrefrenceServices, so it must come before a screen is built and
 * can be repeated to switch users mid-test. Asynchronous results are checked through Backend.await
 * conditions on adapters, child counts, toasts and backend answers.
 */
package com.lansano.primetimemagnet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lansano.primetimemagnet.Backend;
import com.lansano.primetimemagnet.PrefrenceServices;
import com.lansano.primetimemagnet.R;
import com.lansano.primetimemagnet.adapter.ChatHistoryListAdapter;
import com.lansano.primetimemagnet.fragment.AccessCodeVerifyNChatFragment;
import com.lansano.primetimemagnet.model.ChatMessageHistory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class VipChatTest {

    /**
     * Password and confirmation carry the same value; getString throws a JSONException when the
     * answer has no user_id, which stops the calling test.
     */
    static String newUser(String name) throws Exception {
        return Backend.newUser(name, "password", "pw", "confirm_password", "pw").getString("user_id");
    }

    /**
     * No request is sent: PrefrenceServices is initialised with the test application each time and
     * the given id replaces any earlier one.
     */
    static void signIn(String userId) {
        PrefrenceServices.init(RuntimeEnvironment.getApplication());
        PrefrenceServices.getInstance().setUserId(userId);
    }

    /** The VIP tab: a wrong code is refused, the owner's code adds them to the list, a row opens the thread. */
    @Test
    public void anAccessCodeOpensAChatThatCarriesTextAndFiles() throws Exception {
        String me = newUser("fan"), vip = newUser("vip");
        // The VIP's details give both the access code to type and the username its chat row should
        // show.
        JSONObject vipData = Backend.call("user_details", "user_id", vip).getJSONObject("data");
        signIn(me);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views can be found on the next lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AccessCodeVerifyNChatFragment()).commitNow();
        TextView txtError = host.findViewById(R.id.txtError);
        RecyclerView chats = host.findViewById(R.id.recyclerView);
        EditText code = host.findViewById(R.id.edt_AccessCode);
        // The first wait is for the fragment's initial load, before any code is typed.
        Backend.await(() -> txtError.getText().length() > 0);

        code.setText("WRONG1");
        host.findViewById(R.id.txtVerify).performClick();
        Backend.await(() -> "Wrong access code".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(chats.getAdapter());

        code.setText(vipData.getString("access_code"));
        host.findViewById(R.id.txtVerify).performClick();
        Backend.await(() -> chats.getAdapter() != null && chats.getChildCount() == 1);
        assertEquals(vipData.getString("username"), ((TextView) chats.getChildAt(0).findViewById(R.id.txt_Title)).getText().toString());
        chats.getChildAt(0).findViewById(R.id.main).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(MessageSendingActivity.class.getName(), open.getComponent().getClassName());

        MessageSendingActivity thread = Robolectric.buildActivity(MessageSendingActivity.class, open).setup().get();
        // RUserID is static, so it can be read from the class once the thread is built from the
        // row's Intent.
        assertEquals(vip, MessageSendingActivity.RUserID);
        ListView messages = thread.findViewById(R.id.listChat);
        thread.findViewById(R.id.txtSend).performClick();
        // The empty-message check answers without waiting, so the toast is read at once.
        assertEquals("Please enter a message", ShadowToast.getTextOfLatestToast());

        ((EditText) thread.findViewById(R.id.edt_Message)).setText("hello");
        thread.findViewById(R.id.txtSend).performClick();
        Backend.await(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 1);
        View row = messages.getAdapter().getView(0, null, messages);
        assertEquals("hello", ((TextView) row.findViewById(R.id.textSenderMessage)).getText().toString());

        File picture = File.createTempFile("photo", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        thread.findViewById(R.id.txtAttach).performClick();
        // The attach control starts a picker, which is answered with RESULT_OK and the temp file's
        // Uri as the chosen file.
        shadowOf(thread).receiveResult(shadowOf(thread).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ((EditText) thread.findViewById(R.id.edt_Message)).setText("look"); // a file with a text: each shows
        thread.findViewById(R.id.txtSend).performClick();
        // Three rows: "hello", then the file and "look" as two separate rows, with the file at
        // index 1.
        Backend.await(() -> messages.getAdapter().getCount() == 3);
        assertEquals("look", ((TextView) messages.getAdapter().getView(2, null, messages).findViewById(R.id.textSenderMessage)).getText().toString());
        messages.getAdapter().getView(1, null, messages).findViewById(R.id.imageFileSender).performClick();
        Intent view = shadowOf(thread).getNextStartedActivity();
        assertEquals("png", view.getStringExtra("type"));
        ViewFileActivity file = Robolectric.buildActivity(ViewFileActivity.class, view).setup().get();
        assertEquals(View.VISIBLE, file.findViewById(R.id.imgFile).getVisibility());

        // The VIP sees three unread messages until the thread is opened.
        JSONObject vipRow = Backend.call("show_chat_list", "user_id", vip).getJSONArray("data").getJSONObject(0);
        assertEquals("3", vipRow.getString("unread"));
        signIn(vip);
        // Opening the thread as the VIP, with the fan's id and name, is what marks the fan's
        // messages read.
        Robolectric.buildActivity(MessageSendingActivity.class, new Intent().putExtra("id", me).putExtra("name", "fan")).setup();
        Backend.await(() -> {
            // Checked exceptions from Backend.call become an AssertionError, so a failed call
            // fails the test.
            try {
                return Backend.call("show_chat_list", "user_id", vip).getJSONArray("data").getJSONObject(0).getString("unread").equals("0");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** A message that is one link opens that address as written, only its scheme lowercased ("www." gets "http://"). */
    @Test
    public void aLinkMessageOpensItsAddressAsWritten() throws Exception {
        String me = newUser("fan"), vip = newUser("vip");
        signIn(me);
        MessageSendingActivity thread = Robolectric.buildActivity(MessageSendingActivity.class, new Intent().putExtra("id", vip).putExtra("name", "vip")).setup().get();
        ListView messages = thread.findViewById(R.id.listChat);
        String[][] links = {{"HTTP://Example.com/Docs/Page", "http://Example.com/Docs/Page"}, {"www.Example.com/Notes", "http://www.Example.com/Notes"}};
        for (int i = 0; i < links.length; i++) {
            // An effectively final copy of i + 1 is needed for the await lambda to capture, since
            // i changes.
            int sent = i + 1;
            ((EditText) thread.findViewById(R.id.edt_Message)).setText(links[i][0]);
            thread.findViewById(R.id.txtSend).performClick();
            Backend.await(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == sent);
            messages.getAdapter().getView(i, null, messages).findViewById(R.id.llSenderChat).performClick();
            assertEquals(links[i][1], shadowOf(thread).getNextStartedActivity().getDataString());
        }
    }

    /** A message dated in another format shows no age, and the rows bound after it in the same view show their own. */
    @Test
    public void aMessageDatedInAnotherFormatShowsNoAge() {
        // Only the stored id "1" is needed, the same id given first to each message; no backend
        // user is made.
        signIn("1");
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // This date is three hours back in a 12-hour pattern with an AM/PM marker; the other two
        // are in a 24-hour form without the marker.
        String hoursAgo = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.US).format(new Date(System.currentTimeMillis() - 3 * 3600_000L));
        ArrayList<ChatMessageHistory> chat = new ArrayList<>();
        for (String date : new String[]{"2024-03-05 14:20:00", hoursAgo, "2024-03-05 14:20:00"}) chat.add(new ChatMessageHistory("1", "hi", date, "", ""));
        ChatHistoryListAdapter adapter = new ChatHistoryListAdapter(screen, chat);
        ListView list = new ListView(screen);
        View row = null;
        List<String> ages = new ArrayList<>();
        for (int i = 0; i < chat.size(); i++) {
            // Passing the previous row back reuses it as a ListView would, so the third row proves
            // that a bad date clears the age left by the second.
            row = adapter.getView(i, row, list);
            ages.add(((TextView) row.findViewById(R.id.textSenderChatTime)).getText().toString());
        }
        assertEquals(List.of("", "3 hours ago", ""), ages);
    }
}
