package it.zaldetro.disturbidellapersonalita.fragments;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gauravbhola.ripplepulsebackground.RipplePulseLayout;

import it.zaldetro.disturbidellapersonalita.R;
import it.zaldetro.disturbidellapersonalita.analytics.FirebaseAnalyticsManager;

/**
 * Plays the raw track with a ripple animation and a seconds countdown. One button toggles between
 * starting and stopping.
 */
public class FragmentRelax extends Fragment {

    private RipplePulseLayout pulsator;
    private ImageButton btnPlayStop;
    private TextView textTimer;

    private MediaPlayer mediaPlayer;
    private CountDownTimer countDownTimer;
    private int duration;

    @SuppressLint("UseCompatLoadingForDrawables")
    private void startPlaying() {
        // Keeps the screen on while the track plays; stopPlaying clears the flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //CREAZIONE MEDIAPLAYER
        mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(getContext(), R.raw.relax);
        //AVVIO PULSAZIONE
        pulsator.startRippleAnimation();
        //AGGIORNAMENTO GRAFICA
        btnPlayStop.setImageDrawable(getResources().getDrawable(R.drawable.baseline_stop_white_36));
        //AVVIO COUNTDOWN
        countDownTimer.start();
        //AVVIO MEDIAPLAYER
        mediaPlayer.start();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void stopPlaying() {
        pulsator.stopRippleAnimation();
        btnPlayStop.setImageDrawable(getResources().getDrawable(R.drawable.baseline_play_arrow_white_36));
        // Cancelling before the label reset keeps a pending tick from overwriting the full
        // duration.
        countDownTimer.cancel();
        // After stop() isPlaying() is false, so the next click goes to startPlaying.
        mediaPlayer.stop();
        // Resets the label to the whole track length in seconds, e.g. 185400 ms shows "185".
        textTimer.setText(""+( duration / 1000 ));
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_relax, container, false);

        pulsator = view.findViewById(R.id.layout_ripplepulse);

        btnPlayStop = view.findViewById(R.id.btn_play_stop);

        textTimer = view.findViewById(R.id.text_timer);
        //INIZIALIZZa IL MEDIA PLAYER
        mediaPlayer = MediaPlayer.create(getContext(), R.raw.relax);
        //PRENDO LA DURATA COMPLESSIVA DEL BRANO
        duration = mediaPlayer.getDuration();
        //IMPOSTO STRINGA IN BASE ALLA DURATA COMPLESSIVA DEL BRANO
        textTimer.setText(""+(duration / 1000));
        //indico un countdownTimer di tale durata (in millisecondi)
        countDownTimer = new CountDownTimer(duration, 1000) {

            @Override
            public void onTick( long diff ) {
                //CALCOLO I SECONDI RIMANENTI ALLA FINE DEL BRANO
                try {
                    long sec = diff / 1000;
                    textTimer.setText("" + sec);
                }
                catch ( Exception e ) {e.printStackTrace();}
            }

            @Override
            public void onFinish() {
                //ALLA FINE DEL COUNTDOWN FERMO IL BRANO E RIPRISTINO LA GRAFICA.
                stopPlaying();
            }
        };

        //AVVIO O ARRESTO MEDIA PLAYER E PULSAZIONE
        btnPlayStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player's own state decides the toggle. Analytics is logged only on start.
                if ( !mediaPlayer.isPlaying() ) {
                    startPlaying();
                    FirebaseAnalyticsManager.logStartRelax();
                } else
                    stopPlaying();
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        // Runs even when nothing is playing, so leaving the screen always stops audio and clears
        // the keep-screen-on flag.
        stopPlaying();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The next view makes its own player, so this one is freed.
        mediaPlayer.release();
        super.onDestroyView();
    }

}
