/*
 * Shows the result of the personality test. On creation it ranks the ten disorder scores from
 * Risultati and keeps at most one presence and two tendencies in Risultati's static lists. Later
 * creations reuse those lists while either one is non-empty. The view then shows either a
 * no-results message or a two-page pager, and builds a share quote from the same lists. When
 * BillingManager.visibleAds() is false, onCreate loads a rewarded video and page changes show it,
 * at most once per instance, because its close callback sets rewardedShow. The buttons for other
 * tests, Facebook, sharing and rating are wired here too, and the action buttons are hidden until
 * a test is done.
 */
package it.zaldetro.disturbidellapersonalita.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.tabs.TabLayout;

import it.zaldetro.disturbidellapersonalita.R;
import it.zaldetro.disturbidellapersonalita.analytics.FirebaseAnalyticsManager;
import it.zaldetro.disturbidellapersonalita.entities.Disturbo;
import it.zaldetro.disturbidellapersonalita.entities.Risultati;
import it.zaldetro.disturbidellapersonalita.money.BillingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FragmentResultsPager extends Fragment {

    private LinearLayout llbuttons;
    /**
     * Picks the first pager page: FragmentMyResults when true, FragmentResult otherwise. It is set
     * in onActivityCreated from the arguments and read each time getItem builds page 0.
     */
    private boolean myResults;
    private InterstitialAd interAd;
    private LinearLayout llcoffee;
    private Button otherTests;
    /**
     * Created only when BillingManager.visibleAds() is false, and onPageSelected touches it only
     * under that same condition.
     */
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Becomes true once the rewarded video is closed, so onPageSelected will not show it again for
     * this instance.
     */
    private boolean rewardedShow;


    /**
     * Supplies the two pages of the results pager from this fragment's child manager. The state
     * adapter may destroy and rebuild page fragments through getItem as the user swipes.
     */
    private class ResultsCollectionPagerAdapter extends FragmentStatePagerAdapter {

        public ResultsCollectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment;
            switch (i) {
                case 0:
                    if (myResults)
                        fragment = new FragmentMyResults();
                    else
                        fragment = new FragmentResult();
                    break;
                case 1:
                    fragment = new FragmentResultsAnalysis();
                    break;
                default:
                    fragment = null;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Two pages, results and analysis; the tab strip and getPageTitle both depend on this
            // count.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the order used by getItem: index 0 is the results page and index 1 the
            // analysis page.
            String[] titles = {getString(R.string.risultati), getString(R.string.results_analysis)};
            return titles[position];
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing bundle gives false, but a bundle without the myresults key gives true. So
            // a caller that passes any arguments gets FragmentMyResults unless it sets the key to
            // false.
            myResults = args.getBoolean("myresults", true);
        }else
            myResults=false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared on every creation, so a new instance may show the rewarded video once more.
        rewardedShow=false;

        //controlliamo che non sia in memoria
        if (Risultati.presenti == null)
            Risultati.presenti = new ArrayList<>();
        if (Risultati.tendenze == null)
            Risultati.tendenze = new ArrayList<>();

        // Ranking runs only when both cached lists are empty. If the last ranking found neither
        // presences nor tendencies, it runs again on the next creation with the current scores.
        if (Risultati.presenti.size() == 0 && Risultati.tendenze.size() == 0) {
            //Viene definita una lista di disturbi
            ArrayList<Disturbo> disturbi = new ArrayList<>();
            disturbi.add(new Disturbo(getString(R.string.antisociale), getText(R.string.antisociale_desc), Risultati.getPunteggioA()));
            disturbi.add(new Disturbo(getString(R.string.borderline), getText(R.string.borderline_desc), Risultati.getPunteggioB()));
            disturbi.add(new Disturbo(getString(R.string.dipendente), getText(R.string.dipendente_desc), Risultati.getPunteggioD()));
            disturbi.add(new Disturbo(getString(R.string.evitante), getText(R.string.evitante_desc), Risultati.getPunteggioE()));
            disturbi.add(new Disturbo(getString(R.string.istrionico), getText(R.string.istrionico_desc), Risultati.getPunteggioI()));
            disturbi.add(new Disturbo(getString(R.string.narcisistico), getText(R.string.narcisistico_desc), Risultati.getPunteggioN()));
            disturbi.add(new Disturbo(getString(R.string.oss_comp), getText(R.string.oss_comp_desc), Risultati.getPunteggioO()));
            disturbi.add(new Disturbo(getString(R.string.paranoide), getText(R.string.paranoide_desc), Risultati.getPunteggioP()));
            disturbi.add(new Disturbo(getString(R.string.schizoide), getText(R.string.schizoide_desc), Risultati.getPunteggioS()));
            disturbi.add(new Disturbo(getString(R.string.schizotipico), getText(R.string.schizotipico_desc), Risultati.getPunteggioSt()));

            //Ordino in senso decrescente
            Collections.sort(disturbi, new Comparator<Disturbo>() {
                @Override
                public int compare(Disturbo disturbo, Disturbo disturbo1) {
                    return Integer.compare(disturbo1.getPunteggio(), disturbo.getPunteggio());
                }
            });
            ArrayList<Disturbo> presenti = new ArrayList<>();
            ArrayList<Disturbo> tendenze = new ArrayList<>();

            //Check per presenze e tendenze
            for (Disturbo dist : disturbi) {
                if (dist.getNome().equals(getString(R.string.antisociale)) && dist.getPunteggio() >= Risultati.getMediaA() + Risultati.AUMENTO_MEDIA_PRESENZE)
                    presenti.add(dist);
                else if (dist.getNome().equals(getString(R.string.antisociale)) && dist.getPunteggio() > Risultati.getMediaA() + Risultati.AUMENTO_MEDIA_TENDENZE)
                    tendenze.add(dist);

                else if (dist.getNome().equals(getString(R.string.borderline)) && dist.getPunteggio() >= Risultati.getMediaB() + Risultati.AUMENTO_MEDIA_PRESENZE)
                    presenti.add(dist);
                else if (dist.getNome().equals(getString(R.string.borderline)) && dist.getPunteggio() > Risultati.getMediaB() + Risultati.AUMENTO_MEDIA_TENDENZE)
                    tendenze.add(dist);

                else if (dist.getNome().equals(getString(R.string.dipendente)) && dist.getPunteggio() >= Risultati.getMediaD() + Risultati.AUMENTO_MEDIA_PRESENZE)
                    presenti.add(dist);
                else if (dist.getNome().equals(getString(R.string.dipendente)) && dist.getPunteggio() > Risultati.getMediaD() + Risultati.AUMENTO_MEDIA_TENDENZE)
                    tendenze.add(dist);

                else if (dist.getNome().equals(getString(R.string.evitante)) && dist.getPunteggio() >= Risultati.getMediaE() + Risultati.AUMENTO_MEDIA_PRESENZE)
                    presenti.add(dist);
                else if (dist.getNome().equals(getString(R.string.evitante)) && dist.getPunteggio() > Risultati.getMediaE() + Risultati.AUMENTO_MEDIA_TENDENZE)
                    tendenze.add(dist);

                else if (dist.getNome().equals(getString(R.string.istrionico)) && dist.getPunteggio() >= Risultati.getMediaI() + Risultati.AUMENTO_MEDIA_PRESENZE)
                    presenti.add(dist);
                else if (dist.getNome().equals(getString(R.string.istrionico)) && dist.getPunteggio() > Risultati.getMediaI() + Risultati.AUMENTO_MEDIA_TENDENZE)
                    tendenze.add(dist);

                else if (dist.getNome().equals(getString(R.string.narcisistico)) && dist.getPunteggio() >= Risultati.getMediaN() + Risultati.AUMENTO_MEDIA_PRESENZE)
                    presenti.add(dist);
                else if (dist.getNome().equals(getString(R.string.narcisistico)) && dist.getPunteggio() > Risultati.getMediaN() + Risultati.AUMENTO_MEDIA_TENDENZE)
                    tendenze.add(dist);

                else if (dist.getNome().equals(getString(R.string.paranoide)) && dist.getPunteggio() >= Risultati.getMediaP() + Risultati.AUMENTO_MEDIA_PRESENZE)
                    presenti.add(dist);
                else if (dist.getNome().equals(getString(R.string.paranoide)) && dist.getPunteggio() > Risultati.getMediaP() + Risultati.AUMENTO_MEDIA_TENDENZE)
                    tendenze.add(dist);

                else if (dist.getNome().equals(getString(R.string.oss_comp)) && dist.getPunteggio() >= Risultati.getMediaO() + Risultati.AUMENTO_MEDIA_PRESENZE)
                    presenti.add(dist);
                else if (dist.getNome().equals(getString(R.string.oss_comp)) && dist.getPunteggio() > Risultati.getMediaO() + Risultati.AUMENTO_MEDIA_TENDENZE)
                    tendenze.add(dist);

                else if (dist.getNome().equals(getString(R.string.schizoide)) && dist.getPunteggio() >= Risultati.getMediaS() + Risultati.AUMENTO_MEDIA_PRESENZE)
                    presenti.add(dist);
                else if (dist.getNome().equals(getString(R.string.schizoide)) && dist.getPunteggio() > Risultati.getMediaS() + Risultati.AUMENTO_MEDIA_TENDENZE)
                    tendenze.add(dist);

                else if (dist.getNome().equals(getString(R.string.schizotipico)) && dist.getPunteggio() >= Risultati.getMediaSt() + Risultati.AUMENTO_MEDIA_PRESENZE)
                    presenti.add(dist);
                else if (dist.getNome().equals(getString(R.string.schizotipico)) && dist.getPunteggio() > Risultati.getMediaSt() + Risultati.AUMENTO_MEDIA_TENDENZE)
                    tendenze.add(dist);
            }

            // The lists are filled from an already descending list, so these stable sorts keep
            // that order. The truncation below depends on the highest scores coming first.
            Collections.sort(presenti, new Comparator<Disturbo>() {
                @Override
                public int compare(Disturbo disturbo, Disturbo disturbo1) {
                    return Integer.compare(disturbo1.getPunteggio(), disturbo.getPunteggio());
                }
            });
            Collections.sort(tendenze, new Comparator<Disturbo>() {
                @Override
                public int compare(Disturbo disturbo, Disturbo disturbo1) {
                    return Integer.compare(disturbo1.getPunteggio(), disturbo.getPunteggio());
                }
            });

            // Keeps the single highest presence and the two highest tendencies; for example,
            // tendencies scored 9, 7 and 5 keep 9 and 7. The sublist is copied because subList is
            // only a view of the list it came from.
            if (presenti.size() > 1)
                presenti = new ArrayList<>(presenti.subList(0, 1));
            if (tendenze.size() > 2)
                tendenze = new ArrayList<>(tendenze.subList(0, 2));


            // Storing copies in the static fields lets later instances reuse this ranking instead
            // of recomputing it. They stay detached from the local lists.
            Risultati.presenti = new ArrayList<>(presenti);
            Risultati.tendenze = new ArrayList<>(tendenze);
        }
        // Logs both sizes on every creation, whether the lists were just ranked or reused.
        Log.e("presenti", "" + Risultati.presenti.size());
        Log.e("tendenze", "" + Risultati.tendenze.size());


        // The rewarded video is requested in onCreate, before any view exists, so it can be loaded
        // by the time the user changes page.
        if (!BillingManager.visibleAds()) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getContext());
            rewardedVideoAd.loadAd(getContext().getString(R.string.rewarded_results),
                    new AdRequest.Builder().build());
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {

                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    // Only the close event is handled. It marks the video as shown for this
                    // instance whether or not a reward was earned.
                    rewardedShow=true;
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {

                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {

                }

                @Override
                public void onRewardedVideoCompleted() {

                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching; the fragment manager adds the returned root to the
        // container.
        View root = inflater.inflate(R.layout.fragment_results_pager, container, false);
        otherTests = root.findViewById(R.id.button_more_tests);
        otherTests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.apps-studio.example")));
            }
        });
        ViewPager pager = root.findViewById(R.id.pager_results);
        TextView noResultsText = root.findViewById(R.id.noresults_text);
        // The no-results message appears only after a completed test whose lists are both empty.
        // Before the test is done, the pager is shown even when the lists are empty.
        if (!(Risultati.presenti.size() > 0 || Risultati.tendenze.size() > 0) && Risultati.testDone()) {
            pager.setVisibility(View.INVISIBLE);
            noResultsText.setVisibility(View.VISIBLE);
        } else {
            noResultsText.setVisibility(View.INVISIBLE);
            // Uses the child manager so the page fragments live inside this fragment's lifecycle.
            ResultsCollectionPagerAdapter collectionPagerAdapter = new ResultsCollectionPagerAdapter(getChildFragmentManager());
            // The drawer reuses this instance, whose child manager is new each time it is added,
            // so the pager restores no page state from an earlier one.
            pager.setSaveEnabled(false);

            pager.setAdapter(collectionPagerAdapter);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float offSet, int offSetPx) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Every page selection re-checks ads and test completion. The video shows only
                    // once it has loaded and has not yet been closed, so a failed load means no
                    // video on this screen.
                    if(!BillingManager.visibleAds() && Risultati.testDone())
                        if(rewardedVideoAd.isLoaded() && !rewardedShow)
                            rewardedVideoAd.show();
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            TabLayout tabLayout = root.findViewById(R.id.tab_layout);
            // Creates one tab per adapter page, titled from getPageTitle.
            tabLayout.setupWithViewPager(pager);
        }


        //Facebook like button
        Button fb_like = root.findViewById(R.id.facebooklike);
        fb_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                String fb_page_id = "YOUR_FACEBOOK_PAGE_ID";
                String facebookUrl = "fb://page/" + fb_page_id;
                facebookIntent.setData(Uri.parse(facebookUrl));
                // startActivity throws when no app handles the fb scheme, and the catch then
                // retries the same intent with the web page. The inner try keeps an analytics
                // failure from reaching the outer catch and opening the page a second time.
                try {
                    startActivity(facebookIntent);
                    try {
                        FirebaseAnalyticsManager.logFacebookNotification();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    facebookIntent.setData(Uri.parse("https://www.facebook.com/example-apps-page/"));
                    startActivity(facebookIntent);
                }
            }
        });

        llcoffee = root.findViewById(R.id.llcoffee);
        // The llcoffee block is shown in exactly the case that loads the rewarded video.
        if (!BillingManager.visibleAds())
            llcoffee.setVisibility(View.VISIBLE);
        else
            llcoffee.setVisibility(View.GONE);

        //Controllo se ho fatto il test e abilito/disabilito pulsanti
        llbuttons = root.findViewById(R.id.btns_layout);
        // Without a completed test the button row, the Facebook button and the other-tests button
        // are hidden. The share and rate buttons are left as they are.
        if (!Risultati.testDone()) {
            llbuttons.setVisibility(View.GONE);
            fb_like.setVisibility(View.GONE);
            otherTests.setVisibility(View.GONE);
        }


        //Condividi
        String quote = getString(R.string.share_quote_start);
        StringBuilder presenze = new StringBuilder();
        StringBuilder tendenze = new StringBuilder();
        // The quote is built from the same static lists the pager pages use: presences first, then
        // tendencies, each filling its own string template.
        if (Risultati.presenti.size() > 0 || Risultati.tendenze.size() > 0) {
            if (Risultati.presenti.size() > 0) {
                for (Disturbo disturbo : Risultati.presenti) {
                    presenze.append(disturbo.getNome());
                    presenze.append(", ");
                }
                // Removes only the last comma of the trailing separator. For presences A and B,
                // the builder goes from "A, B, " to "A, B " before it fills the template.
                presenze.replace(presenze.length() - 2, presenze.length() - 1, "");
                quote += String.format(getString(R.string.share_quote_presenze), presenze.toString());
            }
            if (Risultati.tendenze.size() > 0) {
                for (Disturbo disturbo : Risultati.tendenze) {
                    tendenze.append(disturbo.getNome());
                    tendenze.append(", ");
                }
                tendenze.replace(tendenze.length() - 2, tendenze.length() - 1, "");
                quote += String.format(getString(R.string.share_quote_tendenze), tendenze.toString());
            }
        } else {
            // With both lists empty, the start text is dropped and the no-results quote is shared
            // instead.
            quote = getString(R.string.noresults_quote);
        }

        // The built quote travels with a link to the app's store page, so the share button posts
        // both.
        ShareLinkContent shareContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=it.zaldetro.disturbidellapersonalita"))
                .setQuote(quote)
                .build();

        ShareButton shareButton = root.findViewById(R.id.btn_facebook_share);
        shareButton.setShareContent(shareContent);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the share tap through logTest with 11, a value beyond the 8 and 10 that the
                // question pages pass.
                FirebaseAnalyticsManager.logTest(11);
            }
        });

        Button rateButton = root.findViewById(R.id.rate_button);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market scheme opens the store app. When no app handles it,
                // ActivityNotFoundException leads to the same details page in a browser.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                }
            }
        });
        return root;
    }

}
