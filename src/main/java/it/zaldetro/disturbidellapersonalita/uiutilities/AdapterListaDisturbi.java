/*
 * RecyclerView adapter that lists each Disturbo as a row with its name and an info button; only
 * the button, not the whole row, opens a DialogInfoDisturbo for that item. As in the grid adapter,
 * each position is its own view type, and the context is cast to MainActivity when the button is
 * clicked.
 */
package it.zaldetro.disturbidellapersonalita.uiutilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.zaldetro.disturbidellapersonalita.MainActivity;
import it.zaldetro.disturbidellapersonalita.R;
import it.zaldetro.disturbidellapersonalita.entities.Disturbo;

import java.util.ArrayList;

public class AdapterListaDisturbi extends RecyclerView.Adapter<AdapterListaDisturbi.CViewHolder> {

    private ArrayList<Disturbo> struttura;
    private Context context;


    public AdapterListaDisturbi(Context context, ArrayList<Disturbo> struttura) {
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

    @Override
    public int getItemViewType(int i) {
        // With one view type per position, a holder bound here always belongs to the same index.
        return i;
    }

    @Override
    public void onBindViewHolder(CViewHolder holder, final int position) {

        holder.textNome.setText(struttura.get(position).getNome());
        // The listener is replaced on every bind, so the button always refers to the item at this
        // position.
        holder.btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogInfoDisturbo info=new DialogInfoDisturbo((MainActivity)context,struttura.get(position));
                info.show();
                // Sized after show() so the dialog fills the width and wraps its content height.
                info.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

    }

    @Override
    public CViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.disturbo_row,viewGroup,false);
        return new CViewHolder(view);


    }


    /**
     * Holds the name text and info button found once in the disturbo_row layout.
     */
    class CViewHolder extends RecyclerView.ViewHolder{

        TextView textNome;
        ImageButton btnInfo;

        CViewHolder(View itemView) {
            super(itemView);
            textNome=itemView.findViewById(R.id.txt_disturbo_nome);
            btnInfo=itemView.findViewById(R.id.btn_info);

        }
    }
}
