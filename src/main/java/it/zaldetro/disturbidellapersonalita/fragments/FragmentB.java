/*
 * Question page for category B: the R.array.B strings become questions listed by
 * AdapterListaDomande. The forward button refreshes the list until the adapter reports completion.
 * It then sums the answers into Risultati.setB, stores them under the borderline label, logs page
 * 7 to Firebase and Facebook analytics and calls goS.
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

public class FragmentB extends Fragment
{
	private AdapterListaDomande adapter;
	private Button              avanti;
	private ArrayList<Domanda>  domande;
	private RecyclerView        rv_domande;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Created once per fragment instance in onCreate, so a recreated view gets the same
		// Domanda objects with their answers.
		domande = new ArrayList<>();
		String[] domandeStringa = getActivity().getResources().getStringArray(R.array.B);
		for (String domanda : domandeStringa)
			domande.add(new Domanda("B", domanda));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_domande, container, false);
		TextView txt_numero = view.findViewById(R.id.txt_num_pag_domande);
		// 7 is the page index written into su_dieci, the same number later passed to both logTest
		// calls.
		txt_numero.setText(String.format(getResources().getString(R.string.su_dieci), 7));
		rv_domande = view.findViewById(R.id.rv_domande);

		LinearLayoutManager llm = new LinearLayoutManager(getContext());
		rv_domande.setLayoutManager(llm);

		adapter = new AdapterListaDomande(domande, getActivity());
		rv_domande.setAdapter(adapter);

		avanti = view.findViewById(R.id.btn_avanti);
		avanti.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!adapter.isCompleted())
					adapter.notifyDataSetChanged();
				else
				{
					int punteggio = 0;
					int numero = 1;
					String categoria = getString(R.string.borderline);
					ArrayList<Risposta> listaRisposte = new ArrayList<>();
					for (Domanda domanda : domande)
					{
						// Answers are summed as they are: 4, 2 and 5 give 11, with ids B1, B2, B3
						// from the post-incremented counter.
						punteggio += domanda.getRisposta();
						listaRisposte.add(new Risposta(domanda.getCategoria() + numero++,
								domanda.getTesto(), domanda.getRisposta(), categoria));
					}
					// Saved before goS so the data already exists when the next screen runs; a
					// repeat visit overwrites the earlier list and score.
					Risultati.tutteRisposte.put(categoria, listaRisposte);
					Risultati.setB(punteggio);
					FirebaseAnalyticsManager.logTest(7);
					FacebookAnalyticsManager.logTest(7);
					((MainActivity) getActivity()).goS();
				}
			}
		});

		return view;
	}
}
