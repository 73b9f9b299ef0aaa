/*
 * RecyclerView adapter for a questionnaire in which each row shows a Domanda's text and five radio
 * buttons for the answers 1 to 5. Checking a button stores the answer on the Domanda and clears
 * its error flag. It also saves the answer in the activity's preferences under the category plus
 * the 1-based position. If the stored "tec" value equals POLICY_ALL_ACCEPTED, it writes the answer
 * to the Firebase statistics node too. isCompleted marks every unanswered question, and the error
 * text appears when those rows are next bound.
 */
package it.zaldetro.disturbidellapersonalita.uiutilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.zaldetro.disturbidellapersonalita.R;
import it.zaldetro.disturbidellapersonalita.database.FirebaseManager;
import it.zaldetro.disturbidellapersonalita.entities.Domanda;
import it.zaldetro.disturbidellapersonalita.entities.Risultati;
import it.zaldetro.disturbidellapersonalita.privacy.PrivacyPolicy;

import java.util.ArrayList;

public class AdapterListaDomande extends RecyclerView.Adapter<AdapterListaDomande.CViewHolder> {

    private ArrayList<Domanda> struttura ;

    private Activity context;

    public AdapterListaDomande(ArrayList<Domanda> struttura, Activity activity) {
        this.struttura = struttura;
        this.context=activity;
    }

    @Override
    public int getItemCount() {
        return struttura.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        return i;
    }


    /**
     * Keeps looping after the first unanswered question, so every missing answer gets its error
     * flag. An empty list returns true. The flags reach the screen only when the rows are rebound,
     * and this method does not trigger that.
     */
    public boolean isCompleted() {
        boolean completed=true;
        for(Domanda i:struttura){
            if(!i.isRisposta()){
                completed=false;
                i.showError(true);
            }

        }
        return completed;
    }


    @Override
    public void onBindViewHolder(final CViewHolder holder, final int position) {

        holder.textDomanda.setText(struttura.get(position).getTesto());

        // The listener is set before the saved answer is restored below. The check() call in that
        // restore step therefore fires this listener as well, which writes the same value to
        // preferences again and, with full consent, to Firebase.
        holder.bottoniRisposte.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    if (checkedId == R.id.radio_1){
                        struttura.get(position).setRisposta(1);
                        struttura.get(position).showError(false);

                    }

                    else if (checkedId == R.id.radio_2) {
                        struttura.get(position).setRisposta(2);
                        struttura.get(position).showError(false);
                    }

                    else if (checkedId == R.id.radio_3) {
                        struttura.get(position).setRisposta(3);
                        struttura.get(position).showError(false);
                    }

                    else if (checkedId == R.id.radio_4) {
                        struttura.get(position).setRisposta(4);
                        struttura.get(position).showError(false);
                    }

                    else if (checkedId == R.id.radio_5) {
                        struttura.get(position).setRisposta(5);
                        struttura.get(position).showError(false);
                    }

                    // Consent is read from this activity's own preferences, so it matches what
                    // PrivacyPolicy stored only when both went through the same activity class.
                    final SharedPreferences settings = context.getPreferences(Context.MODE_PRIVATE);


                    if(settings.getInt("tec",PrivacyPolicy.POLICY_NOT_ACCEPTED)==PrivacyPolicy.POLICY_ALL_ACCEPTED){
                        // Writes to getReferenceStatistiche()/<unique
                        // id>/RISPOSTE/<categoria>/<categoria><position+1>. For example, the first
                        // row with category C lands at .../RISPOSTE/C/C1.
                        FirebaseManager.getReferenceStatistiche().child(Risultati.getUniqueID()).child("RISPOSTE").child(struttura.get(position).getCategoria()).child(struttura.get(position).getCategoria()+(position+1)).setValue(struttura.get(position).getRisposta());
                    }

                    SharedPreferences.Editor editor = settings.edit();
                    // The key matches the Firebase leaf name. position counts across the whole
                    // list, not within the category, so row 4 of category C gives C5.
                    editor.putInt(struttura.get(position).getCategoria()+(position+1), struttura.get(position).getRisposta());
                    editor.apply();

                }

            });

        // Both branches set visibility, so a rebind always reflects the current error flag.
        if(struttura.get(position).isError()) holder.textErrore.setVisibility(View.VISIBLE);
        else holder.textErrore.setVisibility(View.GONE);

        //recover Risposta
        if(struttura.get(position).isRisposta()){

            // An answer outside 1 to 5 checks no button.
            if(struttura.get(position).getRisposta()==1) holder.bottoniRisposte.check(R.id.radio_1);
            else if(struttura.get(position).getRisposta()==2) holder.bottoniRisposte.check(R.id.radio_2);
            else if(struttura.get(position).getRisposta()==3) holder.bottoniRisposte.check(R.id.radio_3);
            else if(struttura.get(position).getRisposta()==4) holder.bottoniRisposte.check(R.id.radio_4);
            else if(struttura.get(position).getRisposta()==5) holder.bottoniRisposte.check(R.id.radio_5);


        }

    }

    @Override
    public CViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.quiz_row,viewGroup,false);
        return new CViewHolder(view);


    }


    /**
     * Caches the question text, error text and radio group from quiz_row.
     */
    class CViewHolder extends RecyclerView.ViewHolder{

        TextView textDomanda;
        TextView textErrore;
        RadioGroup bottoniRisposte;

        CViewHolder(View itemView) {
            super(itemView);
            textDomanda=itemView.findViewById(R.id.text_domanda);
            textErrore=itemView.findViewById(R.id.text_error);
            bottoniRisposte=itemView.findViewById(R.id.btn_risposte);

        }
    }
}
