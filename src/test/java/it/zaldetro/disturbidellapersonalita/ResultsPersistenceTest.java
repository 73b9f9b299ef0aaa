/*
 * Checks three things about the results screen. A finished test's results survive an activity
 * restart and reappear there. The Facebook share quote lists presences and then tendencies. Before
 * any test, only the empty state shows. Each test drives MainActivity under Robolectric through
 * the Host helpers. The screen is 4000dp tall so RecyclerView lays out every row and
 * findViewHolderForAdapterPosition can find them.
 */
package it.zaldetro.disturbidellapersonalita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;

import it.zaldetro.disturbidellapersonalita.fragments.FragmentMyResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class ResultsPersistenceTest {
    @Test
    public void resultsComeBackAfterARestart() {
        ActivityController<MainActivity> first = Host.start(new Intent(Intent.ACTION_MAIN));
        Host.takeTest(first.get());
        // Stores 9 launches in the RateThisApp preferences, so the activity built next counts as
        // the launch that opens the rate prompt asserted below.
        first.get().getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit().putInt("launch_times", 9).commit();
        // Takes the first activity through to destroy, so the second instance starts from create
        // instead of resuming.
        first.pause().stop().destroy();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        // The rate prompt is set up after a done test and shows on the tenth launch.
        assertEquals(activity.getString(R.string.rate_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Dismissed so the prompt does not stay open over the drawer navigation that follows.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        Host.drawer(activity, R.id.results_fragment);
        // The container holds a host fragment, and FragmentMyResults sits among its child
        // fragments, so the check goes through the child fragment manager.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FragmentMyResults));
        RecyclerView presenti = activity.findViewById(R.id.rv_presenti);
        assertEquals("Antisociale", Host.text(presenti.findViewHolderForAdapterPosition(0).itemView, R.id.txt_disturbo_nome));
        RecyclerView tendenze = activity.findViewById(R.id.rv_tendenze);
        // Position 1 is the second tendency, after Schizoide, in the same order as the share
        // quote.
        assertEquals("Evitante", Host.text(tendenze.findViewHolderForAdapterPosition(1).itemView, R.id.txt_disturbo_nome));
        LinearLayout analysis = activity.findViewById(R.id.layout_analysis);
        // One block per listed disorder: one presence plus two tendencies gives 3.
        assertEquals(3, analysis.getChildCount());
        // Child 0 of a block is its title, so child 1 is the first answer row; its name must be
        // the first entry of string array A.
        assertEquals(activity.getResources().getStringArray(R.array.A)[0],
                Host.text(((LinearLayout) analysis.getChildAt(0)).getChildAt(1), R.id.text_risposta_nome));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btns_layout).getVisibility());

        // Home and back to the results: the pages show again.
        activity.onBackPressed();
        // Lets the queued back navigation finish before the drawer reopens the results.
        Host.idle();
        Host.drawer(activity, R.id.results_fragment);
        // The list is looked up again because the results views are rebuilt after navigating back.
        assertEquals("Antisociale", Host.text(((RecyclerView) activity.findViewById(R.id.rv_presenti)).findViewHolderForAdapterPosition(0).itemView, R.id.txt_disturbo_nome));
    }

    @Test
    public void shareQuoteNamesPresencesAndTendencies() {
        MainActivity activity = Host.start(new Intent(Intent.ACTION_MAIN)).get();
        Host.takeTest(activity);
        ShareButton share = activity.findViewById(R.id.btn_facebook_share);
        // Each list is joined with ", " and closed with " .", so Antisociale is the only presence,
        // and Schizoide and Evitante are the tendencies.
        assertEquals("Ho fatto il test dei disturbi della personalità. Presenze: Antisociale . Tendenze: Schizoide, Evitante .",
                ((ShareLinkContent) share.getShareContent()).getQuote());
    }

    @Test
    public void myResultsAreEmptyBeforeATest() {
        MainActivity activity = Host.start(new Intent(Intent.ACTION_MAIN)).get();
        Host.drawer(activity, R.id.results_fragment);
        // With no results stored, only the empty text shows; the scroll is INVISIBLE rather than
        // GONE, and both button rows are GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_empty).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.scroll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btns_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button_more_tests).getVisibility());
    }
}
