/*
 * Shows a consent form for terms and privacy, records the choice through PrivacyPolicy, and, when
 * full consent is given and a test has been completed, writes that test's scores and per-question
 * answers to the Firebase statistics tree. onCreateView wires everything: two links load pages
 * into an in-layout WebView overlay, three checkboxes are kept in step with each other, and the
 * accept button branches on the "tec" preference read once at view creation. uploadResults runs
 * only from that button. It therefore runs after onCreateView has assigned sharedPref, which it
 * reads for the stored answers.
 */
package it.zaldetro.disturbidellapersonalita.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DatabaseReference;

import it.zaldetro.disturbidellapersonalita.R;
import it.zaldetro.disturbidellapersonalita.database.FirebaseManager;
import it.zaldetro.disturbidellapersonalita.entities.Risultati;
import it.zaldetro.disturbidellapersonalita.privacy.PrivacyPolicy;

public class FragmentTeCStat extends Fragment {

    private LinearLayout llWeb;
    private WebView webTec;
    private Button closeWebView;
    private CheckBox acceptAll, acceptTeC, acceptPrivacy;
    private Button accept;
    private Button decline;
    /**
     * Assigned in onCreateView and read later by uploadResults, so an upload always follows view
     * creation.
     */
    private SharedPreferences sharedPref;
    /**
     * Holds the "tec" preference as read in onCreateView. POLICY_TEC_ACCEPTED selects privacy-only
     * mode and POLICY_NOT_ACCEPTED the full form. With any other value, the accept button does
     * nothing.
     */
    private int tec;

