/*
 * Exercises the statistics screen and the purchase paths around it. It covers the averages drawn
 * from the Firebase statistics node beside the user's scores, the consent screen that uploads
 * results, and the purchase dialog. It also covers BillingManager's handling of purchase updates,
 * the free download after a rewarded video, and the no-ads button. Each test seeds two users
 * through FirebaseManager, sets the user's scores in the static Risultati and opens the screen
 * from the drawer. The billing client here ends every flow as cancelled unless markOwned flagged
 * the item, which makes it answer ITEM_ALREADY_OWNED. Ownership lands in the activity preferences
 * as purchased_data and no_ads, and the export as statistiche.csv in the files directory.
 */
package it.zaldetro.disturbidellapersonalita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.database.DataSnapshot;

import it.zaldetro.disturbidellapersonalita.database.FirebaseManager;
import it.zaldetro.disturbidellapersonalita.entities.Risultati;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentStats;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentTeCStat;
import it.zaldetro.disturbidellapersonalita.money.BillingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class StatsBillingTest {
    /**
     * Seeds the data the averages are checked against: A has 40 (u1) and 51 (u2), D only 30 (u1),
     * and the user's own A is 47.
     */
    private MainActivity openStats() {
        MainActivity activity = Host.start(new Intent(Intent.ACTION_MAIN)).get();
        FirebaseManager.getReferenceStatistiche().child("u1").setValue(Map.of("A", 40, "D", 30));
        FirebaseManager.getReferenceStatistiche().child("u2").setValue(Map.of("A", 51));
        Risultati.setA(47);
        Host.drawer(activity, R.id.stats_fragment);
        return activity;
    }

    private static FragmentStats stats(MainActivity activity) {
        return (FragmentStats) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Reads the score text of a row; stats rows reuse the answer-row ids.
     */
    private static String row(LinearLayout rows, int index) {
        return ((TextView) rows.getChildAt(index).findViewById(R.id.text_risposta_punteggio)).getText().toString();
    }

    private static Purchase purchase(String sku, int state) throws Exception {
        // Builds a purchase from store-style JSON with an empty signature; purchaseState 4 reads
        // as pending and any other value as purchased.
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseState\":" + state + ",\"purchaseToken\":\"t\",\"acknowledged\":false}", "");
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @Test
    public void statisticsShowTheAverageBesideTheUserScore() {
        MainActivity activity = openStats();
        LinearLayout rows = activity.findViewById(R.id.layout_stats);
        // Ten rows, in the CSV column order D, I, P, E, O, A, B, S, N, St, so row 0 is D and row 5
        // is A.
        assertEquals(10, rows.getChildCount());
        assertEquals("Dipendente", ((TextView) rows.getChildAt(0).findViewById(R.id.text_risposta_nome)).getText().toString());
        // Only u1 has D, so the average is 30.0; the user has no D set and shows 0.
        assertEquals(String.format(activity.getString(R.string.stats_riga), 30.0, 0), row(rows, 0));
        // Row 5 is A: (40 + 51) / 2 = 45.5 beside 47. Users without a value are left out of the
        // average, which is why D gives 30, not 15.
        assertEquals(String.format(activity.getString(R.string.stats_riga), 45.5, 47), row(rows, 5));
    }

    @Test
    public void consentScreenUploadsTheResults() {
        MainActivity activity = openStats();
        // Distinct scores so the upload can be checked field by field; St ends at 9.
        Risultati.setB(1); Risultati.setD(2); Risultati.setE(3); Risultati.setI(4); Risultati.setN(5);
        Risultati.setO(6); Risultati.setP(7); Risultati.setS(8); Risultati.setSt(9);
        // A stored answer should go up under RISPOSTE/A/A1, and an answer never stored goes up as
        // 0, as A2 shows.
        activity.getPreferences(Context.MODE_PRIVATE).edit().putInt("A1", 5).commit();
        activity.findViewById(R.id.btn_stats_invia).performClick();
        Host.idle();
        // Send opens the consent screen in the container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FragmentTeCStat);

        // Terms only: stored, but nothing goes up and the user is told why.
        activity.findViewById(R.id.check_accept_tec).performClick();
        activity.findViewById(R.id.btn_agree).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(Host.read(FirebaseManager.getReferenceStatistiche().child(Risultati.getUniqueID())).getValue());

        // Firebase returns whole numbers as Long, hence 47L and the other Long literals below.
        activity.findViewById(R.id.check_accept_all).performClick();
        activity.findViewById(R.id.btn_agree).performClick();
        DataSnapshot mine = Host.read(FirebaseManager.getReferenceStatistiche().child(Risultati.getUniqueID()));
        assertEquals(47L, mine.child("A").getValue());
        assertEquals(9L, mine.child("St").getValue());
        assertEquals(5L, mine.child("RISPOSTE/A/A1").getValue());
        assertEquals(0L, mine.child("RISPOSTE/A/A2").getValue());
        // tec 2 means terms and privacy are both accepted; terms alone gives 1.
        assertEquals(2, activity.getPreferences(Context.MODE_PRIVATE).getInt("tec", 0));
    }

    @Test
    public void privacyOnlyModeAfterTermsWereAccepted() {
        MainActivity activity = openStats();
        // With terms already accepted (tec 1), the consent screen hides the all and terms boxes
        // and asks only for privacy.
        activity.getPreferences(Context.MODE_PRIVATE).edit().putInt("tec", 1).commit();
        activity.findViewById(R.id.btn_stats_invia).performClick();
        Host.idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.check_accept_all).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.check_accept_tec).getVisibility());
        activity.findViewById(R.id.btn_agree).performClick();
        // Agreeing while privacy is unticked shows the error dialog and leaves tec at 1.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, activity.getPreferences(Context.MODE_PRIVATE).getInt("tec", 0));
        ((CheckBox) activity.findViewById(R.id.check_accept_privacy)).performClick();
        activity.findViewById(R.id.btn_agree).performClick();
        // Ticking privacy and agreeing raises tec from 1 to 2.
        assertEquals(2, activity.getPreferences(Context.MODE_PRIVATE).getInt("tec", 0));
    }

    @Test
    public void purchaseDialogButtonsLaunchTheirPurchases() {
        MainActivity activity = openStats();
        activity.findViewById(R.id.btn_stats_scarica).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The buy label carries the price from the SKU details, which the billing client here
        // reports as n/d for every product.
        assertEquals(String.format(activity.getString(R.string.compra), "n/d"),
                ((Button) dialog.findViewById(R.id.btn_buy_data)).getText().toString());
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);

        // Unpaid: the store's flow ends with nothing bought.
        BillingClient.markOwned(activity, "data");
        // Only "data" is marked owned, so the one-time button's flow comes back USER_CANCELED and
        // nothing is stored.
        dialog.findViewById(R.id.btn_buy_one_time).performClick();
        assertFalse(prefs.getBoolean("purchased_data", false));
        // The store says "data" is owned already.
        dialog.findViewById(R.id.btn_buy_data).performClick();
        // ITEM_ALREADY_OWNED reaches the update listener, which records purchased_data.
        assertTrue(prefs.getBoolean("purchased_data", false));

        // No video fills: the free download does nothing.
        dialog.findViewById(R.id.free_button).performClick();
        assertTrue(dialog.isShowing());
        // Cancel closes the dialog without writing the CSV.
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(dialog.isShowing());
        File csv = new File(activity.getFilesDir(), "statistiche.csv");
        assertFalse(csv.exists());

        // Owned: the download button saves the CSV at once, with no dialog.
        activity.findViewById(R.id.btn_stats_scarica).performClick();
        assertTrue(csv.exists());
        // The latest dialog is still the purchase dialog, so none was opened this time.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void purchasesUpdatedBranches() throws Exception {
        MainActivity activity = openStats();
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        // Given the stats fragment, which the data purchases use to write the CSV; the no_ads case
        // at the end uses the constructor without one.
        BillingManager manager = new BillingManager(activity, stats(activity));

        // A cancel with null purchases and a pending purchase (state 4) must both leave no
        // ownership flag.
        manager.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        manager.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), List.of(purchase("data", 4)));
        assertTrue(prefs.getAll().keySet().stream().noneMatch(k -> k.equals("no_ads") || k.equals("purchased_data")));

        // A bought one-time data purchase turns ads off and saves the CSV once, but does not store
        // purchased_data.
        manager.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), List.of(purchase("data_one_time", 0)));
        assertTrue(prefs.getBoolean("no_ads", false));
        assertFalse(prefs.getBoolean("purchased_data", false));
        File csv = new File(activity.getFilesDir(), "statistiche.csv");
        // A header, then one line per user in header order, with empty fields where the user has
        // no value: u1 has D 30 and A 40, u2 only A 51.
        assertEquals(List.of("id,D,I,P,E,O,A,B,S,N,St", "u1,30,,,,,40,,,,", "u2,,,,,,51,,,,"), Files.readAllLines(csv.toPath()));
        assertEquals(String.format(activity.getString(R.string.stats_salvate), csv.getAbsolutePath()), ShadowToast.getTextOfLatestToast());

        // Deleted so the next step shows the data purchase writing the file anew.
        assertTrue(csv.delete());
        manager.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), List.of(purchase("data", 0)));
        assertTrue(prefs.getBoolean("purchased_data", false));
        assertTrue(csv.exists());

        prefs.edit().clear().commit();
        // With preferences cleared, ITEM_ALREADY_OWNED with an empty list still sets
        // purchased_data but not no_ads.
        manager.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), Collections.emptyList());
        assertTrue(prefs.getBoolean("purchased_data", false));
        assertFalse(prefs.contains("no_ads"));
        // A no_ads purchase needs no fragment; it sets no_ads and shows the noads_end toast.
        new BillingManager(activity).onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), List.of(purchase("no_ads", 0)));
        assertTrue(prefs.getBoolean("no_ads", false));
        assertEquals(activity.getString(R.string.noads_end), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freeDownloadWithAWatchedVideoSavesTheStatistics() throws Exception {
        MainActivity activity = openStats();
        // Unlike the earlier test, where no video fills, markFilled lets the free button go ahead.
        RewardedVideoAd.markFilled(activity);
        activity.findViewById(R.id.btn_stats_scarica).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.free_button).performClick();
        assertFalse(dialog.isShowing());
        // Three lines: the header plus u1 and u2.
        assertEquals(3, Files.readAllLines(new File(activity.getFilesDir(), "statistiche.csv").toPath()).size());
    }

    @Test
    public void noAdsButtonAndTheNoAdsState() {
        MainActivity activity = Host.start(new Intent(Intent.ACTION_MAIN)).get();
        activity.findViewById(R.id.btn_noads).performClick();
        // Nothing is owned yet, so the flow ends cancelled and no_ads stays false.
        assertFalse(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("no_ads", false));

        BillingClient.markOwned(activity, "no_ads");
        activity.findViewById(R.id.btn_noads).performClick();
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("no_ads", false));
        // The already-owned path puts gia_comprato before the noads_end text.
        assertEquals(activity.getString(R.string.gia_comprato) + " " + activity.getString(R.string.noads_end), ShadowToast.getTextOfLatestToast());

        // A new activity reads no_ads at start: the banner is GONE and the button is INVISIBLE.
        MainActivity restarted = Host.start(new Intent(Intent.ACTION_MAIN)).get();
        assertEquals(View.GONE, restarted.findViewById(R.id.banner_main).getVisibility());
        assertEquals(View.INVISIBLE, restarted.findViewById(R.id.btn_noads).getVisibility());
        // No ad object was made, and every screen still opens.
        Host.drawer(restarted, R.id.disturbi_fragment);
        Host.drawer(restarted, R.id.home_fragment);
        Host.takeTest(restarted);
        assertEquals(View.GONE, restarted.findViewById(R.id.llcoffee).getVisibility());
    }
}
