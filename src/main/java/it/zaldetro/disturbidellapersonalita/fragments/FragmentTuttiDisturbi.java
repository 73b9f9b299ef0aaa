/*
 * Shows every personality disorder as a card in a two-column grid. onCreate builds a list of ten
 * disorders, each made of a name string and its description text from resources. onCreateView then
 * hands that list to AdapterGrigliaDisturbi on a RecyclerView.
 */
package it.zaldetro.disturbidellapersonalita.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.zaldetro.disturbidellapersonalita.R;
import it.zaldetro.disturbidellapersonalita.entities.Disturbo;
import it.zaldetro.disturbidellapersonalita.uiutilities.AdapterGrigliaDisturbi;

import java.util.ArrayList;

public class FragmentTuttiDisturbi extends Fragment {
    //Lista dei disturbi
    private ArrayList<Disturbo> disturbi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Preparazione lista disturbi
        disturbi = new ArrayList<>();
        // getText keeps any styling in the description resource, unlike getString used for the
        // name. List order is the order shown in the grid, left to right and then down.
        disturbi.add(new Disturbo(getString(R.string.antisociale), getText(R.string.antisociale_desc)));
        disturbi.add(new Disturbo(getString(R.string.borderline), getText(R.string.borderline_desc)));
        disturbi.add(new Disturbo(getString(R.string.dipendente), getText(R.string.dipendente_desc)));
        disturbi.add(new Disturbo(getString(R.string.evitante), getText(R.string.evitante_desc)));
        disturbi.add(new Disturbo(getString(R.string.istrionico), getText(R.string.istrionico_desc)));
        disturbi.add(new Disturbo(getString(R.string.narcisistico), getText(R.string.narcisistico_desc)));
        disturbi.add(new Disturbo(getString(R.string.oss_comp), getText(R.string.oss_comp_desc)));
        disturbi.add(new Disturbo(getString(R.string.paranoide), getText(R.string.paranoide_desc)));
        disturbi.add(new Disturbo(getString(R.string.schizoide), getText(R.string.schizoide_desc)));
        disturbi.add(new Disturbo(getString(R.string.schizotipico), getText(R.string.schizotipico_desc)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutti_disturbi, container, false);
        //Creazione vista griglia
        RecyclerView rv = view.findViewById(R.id.rv_tutti_disturbi);
        rv.setLayoutManager(new GridLayoutManager(this.getContext(), 2)); // griglia a due colonne
        // The adapter receives the list built in onCreate, which the fragment lifecycle always
        // runs before onCreateView.
        AdapterGrigliaDisturbi adapter = new AdapterGrigliaDisturbi(this.getContext(), disturbi);
        rv.setAdapter(adapter);
        return view;
    }
}
