/*
 * Shows the questions from the S string array in a list driven by AdapterListaDomande, and labels
 * the page with 8 in the page-count text. Answers live in the Domanda objects created in onCreate,
 * so they survive view recreation for as long as the fragment instance lives. Once every question
 * is answered, the forward button stores the schizoid score and answers in Risultati, logs the
 * step and asks MainActivity to move on through goN.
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

public class FragmentS extends Fragment {


    private RecyclerView rv_domande;
    private Button avanti;
    private ArrayList<Domanda> domande;
    private AdapterListaDomande adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Built once per instance. Every question gets category S, which also prefixes the answer
        // ids.
        domande = new ArrayList<>();
        String[] domandeStringa = getActivity().getResources().getStringArray(R.array.S);
        for (String domanda : domandeStringa)
            domande.add(new Domanda("S", domanda));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_domande, container, false);

        TextView textView = root.findViewById(R.id.txt_num_pag_domande);
        textView.setText(String.format(getResources().getString(R.string.su_dieci), 8));

        rv_domande = root.findViewById(R.id.rv_domande);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());
        rv_domande.setLayoutManager(linearLayoutManager);

        adapter = new AdapterListaDomande(this.domande, getActivity());
        rv_domande.setAdapter(adapter);

        avanti = root.findViewById(R.id.btn_avanti);
        avanti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the adapter reports every question answered, a click only rebinds the list
                // and the user stays on this page.
                if (!adapter.isCompleted())
                    adapter.notifyDataSetChanged();
                else {
                    // Sums the answer values and records each one as a Risposta with ids S1, S2
                    // and so on. For example, answers 2, 0 and 1 give a score of 3 and ids S1 to
                    // S3.
                    int scoreS = 0;
                    ArrayList<Risposta> risposteS = new ArrayList<>();
                    int i = 1;
                    for (Domanda dmSchizoide : domande) {
                        scoreS += dmSchizoide.getRisposta();
                        risposteS.add(new Risposta(dmSchizoide.getCategoria() + i, dmSchizoide.getTesto(), dmSchizoide.getRisposta(), getString(R.string.schizoide)));
                        i++;
                    }
                    // The answers are keyed by the localized schizoid name, so a repeated pass
                    // puts a new list under the same key.
                    Risultati.tutteRisposte.put(getString(R.string.schizoide), risposteS);
                    Risultati.setS(scoreS);

                    // Both analytics managers receive 8 before navigation leaves this page.
                    FirebaseAnalyticsManager.logTest(8);
                    FacebookAnalyticsManager.logTest(8);

                    ((MainActivity) getActivity()).goN();
                }
            }
        });

        return root;
    }


}
