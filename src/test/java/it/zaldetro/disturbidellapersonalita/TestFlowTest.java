/*
 * Drives the questionnaire from consent to results. It covers the lists of present disorders and
 * tendencies, the per-disorder answer analysis and the score thresholds. It also covers the check
 * that keeps an unanswered question from moving on, and the consent screen's branches. Scores sit
 * in static fields of Risultati, which goResult reads to fill Risultati.presenti and
 * Risultati.tendenze. The consent level is kept in the activity preferences under tec: 0 none, 1
 * terms only, 2 both.
 */
package it.zaldetro.disturbidellapersonalita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import it.zaldetro.disturbidellapersonalita.entities.Disturbo;
import it.zaldetro.disturbidellapersonalita.entities.Risultati;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentD;
import it.zaldetro.disturbidellapersonalita.fragments.FragmentResultsPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class TestFlowTest {
    private MainActivity start() {
        return Host.start(new Intent(Intent.ACTION_MAIN)).get();
    }

    /**
     * Reduces disorders to their names so that list contents and order fit in one assert.
     */
    private static List<String> names(List<Disturbo> disturbi) {
        List<String> names = new ArrayList<>();
        for (Disturbo d : disturbi)
            names.add(d.getNome());
        return names;
    }

    private Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void wholeTestListsPresentAndTendencies() {
        MainActivity activity = start();
        Host.takeTest(activity);

        assertTrue(shown(activity) instanceof FragmentResultsPager);
        assertEquals(List.of("Antisociale"), names(Risultati.presenti));
        assertEquals(List.of("Schizoide", "Evitante"), names(Risultati.tendenze));
        RecyclerView presenti = activity.findViewById(R.id.rv_presenti);
        TextView first = presenti.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_disturbo_nome);
        assertEquals("Antisociale", first.getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_tendenze)).getAdapter().getItemCount());
        assertEquals(45, Risultati.getPunteggioS());
        // A finished test leaves tec at 2, full consent.
        assertEquals(2, activity.getPreferences(Context.MODE_PRIVATE).getInt("tec", 0));
    }

    @Test
    public void analysisListsAnswersFromTheHighestUpToTheCap() {
        MainActivity activity = start();
        Host.takeTest(activity);

        LinearLayout analysis = activity.findViewById(R.id.layout_analysis);
        // Three blocks: Antisociale, then the two tendencies.
        assertEquals(3, analysis.getChildCount());
        LinearLayout antisociale = (LinearLayout) analysis.getChildAt(0);
        // Title, then a row and a line per answer: 5 each, shown while the sum before it is <= 40.
        assertEquals(1 + 2 * 9, antisociale.getChildCount());
        LinearLayout schizoide = (LinearLayout) analysis.getChildAt(1);
        assertEquals("Schizoide", ((TextView) schizoide.findViewById(R.id.text_disturbo)).getText().toString());
        // Six 4s and then 3s, while the sum before each is <= 30: 4*6, 27, 30, 33.
        assertEquals(1 + 2 * 9, schizoide.getChildCount());
        // Child 1 is the first answer after the title; answers come highest first, so it reads 4.
        assertEquals("4", ((TextView) schizoide.getChildAt(1).findViewById(R.id.text_risposta_punteggio)).getText().toString());
    }

    @Test
    public void thresholdsAreMeanPlusTenAndMeanPlusTwo() {
        MainActivity activity = start();
        Risultati.setA(Risultati.getMediaA() + 10); // present
        Risultati.setB(Risultati.getMediaB() + 9);  // tendency
        Risultati.setD(Risultati.getMediaD() + 2);  // nothing
        Risultati.setE(Risultati.getMediaE() + 3);  // tendency
        // By these cases, a disorder is present at mean + 10 and a tendency at mean + 9 or + 3,
        // while + 2 lists nothing, so a tendency needs more than mean + 2.
        activity.goResult();
        Host.idle();
        assertEquals(List.of("Antisociale"), names(Risultati.presenti));
        assertEquals(List.of("Borderline", "Evitante"), names(Risultati.tendenze));
    }

    @Test
    public void unansweredRowBlocksAvanti() {
        MainActivity activity = start();
        activity.goD();
        Host.idle();
        // Twelve answers of 3, then 0 at index 12, left unanswered on the first page.
        int[] answers = {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 0};
        Host.answer(activity, answers);
        activity.findViewById(R.id.btn_avanti).performClick();
        Host.idle();

        // Avanti with a gap keeps FragmentD on page 1 of 10.
        assertTrue(shown(activity) instanceof FragmentD);
        assertEquals("1/10", ((TextView) activity.findViewById(R.id.txt_num_pag_domande)).getText().toString());
        RecyclerView questions = activity.findViewById(R.id.rv_domande);
        assertEquals(View.GONE, questions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_error).getVisibility());
        // Only the unanswered row shows its error text.
        assertEquals(View.VISIBLE, questions.findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.text_error).getVisibility());
    }

    @Test
    public void consentBranches() {
        MainActivity activity = start();
        // Start opens the consent screen before any questions.
        activity.findViewById(R.id.btn_start).performClick();
        Host.idle();

        // Nothing ticked: the error dialog, and the screen stays.
        activity.findViewById(R.id.btn_agree).performClick();
        Host.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shown(activity) instanceof FragmentD);
        assertEquals(0, activity.getPreferences(Context.MODE_PRIVATE).getInt("tec", 0));

        // "All" ticks both boxes; unticking privacy unticks "all": terms only goes on with tec 1.
        activity.findViewById(R.id.check_accept_all).performClick();
        activity.findViewById(R.id.check_accept_privacy).performClick();
        assertFalse(((android.widget.CheckBox) activity.findViewById(R.id.check_accept_all)).isChecked());
        activity.findViewById(R.id.btn_agree).performClick();
        Host.idle();
        assertTrue(shown(activity) instanceof FragmentD);
        assertEquals(1, activity.getPreferences(Context.MODE_PRIVATE).getInt("tec", 0));
    }
}
