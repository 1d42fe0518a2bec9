/*
 * Builds and shows a single-choice list inside a BaseDialog that uses the radio-select layout.
 * Buttons are not created here: for each item it finds the radio button already in the layout
 * whose tag equals the item's id. It then styles, shows and titles that button and wires it to a
 * RadioCheckListener. Because the constructor ends with show, creating the object displays the
 * dialog.
 */
package dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralvinia.recorder.R;

import app.core.AppHelper;
import app.support.Json;
import app.ui.PrivacyConsentAction;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Iterator;

import views.BaseDialog;

import kotlin.jvm.internal.Intrinsics;

/**
 * Dialog showing a radio button for each item; checking one passes the matching item
 * to the callback and closes the dialog.
 */
public final class RadioListDialog {
    public final BaseDialog dialog;

    public RadioListDialog(Context context, Integer title, ArrayList<Json> items, int checked, Integer cancelId, Function1<Object, Object> itemSelect) {
        Intrinsics.checkNotNullParameter(context, "context");
        // cancelId is a boxed Integer and must not be null; title is not checked here.
        Intrinsics.checkNotNullParameter(cancelId, "cancelId");

        this.dialog = new BaseDialog(context, title, R.layout.view_dialog_radio_select, null, cancelId, DialogDefaults.noAction, new PrivacyConsentAction(DialogDefaults.noAction, 2), false, false);

        LinearLayout linearLayout = (LinearLayout) this.dialog.getView().findViewById(R.id.ll_content);
        Intrinsics.checkNotNull(linearLayout);
        AppHelper.padLayout(linearLayout);
        RadioGroup radioGroup = (RadioGroup) linearLayout.findViewById(R.id.rg_items);
        Iterator<Json> it = items.iterator();
        while (it.hasNext()) {
            Json item = it.next();
            // The layout must already hold a RadioButton tagged with each item's id, or
            // checkNotNull throws.
            RadioButton button = (RadioButton) radioGroup.findViewWithTag(item.getString("id"));
            Intrinsics.checkNotNull(button);
            Context appContext = AppHelper.getContext();
            Intrinsics.checkNotNull(appContext);
            // setCompoundDrawables draws only within bounds set beforehand, so each copy is sized
            // to 22 dp square first.
            Drawable drawable = appContext.getResources().getDrawable(R.drawable.radio_checked);
            Intrinsics.checkNotNullExpressionValue(drawable, "getDrawable(...)");
            drawable.setBounds(0, 0, AppHelper.dpToPx(22.0f), AppHelper.dpToPx(22.0f));
            button.setCompoundDrawables(null, null, drawable, null);
            // Only buttons matched to an item are made visible; other buttons in the group keep
            // their layout visibility.
            button.setVisibility(View.VISIBLE);
            button.setText(item.getString("title"));
            // The tag is parsed as an int and compared to checked, so checked 2 pre-checks the
            // button tagged "2". This happens before the listener is attached, so pre-checking
            // neither fires the callback nor dismisses.
            if (checked == AppHelper.parseIntSafe(button.getTag().toString())) {
                button.setChecked(true);
            }
            button.setOnCheckedChangeListener(new RadioCheckListener(itemSelect, items, button, this));
        }
        BaseDialog dialog = this.dialog;
        Intrinsics.checkNotNull(dialog);
        dialog.show();
    }

}
