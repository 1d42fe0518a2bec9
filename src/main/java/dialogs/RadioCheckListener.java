/*
 * Reacts to a radio button in a RadioListDialog changing check state. When the button becomes
 * checked, it finds the item whose id matches the button's tag and passes it to the selection
 * callback. On every change, checked or not, it then dismisses the dialog.
 */
package dialogs;

import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import app.core.AppHelper;
import app.support.Json;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

import views.BaseDialog;

import kotlin.jvm.internal.Intrinsics;

public final class RadioCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Function1<Object, Object> itemSelect;
    public final ArrayList<Json> items;
    public final RadioButton button;
    public final RadioListDialog owner;

    public RadioCheckListener(Function1<Object, Object> callback, ArrayList<Json> arrayList, RadioButton radioButton, RadioListDialog radioListDialog) {
        this.itemSelect = callback;
        this.items = arrayList;
        this.button = radioButton;
        this.owner = radioListDialog;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        Function1<Object, Object> callback = this.itemSelect;
        Intrinsics.checkNotNullParameter(callback, "$itemSelect");
        ArrayList<Json> arrayList = this.items;
        Intrinsics.checkNotNullParameter(arrayList, "$items");
        RadioListDialog radioListDialog = this.owner;
        Intrinsics.checkNotNullParameter(radioListDialog, "this$0");

        // z is the new checked state. An unchecking event skips the callback but still reaches the
        // dismiss below.
        if (z) {
            // The button's tag is the id string used for the lookup; a null tag throws on
            // toString.
            callback.invoke(AppHelper.findById(arrayList, this.button.getTag().toString()));
        }
        // Goes through the owner's BaseDialog to its inner Dialog; if either is null, this throws.
        BaseDialog baseDialog = radioListDialog.dialog;
        Intrinsics.checkNotNull(baseDialog);
        Dialog dialogWindow = baseDialog.dialog;
        Intrinsics.checkNotNull(dialogWindow);
        dialogWindow.dismiss();
    }
}
