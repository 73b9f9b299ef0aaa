/*
 * Hosts the app's single main screen: a toolbar, a navigation drawer, an ad banner strip and one
 * container whose fragment is swapped with replace transactions. onCreate sets up ads, analytics,
 * anonymous Firebase sign-in and messaging, resets the static Risultati collections, reloads saved
 * scores and answers from this activity's private preferences, and then shows the start fragment
 * or acts on a "status" extra. Drawer picks and the public go methods swap the fragment and set
 * two flags, backAllowed and goBackHome, which onBackPressed reads to exit, return home or ask
 * first. Every ad call is gated on BillingManager.visibleAds(), which is true when ads are hidden.
 */
package it.zaldetro.disturbidellapersonalita;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kobakei.ratethisapp.RateThisApp;

import it.zaldetro.disturbidellapersonalita.analytics.FacebookAnalyticsManager;
import it.zaldetro.disturbidellapersonalita.analytics.FirebaseAnalyticsManager;
import it.zaldetro.disturbidellapersonalita.database.FirebaseManager;
import it.zaldetro.disturbidellapersonalita.entities.Risposta;
import it.zaldetro.disturbidellapersonalita.entities.Risultati;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentA;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentB;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentChat;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentD;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentE;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentI;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentN;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentO;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentP;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentRelax;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentResultsPager;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentS;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentSt;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentStart;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentStats;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentTeCTest;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentTranslate;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentTuttiDisturbi;
import it.zaldetro.disturbidellapersonalita.money.BillingManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragments for drawer screens are built once in onCreate and reused, while each test screen and
 * the results screen from goResult is a fresh instance on every call.
 */