    /**
     * Does nothing unless Risultati.testDone() is true. Otherwise it writes the ten category
     * scores under the statistics root at <uniqueID>/<letter>. It then writes, for each category,
     * every stored answer under <uniqueID>/RISPOSTE/<letter>/<letter><n>. Each setValue is issued
     * in turn and none is awaited, so the method returns without knowing whether any write
     * succeeded.
     */
    private void uploadResults() {
        if (Risultati.testDone()) {
            DatabaseReference rootRef = FirebaseManager.getReferenceStatistiche();
            String uniqueID = Risultati.getUniqueID();
            DatabaseReference punteggiRef = rootRef.child(uniqueID);
            punteggiRef.child("D").setValue(Risultati.getPunteggioD());
            punteggiRef.child("I").setValue(Risultati.getPunteggioI());
            punteggiRef.child("P").setValue(Risultati.getPunteggioP());
            punteggiRef.child("E").setValue(Risultati.getPunteggioE());
            punteggiRef.child("O").setValue(Risultati.getPunteggioO());
            punteggiRef.child("A").setValue(Risultati.getPunteggioA());
            punteggiRef.child("B").setValue(Risultati.getPunteggioB());
            punteggiRef.child("S").setValue(Risultati.getPunteggioS());
            punteggiRef.child("N").setValue(Risultati.getPunteggioN());
            punteggiRef.child("St").setValue(Risultati.getPunteggioSt());
            // The question arrays are read only for their lengths, which set how many answer keys
            // each loop sends. For example, if R.array.A has 3 items, the first loop writes A1, A2
            // and A3.
            String[] arrayA = getActivity().getResources().getStringArray(R.array.A);
            String[] arrayB = getActivity().getResources().getStringArray(R.array.B);
            String[] arrayD = getActivity().getResources().getStringArray(R.array.D);
            String[] arrayE = getActivity().getResources().getStringArray(R.array.E);
            String[] arrayI = getActivity().getResources().getStringArray(R.array.I);
            String[] arrayN = getActivity().getResources().getStringArray(R.array.N);
            String[] arrayO = getActivity().getResources().getStringArray(R.array.O);
            String[] arrayP = getActivity().getResources().getStringArray(R.array.P);
            String[] arrayS = getActivity().getResources().getStringArray(R.array.S);
            String[] arraySt = getActivity().getResources().getStringArray(R.array.St);

            // Answer keys are 1-based: index ai maps to the preference key "A"+(ai+1), and the
            // same name is used as the Firebase child. A key missing from the preferences is sent
            // as 0.
            for (int ai = 0; ai < arrayA.length; ai++) {
                rootRef.child(Risultati.getUniqueID()).child("RISPOSTE").child("A").child("A" + (ai + 1)).setValue(sharedPref.getInt("A" + (ai + 1), 0));
            }
            for (int bi = 0; bi < arrayB.length; bi++) {
                rootRef.child(Risultati.getUniqueID()).child("RISPOSTE").child("B").child("B" + (bi + 1)).setValue(sharedPref.getInt("B" + (bi + 1), 0));
            }
            for (int di = 0; di < arrayD.length; di++) {
                rootRef.child(Risultati.getUniqueID()).child("RISPOSTE").child("D").child("D" + (di + 1)).setValue(sharedPref.getInt("D" + (di + 1), 0));
            }
            for (int ei = 0; ei < arrayE.length; ei++) {
                rootRef.child(Risultati.getUniqueID()).child("RISPOSTE").child("E").child("E" + (ei + 1)).setValue(sharedPref.getInt("E" + (ei + 1), 0));
            }
            for (int ii = 0; ii < arrayI.length; ii++) {
                rootRef.child(Risultati.getUniqueID()).child("RISPOSTE").child("I").child("I" + (ii + 1)).setValue(sharedPref.getInt("I" + (ii + 1), 0));
            }
            for (int ni = 0; ni < arrayN.length; ni++) {
                rootRef.child(Risultati.getUniqueID()).child("RISPOSTE").child("N").child("N" + (ni + 1)).setValue(sharedPref.getInt("N" + (ni + 1), 0));
            }
            for (int oi = 0; oi < arrayO.length; oi++) {
                rootRef.child(Risultati.getUniqueID()).child("RISPOSTE").child("O").child("O" + (oi + 1)).setValue(sharedPref.getInt("O" + (oi + 1), 0));
            }
            for (int pi = 0; pi < arrayP.length; pi++) {
                rootRef.child(Risultati.getUniqueID()).child("RISPOSTE").child("P").child("P" + (pi + 1)).setValue(sharedPref.getInt("P" + (pi + 1), 0));
            }
            for (int si = 0; si < arrayS.length; si++) {
                rootRef.child(Risultati.getUniqueID()).child("RISPOSTE").child("S").child("S" + (si + 1)).setValue(sharedPref.getInt("S" + (si + 1), 0));
            }
            for (int sti = 0; sti < arraySt.length; sti++) {
                rootRef.child(Risultati.getUniqueID()).child("RISPOSTE").child("St").child("St" + (sti + 1)).setValue(sharedPref.getInt("St" + (sti + 1), 0));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View v = inflater.inflate(R.layout.fragment_consenso, container, false);
        llWeb = v.findViewById(R.id.llwebview);
        webTec = v.findViewById(R.id.webview_tec);
        closeWebView = v.findViewById(R.id.btn_close_webview);
        // INVISIBLE hides the overlay but keeps its space in the layout. The loaded page stays in
        // the WebView until the next link click replaces it.
        closeWebView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llWeb.setVisibility(View.INVISIBLE);
            }
        });

        TextView textView = v.findViewById(R.id.text_privacy_link);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is shown only from onPageFinished, so it stays hidden while the page
                // loads. Each click installs a fresh WebViewClient that replaces the previous one.
                webTec.loadUrl("https://www.appmaker.example/privacy/PDtest-PrivacyPolicy.html");
                webTec.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        llWeb.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        textView.setText(getString(R.string.privacy_link));

        TextView textView2 = v.findViewById(R.id.text_tec_link);
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webTec.loadUrl("https://www.appmaker.example/privacy/PDtest-TermsAndConditions.html");
                webTec.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        llWeb.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        textView2.setText(getString(R.string.tec_link));

