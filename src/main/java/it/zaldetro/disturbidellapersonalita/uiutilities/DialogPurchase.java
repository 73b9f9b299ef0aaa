/*
 * Dialog that offers two BillingManager purchase actions and a rewarded video. The paid button
 * shows the price from BillingManager. The rewarded video starts loading in the constructor, and
 * when it is closed the dialog dismisses itself and calls fragmentStat.itemFreeDownload(). Cancel
 * only closes the dialog.
 */
package it.zaldetro.disturbidellapersonalita.uiutilities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import it.zaldetro.disturbidellapersonalita.R;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentStats;
import it.zaldetro.disturbidellapersonalita.money.BillingManager;

public class DialogPurchase extends Dialog {

    private Button cancel;
    private Button purchase;
    private Button freeDownload;
    private Button purchaseOnce;

    private FragmentStats fragmentStat;
    private Activity activity;
    private BillingManager bm;

    private RewardedVideoAd mRewardedVideoAd;

    public DialogPurchase(Activity activity, FragmentStats fragmentStat, BillingManager bm) {
        super(activity);
        this.fragmentStat = fragmentStat;
        this.activity = activity;

        this.bm = bm;

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getContext());

        // Loading starts at construction so that the video may be ready by the time the free
        // button is pressed. The listener is attached right after this call.
        mRewardedVideoAd.loadAd(getContext().getString(R.string.reward_free_download), new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID").build());

        // Only the closed callback acts. Load failures and the other events are ignored, so a
        // video that never loads leaves the free button doing nothing.
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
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
                Log.e("CHIUSO VIDEO", "CHIUSO VIDEO");
                // The dialog is dismissed before the fragment is notified, so any UI the fragment
                // opens is not drawn under this dialog.
                dismiss();
                fragmentStat.itemFreeDownload();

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_info_purchase);

        cancel = findViewById(R.id.cancel_button);
        purchase = findViewById(R.id.btn_buy_data);
        freeDownload = findViewById(R.id.free_button);
        purchaseOnce = findViewById(R.id.btn_buy_one_time);
        // Fills the compra format string with the price text from BillingManager.
        purchase.setText(String.format(activity.getString(R.string.compra), bm.getPrezzo()));

        purchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bm.purchaseData();
            }
        });

        purchaseOnce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bm.purchaseDataOneTime();
            }
        });

        // The video grants the download when it closes (see the listener above).
        freeDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the video is not loaded yet, the tap is ignored and nothing is retried here.
                if (mRewardedVideoAd.isLoaded())
                    mRewardedVideoAd.show();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }
}
