/*
 * Robolectric tests for the chat, the translation page and the upload of scores, each starting
 * MainActivity through Host and checking what lands in the database references of FirebaseManager.
 * The very tall screen lets every list row be laid out, so rows and RecyclerView holders can be
 * reached by index.
 */
package it.zaldetro.disturbidellapersonalita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;

import it.zaldetro.disturbidellapersonalita.database.FirebaseManager;
import it.zaldetro.disturbidellapersonalita.entities.Risultati;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class ChatTranslateTest {
    /**
     * Chat rows are TextViews in pairs, sender then message, so index 2k is a name and 2k+1 its
     * text.
     */
    private static String text(LinearLayout chat, int index) {
        return ((TextView) chat.getChildAt(index)).getText().toString();
    }

    @Test
    public void chatSendsAndShowsMessages() {
        MainActivity activity = Host.start(new Intent(Intent.ACTION_MAIN)).get();
        // Seeded before the chat opens; the part of the key after the underscore is the sender
        // name shown.
        FirebaseManager.getReferenceMessaggi().child("1000_userother").setValue("Ciao a tutti");
        Host.drawer(activity, R.id.chat_room_fragment);
        LinearLayout chat = activity.findViewById(R.id.layout1);
        // Rows 0 and 1 are the fixed warning from ADMIN; the seeded message follows at 2 and 3.
        assertEquals("ADMIN", text(chat, 0));
        assertEquals(activity.getString(R.string.chat_warning), text(chat, 1));
        assertEquals("userother", text(chat, 2));
        assertEquals("Ciao a tutti", text(chat, 3));

        EditText message = activity.findViewById(R.id.messageArea);
        // Sending with an empty field adds no row.
        activity.findViewById(R.id.sendButton).performClick();
        assertEquals(4, chat.getChildCount());
        message.setText("Buongiorno");
        activity.findViewById(R.id.sendButton).performClick();
        // Own messages are labelled Tu, the field is cleared, and the database holds two messages:
        // the seeded one and this one.
        assertEquals("Tu", text(chat, 4));
        assertEquals("Buongiorno", text(chat, 5));
        assertEquals("", message.getText().toString());
        assertEquals(2, count(Host.read(FirebaseManager.getReferenceMessaggi())));

        // Messages from others that arrive while the chat is open show with their name.
        FirebaseManager.getReferenceMessaggi().child("9999999999_usernew").setValue("Eccomi");
        // Index 6 is the name row of the third message.
        assertEquals("usernew", text(chat, 6));
    }

    @Test
    public void chatIdComesFromTheUniqueIdAndIsKept() {
        MainActivity activity = Host.start(new Intent(Intent.ACTION_MAIN)).get();
        String[] parts = Risultati.getUniqueID().split("-");
        // The chat ID takes the first dash group of the unique ID whole, then one character each
        // from groups two, three and four, then the first character of group four: for
        // ab12-cd34-ef56-gh78 it is userab12cf7g.
        String expected = "user" + parts[0] + parts[1].charAt(0) + parts[2].charAt(1) + parts[3].charAt(2) + parts[3].charAt(0);
        Host.drawer(activity, R.id.chat_room_fragment);
        // The ID is saved in the activity preferences once the chat opens.
        assertEquals(expected, activity.getPreferences(Context.MODE_PRIVATE).getString("userAnonID", null));
        ((EditText) activity.findViewById(R.id.messageArea)).setText("Prova");
        activity.findViewById(R.id.sendButton).performClick();
        // Only one message is sent in this test, so the first child is that one; its key ends with
        // an underscore and the chat ID.
        DataSnapshot sent = Host.read(FirebaseManager.getReferenceMessaggi()).getChildren().iterator().next();
        assertTrue(sent.getKey().endsWith("_" + expected));
        assertEquals("Prova", sent.getValue());
    }

    @Test
    public void translationIsStoredUnderLanguageAndId() {
        MainActivity activity = Host.start(new Intent(Intent.ACTION_MAIN)).get();
        Host.drawer(activity, R.id.translate_fragment);
        Spinner languages = activity.findViewById(R.id.spinner_lingue);
        // The language list starts on the display name of the default locale.
        assertEquals(Locale.getDefault().getDisplayLanguage(), languages.getSelectedItem());
        TextView sentence = activity.findViewById(R.id.text_da_trad);
        String first = sentence.getText().toString();
        assertFalse(first.isEmpty());

        // An empty field stores nothing.
        activity.findViewById(R.id.btn_trad_avanti).performClick();
        assertNull(Host.read(FirebaseManager.getReferenceTraduzioni()).getValue());

        String shown = sentence.getText().toString();
        ((EditText) activity.findViewById(R.id.text_tradotto)).setText("A translation");
        activity.findViewById(R.id.btn_trad_avanti).performClick();
        String key = shown.replace(" ", "_").replace(".", "");
        DataSnapshot stored = Host.read(FirebaseManager.getReferenceTraduzioni()
                .child(languages.getSelectedItem() + "_" + Risultati.getUniqueID()));
        assertEquals("A translation", stored.child(key).getValue());
        // A stored translation moves the page on to another sentence.
        assertNotEquals(first, sentence.getText().toString());

        activity.findViewById(R.id.btn_exit).performClick();
        // Fragment commits run asynchronously, so the main looper is drained before the container
        // is checked.
        Host.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FragmentStart);
    }

    @Test
    public void answersAndScoresGoUpOnlyWithFullConsent() {
        MainActivity activity = Host.start(new Intent(Intent.ACTION_MAIN)).get();
        // tec is set to 1 before goD opens the first page; with this setting one answer is kept
        // only locally, as D1 = 4, and nothing reaches STATISTICHE.
        activity.getPreferences(Context.MODE_PRIVATE).edit().putInt("tec", 1).commit();
        activity.goD();
        Host.idle();
        Host.answer(activity, new int[]{4});
        assertNull(Host.read(FirebaseManager.getReferenceStatistiche()).getValue());
        assertEquals(4, activity.getPreferences(Context.MODE_PRIVATE).getInt("D1", 0));

        Host.drawer(activity, R.id.home_fragment);
        Host.takeTest(activity);
        DataSnapshot mine = Host.read(FirebaseManager.getReferenceStatistiche().child(Risultati.getUniqueID()));
        // After the full test with every consent accepted, A is the sum of twelve answers of 5,
        // which is 60; the database returns whole numbers as Long, hence 60L. Each answer also
        // lands under RISPOSTE/<key>/<key><position>.
        assertEquals(60L, mine.child("A").getValue());
        assertEquals(5L, mine.child("RISPOSTE/A/A12").getValue());
        assertEquals(3L, mine.child("RISPOSTE/St/St13").getValue());
    }

    /**
     * Counts direct children only, not deeper nodes.
     */
    private static int count(DataSnapshot snapshot) {
        int n = 0;
        for (DataSnapshot ignored : snapshot.getChildren())
            n++;
        return n;
    }
}
