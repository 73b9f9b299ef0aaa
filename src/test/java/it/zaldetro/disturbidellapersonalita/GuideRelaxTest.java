/*
 * Robolectric tests for the disorder guide and its info dialog, the relax player with its
 * countdown and ripple, and the relax notification. The first three start MainActivity through
 * Host and drive the screens with taps and main-looper time; the notification test calls the
 * receiver on the application context alone.
 */
package it.zaldetro.disturbidellapersonalita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.zaldetro.disturbidellapersonalita.notifications.RelaxNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class GuideRelaxTest {
    @Test
    public void guideShowsTenDisordersAndOpensTheirInfo() {
        MainActivity activity = Host.start(new Intent(Intent.ACTION_MAIN)).get();
        Host.drawer(activity, R.id.disturbi_fragment);
        RecyclerView grid = activity.findViewById(R.id.rv_tutti_disturbi);
        // The guide lists ten disorders; position 9, the last, is Schizotipico, the same place St
        // has in the test order.
        assertEquals(10, grid.getAdapter().getItemCount());
        View cell = grid.findViewHolderForAdapterPosition(9).itemView;
        assertEquals("Schizotipico", Host.text(cell, R.id.text_nome_disturbo_grid));
        assertNotNull(((ImageView) cell.findViewById(R.id.img_disturbo_grid)).getDrawable());

        cell.performClick();
        // Drains the main looper so the dialog is up before ShadowDialog is asked for the latest
        // one.
        Host.idle();
        android.app.Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("Schizotipico", Host.text(info.findViewById(android.R.id.content), R.id.txt_nome_dialog));
        assertEquals(activity.getString(R.string.schizotipico_desc), Host.text(info.findViewById(android.R.id.content), R.id.txt_disturbo_desc));
        // btn_exit inside the dialog dismisses it.
        info.findViewById(R.id.btn_exit).performClick();
        assertFalse(info.isShowing());
    }

    @Test
    public void resultRowInfoButtonOpensTheSameDialog() {
        MainActivity activity = Host.start(new Intent(Intent.ACTION_MAIN)).get();
        Host.takeTest(activity);
        // With Host.ANSWERS only antisociale reaches the present list, narcisistico being cut by
        // the higher score, so row 0 is Antisociale.
        RecyclerView presenti = activity.findViewById(R.id.rv_presenti);
        presenti.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_info).performClick();
        Host.idle();
        assertEquals("Antisociale", Host.text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.txt_nome_dialog));
    }

    @Test
    public void relaxPlaysWithRippleAndCountdownAndStops() {
        MainActivity activity = Host.start(new Intent(Intent.ACTION_MAIN)).get();
        // Set after Host.start, this 5000 ms length replaces Host's 2000 ms for the player created
        // when relax opens, so the timer starts at 5.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Keeps the shadow of each MediaPlayer created from now on, to check later which ones were
        // released.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Host.drawer(activity, R.id.relax_fragment);
        TextView timer = activity.findViewById(R.id.text_timer);
        assertEquals("5", timer.getText().toString());
        ViewGroup ripple = activity.findViewById(R.id.layout_ripplepulse);

        activity.findViewById(R.id.btn_play_stop).performClick();
        // Two seconds into a five-second track the countdown reads 3 and the ripple shows.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("3", timer.getText().toString());
        assertEquals(View.VISIBLE, ripple.getChildAt(0).getVisibility());
        // The countdown ends with the track and stops all; a tap restarts it, leaving stops it.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.INVISIBLE, ripple.getChildAt(0).getVisibility());
        // At 5000 ms the track has ended: the ripple is hidden and the timer is back to 5.
        assertEquals("5", timer.getText().toString());
        activity.findViewById(R.id.btn_play_stop).performClick();
        assertEquals(View.VISIBLE, ripple.getChildAt(0).getVisibility());
        activity.findViewById(R.id.btn_play_stop).performClick();
        assertEquals(View.INVISIBLE, ripple.getChildAt(0).getVisibility());
        activity.findViewById(R.id.btn_play_stop).performClick();
        // Each start frees the player it replaces, and leaving frees the last one.
        assertEquals(4, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
        Host.drawer(activity, R.id.home_fragment);
        assertEquals(View.INVISIBLE, ripple.getChildAt(0).getVisibility());
        // Leaving for home stops the ripple and releases the fourth player.
        assertEquals(ShadowMediaPlayer.State.END, players.get(3).getState());
    }

    @Test
    public void notificationOpensRelax() {
        Context context = RuntimeEnvironment.getApplication();
        // Calls the receiver directly with an empty intent; it must create the pdtest channel and
        // post one notification on it.
        new RelaxNotification().onReceive(context, new Intent());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("pdtest", manager.getNotificationChannel("pdtest").getId());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("pdtest", notification.getChannelId());
        assertEquals(context.getString(R.string.relax), notification.extras.getString(Notification.EXTRA_TITLE));
        PendingIntent tap = notification.contentIntent;
        // The saved intent is what the tap would start: MainActivity with status relax, which
        // launchExtras in MainActivityTest shows opens FragmentRelax.
        Intent opened = shadowOf(tap).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("relax", opened.getStringExtra("status"));
    }
}