public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    private NavigationView nvDrawer;

    private FragmentResultsPager myResults;
    private FragmentTuttiDisturbi tuttiDisturbi;
    private FragmentRelax fragmentRelax;
    private FragmentStats fragmentStats;
    private FragmentTranslate fragmentTranslate;
    private FragmentChat fragmentChat;

    /**
     * backAllowed and goBackHome are always set together after a screen change and pick the back
     * behaviour: (true,false) exits, (false,true) returns home, (false,false) asks for
     * confirmation, and (true,true), set only by goTeC, just closes the drawer.
     */
    private boolean backAllowed;
    private boolean goBackHome;

    /**
     * interAd and rewardedAd are only created in onCreate when visibleAds() is false, so every use
     * of them sits behind that same check.
     */
    private InterstitialAd interAd;
    private RewardedAd rewardedAd;
    /**
     * Set to true by the load callback and read by goResult to choose the rewarded path. Nothing
     * in this class sets it back to false.
     */
    private boolean rewardLoaded = false;

    /**
     * The one start fragment instance, reused by the drawer, the rate item, the default case and
     * both back-to-home paths.
     */
    private FragmentStart home;

    private BillingManager billingManager;

    /**
     * Only the fallback web address below is read through a constant; the "facebook" status branch
     * in onCreate builds its app URI from a literal.
     */
    private static final String FACEBOOK_URL = "fb://page/0000000000000000";
    private static final String FACEBOOK_URL_ERROR = "https://www.facebook.com/examplepage/";

    private LinearLayout llbanner;
    private Button btnNoAds;

    private CardView loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Audience Network SDK is started inside the Mobile Ads completion callback, so it
        // only starts after Mobile Ads has finished initializing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Init Facebook Ads
                AudienceNetworkAds.initialize(MainActivity.this);
            }
        });

        // The stored "no_ads" flag, false by default, becomes the static visibleAds value. Every
        // later check in this class reads it, so it must be set before the banner and the
        // interstitials are set up.
        billingManager = new BillingManager(this);
        final SharedPreferences pref = MainActivity.this.getPreferences(Context.MODE_PRIVATE);
        BillingManager.setVisibleAds(pref.getBoolean("no_ads", false));

        loading = findViewById(R.id.card_loading);

        // Installs a VM policy built with no detections or penalties. It replaces whatever VM
        // policy was active for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        FirebaseAnalyticsManager.init(this);
        FacebookAnalyticsManager.init(this);
        // The unique ID is computed before FirebaseManager.init runs and is logged at error level,
        // so it shows up in logcat on release builds as well.
        Risultati.calcUniqueID();
        Log.e("ID", Risultati.getUniqueID());
        FirebaseManager.init();

        btnNoAds = findViewById(R.id.btn_noads);

        // The network check only warns the user with a toast. Startup carries on either way.
        if (!checkInternet()) {            
            Toast.makeText(MainActivity.this, R.string.no_connessione, Toast.LENGTH_LONG).show();
        }
        // Autenticazione
        FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                // Sign-in result is only logged; a failed anonymous sign-in does not stop or
                // change the rest of startup.
                if (task.isSuccessful()) {
                    Log.e("LOGGATO", "OK");
                }else {
                    Log.e("NON LOGGATO", "NO");
                }
            }
        });

        llbanner = findViewById(R.id.llbanner);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AdView adView = findViewById(R.id.banner_main);
        //create ad request
        if (!BillingManager.visibleAds()) {
            // Ads shown: the banner gets a request. Ads hidden: the banner is removed from layout
            // and the no-ads button is hidden but still takes up its space.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }else {
            adView.setVisibility(View.GONE);
            btnNoAds.setVisibility(View.INVISIBLE);
        }

        drawerLayout = findViewById(R.id.drawer_layout);

        nvDrawer = findViewById(R.id.nvView);
        // A null tint list lets menu icons keep their own colours instead of being tinted by the
        // navigation view.
        nvDrawer.setItemIconTintList(null);

        setupDrawerContent(nvDrawer);   // Setup drawer view

        if (!BillingManager.visibleAds()) {
            interAd = new InterstitialAd(this);
            interAd.setAdUnitId(getString(R.string.inter_domande));
            AdRequest adRequestInter = new AdRequest.Builder().build();
            interAd.loadAd(adRequestInter);

            // The interstitial begins loading here and again before nearly every screen change.
            // The rewarded ad is loaded only once, here; a failed load leaves rewardLoaded false,
            // so goResult falls back to the interstitial.
            rewardedAd = new RewardedAd(this, "ca-app-pub-0000000000000000/0000000000");
            RewardedAdLoadCallback adLoadCallbackReward = new RewardedAdLoadCallback() {
                @Override
                public void onRewardedAdLoaded() {
                    rewardLoaded = true;
                }

                @Override
                public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {

                }
            };
            rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallbackReward);
        }

        // These static collections are replaced with empty ones on every onCreate, so answers are
        // kept across a recreation only if the restore block at the end of onCreate refills
        // tutteRisposte.
        Risultati.presenti = new ArrayList<>();
        Risultati.tendenze = new ArrayList<>();
        Risultati.tutteRisposte = new HashMap<>();

        // Built before the first transaction below, which needs home and must not be given a null
        // fragment.
        home = new FragmentStart();
        myResults = new FragmentResultsPager();
        tuttiDisturbi = new FragmentTuttiDisturbi();
        fragmentRelax = new FragmentRelax();
        fragmentStats = new FragmentStats();
        fragmentTranslate = new FragmentTranslate();
        fragmentChat = new FragmentChat();

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.baseline_menu_24);

        // Shows the start screen first. A "relax" status extra later in onCreate replaces it with
        // the relax fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, home).commit ();

        // Each per-test score comes back from its own preference key, and a missing key gives 0.
        // The keys here are bare letters, separate from the per-answer keys read further down.
        Risultati.setSt(pref.getInt("St", 0));
        Risultati.setS(pref.getInt("S", 0));
        Risultati.setP(pref.getInt("P", 0));
        Risultati.setO(pref.getInt("O", 0));
        Risultati.setN(pref.getInt("N", 0));
        Risultati.setI(pref.getInt("I", 0));
        Risultati.setE(pref.getInt("E", 0));
        Risultati.setD(pref.getInt("D", 0));
        Risultati.setB(pref.getInt("B", 0));
        Risultati.setA(pref.getInt("A", 0));

        // Start state is "at home": a back press from here calls finishAffinity.
        backAllowed = true;
        goBackHome = false;

        // Notifiche
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure only a warning is logged; no retry happens here, and topic
                        // subscription below does not depend on this result.
                        if (!task.isSuccessful()) {
                            Log.w("FIREBASE_MESSAGING", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        // The token itself is not logged
                        Log.d("FIREBASE_MESSAGING", token != null ? "token received" : "no token");
                    }
                });

        btnNoAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 7: item already owned
                if (billingManager.purchaseNoAds() == 7) {
                    // The preference editor and the static flag only change when purchaseNoAds
                    // returns 7; any other return value does nothing in this listener. The banner
                    // and button keep their current visibility here, and the saved flag is read
                    // again on the next onCreate.
                    SharedPreferences.Editor editor = MainActivity.this.getPreferences(Context.MODE_PRIVATE).edit();
                    editor.putBoolean("no_ads", true);
                    BillingManager.setVisibleAds(true);
                    editor.apply();
                    Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.gia_comprato) + " " + MainActivity.this.getString(R.string.noads_end), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // With ads hidden, the no-ads button stays invisible but keeps its place in the layout.
        if(BillingManager.visibleAds()) {
            btnNoAds.setVisibility(View.INVISIBLE);
        }

        // The topic subscription follows the "notifications_chat" preference, which counts as on
        // when it has never been saved, so a fresh install subscribes to "all".
        if (pref.getBoolean("notifications_chat", true)) {  // true as default
            FirebaseMessaging.getInstance().subscribeToTopic("all");
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("all");
        }

        // The "status" extra picks one action: open a page in its app, open a store listing, open
        // the "link" extra, or show the relax screen. Any other value, or no value, leaves the
        // start screen with nothing else done.
        if (getIntent().getExtras() != null) {
            String status = getIntent().getStringExtra("status");
            if (status != null && status.equals("facebook")) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("fb://page/0000000000000000"));
                try {
                    startActivity(browserIntent);
                    try {
                        FirebaseAnalyticsManager.logFacebookNotification();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    Intent site = new Intent(Intent.ACTION_VIEW);
                    site.setData(Uri.parse(FACEBOOK_URL_ERROR));
                    startActivity(site);
                }
            }else if(status != null && status.equals("phtest")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.phtest")));

                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.phtest")));
                }
            }else if(status != null && status.equals("link")) {
                try {
                    // Adding the browsable category and clearing both the component and the
                    // selector leaves the URI alone to decide which activity opens. A missing or
                    // unparsable link, or no handler, is caught and only printed.
                    Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("link")));
                    linkIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    linkIntent.setComponent(null);
                    linkIntent.setSelector(null);
                    startActivity(linkIntent);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(status != null && status.equals("relax")) {
                // The banner strip is switched to white to match the relax screen, the same colour
                // the drawer uses for that item.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragmentRelax).commit();
                bannerToWhite();
                FirebaseAnalyticsManager.logRelaxNotification();
            }
        }

        // The rate dialog setup only runs once a test has been done; showRateDialogIfNeeded then
        // decides on its own whether to show the dialog now.
        if (Risultati.testDone()) {
            Log.w("TEST DONE", "TRUE");
            final RateThisApp.Config config = new RateThisApp.Config();
            config.setTitle(R.string.rate_title);
            config.setMessage(R.string.rate_message);
            config.setYesButtonText(R.string.rate_yes);
            config.setNoButtonText(R.string.rate_no);
            config.setCancelButtonText(R.string.rate_cancel);
            RateThisApp.init(config);
            RateThisApp.onCreate(this);
            RateThisApp.showRateDialogIfNeeded(this);
        }

        // Ripristino delle risposte salvate
        if (pref.getInt("D1_" + getString (R.string.dipendente), 0) > 0) {
            // Saved answers are only restored if the first dependent-test answer exists. The other
            // nine tests are then read whether or not they were answered; an unanswered test
            // yields an empty list.
            ArrayList<Risposta> risposteA = new ArrayList<>();
            String[] r = getResources().getStringArray(R.array.A);

            // Up to 21 answers per test, keyed "<letter><n>_<localized test name>" with n from 1.
            // Reading stops at the first missing or non-positive value. Example: A1=2, A2=4, A3=1
            // and A4 absent give three Risposta entries, paired with r[0] to r[2].
            for (int i = 0; i <= 20; i++) {
                int a = pref.getInt("A" + (i + 1) +"_" + getString (R.string.antisociale) , 0);
                if (a <= 0) {
                    break;
                }else {
                    // Each Risposta pairs the answer key with the question text at the same index
                    // of the test's string array, the stored value and the localized test name.
                    risposteA.add(new Risposta("A" + (i+1), r[i], a, getString (R.string.antisociale)));
                }
            }

            ArrayList<Risposta> risposteB = new ArrayList<>();
            r = getResources().getStringArray(R.array.B);

            for (int i = 0; i <= 20; i++) {
                int a = pref.getInt("B" + (i + 1) +"_" + getString (R.string.borderline) , 0);
                if (a <= 0) {
                    break;
                }else {
                    risposteB.add(new Risposta("B" + (i+1), r[i], a, getString (R.string.borderline)));
                }
            }

            ArrayList<Risposta> risposteD = new ArrayList<>();
            r = getResources().getStringArray(R.array.D);

            for (int i = 0; i <= 20; i++) {
                int a = pref.getInt("D" + (i + 1) +"_" + getString (R.string.dipendente) , 0);
                if (a <= 0) {
                    break;
                }else {
                    risposteD.add(new Risposta("D" + (i+1), r[i], a, getString (R.string.dipendente)));
                }
            }

            ArrayList<Risposta> risposteE = new ArrayList<>();
            r = getResources().getStringArray(R.array.E);

            for (int i = 0; i <= 20; i++) {
                int a = pref.getInt("E" + (i + 1) +"_" + getString (R.string.evitante) , 0);
                if (a <= 0) {
                    break;
                }else {
                    risposteE.add(new Risposta("E" + (i+1), r[i], a, getString (R.string.evitante)));
                }
            }

            ArrayList<Risposta> risposteI = new ArrayList<>();
            r = getResources().getStringArray(R.array.I);

            for (int i = 0; i <= 20; i++) {
                int a = pref.getInt("I" + (i + 1) +"_" + getString (R.string.istrionico) , 0);
                if (a <= 0) {
                    break;
                }else {
                    risposteI.add(new Risposta("I" + (i+1), r[i], a, getString (R.string.istrionico)));
                }
            }

            ArrayList<Risposta> risposteN = new ArrayList<>();
            r = getResources().getStringArray(R.array.N);

            for (int i = 0; i <= 20; i++) {
                int a = pref.getInt("N" + (i + 1) +"_" + getString (R.string.narcisistico) , 0);
                if (a <= 0) {
                    break;
                }else {
                    risposteN.add(new Risposta("N" + (i+1), r[i], a, getString (R.string.narcisistico)));
                }
            }

            ArrayList<Risposta> risposteO = new ArrayList<>();
            r = getResources().getStringArray(R.array.O);

            for (int i = 0; i <= 20; i++) {
                int a = pref.getInt("O" + (i + 1) +"_" + getString (R.string.oss_comp) , 0);
                if (a <= 0) {
                    break;
                }else {
                    risposteO.add(new Risposta("O" + (i+1), r[i], a, getString (R.string.oss_comp)));
                }
            }

            ArrayList<Risposta> risposteP = new ArrayList<>();
            r = getResources().getStringArray(R.array.P);

            for (int i = 0; i <= 20; i++) {
                int a = pref.getInt("P" + (i + 1) +"_" + getString (R.string.paranoide) , 0);
                if (a <= 0) {
                    break;
                }else {
                    risposteP.add(new Risposta("P" + (i+1), r[i], a, getString (R.string.paranoide)));
                }
            }

            ArrayList<Risposta> risposteS = new ArrayList<>();
            r = getResources().getStringArray(R.array.S);

            for (int i = 0; i <= 20; i++) {
                int a = pref.getInt("S" + (i + 1) +"_" + getString (R.string.schizoide) , 0);
                if (a <= 0) {
                    break;
                }else {
                    risposteS.add(new Risposta("S" + (i+1), r[i], a, getString (R.string.schizoide)));
                }
            }

            ArrayList<Risposta> risposteSt = new ArrayList<>();
            r = getResources().getStringArray(R.array.St);

            for (int i = 0; i <= 20; i++) {
                int a = pref.getInt("St" + (i + 1) +"_" + getString (R.string.schizotipico) , 0);
                if (a <= 0) {
                    break;
                }else {
                    risposteSt.add(new Risposta("St" + (i+1), r[i], a, getString (R.string.schizotipico)));
                }
            }

            // tutteRisposte is keyed by the localized test name, so preference keys and map keys
            // both change with the device language. Answers saved under one locale are not found
            // after a language switch.
            Risultati.tutteRisposte.put(getString (R.string.antisociale), risposteA);
            Risultati.tutteRisposte.put(getString (R.string.borderline), risposteB);
            Risultati.tutteRisposte.put(getString (R.string.dipendente), risposteD);
            Risultati.tutteRisposte.put(getString (R.string.evitante), risposteE);
            Risultati.tutteRisposte.put(getString (R.string.istrionico), risposteI);
            Risultati.tutteRisposte.put(getString (R.string.narcisistico), risposteN);
            Risultati.tutteRisposte.put(getString (R.string.oss_comp), risposteO);
            Risultati.tutteRisposte.put(getString (R.string.paranoide), risposteP);
            Risultati.tutteRisposte.put(getString (R.string.schizoide), risposteS);
            Risultati.tutteRisposte.put(getString (R.string.schizotipico), risposteSt);
        }
    }

    /**
     * Uses the deprecated NetworkInfo API. A null active network, for example in airplane mode,
     * counts as offline, and a network still connecting counts as online.
     */
    private boolean checkInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting ();
    }

    /**
     * The banner strip is coloured with the primary colour while a test screen is shown (the go
     * methods) and white on every other screen.
     */
    private void bannerToPrimary() {
        llbanner.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    private void bannerToWhite() {
        llbanner.setBackgroundColor(getResources().getColor(android.R.color.white));
    }

    /**
     * Handles a drawer tap after the listener has cleared every check mark. Each case picks the
     * fragment, sets the back flags, shows a loaded interstitial if ads are on, recolours the
     * banner and logs a menu index to both analytics managers.
     */
    private void selectedDrawerItem(final MenuItem menuItem) {
        if (!BillingManager.visibleAds()) {
            // A fresh interstitial request is sent before isLoaded is checked below, so what gets
            // shown is an ad that finished loading earlier.
            AdRequest adRequestInter = new AdRequest.Builder().build();
            interAd.loadAd(adRequestInter);
        }
        Fragment fragment = null;
        switch (menuItem.getItemId()) {
            case R.id.home_fragment:
                fragment = home;

                backAllowed = true;
                goBackHome = false;
                if (!BillingManager.visibleAds() && interAd.isLoaded()) {
                    interAd.show();
                }
                bannerToWhite();
                menuItem.setChecked(true);
                FirebaseAnalyticsManager.logMenu(0);
                FacebookAnalyticsManager.logMenu(0);
                break;
            case R.id.results_fragment:
                fragment = myResults;
                // Only the drawer path marks the results pager with "myresults" true; goResult
                // builds a new pager with no arguments. The shared myResults instance gets new
                // arguments each time this item is picked.
                Bundle b = new Bundle();
                b.putBoolean("myresults", true);
                fragment.setArguments(b);
                backAllowed = false;
                goBackHome = true;
                if (!BillingManager.visibleAds() && interAd.isLoaded()) {
                    interAd.show();
                }
                bannerToWhite();
                FirebaseAnalyticsManager.logMenu(2);
                FacebookAnalyticsManager.logMenu(2);
                menuItem.setChecked(true);
                break;
            case R.id.disturbi_fragment:
                fragment = tuttiDisturbi;
                backAllowed = false;
                goBackHome = true;
                if (!BillingManager.visibleAds() && interAd.isLoaded()) {
                    interAd.show();
                }
                FirebaseAnalyticsManager.logMenu(1);
                FacebookAnalyticsManager.logMenu(1);
                bannerToWhite();
                menuItem.setChecked(true);
                break;
            case R.id.stats_fragment:
                fragment = fragmentStats;
                backAllowed = false;
                goBackHome = true;
                if (!BillingManager.visibleAds() && interAd.isLoaded()) {
                    interAd.show();
                }
                FirebaseAnalyticsManager.logMenu(3);
                FacebookAnalyticsManager.logMenu(3);
                bannerToWhite();
                menuItem.setChecked(true);
                break;
            case R.id.translate_fragment:
                fragment = fragmentTranslate;
                backAllowed = false;
                goBackHome = true;
                if (!BillingManager.visibleAds() && interAd.isLoaded()) {
                    interAd.show();
                }
                FirebaseAnalyticsManager.logMenu(4);
                FacebookAnalyticsManager.logMenu(4);
                bannerToWhite();
                menuItem.setChecked(true);
                break;
            case R.id.chat_room_fragment:
                fragment = fragmentChat;
                backAllowed = false;
                goBackHome = true;
                if (!BillingManager.visibleAds() && interAd.isLoaded()) {
                    interAd.show();
                }
                FirebaseAnalyticsManager.logMenu(6);
                FacebookAnalyticsManager.logMenu(6);
                bannerToWhite();
                menuItem.setChecked(true);
                break;
            case R.id.chat_fragment:
                // This case and the other-test case start an external activity and leave fragment
                // null, so the replace call below gets null for them.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.knowshare")));
                backAllowed = false;
                goBackHome = true;
                bannerToWhite();
                menuItem.setChecked(true);
                break;
            case R.id.relax_fragment:
                fragment = fragmentRelax;
                backAllowed = false;
                goBackHome = true;
                if (!BillingManager.visibleAds() && interAd.isLoaded()) {
                    interAd.show();
                }
                bannerToWhite();
                menuItem.setChecked(true);
                break;
            case R.id.rate_fragment:
                // Rating does not highlight its own item: the first item is checked, the last one
                // unchecked, and the home fragment is shown behind the store page.
                nvDrawer.getMenu().getItem(0).setChecked(true);
                nvDrawer.getMenu().getItem(nvDrawer.getMenu().size() - 1).setChecked(false);
                fragment = home;

                backAllowed = true;
                goBackHome = false;
                bannerToWhite();
                FirebaseAnalyticsManager.logMenu(5);
                FacebookAnalyticsManager.logMenu(5);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName())));

                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
                }
                break;
            case R.id.other_test_fragment:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.knowshare")));
                backAllowed = false;
                goBackHome = true;
                bannerToWhite();
                menuItem.setChecked(true);
                break;
            default:
                fragment = home;

                backAllowed = true;
                goBackHome = false;
                bannerToWhite();
                menuItem.setChecked(true);
                FirebaseAnalyticsManager.logMenu(0);
                FacebookAnalyticsManager.logMenu(0);

        }

        // Only NullPointerException is caught here. Any other exception from the transaction is
        // not caught.
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The drawer closes after every pick, including the store-link items.
        drawerLayout.closeDrawers();
    }

    /**
     * The listener clears every check mark before the item-specific code runs, so only the item
     * that code checks stays highlighted. Returning true marks the selection as handled.
     */
    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(final MenuItem menuItem) {
                        // Uses nvDrawer rather than the navigationView parameter; both refer to
                        // the same view only because onCreate passes nvDrawer in.
                        for (int i = 0; i < nvDrawer.getMenu().size(); i++) {
                            nvDrawer.getMenu().getItem(i).setChecked(false);
                        }
                        selectedDrawerItem(menuItem);
                        return true;
                    }
                });
    }

    /**
     * Opens the A test screen. The goB to goSt methods follow the same steps, each with its own
     * fragment class: show a loaded interstitial, request the next one, replace with a new
     * fragment, and set both back flags to false so back asks before leaving.
     */
    public void goA() {
        if (!BillingManager.visibleAds()) {
            // Shown first and reloaded right after, so the next screen change can show a new ad.
            // If nothing had loaded, only the reload happens.
            if (interAd.isLoaded()) {
                interAd.show();
            }
            AdRequest adRequestInter = new AdRequest.Builder().build();
            interAd.loadAd(adRequestInter);
        }

        FragmentA a = new FragmentA();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, a).commit();

        // (false,false): onBackPressed will show the exit confirmation dialog instead of leaving
        // the test at once.
        backAllowed = false;
        goBackHome = false;
        bannerToPrimary();
    }

    /**
     * Same steps as goA, with a new FragmentB.
     */
    public void goB() {
        if (!BillingManager.visibleAds()) {
            if (interAd.isLoaded()) {
                interAd.show();
            }
            AdRequest adRequestInter = new AdRequest.Builder().build();
            interAd.loadAd(adRequestInter);
        }

        FragmentB a = new FragmentB();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, a).commit();

        backAllowed = false;
        goBackHome = false;
        bannerToPrimary();
    }

    /**
     * Same steps as goA, with a new FragmentD.
     */
    public void goD() {
        if (!BillingManager.visibleAds()) {
            if (interAd.isLoaded()) {
                interAd.show();
            }
            AdRequest adRequestInter = new AdRequest.Builder().build();
            interAd.loadAd(adRequestInter);
        }

        FragmentD a = new FragmentD();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, a).commit();

        backAllowed = false;
        goBackHome = false;
        bannerToPrimary();
    }

    /**
     * Same steps as goA, with a new FragmentE.
     */
    public void goE() {
        if (!BillingManager.visibleAds()) {
            if (interAd.isLoaded()) {
                interAd.show();
            }
            AdRequest adRequestInter = new AdRequest.Builder().build();
            interAd.loadAd(adRequestInter);
        }

        FragmentE a = new FragmentE();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, a).commit();

        backAllowed = false;
        goBackHome = false;
        bannerToPrimary();
    }

    /**
     * Same steps as goA, with a new FragmentI.
     */
    public void goI() {
        if (!BillingManager.visibleAds()) {
            if (interAd.isLoaded()) {
                interAd.show();
            }
            AdRequest adRequestInter = new AdRequest.Builder().build();
            interAd.loadAd(adRequestInter);
        }

        FragmentI a = new FragmentI();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, a).commit();

        backAllowed = false;
        goBackHome = false;
        bannerToPrimary();
    }

    /**
     * Same steps as goA, with a new FragmentN.
     */
    public void goN() {
        if (!BillingManager.visibleAds()) {
            if (interAd.isLoaded()) {
                interAd.show();
            }
            AdRequest adRequestInter = new AdRequest.Builder().build();
            interAd.loadAd(adRequestInter);
        }

        FragmentN a = new FragmentN();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, a).commit();

        backAllowed = false;
        goBackHome = false;
        bannerToPrimary();
    }

    /**
     * Same steps as goA, with a new FragmentO.
     */
    public void goO() {
        if (!BillingManager.visibleAds()) {
            if (interAd.isLoaded()) {
                interAd.show();
            }
            AdRequest adRequestInter = new AdRequest.Builder().build();
            interAd.loadAd(adRequestInter);
        }

        FragmentO a = new FragmentO();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, a).commit();

        backAllowed = false;
        goBackHome = false;
        bannerToPrimary();
    }

    /**
     * Same steps as goA, with a new FragmentP.
     */
    public void goP() {
        if (!BillingManager.visibleAds()) {
            if (interAd.isLoaded()) {
                interAd.show();
            }
            AdRequest adRequestInter = new AdRequest.Builder().build();
            interAd.loadAd(adRequestInter);
        }

        FragmentP a = new FragmentP();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, a).commit();

        backAllowed = false;
        goBackHome = false;
        bannerToPrimary();
    }

    /**
     * Same steps as goA, with a new FragmentS.
     */
    public void goS() {
        if (!BillingManager.visibleAds()) {
            if (interAd.isLoaded()) {
                interAd.show();
            }
            AdRequest adRequestInter = new AdRequest.Builder().build();
            interAd.loadAd(adRequestInter);
        }

        FragmentS a = new FragmentS();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, a).commit();

        backAllowed = false;
        goBackHome = false;
        bannerToPrimary();
    }

    /**
     * Same steps as goA, with a new FragmentSt.
     */
    public void goSt() {
        if (!BillingManager.visibleAds()) {
            if (interAd.isLoaded()) {
                interAd.show();
            }
            AdRequest adRequestInter = new AdRequest.Builder().build();
            interAd.loadAd(adRequestInter);
        }

        FragmentSt a = new FragmentSt();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, a).commit();

        backAllowed = false;
        goBackHome = false;
        bannerToPrimary();
    }

    /**
     * Unlike the test screens, no ad is shown or loaded here and the banner turns white.
     */
    public void goTeC() {
        FragmentTeCTest a = new FragmentTeCTest();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, a).commit();

        // (true,true) matches no branch of onBackPressed, so back on this screen only closes the
        // drawer.
        backAllowed = true;
        goBackHome = true;
        bannerToWhite();
    }

    /**
     * Three ways to reach a new results pager: with ads on and the rewarded ad loaded, the switch
     * is delayed until that ad closes or fails to show; with ads on otherwise, an interstitial is
     * tried first; with ads hidden, the switch is immediate. Each path ends with flags
     * (false,true), so back returns home.
     */
    public void goResult() {
        if (!BillingManager.visibleAds() && rewardLoaded) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                }

                @Override
                public void onRewardedAdClosed() {
                    // Runs only after the user dismisses the rewarded ad, whether or not a reward
                    // was earned, because onUserEarnedReward does nothing.
                    FragmentResultsPager risultati = new FragmentResultsPager();
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, risultati).commit();

                    backAllowed = false;
                    goBackHome = true;
                    bannerToWhite();
                }

                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                }

                @Override
                public void onRewardedAdFailedToShow(AdError adError) {
                    // Ad failed to display
                    if (interAd.isLoaded()) {
                        interAd.show();
                    }
                    // If the rewarded ad cannot be shown, this falls back to the same
                    // interstitial-then-results path as the branch below.
                    AdRequest adRequestInter = new AdRequest.Builder().build();
                    interAd.loadAd(adRequestInter);

                    FragmentResultsPager risultati = new FragmentResultsPager();
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, risultati).commit();

                    backAllowed = false;
                    goBackHome = true;
                    bannerToWhite();
                }
            };
            rewardedAd.show(this, adCallback);
        } else if(!BillingManager.visibleAds()) {
            // Ads are on but no rewarded ad has loaded: the results appear at once, with an
            // interstitial on top if one is ready.
            if (interAd.isLoaded()) {
                interAd.show();
            }
            AdRequest adRequestInter = new AdRequest.Builder().build();
            interAd.loadAd(adRequestInter);

            FragmentResultsPager risultati = new FragmentResultsPager();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, risultati).commit();

            backAllowed = false;
            goBackHome = true;
            bannerToWhite();
        }else {
            // Ads hidden: no ad object is touched, which matters because interAd and rewardedAd
            // were never created in this case.
            FragmentResultsPager risultati = new FragmentResultsPager();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, risultati).commit();

            backAllowed = false;
            goBackHome = true;
            bannerToWhite();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home button, shown as a menu icon, is handled here; it opens the
        // drawer from the start edge. All other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Runs before the flag checks, so a back press never just closes an open drawer; it also
        // acts on the screen under it.
        drawerLayout.closeDrawers();

        // finishAffinity closes this activity and any below it in the same task, so back from home
        // leaves the app.
        if (backAllowed && !goBackHome) {
            finishAffinity();
        } else if (!backAllowed && goBackHome) {
            // The drawer highlight is moved back to the first item, home, to match the fragment
            // shown next, and home's flags are put.
            for (int i = 0; i < nvDrawer.getMenu().size(); i++) {
                nvDrawer.getMenu().getItem(i).setChecked(false);
            }
            nvDrawer.getMenu().getItem(0).setChecked(true);
            bannerToWhite();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, home).commit();
            backAllowed = true;
            goBackHome = false;
        } else if(!backAllowed && !goBackHome) {
            // Home is highlighted before the user answers the dialog, so it stays highlighted even
            // if they cancel and remain on the test.
            for (int i = 0; i < nvDrawer.getMenu().size(); i++) {
                nvDrawer.getMenu().getItem(i).setChecked(false);
            }
            nvDrawer.getMenu().getItem(0).setChecked(true);
            // Confirming shows home and restores home's flags; cancelling only closes the dialog,
            // so the test screen and its (false,false) flags stay as they were.
            new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
                    .setTitle(getString(R.string.exit_title))
                    .setMessage(getString(R.string.exit_msg))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        // This goes back to home and sets home's back flags.
                        public void onClick(DialogInterface dialog, int which) {
                            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, home).commit();
                            backAllowed = true;
                            goBackHome = false;
                            bannerToWhite();
                        }
                    })
                    .setNegativeButton(R.string.cancella, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }
}
