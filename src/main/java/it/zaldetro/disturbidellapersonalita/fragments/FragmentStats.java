/*
 * Shows, for each of ten disorders, the average score of all stored users beside this user's
 * score, and saves the same data as a CSV file. Each snapshot delivered to the listener registered
 * in onCreateView replaces statistiche and rebuilds the rows. The CSV writer reads that same
 * field, so the file matches what was last shown, or holds only the header before any snapshot
 * arrives. The download button skips the purchase dialog when the activity preferences flag
 * purchased_data, and both itemPurchased and itemFreeDownload end in salvaCsv.
 */
package it.zaldetro.disturbidellapersonalita.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import it.zaldetro.disturbidellapersonalita.R;
import it.zaldetro.disturbidellapersonalita.database.FirebaseManager;
import it.zaldetro.disturbidellapersonalita.entities.Risultati;
import it.zaldetro.disturbidellapersonalita.money.BillingManager;
import it.zaldetro.disturbidellapersonalita.uiutilities.DialogPurchase;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Statistics page. It reads the scores stored under STATISTICHE once and shows, for each
 * disorder, their average beside the user's own score. From here the user sends his results
 * (FragmentTeCStat) and buys, or gets for a rewarded video, the statistics as a CSV file.
 */
public class FragmentStats extends Fragment {
    // The score keys used under STATISTICHE/<id>, in the order of the test.
    private static final String[] CHIAVI = {"D", "I", "P", "E", "O", "A", "B", "S", "N", "St"};

    /**
     * Made in onCreate, before any view exists, and handed to each DialogPurchase together with
     * this fragment.
     */
    private BillingManager billingManager;
    private LinearLayout layoutStats;
    /**
     * Latest snapshot of the statistics node; null until the first onDataChange, which is why
     * salvaCsv checks it while mostraStatistiche, called only after the assignment, does not.
     */
    private DataSnapshot statistiche;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is non-null here because onCreate runs after the fragment is attached.
        billingManager = new BillingManager(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stats, container, false);
        layoutStats = view.findViewById(R.id.layout_stats);

        view.findViewById(R.id.btn_stats_invia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The replacement is not added to the back stack, so the fragment manager records
                // no entry to pop back to this page.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FragmentTeCStat()).commit();
            }
        });
        view.findViewById(R.id.btn_stats_scarica).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once "data" is owned, the CSV is saved without the purchase dialog.
                if (getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean("purchased_data", false))
                    itemPurchased();
                else
                    new DialogPurchase(getActivity(), FragmentStats.this, billingManager).show();
            }
        });

        // Registered with each new view and paired with removeStatsListener in onDestroyView.
        FirebaseManager.addStatsListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Stored before drawing so a CSV written later uses the same data as the rows on
                // screen.
                statistiche = dataSnapshot;
                mostraStatistiche();
            }

            // A cancelled read leaves statistiche and the rows as they were.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        FirebaseManager.removeStatsListener();
        super.onDestroyView();
    }

    private void mostraStatistiche() {
        String[] nomi = {getString(R.string.dipendente), getString(R.string.istrionico), getString(R.string.paranoide),
                getString(R.string.evitante), getString(R.string.oss_comp), getString(R.string.antisociale),
                getString(R.string.borderline), getString(R.string.schizoide), getString(R.string.narcisistico),
                getString(R.string.schizotipico)};
        int[] punteggi = {Risultati.getPunteggioD(), Risultati.getPunteggioI(), Risultati.getPunteggioP(),
                Risultati.getPunteggioE(), Risultati.getPunteggioO(), Risultati.getPunteggioA(),
                Risultati.getPunteggioB(), Risultati.getPunteggioS(), Risultati.getPunteggioN(),
                Risultati.getPunteggioSt()};
        // Each new snapshot rebuilds the ten rows rather than appending to the old ones.
        layoutStats.removeAllViews();
        // nomi and punteggi must follow CHIAVI's order, because index i pairs a key with its label
        // and with the user's score.
        for (int i = 0; i < CHIAVI.length; i++) {
            double somma = 0;
            int utenti = 0;
            for (DataSnapshot utente : statistiche.getChildren()) {
                Object punteggio = utente.child(CHIAVI[i]).getValue();
                // Users lacking the key, or holding a non-numeric value, are left out of both the
                // sum and the count: scores 60, 40 and a missing one give somma 100, utenti 2 and
                // an average of 50.
                if (punteggio instanceof Number) {
                    somma += ((Number) punteggio).doubleValue();
                    utenti++;
                }
            }
            // Inflated against layoutStats for its layout parameters but attached by addView
            // below. When no user has the key the average shown is 0, not the NaN that 0.0 / 0
            // would give.
            View riga = getLayoutInflater().inflate(R.layout.results_analysis_row_row, layoutStats, false);
            ((TextView) riga.findViewById(R.id.text_risposta_nome)).setText(nomi[i]);
            ((TextView) riga.findViewById(R.id.text_risposta_punteggio)).setText(
                    String.format(getString(R.string.stats_riga), utenti > 0 ? somma / utenti : 0, punteggi[i]));
            layoutStats.addView(riga);
        }
    }

    /**
     * Same result as itemFreeDownload: both write the CSV.
     */
    public void itemPurchased() {
        salvaCsv();
    }

    public void itemFreeDownload() {
        salvaCsv();
    }

    /**
     * Writes the statistics read, one line per user with the ten scores, to statistiche.csv in the
     * app's files.
     */
    private void salvaCsv() {
        // The header row is id followed by the ten keys in CHIAVI order.
        StringBuilder csv = new StringBuilder("id");
        for (String chiave : CHIAVI)
            csv.append(',').append(chiave);
        csv.append('\n');
        // Before any snapshot arrives the file holds just the header.
        if (statistiche != null) {
            for (DataSnapshot utente : statistiche.getChildren()) {
                csv.append(utente.getKey());
                for (String chiave : CHIAVI) {
                    Object punteggio = utente.child(chiave).getValue();
                    // Missing or non-numeric scores become empty cells so the columns stay
                    // aligned: a user with only D = 40 gives his key, then ,40 and nine more
                    // commas.
                    csv.append(',').append(punteggio instanceof Number ? punteggio : "");
                }
                csv.append('\n');
            }
        }
        // Written to the app's internal files directory; FileWriter without append replaces any
        // earlier statistiche.csv.
        File file = new File(getActivity().getFilesDir(), "statistiche.csv");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(csv.toString());
            // The toast with the path appears only after the write succeeds; an IOException prints
            // its stack trace and shows the user nothing.
            Toast.makeText(getActivity(), String.format(getString(R.string.stats_salvate), file.getAbsolutePath()), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
