/*
 * Builds a breakdown of the answers that weighed most for each present disorder and each tendency.
 * If no test has been done it shows only the empty text. Otherwise, for each disorder it sorts
 * that disorder's answers from Risultati.tutteRisposte by score, highest first, and fills a table
 * with rows until the running total passes a threshold: 40 for present disorders, 30 for
 * tendencies. The tables are stacked in the scroll layout, present disorders first.
 */
package it.zaldetro.disturbidellapersonalita.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.zaldetro.disturbidellapersonalita.R;
import it.zaldetro.disturbidellapersonalita.entities.Disturbo;
import it.zaldetro.disturbidellapersonalita.entities.Risposta;
import it.zaldetro.disturbidellapersonalita.entities.Risultati;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FragmentResultsAnalysis extends Fragment {

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_results_analysis, container, false);
        ScrollView scroller = view.findViewById(R.id.scroll_analysis);
        LinearLayout scrollerLayout = view.findViewById(R.id.layout_analysis);
        TextView scrollerEmptyText = view.findViewById(R.id.text_empty);

        // With no completed test, the scroll view is hidden and the empty message is shown
        // instead.
        if ( !Risultati.testDone() ) {
            scroller.setVisibility(View.INVISIBLE);
            scrollerEmptyText.setVisibility(View.VISIBLE);
        } else {
            scroller.setVisibility(View.VISIBLE);
            scrollerEmptyText.setVisibility(View.INVISIBLE);
            try {
                for (Disturbo d : Risultati.presenti) {
                    // Every present disorder's name is logged at error level.
                    Log.e("DISTURBO PRESENTE", d.getNome());
                    ArrayList<Risposta> risposte = Risultati.tutteRisposte.get(d.getNome());
                    // Collections.sort reorders the list that is stored in
                    // Risultati.tutteRisposte, so the shared order stays descending after this
                    // view is built.
                    Collections.sort(risposte, new Comparator<Risposta>() {
                        @Override
                        public int compare(Risposta r1, Risposta r2) {
                            return Integer.compare(r2.getRisposta(), r1.getRisposta());
                        }
                    });
                    LinearLayout rowsTable = (LinearLayout) getLayoutInflater().inflate(R.layout.results_analysis_row, null);
                    TextView rowsTitle = rowsTable.findViewById(R.id.text_disturbo);
                    rowsTitle.setText(d.getNome());
                    int sum = 0;
                    // The limit is checked before each row, so the row that pushes the sum past 40
                    // is still shown. For example, scores 15, 15, 12, 5 give sums 15, 30, 42:
                    // three rows appear and the 5 is left out.
                    for (int i = 0; sum <= 40 && i < risposte.size(); i++) {
                        RelativeLayout rowRow = (RelativeLayout) getLayoutInflater().inflate(R.layout.results_analysis_row_row, null);
                        TextView rTitle = rowRow.findViewById(R.id.text_risposta_nome);
                        TextView rValue = rowRow.findViewById(R.id.text_risposta_punteggio);
                        rTitle.setText(risposte.get(i).getDomanda());
                        rValue.setText("" + risposte.get(i).getRisposta());
                        sum += risposte.get(i).getRisposta();
                        rowsTable.addView(rowRow);
                        // A divider follows every row, including the last one.
                        rowsTable.addView(getLayoutInflater().inflate(R.layout.line, null));
                    }
                    scrollerLayout.addView(rowsTable);
                }
                // Tendencies go through the same steps with a lower limit.
                for (Disturbo d : Risultati.tendenze) {
                    ArrayList<Risposta> risposte = Risultati.tutteRisposte.get(d.getNome());
                    Collections.sort(risposte, new Comparator<Risposta>() {
                        @Override
                        public int compare(Risposta r1, Risposta r2) {
                            return Integer.compare(r2.getRisposta(), r1.getRisposta());
                        }
                    });
                    LinearLayout rowsTable = (LinearLayout) getLayoutInflater().inflate(R.layout.results_analysis_row, null);
                    TextView rowsTitle = rowsTable.findViewById(R.id.text_disturbo);
                    rowsTitle.setText(d.getNome());
                    int sum = 0;
                    // For example, scores 12, 10, 9, 8 give sums 12, 22, 31: three rows appear,
                    // because 31 passes 30.
                    for (int i = 0; sum <= 30 && i < risposte.size(); i++) {
                        RelativeLayout rowRow = (RelativeLayout) getLayoutInflater().inflate(R.layout.results_analysis_row_row, null);
                        TextView rTitle = rowRow.findViewById(R.id.text_risposta_nome);
                        TextView rValue = rowRow.findViewById(R.id.text_risposta_punteggio);
                        rTitle.setText(risposte.get(i).getDomanda());
                        rValue.setText("" + risposte.get(i).getRisposta());
                        sum += risposte.get(i).getRisposta();
                        rowsTable.addView(rowRow);
                        rowsTable.addView(getLayoutInflater().inflate(R.layout.line, null));
                    }
                    scrollerLayout.addView(rowsTable);
                }
            } catch ( NullPointerException ex ) {
                // A name with no entry in tutteRisposte makes get return null, and sorting that
                // throws. The view then falls back to the empty message, while any tables already
                // added stay inside the hidden scroll view.
                scroller.setVisibility(View.INVISIBLE);
                scrollerEmptyText.setVisibility(View.VISIBLE);
            }
        }


        return view;
    }


}
