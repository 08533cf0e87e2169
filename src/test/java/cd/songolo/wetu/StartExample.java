/*
 * Runs one start of the app end to end and prints the first screen state found: a titled dialog,
 * the survey rows or the registration form. System properties choose the IMSI, whether the server
 * is stopped and whether that IMSI is registered first. With none set, an unregistered SIM meets a
 * live server.
 */
package cd.songolo.wetu;

import android.support.design.widget.TextInputLayout;
import android.widget.Spinner;

import cd.songolo.wetu.server.SurveyServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a person would, on a SIM whose IMSI is -Dimsi=..., against the survey server of
 * stubs/ (stopped first with -Doffline=true; with -Dregistered=true that SIM registered before), and
 * prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        SurveyServer server = new SurveyServer();
        String url = server.start();
        // Stopping after start leaves an address with nothing listening, so the app meets a
        // network failure.
        if (Boolean.getBoolean("offline")) server.stop();
        String imsi = System.getProperty("imsi", "630900000000001");
        // Registration goes straight to the server before the activity starts, so the app's login
        // finds the user.
        if (Boolean.getBoolean("registered")) server.reply("/saveNewUser", Map.of("imsi", imsi, "year", "1980",
                "gender", "M", "name", "Kinshasa", "code", "KIN", "id", "p1"), null);
        MainActivity activity = Host.start(imsi, url, true);
        String[] screen = new String[1];
        // Each check also stores its string, so the wait stops on the first non-null one and
        // screen[0] holds it. On timeout, null is printed.
        Host.await(() -> (screen[0] = Host.dialog()) != null || (screen[0] = Host.rows(activity)) != null
                || (screen[0] = form(activity)) != null);
        System.out.println("\n=== The screen shows ===\n" + screen[0]);
    }

    static String form(MainActivity activity) {
        Spinner area = activity.findViewById(R.id.area);
        // Null until the spinner exists and has an adapter, that is, until the form's provinces
        // are loaded.
        if (area == null || area.getAdapter() == null) return null;
        StringBuilder form = new StringBuilder("Inscription. Provinces:");
        // Every adapter row is listed, the hint row included.
        for (int i = 0; i < area.getAdapter().getCount(); i++) form.append(' ').append(area.getAdapter().getItem(i));
        TextInputLayout year = activity.findViewById(R.id.layout_birthYear), gender = activity.findViewById(R.id.layout_gender);
        return form.append("\n").append(year.getHint()).append(", ").append(gender.getHint()).toString();
    }
}
