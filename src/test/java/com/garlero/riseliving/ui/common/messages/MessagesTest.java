/*
 * Tests messaging from a resident's host and a staff member's host with Robolectric, checking the
 * chats and threads stored through BackendRule. Helpers chain the screens in order: openMessages
 * reaches the messages fragment, startChat creates a chat and waits for the add screen to close,
 * openChat reloads a list tab and opens a chat, and startForResult with pick runs a contact picker
 * and hands its result back. onlyChat and holds compare the single stored chat's member and admin
 * arrays. The tests cover managing a group, a direct chat with a photo and text that the staff
 * member then sees, and a push that shows a new message in the open chat.
 */
package com.garlero.riseliving.ui.common.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.garlero.riseliving.Screens.tap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import backend.Store;
import com.garlero.riseliving.App;
import com.garlero.riseliving.BackendRule;
import com.garlero.riseliving.R;
import com.garlero.riseliving.Screens;
import com.garlero.riseliving.network.notifications.FirebaseMessageListenerService;
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatActivity;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.resident.messages.ContactPickerNewChatFragment;
import com.garlero.riseliving.ui.resident.messages.MessagesFragment;
import com.garlero.riseliving.ui.resident.messages.TypeChatPickerFragment;
import com.garlero.riseliving.ui.staff.messages.MessagesActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Messages: direct and group chats of a resident, the staff member's list, and chat pushes. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * User ids of the signed-in resident, a neighbor and a staff member, matched against the
     * chat_users and chat_admins arrays.
     */
    private static final String RESIDENT = "65a1f0c2e4b0a1b2c3d4e601", NEIGHBOR = "65a1f0c2e4b0a1b2c3d4e602", STAFF = "65a1f0c2e4b0a1b2c3d4e603";

    @Rule
    public final BackendRule backend = new BackendRule();

    /** A phone that no one is signed in on: the app's local store outlives a test, as it outlives a session. */
    @Before
    public void signedOut() {
        // The local session is cleared before each test so sign-in starts from a signed-out app.
        App.dbHelper.removeBaseInfoAboutUserSession();
    }

    private static View latestDialog() throws InterruptedException {
        // The await result is not checked; if no dialog shows in time, the next line fails on the
        // missing dialog instead.
        Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps Messages in the host's feature grid, scrolled down to it as a user would. */
    private static void tapMessages(FragmentActivity host) throws InterruptedException {
        assertTrue(Screens.openFeature(host, "Messages"));
    }

    /** The resident's messages, opened from the features tab. */
    private static MessagesFragment openMessages(FragmentActivity host) throws InterruptedException {
        tapMessages(host);
        // The features tab must put MessagesFragment on top of the active menu; otherwise the
        // assertion reports what is there.
        Fragment top = HandleBackStack.INSTANCE.getTopFragment(HandleBackStack.INSTANCE.getActiveMenu());
        assertTrue(String.valueOf(top), top instanceof MessagesFragment);
        return (MessagesFragment) top;
    }

    /** Starts a chat from the + button: a direct one with the tapped contact, or a group of the tapped contacts named groupName. */
    private static void startChat(FragmentActivity host, MessagesFragment messages, String contact, String groupName) throws Exception {
        // The + button adds the type picker as a child fragment; idling the looper lets it attach
        // before it is looked up by tag.
        messages.requireView().findViewById(R.id.btnAdd).performClick();
        ShadowLooper.idleMainLooper();
        Fragment type = messages.getChildFragmentManager().findFragmentByTag(TypeChatPickerFragment.TAG);
        tap(type.requireView(), groupName == null ? "Direct message" : "Group message");
        Fragment picker = messages.getChildFragmentManager().findFragmentByTag(ContactPickerNewChatFragment.TAG);
        tap(picker.requireView(), contact);
        // Only a group needs Next after the contacts are picked; a direct chat goes on after the
        // single tap.
        if (groupName != null) picker.requireView().findViewById(R.id.btnNext).performClick();
        Activity add = Screens.follow(host);
        // A group name is typed only for group chats before the done action.
        if (groupName != null) ((EditText) add.findViewById(R.id.etGroupName)).setText(groupName);
        shadowOf(add).clickMenuItem(R.id.action_done);
        // The screen closes 2 s after the chat is stored.
        assertTrue(Screens.await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return add.isFinishing();
        }));
    }

    /** Opens the listed chat named name from the messages tab of that type (1 personal, 2 group), loading the list again first. */
    private static ChatActivity openChat(FragmentActivity host, MessagesFragment messages, int type, String name) throws InterruptedException {
        // The tab type is 1-based and the adapter index 0-based: type 1 maps to page 0, type 2 to
        // page 1.
        Fragment list = messages.getAdapter().getFragment(type - 1);
        // Pulling down reloads the list, so a chat stored since the tab last loaded is shown.
        Screens.pullDown(list.requireView().findViewById(R.id.refreshLayout));
        tap(list.requireView(), name);
        return (ChatActivity) Screens.follow(host);
    }

    /** Answers the picker the screen started last with a picture file, as the gallery would. */
    private static void answerWithPicture(Activity activity) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // Writes a real 8x8 single-colour PNG to the cache directory, so the screen receives a
        // file it can decode.
        File file = new File(activity.getCacheDir(), "door.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
    }

    private JsonObject onlyChat() {
        // Fails unless the store holds exactly one chat, so holds always looks at that chat.
        assertEquals(1, backend.store().list("chats").size());
        return backend.store().list("chats").get(0);
    }

    private static JsonArray ids(String... ids) {
        JsonArray array = new JsonArray();
        for (String id : ids) array.add(id);
        return array;
    }

    /** Whether the stored chat's field (chat_users, chat_admins) holds exactly these user ids, in any order. */
    private boolean holds(String field, String... ids) {
        // Compares as sets: order and duplicate stored ids are ignored, so stored [A, B, A] holds
        // A and B; Set.of throws if the ids passed repeat.
        Set<String> stored = new HashSet<>();
        for (JsonElement id : onlyChat().getAsJsonArray(field)) stored.add(id.getAsString());
        return stored.equals(Set.of(ids));
    }

    /** Starts the screen that from started for a result, and hands its result back to from once it has finished. */
    private static void startForResult(Activity from, Consumer<Activity> use) throws Exception {
        // Starts the requested screen itself, lets use act on it, waits for it to finish, then
        // delivers its result code and intent to from.
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        Activity next = Screens.start(asked.intent);
        use.accept(next);
        assertTrue(Screens.await(next::isFinishing));
        shadowOf(from).receiveResult(asked.intent, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Taps contacts in a contact picker (a tab each for neighbors and staff) and submits them. */
    private static void pick(Activity picker, String... names) {
        for (String name : names) {
            try {
                // tap can throw InterruptedException, which a Consumer cannot declare, so it is
                // rethrown unchecked.
                tap(picker.getWindow().getDecorView(), name);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        picker.findViewById(R.id.fabSubmit).performClick();
    }

    @Test
    public void residentRunsAGroupWithANeighbor() throws Exception {
        // The property's is_neighbors_chat_allowed flag is switched on in the store before
        // sign-in; the group is then started with a neighbor.
        JsonObject property = backend.store().get("properties", "65a1f0c2e4b0a1b2c3d4e501");
        property.addProperty("is_neighbors_chat_allowed", true);
        backend.store().put("properties", property);
        FragmentActivity host = (FragmentActivity) Screens.signIn("resident@example.com", "Resident#2024");
        MessagesFragment messages = openMessages(host);
        startChat(host, messages, "Tom Becker", "Lobby neighbors");
        // The new group holds its creator and the picked neighbor.
        assertTrue(holds("chat_users", RESIDENT, NEIGHBOR));

        ChatActivity chat = openChat(host, messages, 2, "Lobby neighbors");
        // The await result is not checked; it only gives the chat time to load before the name is
        // tapped.
        Screens.await(() -> chat.binding.progressBar.getVisibility() != View.VISIBLE);
        chat.binding.tvName.performClick();
        // Tapping the name starts the details screen for a result; the test starts that intent
        // itself.
        Activity details = Screens.start(shadowOf(chat).peekNextStartedActivityForResult().intent);
        View root = details.getWindow().getDecorView();
        assertTrue(Screens.await(() -> Screens.visibleTexts(root).contains("Tom Becker")));
        tap(root, "Add participants");
        startForResult(details, picker -> pick(picker, "Nina Park"));
        // Adding the staff contact extends the members to three.
        assertTrue(holds("chat_users", RESIDENT, NEIGHBOR, STAFF));
        assertTrue(Screens.await(() -> Screens.visibleTexts(root).contains("Nina Park")));
        tap(root, "Add admins");
        // After picking the neighbor and the staff contact, all three members are admins, the
        // creator included.
        startForResult(details, picker -> pick(picker, "Tom Becker", "Nina Park"));
        assertTrue(holds("chat_admins", RESIDENT, NEIGHBOR, STAFF));

        View admins = details.findViewById(R.id.rvAdmins);
        assertTrue(Screens.await(() -> Screens.visibleTexts(admins).contains("Nina Park")));
        tap(admins, "Nina Park");
        // The first dialog offers the action and the second confirms it.
        tap(latestDialog(), "Remove admin");
        tap(latestDialog(), "Yes");
        // Removing her as admin leaves her a member.
        assertTrue(Screens.await(() -> holds("chat_admins", RESIDENT, NEIGHBOR)));
        View members = details.findViewById(R.id.rvParticipants);
        assertTrue(Screens.await(() -> Screens.visibleTexts(members).contains("Nina Park")));
        tap(members, "Nina Park");
        tap(latestDialog(), "Remove participant");
        tap(latestDialog(), "Yes");
        assertTrue(Screens.await(() -> holds("chat_users", RESIDENT, NEIGHBOR)));
        // Undo on the snackbar puts her back as a member, not as an admin.
        tap(root, "Undo");
        assertTrue(Screens.await(() -> holds("chat_users", RESIDENT, NEIGHBOR, STAFF)));
        assertTrue(holds("chat_admins", RESIDENT, NEIGHBOR));

        // Leaving removes the resident from both members and admins, and the details screen
        // closes.
        tap(root, "Leave group");
        tap(latestDialog(), "Ok");
        assertTrue(Screens.await(details::isFinishing));
        assertTrue(holds("chat_users", NEIGHBOR, STAFF));
        assertTrue(holds("chat_admins", NEIGHBOR));
    }

    @Test
    public void residentMessagesStaffWithTextAndPhotoAndStaffSeesIt() throws Exception {
        FragmentActivity host = (FragmentActivity) Screens.signIn("resident@example.com", "Resident#2024");
        MessagesFragment messages = openMessages(host);
        startChat(host, messages, "Nina Park", null);
        assertTrue(holds("chat_users", RESIDENT, STAFF));

        ChatActivity chat = openChat(host, messages, 1, "Nina Park");
        // Only blanks: nothing is sent.
        chat.binding.etComment.setText("   ");
        chat.binding.ivSend.performClick();
        ShadowLooper.idleMainLooper();
        chat.binding.etComment.setText(""); // the camera shows again once the box is empty
        chat.binding.ivCamera.performClick();
        tap(latestDialog(), "Choose from the gallery");
        answerWithPicture(chat);
        // The picture alone is sent as one thread carrying one image.
        assertTrue(Screens.await(() -> backend.store().list("chat_threads").size() == 1));
        assertEquals(1, backend.store().list("chat_threads").get(0).getAsJsonArray("images").size());
        chat.binding.etComment.setText("The lobby door sticks");
        chat.binding.ivSend.performClick();
        assertTrue(Screens.await(() -> backend.store().list("chat_threads").size() == 2));
        // Every stored thread, the photo one included, has a non-blank message, so the blank text
        // sent earlier stored nothing.
        for (JsonObject sent : backend.store().list("chat_threads")) assertFalse(sent.get("message").getAsString().isBlank());
        assertTrue(Screens.await(() -> Screens.visibleTexts(chat).contains("The lobby door sticks")));

        chat.finish(); // the resident goes back and signs out, and the staff member signs in on this phone
        Screens.signOut(host);
        FragmentActivity staffHost = (FragmentActivity) Screens.signIn("staff@example.com", "Staff#2024");
        tapMessages(staffHost);
        // The staff host opens Messages as a separate MessagesActivity; its list must show the
        // resident's name and the last message.
        MessagesActivity staffMessages = (MessagesActivity) Screens.follow(staffHost);
        assertTrue(Screens.visibleTexts(staffMessages).toString(),
                Screens.await(() -> Screens.visibleTexts(staffMessages).containsAll(List.of("Maya Lopez", "The lobby door sticks"))));
    }

    @Test
    public void pushMessageAppearsInTheOpenChat() throws Exception {
        Store store = backend.store();
        // A direct chat (type 1) between the resident and the staff member, with no admins, is
        // stored before sign-in so it is listed.
        JsonObject chat = new JsonObject();
        chat.addProperty("chat_type", 1);
        chat.add("chat_users", ids(RESIDENT, STAFF));
        chat.add("chat_admins", new JsonArray());
        chat.addProperty("last_message", "");
        chat.addProperty("last_updated", Store.now());
        String chatId = store.put("chats", chat).get("_id").getAsString();
        FragmentActivity host = (FragmentActivity) Screens.signIn("resident@example.com", "Resident#2024");
        ChatActivity open = openChat(host, openMessages(host), 1, "Nina Park");
        Screens.await(() -> open.binding.progressBar.getVisibility() != View.VISIBLE);

        JsonObject author = new JsonObject();
        author.addProperty("_id", STAFF);
        author.addProperty("firstname", "Nina");
        author.addProperty("lastname", "Park");
        JsonObject message = new JsonObject();
        message.addProperty("chat_id", chatId);
        message.addProperty("message", "Your package is at the desk");
        message.addProperty("users_id", STAFF);
        message.add("author", author);
        message.addProperty("created", Store.now());
        message.add("images", new JsonArray());
        // The thread is stored before the push arrives; the push carries only the chat id, the
        // chat type and the text.
        store.put("chat_threads", message);
        FirebaseMessageListenerService service = Robolectric.setupService(FirebaseMessageListenerService.class);
        // The service's handler is called directly with the data keys of a chat notification.
        service.onMessageReceived(new RemoteMessage.Builder("riseliving@fcm.googleapis.com")
                .addData("notification_type", "chat").addData("state_id", chatId).addData("chat_type", "1")
                .addData("message", "Your package is at the desk").build());
        // The message must appear in the chat that is already open, without reopening it.
        assertTrue(Screens.visibleTexts(open).toString(), Screens.await(() -> Screens.visibleTexts(open).contains("Your package is at the desk")));
    }
}
