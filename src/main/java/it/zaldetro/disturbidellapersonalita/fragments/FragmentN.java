/*
 * Shows the "N" questions as a list. Once the adapter reports every one answered, it totals them,
 * stores the answers and score in the static Risultati store, logs the step and asks MainActivity
 * to continue with goSt. The list is built in onCreate, so a recreated view reuses the same
 * Domanda objects and whatever answers they carry.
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

public class FragmentN extends Fragment{
    private RecyclerView rv_domande;
    private AdapterListaDomande adapter;
    private ArrayList<Domanda> domande;
    private Button avanti;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each string of R.array.N becomes one Domanda tagged "N", kept in array order for the
        // numbering below.
        domande= new ArrayList<>();
        String[] arrayNN = this.getActivity().getResources().getStringArray(R.array.N);
        for (String s : arrayNN) {
            domande.add(new Domanda("N", s));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_domande, container, false);


        final TextView pagina =view.findViewById(R.id.txt_num_pag_domande);
        // 9 is the argument to the su_dieci format string and also the number sent to both logTest
        // calls.
        String testo=String.format( getResources().getString(R.string.su_dieci),9);
        pagina.setText(testo);

        rv_domande = view.findViewById(R.id.rv_domande);
        LinearLayoutManager llm= new LinearLayoutManager(getContext());
        rv_domande.setLayoutManager(llm);
        adapter= new AdapterListaDomande(domande, getActivity());
        rv_domande.setAdapter(adapter);


        avanti= view.findViewById(R.id.btn_avanti);
        avanti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the adapter is not complete, the click only rebinds every row: no sum is
                // taken and the fragment stays shown.
                if (!adapter.isCompleted())
                    adapter.notifyDataSetChanged();
                else {
                    int somma = 0;
                    ArrayList<Risposta> risp = new ArrayList<>();
                    int k = 1;
                    for (Domanda d : domande) {
                        somma += d.getRisposta();
                        // The id is the category plus the 1-based position, e.g. "N4" for the
                        // fourth question when getCategoria returns "N". The label is the same one
                        // used as the key below.
                        risp.add(new Risposta(d.getCategoria() + k, d.getTesto(), d.getRisposta(), getString(R.string.narcisistico)));
                        k++;
                    }
                    // The answers are keyed by the localized narcisistico text. setN receives the
                    // summed answers, so values 2, 2 and 1 give 5.
                    Risultati.tutteRisposte.put(getString(R.string.narcisistico), risp);
                    Risultati.setN(somma);


                    // Logging runs before the host is cast to MainActivity for goSt; any other
                    // host type throws ClassCastException there.
                    FirebaseAnalyticsManager.logTest(9);
                    FacebookAnalyticsManager.logTest(9);
                    ((MainActivity) getActivity()).goSt();
                }
            }
        });
        return view;
    }
}