        acceptAll = v.findViewById(R.id.check_accept_all);
        acceptTeC = v.findViewById(R.id.check_accept_tec);
        acceptPrivacy = v.findViewById(R.id.check_accept_privacy);

        // getPreferences returns the activity's own private preference file. Both the "tec" flag
        // here and the answer keys in uploadResults are read from it, so they are found only if
        // they were written to that same file.
        sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);

        // Read once per view creation. A later change to the stored value does not update tec
        // until onCreateView runs again.
        tec = sharedPref.getInt("tec", PrivacyPolicy.POLICY_NOT_ACCEPTED);

        // In privacy-only mode the "all" box, the terms box and the terms link are hidden, leaving
        // just the privacy box. The POLICY_TEC_ACCEPTED branch of the accept handler reads only
        // that box.
        if(tec == PrivacyPolicy.POLICY_TEC_ACCEPTED) {
            acceptAll.setVisibility(View.INVISIBLE);
            acceptTeC.setVisibility(View.INVISIBLE);
            textView2.setVisibility(View.INVISIBLE);
        }

        // Checking "all" checks both other boxes, and unchecking it clears both. setChecked does
        // not fire OnClickListener, so these calls do not re-enter the other two handlers.
        acceptAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(acceptAll.isChecked()) {
                    acceptTeC.setChecked(true);
                    acceptPrivacy.setChecked(true);
                } else {
                    acceptTeC.setChecked(false);
                    acceptPrivacy.setChecked(false);
                }
            }
        });

        // Keeps "all" consistent: unchecking terms clears it, and checking terms while privacy is
        // already checked sets it. For example, with privacy checked, clicking terms on makes
        // "all" checked.
        acceptTeC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!acceptTeC.isChecked()) {
                    acceptAll.setChecked(false);
                } else if(acceptPrivacy.isChecked() && acceptTeC.isChecked()) {
                    acceptAll.setChecked(true);
                }
            }
        });

        // Mirror of the terms handler, with the roles of the two boxes swapped.
        acceptPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!acceptPrivacy.isChecked()) {
                    acceptAll.setChecked(false);
                } else if(acceptPrivacy.isChecked() && acceptTeC.isChecked()) {
                    acceptAll.setChecked(true);
                }
            }
        });

        accept = v.findViewById(R.id.btn_agree);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full-form mode. If "all" is checked, full consent is recorded and the results
                // are uploaded. If terms alone is checked, terms-only consent is recorded and the
                // privacy error dialog is shown. If terms is unchecked, the general error is shown
                // and nothing is recorded. Terms and privacy both checked with "all" unchecked
                // matches no branch, so nothing happens.
                if (tec == PrivacyPolicy.POLICY_NOT_ACCEPTED) {
                    if (acceptAll.isChecked()) {
                        PrivacyPolicy.acceptAll(getActivity());
                        uploadResults();
                    } else if (acceptTeC.isChecked() && !acceptAll.isChecked() && !acceptPrivacy.isChecked()) {
                        // Terms consent is stored before the dialog appears, so dismissing the
                        // dialog leaves terms accepted and only privacy pending.
                        PrivacyPolicy.acceptTec(getActivity());
                        new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert)
                                .setTitle(getString(R.string.accept_error_title))
                                .setMessage(getString(R.string.privacy_accept_error_msg))
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    } else if (!acceptTeC.isChecked()) {
                        new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert)
                                .setTitle(getString(R.string.accept_error_title))
                                .setMessage(getString(R.string.accept_error_msg))
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }
                } else if(tec == PrivacyPolicy.POLICY_TEC_ACCEPTED) {
                    if(acceptPrivacy.isChecked()) {
                        PrivacyPolicy.acceptAll(getActivity());
                        uploadResults();
                    } else {
                        PrivacyPolicy.acceptTec(getActivity());
                        new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert)
                                .setTitle(getString(R.string.accept_error_title))
                                .setMessage(getString(R.string.privacy_accept_error_msg))
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                    }
                }
            }
        });

        return v;
    }
}
