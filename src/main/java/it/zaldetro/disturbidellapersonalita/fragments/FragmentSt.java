/*
 * Shows the questions from the St string array in a list driven by AdapterListaDomande, and labels
 * the page with 10 in the page-count text. Answers are held in the Domanda objects built in
 * onCreate, so they persist across view recreation while this instance exists. When every question
 * is answered, the forward button saves the schizotypal score and answers into Risultati, logs
 * step 10 and calls MainActivity.goResult instead of another question page.
 */
package it.zaldetro.disturbidellapersonalita.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.zaldetro.disturbidellapersonalita.MainActivity;
import it.zaldetro.disturbidellapersonalita.R;
import it.zaldetro.disturbidellapersonalita.analytics.FacebookAnalyticsManager;
import it.zaldetro.disturbidellapersonalita.analytics.FirebaseAnalyticsManager;
import it.zaldetro.disturbidellapersonalita.entities.Domanda;
import it.zaldetro.disturbidellapersonalita.entities.Risposta;
import it.zaldetro.disturbidellapersonalita.entities.Risultati;
import it.zaldetro.disturbidellapersonalita.uiutilities.AdapterListaDomande;

import java.util.ArrayList;

public class FragmentSt extends Fragment {


    private RecyclerView rv_domande;
    private Button avanti;
    private ArrayList<Domanda> domande;
    private AdapterListaDomande adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Built once per instance. Each question carries category St, which becomes the prefix of
        // the answer ids.
        domande = new ArrayList<>();
        String[] domandeStringa = getActivity().getResources().getStringArray(R.array.St);
        for (String domanda : domandeStringa)
            domande.add(new Domanda("St", domanda));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_domande, container, false);

        TextView textView = root.findViewById(R.id.txt_num_pag_domande);
        textView.setText(String.format(getResources().getString(R.string.su_dieci), 10));

        rv_domande = root.findViewById(R.id.rv_domande);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());
        rv_domande.setLayoutManager(linearLayoutManager);

        adapter = new AdapterListaDomande(this.domande, getActivity());
        rv_domande.setAdapter(adapter);

        avanti = root.findViewById(R.id.btn_avanti);
        avanti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An incomplete page only rebinds the list on click, so nothing is scored or
                // stored until every question has an answer.
                if (!adapter.isCompleted())
                    adapter.notifyDataSetChanged();
                else {
                    // Adds up the answer values and keeps each one as a Risposta with ids St1, St2
                    // and so on. For example, answers 1, 1 and 2 give a score of 4 and ids St1 to
                    // St3.
                    int scoreSt = 0;
                    ArrayList<Risposta> risposteSt = new ArrayList<>();
                    int i = 1;
                    for (Domanda dmStSchizotipico : domande) {
                        scoreSt += dmStSchizotipico.getRisposta();
                        risposteSt.add(new Risposta(dmStSchizotipico.getCategoria() + i, dmStSchizotipico.getTesto(), dmStSchizotipico.getRisposta(), getString(R.string.schizotipico)));
                        i++;
                    }
                    // The answers are stored under the localized schizotypal name, so answering
                    // this page again puts a new list under the same key.
                    Risultati.tutteRisposte.put(getString(R.string.schizotipico), risposteSt);
                    Risultati.setSt(scoreSt);

                    // Both analytics calls pass 10 before the switch to the results screen.
                    FirebaseAnalyticsManager.logTest(10);
                    FacebookAnalyticsManager.logTest(10);

                    ((MainActivity) getActivity()).goResult();
                }
            }
        });

        return root;
    }

}
