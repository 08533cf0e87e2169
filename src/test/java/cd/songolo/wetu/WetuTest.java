package cd.songolo.wetu;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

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

    static final String NEW = "630900000000001";

    SurveyServer server;
    String url;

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
        return server.reply("/saveNewUser", Map.of("imsi", imsi, "year", "1980", "gender", "F", "name", "",
                "code", "", "id", province), null);
    }

    /** Stores the choices of a registered user for survey s1: Q1 then Q2. */
    void answer(JsonObject user, String q1, String q2) {
        server.reply("/adi/saveRetour", Map.of("user", user.getAsJsonObject("data").get("_id").getAsString(), "qui", "s1",
                "retour", "[{\"code\":\"Q1\",\"elems\":" + q1 + "},{\"code\":\"Q2\",\"elems\":" + q2 + "}]"),
                user.get("token").getAsString());
    }

    MainActivity list(String imsi) throws Exception {
        MainActivity activity = Host.start(imsi, url, true);
        assertTrue(Host.await(() -> Host.rows(activity) != null));
        return activity;
    }

    static View row(MainActivity activity, int position, int control) {
        return ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(position).findViewById(control);
    }

    static void click(View view) throws Exception {
        view.performClick();
        Host.await(() -> true);
    }

    static String text(android.app.Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The fragment on screen in that container, or null. */
    static Fragment shown(MainActivity activity, int container) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(container);
        return fragment != null && fragment.isResumed() ? fragment : null;
    }

    static boolean form(MainActivity activity) {
        return shown(activity, R.id.container) instanceof CreateUserFragment;
    }

    @Test
    public void simGateLetsOnlyTheAcceptedNetworksGoOn() throws Exception {
        MainActivity accepted = Host.start(NEW, url, true);
        assertTrue(Host.await(() -> form(accepted)));
        for (String imsi : new String[]{"123456789012345", "63090", null}) {
            MainActivity refused = Host.start(imsi == null ? NEW : imsi, url, imsi != null);
            assertTrue(Host.await(() -> Host.dialog() != null));
            assertEquals("INCOMPATIBILITE: Votre region ou votre mobile sont incompatible avec l'application", Host.dialog());
            click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
            assertTrue(refused.isFinishing());
        }
    }

    @Test
    public void loginCheckShowsTheServersAnswer() throws Exception {
        server.clientId = "autre";
        Host.start(NEW, url, true);
        assertTrue(Host.await(() -> Host.dialog() != null));
        assertEquals("ERREUR: Application non autorisée", Host.dialog());
        server.clientId = "CLIENT_ID_PLACEHOLDER";

        MainActivity unknown = Host.start(NEW, url, true);
        assertTrue(Host.await(() -> form(unknown)));
        Spinner area = unknown.findViewById(R.id.area);
        assertEquals(3, area.getAdapter().getCount());
        assertEquals("Nord-Kivu", area.getAdapter().getItem(2));

        register("630900000000002", "p1");
        assertEquals("S01 Vie quotidienne\nS02 Éducation\n", Host.rows(list("630900000000002")));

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
        Host.await(() -> form.spinner.getError() != null);
        assertEquals("La province de résidence est requise", form.spinner.getError());
        form.spinner.setSelection(2); // the second province: the hint is row 0
        form.birthYear.setText("1890");
        form.gender.setText("F");
        Host.await(() -> true);
        assertFalse(form.submit.isEnabled());
        assertEquals("L'année de naissance doit avoir 4 chiffres", form.birthYear.getError());
        activity.onBackPressed();
        Host.await(() -> true);
        assertTrue(form(activity));

        form.birthYear.setText("1985");
        Host.await(() -> true);
        assertTrue(form.submit.isEnabled());
        click(form.submit);
        assertTrue(Host.await(() -> Host.rows(activity) != null));
        assertEquals(null, shown(activity, R.id.container));
        JsonObject login = server.reply("/loginFirst", Map.of("clientId", server.clientId, "clientSecret", server.clientSecret,
                "imsi", NEW), null);
        assertEquals(1, login.get("status").getAsInt());
        assertEquals("p2", login.getAsJsonObject("data").get("province").getAsString());
    }
}
