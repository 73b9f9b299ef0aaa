/*
 * Robolectric tests for MainActivity as a whole: what the first screen shows and restores from
 * saved preferences, how Back behaves on each kind of screen, what the status launch extras do,
 * and which outside pages the drawer links open. Tests that follow links install only a browser,
 * so each started activity they read carries an http or https address.
 */
package it.zaldetro.disturbidellapersonalita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import it.zaldetro.disturbidellapersonalita.entities.Risultati;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentD;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentRelax;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentStart;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentTuttiDisturbi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static Fragment shown(MainActivity activity) {
        // The fragment now in the main container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Only browsers are installed: no store app and no Facebook app. */
    private static Application withBrowserOnly() {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, starting an intent that no installed activity resolves throws
        // instead of being recorded.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        // The fake browser answers only VIEW intents for http and https links, so any other kind
        // of intent finds no activity.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        return app;
    }

    @Test
    public void startShowsHomeAndRestoresSavedResults() {
        Application app = RuntimeEnvironment.getApplication();
        // No active network, so startup must show the no-connection toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Seeds the file Activity.getPreferences uses for MainActivity: score A = 47, two
        // Dipendente answers and one Antisociale answer, with keys formed as
        // <key><position>_<name>.
        app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putInt("A", 47).putInt("D1_Dipendente", 4).putInt("D2_Dipendente", 2).putInt("A1_Antisociale", 5).commit();

        MainActivity activity = Host.start(new Intent(Intent.ACTION_MAIN)).get();
        assertTrue(shown(activity) instanceof FragmentStart);
        assertTrue(activity.findViewById(R.id.btn_start).isShown());
        assertTrue(activity.findViewById(R.id.btn_noads).isShown());
        assertTrue(activity.findViewById(R.id.banner_main).isShown());
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon() != null);
        assertEquals(activity.getString(R.string.no_connessione), ShadowToast.getTextOfLatestToast());
        // The menu icon opens the drawer; Robolectric draws no frames, so its slide is stepped here.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Fifty 16 ms frames, 800 ms in all, each followed by computeScroll to advance the
        // drawer's settling.
        for (int i = 0; i < 50; i++) {
            shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawer.computeScroll();
        }
        Host.idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Saved answers are grouped by disorder name in order, so Dipendente's index 1 is the D2
        // answer, 2.
        assertEquals(47, Risultati.getPunteggioA());
        assertEquals(2, Risultati.tutteRisposte.get("Dipendente").size());
        assertEquals(2, Risultati.tutteRisposte.get("Dipendente").get(1).getRisposta());
        assertEquals(1, Risultati.tutteRisposte.get("Antisociale").size());
    }

    @Test
    public void backRules() {
        // Back on the screen opened by goTeC does not finish the activity.
        MainActivity activity = Host.start(new Intent(Intent.ACTION_MAIN)).get();
        activity.goTeC();
        Host.idle();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.goD();
        Host.idle();
        // Back during the test keeps FragmentD and asks for confirmation; its positive button,
        // button1, then returns home.
        activity.onBackPressed();
        Host.idle();
        assertTrue(shown(activity) instanceof FragmentD);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Host.idle();
        assertTrue(shown(activity) instanceof FragmentStart);
        // Home after the stopped test: Back leaves.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Home after Back from the guide: Back leaves.
        activity = Host.start(new Intent(Intent.ACTION_MAIN)).get();
        Host.drawer(activity, R.id.disturbi_fragment);
        assertTrue(shown(activity) instanceof FragmentTuttiDisturbi);
        // Back from the guide returns home, and a second Back then finishes the activity.
        activity.onBackPressed();
        Host.idle();
        assertTrue(shown(activity) instanceof FragmentStart);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchExtras() {
        Application app = withBrowserOnly();
        // Each status extra is handled at startup: facebook opens a page in the browser, phtest
        // the store page of another app, link the address in the link extra as a browsable intent.
        MainActivity activity = Host.start(new Intent(Intent.ACTION_MAIN).putExtra("status", "facebook")).get();
        // getNextStartedActivity removes the intent it returns, so each assertion reads the intent
        // of its own launch.
        assertEquals("https://www.facebook.com/examplepage/", shadowOf(app).getNextStartedActivity().getDataString());

        Host.start(new Intent(Intent.ACTION_MAIN).putExtra("status", "phtest"));
        assertEquals("http://play.google.com/store/apps/details?id=com.example.phtest", shadowOf(app).getNextStartedActivity().getDataString());

        Host.start(new Intent(Intent.ACTION_MAIN).putExtra("status", "link").putExtra("link", "https://example.org/news"));
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals("https://example.org/news", link.getDataString());
        assertTrue(link.hasCategory(Intent.CATEGORY_BROWSABLE));

        // relax shows FragmentRelax, an unknown status shows the home screen, and the null below
        // proves neither started another activity.
        assertTrue(shown(Host.start(new Intent(Intent.ACTION_MAIN).putExtra("status", "relax")).get()) instanceof FragmentRelax);
        assertTrue(shown(Host.start(new Intent(Intent.ACTION_MAIN).putExtra("status", "other")).get()) instanceof FragmentStart);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void drawerLinksOpenTheStore() {
        Application app = withBrowserOnly();
        MainActivity activity = Host.start(new Intent(Intent.ACTION_MAIN)).get();
        Host.drawer(activity, R.id.disturbi_fragment);
        // The chat item starts an outside store page and leaves the guide in the container.
        Host.drawer(activity, R.id.chat_fragment);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.knowshare", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(shown(activity) instanceof FragmentTuttiDisturbi);

        // Rate points to this app's own store page and also brings the home screen back.
        Host.drawer(activity, R.id.rate_fragment);
        assertEquals("http://play.google.com/store/apps/details?id=" + Host.PACKAGE, shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(shown(activity) instanceof FragmentStart);

        // The other-tests item opens the same page as the chat item.
        Host.drawer(activity, R.id.other_test_fragment);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.knowshare", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
