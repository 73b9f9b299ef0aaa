/*
 * First question page shown here: it loads the R.array.A strings as category A questions and lists
 * them through AdapterListaDomande. On the forward button it either refreshes the list or, once
 * the adapter reports completion, sums the answers into Risultati and records them under the
 * antisociale label. It then logs page 6 to both analytics managers and moves on with goB.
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

public class FragmentA extends Fragment
{
	private AdapterListaDomande adapter;
	private Button              avanti;
	private ArrayList<Domanda>  domande;
	private RecyclerView        rv_domande;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Built in onCreate rather than onCreateView, so answers set on these objects last as long
		// as the fragment instance, even if its view is recreated.
		domande = new ArrayList<>();
		String[] domandeStringa = getActivity().getResources().getStringArray(R.array.A);
		for (String domanda : domandeStringa)
			domande.add(new Domanda("A", domanda));
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_domande, container, false);
		TextView txt_numero = view.findViewById(R.id.txt_num_pag_domande);
		txt_numero.setText(String.format(getResources().getString(R.string.su_dieci), 6));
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
					String categoria = getString(R.string.antisociale);
					ArrayList<Risposta> listaRisposte = new ArrayList<>();
					for (Domanda domanda : domande)
					{
						// The score is the plain sum of the answers, and ids are the category plus
						// a 1-based counter: answers 2, 3 and 1 give a score of 6 and ids A1, A2,
						// A3.
						punteggio += domanda.getRisposta();
						listaRisposte.add(new Risposta(domanda.getCategoria() + numero++,
								domanda.getTesto(), domanda.getRisposta(), categoria));
					}
					Risultati.tutteRisposte.put(categoria, listaRisposte);
					Risultati.setA(punteggio);
					FirebaseAnalyticsManager.logTest(6);
					FacebookAnalyticsManager.logTest(6);
					((MainActivity) getActivity()).goB();
				}
			}
		});

		return view;
	}
}
