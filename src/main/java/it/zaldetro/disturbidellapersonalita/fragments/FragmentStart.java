/*
 * Inflates the home layout and wires its start button: a tap logs test phase 0 to both analytics
 * managers, then asks the hosting MainActivity to move on with goTeC.
 */
package it.zaldetro.disturbidellapersonalita.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import it.zaldetro.disturbidellapersonalita.MainActivity;
import it.zaldetro.disturbidellapersonalita.R;
import it.zaldetro.disturbidellapersonalita.analytics.FacebookAnalyticsManager;
import it.zaldetro.disturbidellapersonalita.analytics.FirebaseAnalyticsManager;

/**
 * Home screen. Its button starts the test through the consent screen.
 */
public class FragmentStart extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // container only supplies the layout parameters.
        View view = inflater.inflate(R.layout.fragment_start, container, false);
        Button start = view.findViewById(R.id.btn_start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phase 0 of the test analytics: the test starts here.
                FirebaseAnalyticsManager.logTest(0);
                // The cast on the next line requires a MainActivity host; any other activity would
                // throw ClassCastException on the tap.
                FacebookAnalyticsManager.logTest(0);
                ((MainActivity) getActivity()).goTeC();
            }
        });
        return view;
    }
}
