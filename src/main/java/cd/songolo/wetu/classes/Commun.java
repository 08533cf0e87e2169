/*
 * Holds a static helper that shows a long snackbar anchored to the activity's root content view.
 */
package cd.songolo.wetu.classes;

import android.app.Activity;
import android.support.design.widget.Snackbar;

public class Commun {

    /**
     * Shows the message in a snackbar at the bottom of the activity's content.
     */
    public static void viewSnack(Activity activity, String message) {
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }
}
