/*
 * Subclasses the AppCompat check box with only the constructor that layout inflation uses, and
 * adds no behaviour of its own.
 */
package cd.songolo.wetu.classes;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * The check box of a multiple-choice answer.
 */
public class MyCheckBox extends AppCompatCheckBox {

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
