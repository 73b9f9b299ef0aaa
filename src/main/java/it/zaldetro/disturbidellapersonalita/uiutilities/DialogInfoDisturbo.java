/*
 * Dialog that shows a Disturbo's name, description and matching icon, and closes through an exit
 * button. When BillingManager.visibleAds() returns false, it starts loading an interstitial in the
 * constructor. On exit it shows that interstitial if it has loaded and then starts another load.
 * Every exit also hands RateThisApp the choice of whether to show its rating prompt.
 */
package it.zaldetro.disturbidellapersonalita.uiutilities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kobakei.ratethisapp.RateThisApp;

import it.zaldetro.disturbidellapersonalita.R;
import it.zaldetro.disturbidellapersonalita.entities.Disturbo;
import it.zaldetro.disturbidellapersonalita.money.BillingManager;

public class DialogInfoDisturbo extends Dialog {

    private TextView nomeDisturbo;
    private TextView descDisturbo;
    private ImageView imgDisturbo;
    private Button exit;
    private Disturbo disturbo;
    private InterstitialAd interAd;
    private Activity activity;

    /**
     * interAd stays null when visibleAds() returns true; the exit handler touches it only under
     * the same check. Loading starts here so the ad has the dialog's whole lifetime to arrive.
     */
    public DialogInfoDisturbo(Activity activity,Disturbo disturbo) {
        super(activity);
        this.disturbo=disturbo;
        this.activity=activity;

        if(!BillingManager.visibleAds()){
        interAd = new InterstitialAd(getContext());
        interAd.setAdUnitId(getContext().getString(R.string.inter_domande));
        interAd.loadAd(new AdRequest.Builder().build());}

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before setContentView, or Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.disturbo_dialog);
        nomeDisturbo = findViewById(R.id.txt_nome_dialog);
        descDisturbo= findViewById(R.id.txt_disturbo_desc);
        imgDisturbo= findViewById(R.id.img_disturbo);
        exit=findViewById(R.id.btn_exit);



        nomeDisturbo.setText(disturbo.getNome());
        descDisturbo.setText(disturbo.getDescrizione());
        // Uses the same name-to-drawable mapping as the grid adapter; a name that matches nothing
        // leaves the layout's image.
        if(disturbo.getNome().equals(activity.getString(R.string.antisociale))) imgDisturbo.setImageResource(R.drawable.a);
        else if(disturbo.getNome().equals(activity.getString(R.string.borderline))) imgDisturbo.setImageResource(R.drawable.b);
       else if(disturbo.getNome().equals(activity.getString(R.string.dipendente))) imgDisturbo.setImageResource(R.drawable.d);
        else if(disturbo.getNome().equals(activity.getString(R.string.evitante))) imgDisturbo.setImageResource(R.drawable.e);
        else if(disturbo.getNome().equals(activity.getString(R.string.istrionico))) imgDisturbo.setImageResource(R.drawable.i);
        else if(disturbo.getNome().equals(activity.getString(R.string.narcisistico))) imgDisturbo.setImageResource(R.drawable.n);
        else if(disturbo.getNome().equals(activity.getString(R.string.oss_comp))) imgDisturbo.setImageResource(R.drawable.o);
        else if(disturbo.getNome().equals(activity.getString(R.string.paranoide))) imgDisturbo.setImageResource(R.drawable.p);
        else if(disturbo.getNome().equals(activity.getString(R.string.schizotipico))) imgDisturbo.setImageResource(R.drawable.st);
        else if(disturbo.getNome().equals(activity.getString(R.string.schizoide))) imgDisturbo.setImageResource(R.drawable.s);


        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so the interstitial appears over the activity
                // rather than over this dialog.
                dismiss();
                //mostro l'interstitial ogni chiusura
                if(!BillingManager.visibleAds()){
                    if (interAd.isLoaded()) {
                        interAd.show();
                    }

                // A new load is started on the same InterstitialAd whether or not one was shown.
                interAd.loadAd(new AdRequest.Builder().build());}
                // RateThisApp checks its own stored conditions and shows the prompt only when they
                // are met.
                RateThisApp.showRateDialogIfNeeded(getContext());
            }
        });
    }
}
