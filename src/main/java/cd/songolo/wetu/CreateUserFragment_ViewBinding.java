/*
 * Connects CreateUserFragment to its inflated layout. The constructor looks up each view by id,
 * stores it in the matching fragment field, and routes taps on submit and quit to submit() and
 * goQuit(). unbind reverses all of this and may run only once.
 */
package cd.songolo.wetu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.ganfra.materialspinner.MaterialSpinner;

public class CreateUserFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the fragment's fields. Setting it to null there marks the bindings as
   * cleared.
   */
  private CreateUserFragment target;

  /**
   * Views that carry click listeners, kept so unbind can detach those listeners.
   */
  private View view2131296529;

  private View view2131296469;

  @UiThread
  public CreateUserFragment_ViewBinding(final CreateUserFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the
    // description string names the field in that error.
    target.birthYear = Utils.findRequiredViewAsType(source, R.id.birthYear, "field 'birthYear'", TextInputEditText.class);
    target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", TextInputEditText.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.area, "field 'spinner'", MaterialSpinner.class);
    target.layout_birthYear = Utils.findRequiredViewAsType(source, R.id.layout_birthYear, "field 'layout_birthYear'", TextInputLayout.class);
    target.layout_gender = Utils.findRequiredViewAsType(source, R.id.layout_gender, "field 'layout_gender'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'submit'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", AppCompatButton.class);
    view2131296529 = view;
    // DebouncingOnClickListener drops further taps that arrive before the main thread runs its
    // next queued task, so a fast double tap runs submit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.quit, "method 'goQuit'");
    view2131296469 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goQuit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateUserFragment target = this.target;
    // A second call throws instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.birthYear = null;
    target.gender = null;
    target.spinner = null;
    target.layout_birthYear = null;
    target.layout_gender = null;
    target.submit = null;

    view2131296529.setOnClickListener(null);
    view2131296529 = null;
    view2131296469.setOnClickListener(null);
    view2131296469 = null;
  }
}
