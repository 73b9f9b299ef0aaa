/*
 * Shows the outcome of the test as two lists, present disorders and tendencies, read from the
 * static lists held by Risultati, and hides the heading of any list that is empty. It then writes
 * the ten scores to the Firebase statistics node, but only with full consent, and always saves the
 * scores and every single answer in the activity's private preferences. All of this happens in
 * onCreateView, so it runs again each time the view is rebuilt.
 */
package it.zaldetro.disturbidellapersonalita.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;

import it.zaldetro.disturbidellapersonalita.R;
import it.zaldetro.disturbidellapersonalita.database.FirebaseManager;
import it.zaldetro.disturbidellapersonalita.entities.Risposta;
import it.zaldetro.disturbidellapersonalita.entities.Risultati;
import it.zaldetro.disturbidellapersonalita.privacy.PrivacyPolicy;
import it.zaldetro.disturbidellapersonalita.uiutilities.AdapterListaDisturbi;

import java.util.ArrayList;
import java.util.Map;

public class FragmentResult extends Fragment {

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_result, container, false);

        RecyclerView listaPresenti = view.findViewById( R.id.rv_presenti );
        RecyclerView listaTendenze = view.findViewById( R.id.rv_tendenze );

        LinearLayoutManager llmPresenti = new LinearLayoutManager(getContext());
        LinearLayoutManager llmTendenze = new LinearLayoutManager(getContext());

        listaPresenti.setLayoutManager(llmPresenti);
        listaTendenze.setLayoutManager(llmTendenze);

        // The adapters are built over the shared lists Risultati.presenti and Risultati.tendenze,
        // so the lists show whatever those hold when the view is created.
        AdapterListaDisturbi adpPresenti = new AdapterListaDisturbi(getContext(), Risultati.presenti);
        AdapterListaDisturbi adpTendenze = new AdapterListaDisturbi(getContext(), Risultati.tendenze);

        listaPresenti.setAdapter(adpPresenti);
        listaTendenze.setAdapter(adpTendenze);

        // A heading is hidden when its list has no items, so no title appears above an empty
        // section.
        if ( adpTendenze.getItemCount() == 0 )
            view.findViewById(R.id.text_tendenze).setVisibility(View.GONE);
        if ( adpPresenti.getItemCount() == 0 )
            view.findViewById(R.id.text_presenti).setVisibility(View.GONE);

        // Preferences come from the activity, private to it; the same object is read for consent
        // and then written below.
        SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);

        // Scores are uploaded only when the stored "tec" value is POLICY_ALL_ACCEPTED. A missing
        // value reads as POLICY_NOT_ACCEPTED and skips the upload.
        if ( pref.getInt("tec", PrivacyPolicy.POLICY_NOT_ACCEPTED) == PrivacyPolicy.POLICY_ALL_ACCEPTED ) {
            // Each score goes to its own child under a node named by the unique ID, so running
            // this again with the same ID overwrites the same children rather than adding records.
            DatabaseReference statistiche = FirebaseManager.getReferenceStatistiche();
            String id = Risultati.getUniqueID();
            statistiche.child(id).child("D").setValue(Risultati.getPunteggioD());
            statistiche.child(id).child("I").setValue(Risultati.getPunteggioI());
            statistiche.child(id).child("P").setValue(Risultati.getPunteggioP());
            statistiche.child(id).child("E").setValue(Risultati.getPunteggioE());
            statistiche.child(id).child("O").setValue(Risultati.getPunteggioO());
            statistiche.child(id).child("A").setValue(Risultati.getPunteggioA());
            statistiche.child(id).child("B").setValue(Risultati.getPunteggioB());
            statistiche.child(id).child("S").setValue(Risultati.getPunteggioS());
            statistiche.child(id).child("N").setValue(Risultati.getPunteggioN());
            statistiche.child(id).child("St").setValue(Risultati.getPunteggioSt());
        }

        // The local copy of the scores is written whatever the consent value is.
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("D", Risultati.getPunteggioD());
        editor.putInt("I", Risultati.getPunteggioI());
        editor.putInt("P", Risultati.getPunteggioP());
        editor.putInt("E", Risultati.getPunteggioE());
        editor.putInt("O", Risultati.getPunteggioO());
        editor.putInt("A", Risultati.getPunteggioA());
        editor.putInt("B", Risultati.getPunteggioB());
        editor.putInt("S", Risultati.getPunteggioS());
        editor.putInt("N", Risultati.getPunteggioN());
        editor.putInt("St", Risultati.getPunteggioSt());
        // Each answer is keyed as its id plus "_" plus the map key of its list, e.g. id 7 in the
        // list under key "K" becomes "7_K", so equal ids in different lists stay apart.
        for ( Map.Entry<String, ArrayList<Risposta>> elem : Risultati.tutteRisposte.entrySet() ) {
            for ( Risposta r : elem.getValue() )
                editor.putInt(r.getId() + "_" + elem.getKey(), r.getRisposta());
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // without reporting failure.
        editor.apply();


        return view;
    }



}
