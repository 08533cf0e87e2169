/*
 * Connects SurveyFragment's annotated fields to the views of its layout and routes clicks on the
 * backward and forward buttons to goBackward and goforward. The constructor looks up each view by
 * id in the given root and fails through Utils when a view is missing or of another type. It also
 * keeps the two button views so unbind can detach their listeners. unbind nulls every field it set
 * and may run only once per binding.
 */
package cd.songolo.wetu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SurveyFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null here means the bindings are already gone.
   */
  private SurveyFragment target;

  /**
   * Backward button view, kept only so unbind can remove its click listener.
   */
  private View view2131296292;

  /**
   * Forward button view, kept only so unbind can remove its click listener.
   */
  private View view2131296380;

  @UiThread
  public SurveyFragment_ViewBinding(final SurveyFragment target, View source) {
    this.target = target;

    View view;
    target.name_survey = Utils.findRequiredViewAsType(source, R.id.name_survey, "field 'name_survey'", TextView.class);
    target.question_code_survey = Utils.findRequiredViewAsType(source, R.id.question_code_survey, "field 'question_code_survey'", TextView.class);
    target.question_content_survey = Utils.findRequiredViewAsType(source, R.id.question_content_survey, "field 'question_content_survey'", TextView.class);
    view = Utils.findRequiredView(source, R.id.backward, "field 'backward' and method 'goBackward'");
    target.backward = Utils.castView(view, R.id.backward, "field 'backward'", AppCompatButton.class);
    view2131296292 = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so a quick double
    // tap moves only one question.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBackward();
      }
    });
    view = Utils.findRequiredView(source, R.id.forward, "field 'forward' and method 'goforward'");
    target.forward = Utils.castView(view, R.id.forward, "field 'forward'", AppCompatButton.class);
    view2131296380 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goforward();
      }
    });
    target.type0 = Utils.findRequiredViewAsType(source, R.id.type0, "field 'type0'", RadioGroup.class);
    target.type1 = Utils.findRequiredViewAsType(source, R.id.type1, "field 'type1'", LinearLayout.class);
    target.rl = Utils.findRequiredViewAsType(source, R.id.response_layout, "field 'rl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SurveyFragment target = this.target;
    // A second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name_survey = null;
    target.question_code_survey = null;
    target.question_content_survey = null;
    target.backward = null;
    target.forward = null;
    target.type0 = null;
    target.type1 = null;
    target.rl = null;

    // Removing the listeners stops the buttons from holding a reference to the fragment after
    // unbinding.
    view2131296292.setOnClickListener(null);
    view2131296292 = null;
    view2131296380.setOnClickListener(null);
    view2131296380 = null;
  }
}
