/*
 * Runs each flow of the app against a real survey server started fresh for every test. The flows
 * are SIM and login gating, registration, the survey list, answering and saving, results by
 * province and the bottom navigation dialogs. Helpers register users and store replies directly on
 * the server, so a test can set up a state without the screens, then start the activity and read
 * its views. Each check follows a click or a wait, because network replies reach the views only
 * when Host.await pumps the main looper.
 */
package cd.songolo.wetu;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import cd.songolo.wetu.classes.NetCall;
import cd.songolo.wetu.server.SurveyServer;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs, each from MainActivity's start, against the survey server of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class WetuTest {

    /**
     * An IMSI the server does not know at start, so starting with it leads to the registration
     * form.
     */
    static final String NEW = "630900000000001";

    SurveyServer server;
    String url;

    /**
     * A new server per test keeps users and stored replies from leaking between tests.
     */
    @Before
    public void setUp() throws Exception {
        server = new SurveyServer();
        url = server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Registers the SIM on the server, as if it had done so on an earlier day. */
    JsonObject register(String imsi, String province) {
        // The reply carries data._id and token, which save later needs to act as this user.
        return server.reply("/saveNewUser", Map.of("imsi", imsi, "year", "1980", "gender", "F", "name", "",
                "code", "", "id", province), null);
    }

    /** Stores the replies of a registered user to a survey. */
    void save(JsonObject user, String qui, String retour) {
        // Posted to the adi route with the user's token, as the app would, so the server applies
        // the same login rules.
        server.reply("/adi/saveRetour", Map.of("user", user.getAsJsonObject("data").get("_id").getAsString(), "qui", qui,
                "retour", retour), user.get("token").getAsString());
    }

    /** Stores the choices of a registered user for survey s1: Q1 then Q2. */
    void answer(JsonObject user, String q1, String q2) {
        // Example: q1 "[true,false,false]" and q2 "[true,true,false,false]" store answer 0 for Q1
        // and answers 0 and 1 for Q2.
        save(user, "s1", "[{\"code\":\"Q1\",\"elems\":" + q1 + "},{\"code\":\"Q2\",\"elems\":" + q2 + "}]");
    }

    MainActivity list(String imsi) throws Exception {
        // The list is asserted here, so a test built on it fails at this point rather than later
        // on a missing row.
        MainActivity activity = Host.start(imsi, url, true);
        assertTrue(Host.await(() -> Host.rows(activity) != null));
        return activity;
    }

    static View row(MainActivity activity, int position, int control) {
        // position indexes the list's attached child views, not adapter items.
        return ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(position).findViewById(control);
    }

    static void click(View view) throws Exception {
        view.performClick();
        // await with a condition already true still idles the looper once, so the click's posted
        // work runs before the next check.
        Host.await(() -> true);
    }

    static String text(android.app.Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Null when the view is not in the current layout, for example before its screen appears.
        return view == null ? null : view.getText().toString();
    }

    /** The fragment on screen in that container, or null. */
    static Fragment shown(MainActivity activity, int container) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(container);
        // A fragment still in the manager but not resumed counts as not shown.
        return fragment != null && fragment.isResumed() ? fragment : null;
    }

    static boolean form(MainActivity activity) {
        return shown(activity, R.id.container) instanceof CreateUserFragment;
    }

    @Test
    public void simGateLetsOnlyTheAcceptedNetworksGoOn() throws Exception {
        MainActivity accepted = Host.start(NEW, url, true);
        assertTrue(Host.await(() -> form(accepted)));
        // With null, the accepted IMSI is used but the permission is denied, so both a refused SIM
        // and a refused permission are checked.
        for (String imsi : new String[]{"123456789012345", "63090", null}) {
            MainActivity refused = Host.start(imsi == null ? NEW : imsi, url, imsi != null);
            // Every refusal must show the same incompatibility dialog.
            assertTrue(Host.await(() -> Host.dialog() != null));
            assertEquals("INCOMPATIBILITE: Votre region ou votre mobile sont incompatible avec l'application", Host.dialog());
            // Pressing the dialog's positive button must end the activity.
            click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
            assertTrue(refused.isFinishing());
        }
    }

    @Test
    public void loginCheckShowsTheServersAnswer() throws Exception {
        // A client id the server rejects makes the login check fail before any screen appears.
        server.clientId = "autre";
        Host.start(NEW, url, true);
        assertTrue(Host.await(() -> Host.dialog() != null));
        assertEquals("ERREUR: Application non autorisée", Host.dialog());
        // Restored so that the rest of the test logs in normally.
        server.clientId = "CLIENT_ID_PLACEHOLDER";

        MainActivity unknown = Host.start(NEW, url, true);
        assertTrue(Host.await(() -> form(unknown)));
        Spinner area = unknown.findViewById(R.id.area);
        // Three rows: the hint at 0, then two provinces, of which row 2 is later stored as p2.
        assertEquals(3, area.getAdapter().getCount());
        assertEquals("Nord-Kivu", area.getAdapter().getItem(2));

        register("630900000000002", "p1");
        // A registered IMSI skips the form and lists the surveys in the server's order.
        assertEquals("S01 Vie quotidienne\nS02 Éducation\n", Host.rows(list("630900000000002")));

        // A server started and then stopped gives an address with nothing listening, so login
        // fails as a network error.
        SurveyServer gone = new SurveyServer();
        String goneUrl = gone.start();
        gone.stop();
        Host.start(NEW, goneUrl, true);
        assertTrue(Host.await(() -> Host.dialog() != null));
        assertEquals("ERREUR: Erreur de réseau, vérifier votre connexion Internet", Host.dialog());
    }

    @Test
    public void registrationNeedsAValidFormThenOpensTheList() throws Exception {
        MainActivity activity = Host.start(NEW, url, true);
        assertTrue(Host.await(() -> form(activity)));
        CreateUserFragment form = (CreateUserFragment) shown(activity, R.id.container);
        // The spinner error appears once validation has run on the still empty form.
        Host.await(() -> form.spinner.getError() != null);
        assertEquals("La province de résidence est requise", form.spinner.getError());
        form.spinner.setSelection(2); // the second province: the hint is row 0
        // 1890 keeps submit disabled even though the other two fields are valid, so the year alone
        // blocks it.
        form.birthYear.setText("1890");
        form.gender.setText("F");
        Host.await(() -> true);
        assertFalse(form.submit.isEnabled());
        assertEquals("L'année de naissance doit avoir 4 chiffres", form.birthYear.getError());
        // Back while the form is shown leaves it in place.
        activity.onBackPressed();
        Host.await(() -> true);
        assertTrue(form(activity));

        // With a year in range, all three checks pass and submit becomes enabled.
        form.birthYear.setText("1985");
        Host.await(() -> true);
        assertTrue(form.submit.isEnabled());
        click(form.submit);
        assertTrue(Host.await(() -> Host.rows(activity) != null));
        // The form is removed once the list is shown.
        assertEquals(null, shown(activity, R.id.container));
        // A direct login confirms the server stored the user with province p2, taken from spinner
        // row 2.
        JsonObject login = server.reply("/loginFirst", Map.of("clientId", server.clientId, "clientSecret", server.clientSecret,
                "imsi", NEW), null);
        assertEquals(1, login.get("status").getAsInt());
        assertEquals("p2", login.getAsJsonObject("data").get("province").getAsString());
        // A second unregistered SIM reaches the form and is then registered directly on the
        // server, so its own submit meets an existing user.
        MainActivity refused = Host.start("630900000000003", url, true);
        assertTrue(Host.await(() -> form(refused)));
        CreateUserFragment late = (CreateUserFragment) shown(refused, R.id.container);
        register("630900000000003", "p1");
        late.birthYear.setText("1985");
        late.gender.setText("M");
        late.spinner.setSelection(1);
        assertTrue(Host.await(() -> late.submit.isEnabled()));
        click(late.submit);
        // That refused registration ends in the exit dialog, not in the list.
        assertTrue(Host.await(() -> Host.dialog() != null));
        assertEquals("Sortie de l'application: Vous allez sortir de l'application sans créer votre accès anonyme", Host.dialog());
    }

    static String snack(android.app.Activity activity) {
        // Null when no snackbar is showing.
        return text(activity, android.support.design.R.id.snackbar_text);
    }

    @Test
    public void surveyListOpensOnlyWhatMayBeAnswered() throws Exception {
        // This user has already replied to s2, so its row is closed to answering while s1 stays
        // open.
        JsonObject user = register("630900000000002", "p1");
        save(user, "s2", "[{\"code\":\"Q1\",\"elems\":[true,false,false]}]");
        MainActivity activity = list("630900000000002");

        // Row 1 is s2; editing it only shows a snackbar.
        click(row(activity, 1, R.id.edit));
        assertTrue(Host.await(() -> "Le questionnaire a déjà été visité".equals(snack(activity))));

        // expend starts StatActivity for the row's survey id, passed as QUI.
        click(row(activity, 0, R.id.expend));
        Intent stat = shadowOf(activity).getNextStartedActivity();
        assertEquals(StatActivity.class.getName(), stat.getComponent().getClassName());
        assertEquals("s1", stat.getStringExtra("QUI"));

        // Editing s1 shows its header and hides the list.
        click(row(activity, 0, R.id.edit));
        assertTrue(Host.await(() -> "S01   Vie quotidienne".equals(text(activity, R.id.name_survey))));
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
        // Back from the survey brings the list back, and the same survey can be opened again.
        activity.onBackPressed();
        assertTrue(Host.await(() -> Host.rows(activity) != null));
        click(row(activity, 0, R.id.edit));
        assertTrue(Host.await(() -> shown(activity, R.id.container1) instanceof SurveyFragment));
    }

    @Test
    public void answeringStoresEveryChoiceOnce() throws Exception {
        register("630900000000002", "p1");
        MainActivity activity = list("630900000000002");
        click(row(activity, 0, R.id.edit));
        assertTrue(Host.await(() -> "Q1 / 2".equals(text(activity, R.id.question_code_survey))));
        // The adi load dialog is gone once the first question shows.
        assertFalse(NetCall.materialDialog.isShowing());
        SurveyFragment survey = (SurveyFragment) shown(activity, R.id.container1);
        // Q1 is single choice: group type0 holds three answers and the fourth button is hidden.
        assertEquals(View.VISIBLE, survey.type0.getVisibility());
        assertEquals("Insupportable", survey.br[2].getText().toString());
        assertEquals(View.GONE, survey.br[3].getVisibility());
        click(survey.br[1]);
        click(survey.forward);
        assertEquals("Q2 / 2", survey.question_code_survey.getText().toString());
        assertEquals(View.VISIBLE, survey.type1.getVisibility());
        // On the last question, forward reads VALIDER.
        assertEquals("VALIDER", survey.forward.getText().toString());
        click(survey.cb[0]);
        click(survey.cb[2]);
        // Going back restores the earlier choice and the SUIVANT label.
        click(survey.backward);
        assertTrue(survey.br[1].isChecked());
        assertEquals("SUIVANT", survey.forward.getText().toString());
        click(survey.forward);
        // Choices survive moving back and forth between questions.
        assertTrue(survey.cb[0].isChecked() && survey.cb[2].isChecked() && !survey.cb[1].isChecked());
        click(survey.forward);

        // Forward on the last question asks for confirmation before anything is saved.
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sauvegarde des réponses", confirm.getTitleView().getText().toString());
        click(confirm.getActionButton(DialogAction.POSITIVE));
        assertTrue(Host.await(() -> Host.rows(activity) != null));
        // retour holds one entry per question, in order, each elems as long as that question's
        // answers and true only where chosen: answer 1 for Q1, answers 0 and 2 for Q2.
        assertEquals("[{\"code\":\"Q1\",\"elems\":[false,true,false]},{\"code\":\"Q2\",\"elems\":[true,false,true,false]}]",
                server.replies.get(0).get("retour").toString());
        // A survey answered in this session is refused with its own snackbar text.
        click(row(activity, 0, R.id.edit));
        assertTrue(Host.await(() -> "Le questionnaire vient d'être visité".equals(snack(activity))));

        click(row(activity, 1, R.id.edit)); // its Q2 has nine answers, of which eight are shown
        assertTrue(Host.await(() -> "Q1 / 2".equals(text(activity, R.id.question_code_survey))));
        SurveyFragment nine = (SurveyFragment) shown(activity, R.id.container1);
        click(nine.forward);
        // Radio 7 is chosen on Q2; going back and forward again must keep it.
        click(nine.br[7]);
        click(nine.backward);
        click(nine.forward);
        click(nine.forward);
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        assertTrue(Host.await(() -> server.replies.size() == 2));
        // Nine entries, with only index 7 true: the ninth answer, never shown, is still stored as
        // false.
        assertEquals("[false,false,false,false,false,false,false,true,false]",
                server.replies.get(1).getAsJsonArray("retour").get(1).getAsJsonObject().get("elems").toString());
    }

    @Test
    public void refusedSaveShowsTheServersText() throws Exception {
        JsonObject user = register("630900000000002", "p1");
        MainActivity activity = list("630900000000002");
        click(row(activity, 0, R.id.edit));
        assertTrue(Host.await(() -> "Q1 / 2".equals(text(activity, R.id.question_code_survey))));
        // A reply for this user is stored while the survey is open, so the save later meets an
        // already answered survey.
        answer(user, "[true,false,false]", "[true,false,false,false]");
        SurveyFragment survey = (SurveyFragment) shown(activity, R.id.container1);
        // Forward twice with nothing chosen still reaches the confirmation.
        click(survey.forward);
        click(survey.forward);
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        assertTrue(Host.await(() -> "Vous avez déjà répondu à ce questionnaire".equals(snack(activity))));
        // After a refused save the survey stays on screen.
        assertEquals(survey, shown(activity, R.id.container1));

        // With the server stopped, opening s2 fails its load. The wait dialog must still close,
        // and the buttons must not leave the survey.
        server.stop();
        activity.onBackPressed();
        click(row(activity, 1, R.id.edit));
        SurveyFragment offline = (SurveyFragment) shown(activity, R.id.container1);
        assertTrue(Host.await(() -> !NetCall.materialDialog.isShowing()));
        click(offline.forward);
        click(offline.backward);
        assertEquals(offline, shown(activity, R.id.container1));
    }

    /** Question, then each row: answer, count, percentage, total. */
    static String table(StatActivity stat) {
        StringBuilder table = new StringBuilder(stat.number_question.getText() + " " + stat.location.getText());
        // At most 8 rows are read, and the first empty label ends the table, so a three-answer
        // question prints three rows.
        for (int i = 0; i < 8; i++) {
            if (stat.lv[i].getText().length() == 0) break;
            table.append(" | ").append(stat.lv[i].getText());
            // The three cells of a row are count, percentage and total.
            for (int j = 0; j < 3; j++) table.append(' ').append(stat.tv[i][j].getText());
        }
        return table.toString();
    }

    @Test
    public void resultsFollowTheRepliesByProvince() throws Exception {
        // Two replies from different provinces: Q1 answers 0 and 1 are chosen once each, so each
        // is 1 of 2.
        answer(register("630900000000003", "p1"), "[true,false,false]", "[true,true,false,false]");
        answer(register("630900000000004", "p2"), "[false,true,false]", "[true,false,false,true]");
        register("630900000000002", "p1");
        MainActivity activity = list("630900000000002");
        click(row(activity, 0, R.id.expend));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        StatActivity stat = Robolectric.buildActivity(StatActivity.class, intent).setup().get();
        // stats is set once the results reply has been read.
        assertTrue(Host.await(() -> stat.stats != null));
        // Over all provinces, 1 of 2 is 50,00% with a comma decimal, and an unchosen answer shows
        // 0 and 0,00%.
        assertEquals("Q1 Toute la RDC | Supportable 1 50,00% 2 | Difficile 1 50,00% 2 | Insupportable 0 0,00% 2", table(stat));

        // Left at question 1 stays at 1, and right twice stops at the last question, 2.
        click(stat.findViewById(R.id.affich_left));
        assertEquals("1", stat.affich_number.getText().toString());
        click(stat.findViewById(R.id.affich_right));
        click(stat.findViewById(R.id.affich_right));
        assertEquals("2", stat.affich_number.getText().toString());
        // Q2: Eau was chosen by both replies, Électricité and Santé once each, Transport by none.
        assertEquals("Q2 Toute la RDC | Eau 2 100,00% 2 | Électricité 1 50,00% 2 | Transport 0 0,00% 2 | Santé 1 50,00% 2", table(stat));

        // The swap button toggles between table and chart, and its label names the other view.
        click(stat.swap_btn);
        assertEquals(View.GONE, stat.tableau.getVisibility());
        assertEquals(View.VISIBLE, stat.chart_container.getVisibility());
        assertEquals("TABLEAU", stat.swap_btn.getText().toString());
        click(stat.swap_btn);
        assertEquals(View.VISIBLE, stat.tableau.getVisibility());

        // A third reply changes nothing until reload. After it, Q1 answer 0 is 2 of 3 = 66,67% and
        // answer 1 is 1 of 3 = 33,33%.
        answer(register("630900000000005", "p3"), "[true,false,false]", "[false,false,false,false]");
        click(stat.findViewById(R.id.load_result));
        assertTrue(Host.await(() -> "3".equals(stat.tv[0][2].getText().toString())));
        // A reload returns to question 1.
        assertEquals("1", stat.affich_number.getText().toString());
        assertEquals("Q1 Toute la RDC | Supportable 2 66,67% 3 | Difficile 1 33,33% 3 | Insupportable 0 0,00% 3", table(stat));

        stat.spinner.setSelection(2); // Kongo-Central: the hint is row 0
        Host.await(() -> true);
        click(stat.findViewById(R.id.load_result));
        assertTrue(Host.await(() -> "Kongo-Central".equals(stat.location.getText().toString())));
        // Only replies from the chosen province count: here one reply, with answer 1, so 1 of 1 =
        // 100,00%.
        assertEquals("Q1 Kongo-Central | Supportable 0 0,00% 1 | Difficile 1 100,00% 1 | Insupportable 0 0,00% 1", table(stat));

        // The check box turns the province choice off, so the reload covers all provinces again.
        click(stat.checkBox);
        assertFalse(stat.spinner.isEnabled());
        click(stat.findViewById(R.id.load_result));
        assertTrue(Host.await(() -> "Toute la RDC".equals(stat.location.getText().toString())));
        assertEquals("Q1 Toute la RDC | Supportable 2 66,67% 3 | Difficile 1 33,33% 3 | Insupportable 0 0,00% 3", table(stat));

        // With the server stopped, a reload shows the network snackbar and the wait dialog is
        // dismissed.
        server.stop();
        click(stat.findViewById(R.id.load_result));
        assertTrue(Host.await(() -> "Erreur d'accès au réseau".equals(snack(stat))));
        assertFalse(NetCall.materialDialog.isShowing());
        // A StatActivity started offline must not leave its wait dialog up, and its buttons then
        // only show the snackbar.
        StatActivity offline = Robolectric.buildActivity(StatActivity.class, intent).setup().get();
        assertTrue(Host.await(() -> !NetCall.materialDialog.isShowing()));
        click(offline.findViewById(R.id.load_result));
        click(offline.findViewById(R.id.affich_right));
        assertEquals("Erreur d'accès au réseau", snack(offline));
    }

    @Test
    public void bottomNavigationShowsItsDialogs() throws Exception {
        register("630900000000002", "p1");
        MainActivity activity = list("630900000000002");
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // Home and dashboard show fixed dialogs at once.
        navigation.setSelectedItemId(R.id.navigation_home);
        assertTrue(Host.dialog().startsWith("Sondage d'opinion: Cette application gratuite"));
        navigation.setSelectedItemId(R.id.navigation_dashboard);
        assertTrue(Host.dialog().startsWith("KEBO 1.0: Kebo est un outil"));
        navigation.setSelectedItemId(R.id.navigation_notifications);
        // Notifications waits for the server's message before its dialog has text.
        assertTrue(Host.await(() -> Host.dialog().startsWith("Communication")));
        assertEquals("Communication du jour: Les résultats du sondage sur la vie quotidienne sont publiés.", Host.dialog());
    }
}
