package it.zaldetro.disturbidellapersonalita;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import com.facebook.ads.AudienceNetworkContentProvider;
import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.provider.FirebaseInitProvider;

import it.zaldetro.disturbidellapersonalita.database.FirebaseManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, done as Android would before the app runs: the SDKs' init providers, which
 * Robolectric does not start, and the length of the relax track, which its MediaPlayer cannot
 * read. It also clears the process-wide state that a real process would start without.
 */
final class Host {
    static final String PACKAGE = "it.zaldetro.disturbidellapersonalita";

    static ActivityController<MainActivity> start(Intent intent) {
        clearStatics(FirebaseManager.class);
        clearStatics(FirebaseDatabase.class);
        Robolectric.setupContentProvider(FirebaseInitProvider.class, PACKAGE + ".firebaseinitprovider");
        Robolectric.setupContentProvider(FacebookInitProvider.class, PACKAGE + ".FacebookInitProvider");
        Robolectric.setupContentProvider(AudienceNetworkContentProvider.class, PACKAGE + ".AudienceNetworkContentProvider");
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    /**
     * Answers for the ten pages in the order of the test, D I P E O A B S N St: antisociale
     * present (60), narcisistico present too (50) but cut by the higher one, and three tendencies,
     * schizoide 45, evitante 44 and dipendente 43, of which the two highest stay.
     */
    static final int[][] ANSWERS = {
            {4, 4, 4, 4, 3, 3, 3, 3, 3, 3, 3, 3, 3},
            {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3},
            {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3},
            {4, 4, 4, 4, 4, 3, 3, 3, 3, 3, 3, 3, 3},
            {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3},
            {5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5},
            {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3},
            {3, 3, 3, 4, 4, 4, 4, 4, 4, 3, 3, 3, 3},
            {5, 5, 5, 5, 5, 5, 5, 5, 5, 5},
            {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3}};

    /** From the home screen through the consent (accept all) and the ten pages to the results. */
    static void takeTest(MainActivity activity) {
        activity.findViewById(R.id.btn_start).performClick();
        idle();
        activity.findViewById(R.id.check_accept_all).performClick();
        activity.findViewById(R.id.btn_agree).performClick();
        idle();
        for (int[] page : ANSWERS) {
            answer(activity, page);
            activity.findViewById(R.id.btn_avanti).performClick();
            idle();
        }
    }

    static void answer(MainActivity activity, int[] answers) {
        int[] radios = {R.id.radio_1, R.id.radio_2, R.id.radio_3, R.id.radio_4, R.id.radio_5};
        RecyclerView questions = activity.findViewById(R.id.rv_domande);
        for (int i = 0; i < answers.length; i++)
            if (answers[i] > 0)
                questions.findViewHolderForAdapterPosition(i).itemView.findViewById(radios[answers[i] - 1]).performClick();
    }

    /** Taps a drawer item. */
    static void drawer(MainActivity activity, int itemId) {
        NavigationView drawer = activity.findViewById(R.id.nvView);
        drawer.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** What the database replacement holds under ref now. */
    static DataSnapshot read(DatabaseReference ref) {
        DataSnapshot[] read = new DataSnapshot[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        return read[0];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the views shown under root, in layout order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().length() > 0)
            texts.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
        return texts;
    }

    private static void clearStatics(Class<?> type) {
        try {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
