/*
 * Hosts a WebView that loads one fixed web address as soon as the layout is inflated. No other
 * WebView settings are changed here. Because the load is in onCreateView, it starts again each
 * time the view is recreated.
 */
package it.zaldetro.disturbidellapersonalita.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import it.zaldetro.disturbidellapersonalita.R;

public class FragmentOtherTests extends Fragment {

    private WebView other;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_tests, container, false);
        other=view.findViewById(R.id.webview_other);
        other.loadUrl("https://play.google.com/store/apps/details?id=it.zaldetro.knowshare");

        return view;
    }
}
