/*
 * Builds an AlertDialog around a shared frame. The title goes in the frame, the given layout is
 * inflated into its body, and the yes and no listeners carry indexes 0 and 1. show() displays the
 * dialog and records it in DialogManager.holder.
 */
package views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralvinia.recorder.R;

import common.DialogManager;
import dialogs.DialogButtonListener;
import dialogs.DialogHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The app's dialog: a title, the body layout and the yes and no buttons. A null text id hides
 * its button.
 */
public final class BaseDialog {
    public final Dialog dialog;
    private final View view;

    /**
     * title and layout are unboxed, so neither may be null.
     */
    public BaseDialog(Context context, Integer title, Integer layout, Integer yesTextId, Integer noTextId,
                      Function0<?> onYes, Function0<Unit> onNo, boolean cancelable, boolean cancelOnTouchOutside) {
        // The frame is inflated with no parent because the AlertDialog takes it as its view.
        view = LayoutInflater.from(context).inflate(R.layout.view_dialog_base, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        // With attachToRoot set to true, the body layout is added straight into fl_body.
        LayoutInflater.from(context).inflate(layout, (ViewGroup) view.findViewById(R.id.fl_body), true);
        dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        setButton(R.id.btn_yes, yesTextId, new DialogButtonListener(onYes, this, 0));
        setButton(R.id.btn_no, noTextId, new DialogButtonListener(onNo, this, 1));
    }

    private void setButton(int id, Integer textId, View.OnClickListener listener) {
        Button button = view.findViewById(id);
        // GONE also drops the button from the layout, so a dialog with one button shows no empty
        // slot.
        if (textId == null) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(textId);
            button.setOnClickListener(listener);
        }
    }

    public View getView() {
        return view;
    }

    public void show() {
        dialog.show();
        // This replaces any earlier holder, so only the most recently shown dialog is kept.
        DialogManager.holder = new DialogHolder(dialog);
    }
}
