/*
 * Connects StatActivity's annotated fields to views in its layout and routes four button clicks to
 * swap, affich_left, affich_right and loadResult. The constructor finds each required view by ID,
 * casts it to the field's type and keeps the clickable ones, so unbind can later detach their
 * listeners and null every bound field.
 */
package cd.songolo.wetu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import fr.ganfra.materialspinner.MaterialSpinner;

public class StatActivity_ViewBinding implements Unbinder {
  private StatActivity target;

  /**
   * The four clickable views are kept only so unbind can remove their listeners.
   */
  private View view2131296531;

  private View view2131296283;

  private View view2131296285;

  private View view2131296416;

  @UiThread
  public StatActivity_ViewBinding(StatActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StatActivity_ViewBinding(final StatActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with a message naming the field when the ID is absent or the
    // view has another type.
    target.content_question = Utils.findRequiredViewAsType(source, R.id.question_content, "field 'content_question'", TextView.class);
    target.number_question = Utils.findRequiredViewAsType(source, R.id.question_number, "field 'number_question'", TextView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.area, "field 'spinner'", MaterialSpinner.class);
    target.affich_number = Utils.findRequiredViewAsType(source, R.id.affich_number, "field 'affich_number'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    // swap_graphique is both a field and a click target, so it is found once, then cast and given
    // a listener.
    view = Utils.findRequiredView(source, R.id.swap_graphique, "field 'swap_btn' and method 'swap'");
    target.swap_btn = Utils.castView(view, R.id.swap_graphique, "field 'swap_btn'", AppCompatButton.class);
    view2131296531 = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap does
    // not start two swaps or two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.swap();
      }
    });
    target.tableau = Utils.findRequiredViewAsType(source, R.id.table_id, "field 'tableau'", TableLayout.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.chart_container = Utils.findRequiredViewAsType(source, R.id.chart_container, "field 'chart_container'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.affich_left, "method 'affich_left'");
    view2131296283 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.affich_left();
      }
    });
    view = Utils.findRequiredView(source, R.id.affich_right, "method 'affich_right'");
    view2131296285 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.affich_right();
      }
    });
    view = Utils.findRequiredView(source, R.id.load_result, "method 'loadResult'");
    view2131296416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadResult();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StatActivity target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content_question = null;
    target.number_question = null;
    target.spinner = null;
    target.affich_number = null;
    target.checkBox = null;
    target.swap_btn = null;
    target.tableau = null;
    target.location = null;
    target.chart_container = null;

    // Removing the listeners keeps the views from holding the activity through their anonymous
    // listeners after unbinding.
    view2131296531.setOnClickListener(null);
    view2131296531 = null;
    view2131296283.setOnClickListener(null);
    view2131296283 = null;
    view2131296285.setOnClickListener(null);
    view2131296285 = null;
    view2131296416.setOnClickListener(null);
    view2131296416 = null;
  }
}
