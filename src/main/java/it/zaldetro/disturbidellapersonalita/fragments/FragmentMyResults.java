/*
 * Fills the results screen from static lists on Risultati: one RecyclerView for presenti and one
 * for tendenze, each with a heading hidden when its list is empty. When Risultati.testDone() is
 * false, the scroll area is made invisible and the empty-state text is shown in its place.
 */
package it.zaldetro.disturbidellapersonalita.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.zaldetro.disturbidellapersonalita.R;
import it.zaldetro.disturbidellapersonalita.entities.Risultati;
import it.zaldetro.disturbidellapersonalita.uiutilities.AdapterListaDisturbi;

public class FragmentMyResults extends Fragment{
    private RecyclerView rv_presenti, rv_tendenze;

    private TextView textEmpty;

    private ScrollView scroll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result, container, false);



        textEmpty=view.findViewById(R.id.text_empty);

        rv_presenti= view.findViewById(R.id.rv_presenti);
        rv_tendenze=view.findViewById(R.id.rv_tendenze);

        // Each RecyclerView needs its own LayoutManager, since one instance cannot be attached to
        // two lists.
        LinearLayoutManager llmPresenti=new LinearLayoutManager(getContext());
        LinearLayoutManager llmTendenze= new LinearLayoutManager(getContext());

        rv_presenti.setLayoutManager(llmPresenti);
        rv_tendenze.setLayoutManager(llmTendenze);

        AdapterListaDisturbi adapterPresenti= new AdapterListaDisturbi(getContext(), Risultati.presenti);
        AdapterListaDisturbi adapterTendenze=new AdapterListaDisturbi(getContext(), Risultati.tendenze);

        rv_presenti.setAdapter(adapterPresenti);
        rv_tendenze.setAdapter(adapterTendenze);

        // GONE removes the heading from the layout, so an empty section leaves no blank gap.
        if(adapterTendenze.getItemCount()==0){
            TextView textTendenze=view.findViewById(R.id.text_tendenze);
            textTendenze.setVisibility(View.GONE);
        }
        if(adapterPresenti.getItemCount()==0){
            TextView textPresenti=view.findViewById(R.id.text_presenti);
            textPresenti.setVisibility(View.GONE);
        }

        // This check runs after both lists are bound, so with no completed test the lists exist
        // but stay hidden.
        if(!Risultati.testDone()) {
            scroll = view.findViewById(R.id.scroll);
            // INVISIBLE, unlike GONE, hides the scroll area but keeps its space in the layout.
            scroll.setVisibility(View.INVISIBLE);
            textEmpty.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
