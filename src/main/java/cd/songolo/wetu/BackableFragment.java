/*
 * Declares the one hook a fragment must supply so the activity can pass it the back key.
 */
package cd.songolo.wetu;

import android.support.v4.app.Fragment;

/**
 * A fragment that decides itself what the back key does while it is on screen. MainActivity hands
 * the key to it.
 */
public abstract class BackableFragment extends Fragment {

    public abstract void onBackButtonPressed();
}
