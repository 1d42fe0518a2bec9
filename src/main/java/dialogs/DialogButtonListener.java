/*
 * Handles clicks on a BaseDialog's buttons by running the stored callback and then dismissing the
 * owner's underlying Dialog. The action value picks the branch, and the two branches do the same
 * work apart from the name given to the null check.
 */
package dialogs;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.functions.Function0;

import views.BaseDialog;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click listener for dialog buttons: runs the callback, then dismisses the dialog.
 * Action 0 is the confirm button, any other value the cancel button.
 */
public final class DialogButtonListener implements View.OnClickListener {
    /**
     * Zero takes the first branch; any other value, negative ones included, goes to default.
     */
    public final int action;
    public final Function0<?> callback;
    public final BaseDialog dialog;

    public DialogButtonListener(Function0<?> click, BaseDialog dialog, int action2) {
        this.action = action2;
        this.callback = click;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        BaseDialog owner = this.dialog;
        Function0<?> noArgFunction = this.callback;
        // In both branches the callback runs before the dismiss.
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(noArgFunction, "$click");
                Intrinsics.checkNotNullParameter(owner, "this$0");
                noArgFunction.invoke();
                BaseDialog baseDialog = owner;
                Dialog dialogWindow = baseDialog.dialog;
                // Throws if the owner's Dialog field is still null, so a click must come after
                // BaseDialog has set up its window.
                Intrinsics.checkNotNull(dialogWindow);
                dialogWindow.dismiss();
                return;
            default:
                Intrinsics.checkNotNullParameter(noArgFunction, "$cancel");
                Intrinsics.checkNotNullParameter(owner, "this$0");
                noArgFunction.invoke();
                BaseDialog baseDialog2 = owner;
                Dialog dialogWindow2 = baseDialog2.dialog;
                Intrinsics.checkNotNull(dialogWindow2);
                dialogWindow2.dismiss();
                return;
        }
    }
}
