/*
 * Acts on taps on a button of the dialog that Report holds as its target, keeping the report, text
 * id, consent action and button index it was made with.
 */
package info;

import android.app.Dialog;
import android.view.View;

import app.monitor.Report;
import app.ui.PrivacyConsentAction;

/** A button of Report's dialog: closes the dialog, then runs its action. Button 0 is yes, 1 no. */
public final class DialogButtonListener implements View.OnClickListener {
    public final Report report;
    public final Integer textId;
    public final PrivacyConsentAction action;
    public final int button;

    public DialogButtonListener(Report report, Integer textId, PrivacyConsentAction action, int button) {
        this.report = report;
        this.textId = textId;
        this.action = action;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        ((Dialog) report.target).dismiss();
        // Dismiss runs first, and the cast requires report.target to be a Dialog; a failed cast
        // throws before the action runs.
        action.invoke();
    }
}
