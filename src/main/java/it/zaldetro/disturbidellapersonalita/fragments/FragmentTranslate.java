/*
 * Builds a translation screen. On creation it gathers every dialogue line, disorder name and
 * description sentence from the app resources into one list, along with the languages the device
 * offers. When the view is built it shows a random phrase and a spinner preset to the device
 * language. Each tap on the next button saves a non-empty translation to the Firebase translations
 * node under the chosen language and the user's id, logs the event to Facebook and Firebase
 * analytics, then shows another random phrase and clears the input. onCreate must run before
 * onCreateView because the view reads both lists it fills.
 */
package it.zaldetro.disturbidellapersonalita.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.database.DatabaseReference;

import it.zaldetro.disturbidellapersonalita.R;
import it.zaldetro.disturbidellapersonalita.analytics.FirebaseAnalyticsManager;
import it.zaldetro.disturbidellapersonalita.database.FirebaseManager;
import it.zaldetro.disturbidellapersonalita.entities.Risultati;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Random;

public class FragmentTranslate extends Fragment {
    private Spinner languages;
    private TextView textDaTrad;
    private Button next, exit;
    private EditText textTrad;
    /**
     * Pool of source phrases, filled once in onCreate and only read afterwards, so its size sets
     * the range of every random pick.
     */
    private ArrayList<String> daTradurre;
    /**
     * Language names, each written in its own language, with no duplicates and sorted ignoring
     * case; they back the spinner.
     */
    private ArrayList<String> lingue;
    /**
     * Language chosen in the spinner at the moment of saving; it forms the first part of the
     * Firebase key.
     */
    private String selectedLanguage;
    /**
     * Name of the device's default language, used only to preselect the spinner.
     */
    private String currentLanguage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Elenco lingue disponibili su device
        Locale[] locales = Locale.getAvailableLocales();
        lingue = new ArrayList<String>();
        // Several locales share one language (en_US and en_GB both give "English"), so contains()
        // keeps only the first; getDisplayLanguage(loc) names each language in itself, e.g.
        // "italiano" rather than "Italian".
        for (Locale loc : locales)
            if (!lingue.contains(loc.getDisplayLanguage(loc)))
                lingue.add(loc.getDisplayLanguage(loc));
        // Ordino elenco lingue
        Collections.sort(lingue, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                // Case-insensitive, so names that start lower case, such as "italiano", sort among
                // the capitalised ones instead of after all of them.
                return s1.compareToIgnoreCase(s2);
            }
        });
        // Lingua corrente
        currentLanguage = Locale.getDefault().getDisplayLanguage();
        // Raccogliamo tutti gli arrays contenenti i dialoghi
        String[] dDipendente = getContext().getResources().getStringArray(R.array.D);
        String[] dIstrionico = getContext().getResources().getStringArray(R.array.I);
        String[] dParanoide = getContext().getResources().getStringArray(R.array.P);
        String[] dAntisociale = getContext().getResources().getStringArray(R.array.A);
        String[] dBorderline = getContext().getResources().getStringArray(R.array.B);
        String[] dEvitante = getContext().getResources().getStringArray(R.array.E);
        String[] dNarcisistico = getContext().getResources().getStringArray(R.array.N);
        String[] dOssessivoCompulsivo = getContext().getResources().getStringArray(R.array.O);
        String[] dSchizoide = getContext().getResources().getStringArray(R.array.S);
        String[] dSchizotipico = getContext().getResources().getStringArray(R.array.St);

        // Array con i nomi dei disturbi
        String[] nomiDisturbi = {
                getContext().getResources().getString(R.string.antisociale),
                getContext().getResources().getString(R.string.borderline),
                getContext().getResources().getString(R.string.dipendente),
                getContext().getResources().getString(R.string.evitante),
                getContext().getResources().getString(R.string.istrionico),
                getContext().getResources().getString(R.string.narcisistico),
                getContext().getResources().getString(R.string.oss_comp),
                getContext().getResources().getString(R.string.paranoide),
                getContext().getResources().getString(R.string.schizoide),
                getContext().getResources().getString(R.string.schizotipico)
        };
        // Descrizioni dei disturbi divise in frasi
        String[] descAntisociale =
                getContext().getResources().getString(R.string.antisociale_desc).replaceAll("\n","").split("\\.");
        // Each description, this one and the one above alike, is flattened by deleting newlines
        // without adding a space, then cut at every period; e.g. "Uno. Due." gives "Uno" and "
        // Due", keeping the leading space and dropping the trailing empty piece, since
        // String.split discards trailing empty strings.
        String[] descBorderline =
                getContext().getResources().getString(R.string.borderline_desc).replaceAll("\n","").split("\\.");
        String[] descDipendente =
                getContext().getResources().getString(R.string.dipendente_desc).replaceAll("\n","").split("\\.");
        String[] descEvitante =
                getContext().getResources().getString(R.string.evitante_desc).replaceAll("\n","").split("\\.");
        String[] descIstrionico =
                getContext().getResources().getString(R.string.istrionico_desc).replaceAll("\n","").split("\\.");
        String[] descNarcisistico =
                getContext().getResources().getString(R.string.narcisistico_desc).replaceAll("\n","").split("\\.");
        String[] descOssComp =
                getContext().getResources().getString(R.string.oss_comp_desc).replaceAll("\n","").split("\\.");
        String[] descParanoide =
                getContext().getResources().getString(R.string.paranoide_desc).replaceAll("\n","").split("\\.");
        String[] descSchizoide =
                getContext().getResources().getString(R.string.schizoide_desc).replaceAll("\n","").split("\\.");
        String[] descSchizotipico =
                getContext().getResources().getString(R.string.schizotipico_desc).replaceAll("\n","").split("\\.");

        //Inserimento contenuto da tradurre
        daTradurre = new ArrayList<>();
        // Insertion order only fixes indices, because phrases are drawn at random: dialogues
        // first, then the ten names, then all description sentences.
        Collections.addAll(daTradurre, dAntisociale);
        Collections.addAll(daTradurre, dDipendente);
        Collections.addAll(daTradurre, dIstrionico);
        Collections.addAll(daTradurre, dParanoide);
        Collections.addAll(daTradurre, dBorderline);
        Collections.addAll(daTradurre, dEvitante);
        Collections.addAll(daTradurre, dNarcisistico);
        Collections.addAll(daTradurre, dOssessivoCompulsivo);
        Collections.addAll(daTradurre, dSchizoide);
        Collections.addAll(daTradurre, dSchizotipico);
        Collections.addAll(daTradurre, nomiDisturbi);
        //  Inserimento descrizioni disturbi in elenco da tradurre
        Collections.addAll(daTradurre, descAntisociale);
        Collections.addAll(daTradurre, descBorderline);
        Collections.addAll(daTradurre, descDipendente);
        Collections.addAll(daTradurre, descEvitante);
        Collections.addAll(daTradurre, descIstrionico);
        Collections.addAll(daTradurre, descNarcisistico);
        Collections.addAll(daTradurre, descOssComp);
        Collections.addAll(daTradurre, descParanoide);
        Collections.addAll(daTradurre, descSchizoide);
        Collections.addAll(daTradurre, descSchizotipico);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_translate, container, false);
        //Setup views
        exit = view.findViewById(R.id.btn_exit);
        textDaTrad = view.findViewById(R.id.text_da_trad);
        textTrad = view.findViewById(R.id.text_tradotto);
        next = view.findViewById(R.id.btn_trad_avanti);
        languages = view.findViewById(R.id.spinner_lingue);
        // Adapter con l'elenco delle lingue
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, lingue);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languages.setAdapter(adapter);
        //  Selezione lingua corrente predefinita
        languages.setSelection(adapter.getPosition(currentLanguage));
        //Estrazione della frase da tradurre
        final int i = new Random().nextInt(daTradurre.size());
        textDaTrad.setText(daTradurre.get(i));
        // Uscita come con Back (torna alla home)
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the activity's back handling, so leaving here behaves exactly like
                // the Back key.
                getActivity().onBackPressed();
            }
        });
        // Richiesta traduzione e salvataggio
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseReference reference = FirebaseManager.getReferenceTraduzioni();
                //Uso l'id univoco abituale per la reference generica
                String uniqueID = Risultati.getUniqueID();
                // A null or empty input saves and logs nothing, but the code after this block
                // still moves on to a new phrase.
                if (textTrad.getText() != null && !textTrad.getText().toString().equals("")) {
                    selectedLanguage = (String) languages.getSelectedItem();
                    // Path is translations/<language>_<id>/<phrase key> = translation. The key
                    // turns spaces into underscores and removes periods, which Firebase keys may
                    // not contain; e.g. "Ho paura." becomes "Ho_paura". Saving the same phrase
                    // again in the same language overwrites the earlier value.
                    reference.child(selectedLanguage + "_" + uniqueID).
                            child(textDaTrad.getText().toString().replace(" ", "_").
                                    replace(".", "")).setValue(textTrad.getText().toString());
                    //LOG!
                    Context context = getContext();
                    // The same translation is logged to two analytics services: a named event to
                    // Facebook, and the language plus the source phrase to Firebase.
                    AppEventsLogger logger = AppEventsLogger.newLogger(context);
                    logger.logEvent("traduzioneEffettuata");
                    FirebaseAnalyticsManager.logTranslate(selectedLanguage, textDaTrad.getText().toString());
                }
                Random rand = new Random();
                int s;
                // Redraws until the index differs from i, the phrase picked when the view was
                // built; the comparison is with that first index, not with the phrase currently
                // shown.
                do {
                    s = rand.nextInt(daTradurre.size());
                } while (s == i); //per controllare che la stringa estratta sia diversa da quella iniziale
                textDaTrad.setText(daTradurre.get(s));
                // Clearing the field readies it for the new phrase, so an immediate second tap
                // saves nothing.
                textTrad.setText("");
            }
        });
        return view;
    }
}
