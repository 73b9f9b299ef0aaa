/*
 * RecyclerView adapter that shows each Disturbo in a grid cell with its name and an icon, and
 * opens a DialogInfoDisturbo for it when the cell is tapped. The icon is chosen by comparing the
 * name with localized string resources, so a name that matches none of them leaves the image as
 * the layout set it. The context passed in must be a MainActivity, because the click handler casts
 * it to one.
 */
package it.zaldetro.disturbidellapersonalita.uiutilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.zaldetro.disturbidellapersonalita.MainActivity;
import it.zaldetro.disturbidellapersonalita.R;
import it.zaldetro.disturbidellapersonalita.entities.Disturbo;

import java.util.ArrayList;

public class AdapterGrigliaDisturbi extends RecyclerView.Adapter<AdapterGrigliaDisturbi.CViewHolder> {

    private ArrayList<Disturbo> struttura;
    private Context context;


    /**
     * Keeps the caller's list by reference, so later changes to that list show up only after the
     * adapter is notified.
     */
    public AdapterGrigliaDisturbi(Context context, ArrayList<Disturbo> struttura) {
        this.struttura = struttura;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return struttura.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Because the position is returned as the view type, every row has its own type, and a holder
     * is reused only for the same position. The i argument of onCreateViewHolder is therefore
     * never needed.
     */
    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder(CViewHolder holder, final int position) {


        holder.textNome.setText(struttura.get(position).getNome());
        // Maps a name to its drawable through ten string resources in order. Changing a translated
        // name in the resources also changes which icon matches, because the comparison uses exact
        // equals.
        if(struttura.get(position).getNome().equals(context.getString(R.string.antisociale))) holder.imgDisturbo.setImageResource(R.drawable.a);
        else if(struttura.get(position).getNome().equals(context.getString(R.string.borderline))) holder.imgDisturbo.setImageResource(R.drawable.b);
        else if(struttura.get(position).getNome().equals(context.getString(R.string.dipendente))) holder.imgDisturbo.setImageResource(R.drawable.d);
        else if(struttura.get(position).getNome().equals(context.getString(R.string.evitante))) holder.imgDisturbo.setImageResource(R.drawable.e);
        else if(struttura.get(position).getNome().equals(context.getString(R.string.istrionico))) holder.imgDisturbo.setImageResource(R.drawable.i);
        else if(struttura.get(position).getNome().equals(context.getString(R.string.narcisistico))) holder.imgDisturbo.setImageResource(R.drawable.n);
        else if(struttura.get(position).getNome().equals(context.getString(R.string.oss_comp))) holder.imgDisturbo.setImageResource(R.drawable.o);
        else if(struttura.get(position).getNome().equals(context.getString(R.string.paranoide))) holder.imgDisturbo.setImageResource(R.drawable.p);
        else if(struttura.get(position).getNome().equals(context.getString(R.string.schizotipico))) holder.imgDisturbo.setImageResource(R.drawable.st);
        else if(struttura.get(position).getNome().equals(context.getString(R.string.schizoide))) holder.imgDisturbo.setImageResource(R.drawable.s);

        // The position is captured when the row is bound, so the dialog shows the item that sat at
        // that index at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Throws ClassCastException if the adapter was built with a context that is not a
                // MainActivity.
                DialogInfoDisturbo info=new DialogInfoDisturbo((MainActivity)context,struttura.get(position));
                info.show();
                // Called after show() has run the dialog's onCreate and set its content, so the
                // dialog spans the full width and its height follows its content.
                info.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

            }
        });



    }

    @Override
    public CViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the view itself; the parent is still
        // passed so the cell gets the right layout params.
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.disturbi_grid_cell,viewGroup,false);
        return new CViewHolder(view);


    }


    /**
     * Looks up the two cell views once, when the holder is created, so binding does not search the
     * view tree again.
     */
    class CViewHolder extends RecyclerView.ViewHolder{

        TextView textNome;

        ImageView imgDisturbo;

        CViewHolder(View itemView) {
            super(itemView);
            textNome=itemView.findViewById(R.id.text_nome_disturbo_grid);
            imgDisturbo=itemView.findViewById(R.id.img_disturbo_grid);

        }
    }
}
