package dialogs;

import android.app.Dialog;

/** The dialog on screen now. */
public final class DialogHolder {
    public final Dialog dialog;

    public DialogHolder(Dialog dialog) {
        this.dialog = dialog;
    }
}
