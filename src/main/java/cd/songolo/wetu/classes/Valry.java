/*
 * Turns an EditText into a stream of validity flags. The text is checked on every change, and the
 * field's error is set or cleared, so a form can combine such streams to enable its submit
 * control.
 */
package cd.songolo.wetu.classes;

import android.widget.EditText;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;

/**
 * Field validation for the forms.
 */
public class Valry {

    /**
     * Maps each change of the field's text to its validity. Type 9: a whole number from min to max.
     * Type 4: a match of regex. An invalid value shows message as the field's error.
     */
    public static Observable<Boolean> genValid(EditText field, int type, int min, int max, String regex, String message) {
        // textChanges also emits the current text when subscribed, so a new field is judged at
        // once.
        return RxTextView.textChanges(field).map(text -> {
            boolean valid;
            if (type == 9) {
                try {
                    // An empty, non-numeric or out-of-int text throws and counts as invalid. With
                    // min 1900 and max 2000, "1985" passes and "1890" fails the range.
                    int value = Integer.parseInt(text.toString());
                    valid = value >= min && value <= max;
                } catch (NumberFormatException e) {
                    valid = false;
                }
            } else {
                // String.matches needs the whole text to match the regex, not just part of it.
                valid = text.toString().matches(regex);
            }
            field.setError(valid ? null : message);
            return valid;
        });
    }
}
