/*
 * Binds the update screen's form views and its save and cancel buttons to the activity's fields
 * and methods, and undoes that binding. The constructor looks up each view under the given root,
 * assigns it to the target, and wires the two buttons to save() and cancel(). unbind clears those
 * fields and listeners and may run only once.
 */
package com.altefen.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altefen.R;

public class UpdateTransSecurityQuestionAnswer_ViewBinding implements Unbinder {
  private UpdateTransSecurityQuestionAnswer target;

  private View view7f0a0132;

  private View view7f0a0153;

  @UiThread
  public UpdateTransSecurityQuestionAnswer_ViewBinding(UpdateTransSecurityQuestionAnswer target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateTransSecurityQuestionAnswer_ViewBinding(
      final UpdateTransSecurityQuestionAnswer target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is absent or the view has the wrong type; the quoted
    // text names the field in that error.
    target.ll_form_section = Utils.findRequiredViewAsType(source, R.id.ll_form_section, "field 'll_form_section'", LinearLayout.class);
    target.et_scrt_question = Utils.findRequiredViewAsType(source, R.id.et_scrt_question, "field 'et_scrt_question'", EditText.class);
    target.et_scrt_answer = Utils.findRequiredViewAsType(source, R.id.et_scrt_answer, "field 'et_scrt_answer'", EditText.class);
    target.et_confirm_scrt_answer = Utils.findRequiredViewAsType(source, R.id.et_confirm_scrt_answer, "field 'et_confirm_scrt_answer'", EditText.class);
    target.et_transaction_pin = Utils.findRequiredViewAsType(source, R.id.et_transaction_pin, "field 'et_transaction_pin'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_save, "field 'bt_save' and method 'save'");
    target.bt_save = Utils.castView(view, R.id.bt_save, "field 'bt_save'", Button.class);
    // Kept so unbind can detach the click listener later.
    view7f0a0132 = view;
    // The debouncing listener drops a click that comes right after another, so a double tap calls
    // save() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_cancel, "field 'bt_cancel' and method 'cancel'");
    target.bt_cancel = Utils.castView(view, R.id.bt_cancel, "field 'bt_cancel'", Button.class);
    view7f0a0153 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateTransSecurityQuestionAnswer target = this.target;
    // Clearing target first makes a second unbind call fail with this exception instead of
    // touching null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_form_section = null;
    target.et_scrt_question = null;
    target.et_scrt_answer = null;
    target.et_confirm_scrt_answer = null;
    target.et_transaction_pin = null;
    target.bt_save = null;
    target.bt_cancel = null;

    // Detaching the listeners stops the buttons from calling into the activity after unbinding.
    view7f0a0132.setOnClickListener(null);
    view7f0a0132 = null;
    view7f0a0153.setOnClickListener(null);
    view7f0a0153 = null;
  }
}
