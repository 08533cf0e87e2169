/*
 * Drives a Robolectric MainActivity for the tests. start sets the permission, the SIM and the
 * server address, then replays the permission callback. await pumps the main looper until a
 * condition holds. dialog and rows turn what is on screen into strings a test can compare. start
 * comes first, since it resets the dialog registry and creates the views that the others read.
 */
package cd.songolo.wetu;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import cd.songolo.wetu.classes.GlobVar;

import com.afollestad.materialdialogs.MaterialDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests and the start example: the permission, the SIM, the server's address,
 * and reading what the screen shows.
 */
class Host {

    /** Starts MainActivity and grants READ_PHONE_STATE (or denies it) to a SIM with this IMSI. */
    static MainActivity start(String imsi, String url, boolean grant) {
        // Clears the dialogs of an earlier start, so getLatestDialog only sees this run's dialogs.
        ShadowDialog.reset();
        // Denied before setup, so the activity starts without the permission; the outcome is
        // handed over by hand below.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The url is set after setup and before the callback is replayed, so the replayed flow
        // uses this server.
        GlobVar.getInstance().setUrlBase(url);
        // Granting here, before the callback, makes a real permission check agree with the result
        // passed below.
        if (grant) shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
        // Replays the system's answer to the permission request with code 1002, as if the user had
        // just chosen.
        activity.onRequestPermissionsResult(1002, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        return activity;
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    static boolean await(BooleanSupplier done) throws InterruptedException {
        // Each pass idles the looper for 10 ms of virtual time and sleeps 10 ms of real time, so
        // replies finishing on io threads can post back.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The condition is tested after each idle, so one already true still lets posted work
            // run once before returning.
            if (done.getAsBoolean()) return true;
        }
        return false;
    }

    /** "title: text" of the dialog on screen, or null; a progress dialog has no title and is left out. */
    static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing MaterialDialog counts; a dismissed one or another Dialog type gives null.
        if (!(dialog instanceof MaterialDialog) || !dialog.isShowing()) return null;
        MaterialDialog material = (MaterialDialog) dialog;
        // The wait dialog has an empty title, so it returns null and a caller keeps waiting for
        // the real answer.
        if (material.getTitleView().getText().length() == 0) return null;
        return material.getTitleView().getText() + ": " + material.getContentView().getText();
    }

    /** "code name" of each row of the survey list, or null while it is hidden or empty. */
    static String rows(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Only attached child views are read, so rows scrolled off screen are left out.
        if (list.getVisibility() != View.VISIBLE || list.getChildCount() == 0) return null;
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(((TextView) row.findViewById(R.id.code)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.name)).getText()).append('\n');
        }
        return rows.toString();
    }
}
