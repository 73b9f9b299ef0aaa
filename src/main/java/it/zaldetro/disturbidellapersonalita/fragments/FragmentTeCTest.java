/*
 * Shows the same consent form as the statistics screen, but always in full mode. On acceptance it
 * records consent through PrivacyPolicy and moves the host activity on through MainActivity.goD.
 * The links load pages into an in-layout WebView overlay, which appears once loading finishes and
 * is hidden by the close button. The three checkboxes are kept in step by their click handlers. No
 * preference is read, so the "all" and terms boxes stay visible whatever consent was given before.
 */
package it.zaldetro.disturbidellapersonalita.fragments;

import android.content.DialogInterface;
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

import it.zaldetro.disturbidellapersonalita.MainActivity;
import it.zaldetro.disturbidellapersonalita.R;
import it.zaldetro.disturbidellapersonalita.privacy.PrivacyPolicy;

public class FragmentTeCTest extends Fragment {

    private LinearLayout llWeb;
    private WebView webTec;
    private Button closeWebView;
    private CheckBox acceptAll, acceptTeC, acceptPrivacy;
    private Button accept;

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
                // The overlay appears only from onPageFinished, and each click installs a new
                // WebViewClient that replaces the last one.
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

        // Checking "all" sets both boxes, and unchecking it clears both. setChecked does not fire
        // OnClickListener, so the handlers do not call each other in a loop.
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

        // Unchecking terms clears "all", and checking terms while privacy is checked sets "all".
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

        // Same rule as the terms handler, with privacy as the clicked box.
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
                // Terms are required to continue. With "all" checked, full consent is recorded;
                // with terms alone, terms-only consent is recorded, and both cases then proceed
                // through goD. The cast requires the fragment to be hosted by MainActivity,
                // otherwise it throws ClassCastException. With terms unchecked an error is shown,
                // and terms plus privacy with "all" unchecked matches no branch.
                if (acceptAll.isChecked()) {
                    PrivacyPolicy.acceptAll(getActivity());
                    ((MainActivity) getContext()).goD();
                } else if (acceptTeC.isChecked() && !acceptAll.isChecked() && !acceptPrivacy.isChecked()) {
                    // Unlike the statistics screen, terms-only consent is enough to continue here,
                    // so no privacy warning is shown.
                    PrivacyPolicy.acceptTec(getActivity());
                    ((MainActivity) getContext()).goD();
                }else if (!acceptTeC.isChecked()) {
                    // Nothing is recorded and no navigation happens in this branch. The dialog's
                    // only button dismisses it.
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
            }
        });
        return v;
    }
}
