/*
 * A multipurpose holder whose meaning depends on kind and on what target holds, with each method
 * casting target to the type it expects. The constructors set up these pairs: kind 1 with the
 * object s_2.s returns, kind 2 with an empty JSONObject, kind 5 with a shown privacy dialog, and
 * kind 6 with an ErrorInfo. Other context kinds get a ContextHelper, and the two-argument
 * constructor accepts any pair. getDeviceId needs a SharedPreferences target, writeLine a
 * PrintWriter, and put a JSONObject, while toString formats only kind 8 specially, so callers must
 * match each method to the kind they built.
 */
package app.monitor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.plugin.s_2;
import com.ralvinia.recorder.R;

import info.DialogButtonListener;
import app.ui.ContentLoader;
import app.ui.PrivacyConsentAction;

import java.io.PrintWriter;


import org.json.JSONObject;

import report.ErrorInfo;

import core.AppHolder;
import core.DeviceInfo;
import kotlin.jvm.internal.Intrinsics;

public final class Report {
    /**
     * Unlike target this field is not final; in this class only toString reads it.
     */
    public int kind;
    public final Object target;

    public Report(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Inflates the privacy layout, fills its content through contentLoader, wires both buttons and
     * shows the dialog at once. kind becomes 5 and target becomes the AlertDialog. Passing 0 as
     * yesTextResId or noTextResId hides that button instead of labelling it.
     */
    public Report(Context context, Integer titleResId, Integer yesTextResId, Integer noTextResId, ContentLoader contentLoader, PrivacyConsentAction onYesClick, PrivacyConsentAction onNoClick) {
        this.kind = 5;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(titleResId, "titleId");
        Intrinsics.checkNotNullParameter(yesTextResId, "yesId");
        Intrinsics.checkNotNullParameter(noTextResId, "noId");
        AlertDialog create = new AlertDialog.Builder(context).create();
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_dialog_privacy, null);
        Intrinsics.checkNotNullExpressionValue(create, "customizeDialog");
        Window window = create.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.dialog_bg);
        }
        Intrinsics.checkNotNullExpressionValue(inflate, "dialogView");
        TextView textView = (TextView) inflate.findViewById(R.id.tv_title);
        Intrinsics.checkNotNullExpressionValue(textView, "dialogView.tv_title");
        textView.setText(AppUtils.getString(titleResId));
        ScrollView scrollView = (ScrollView) inflate.findViewById(R.id.sv_content);
        Intrinsics.checkNotNullExpressionValue(scrollView, "dialogView.sv_content");
        // Sets the scrolling content to 65 percent of the screen height, for example 2000 pixels
        // gives (2000*65)/100 = 1300. The multiplication happens in int before the division.
        scrollView.getLayoutParams().height = (int) (((double) (AppUtils.getDisplayMetrics().heightPixels * 65)) / 100.0d);
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.ll_content);
        Intrinsics.checkNotNullExpressionValue(linearLayout, "dialogView.ll_content");
        contentLoader.invoke(linearLayout);
        if (Intrinsics.areEqual(yesTextResId, Integer.valueOf(0))) {
            Button button = (Button) inflate.findViewById(R.id.btn_yes);
            Intrinsics.checkNotNullExpressionValue(button, "dialogView.btn_yes");
            button.setVisibility(View.GONE);
        } else {
            Button button2 = (Button) inflate.findViewById(R.id.btn_yes);
            button2.setText(AppUtils.getString(yesTextResId));
            // The listener receives this Report, the label id, the action and an index: 0 for the
            // yes button and 1 for the no button.
            button2.setOnClickListener(new DialogButtonListener(this, yesTextResId, onYesClick, 0));
        }
        if (Intrinsics.areEqual(noTextResId, Integer.valueOf(0))) {
            Button button3 = (Button) inflate.findViewById(R.id.btn_no);
            Intrinsics.checkNotNullExpressionValue(button3, "dialogView.btn_no");
            button3.setVisibility(View.GONE);
        } else {
            Button button4 = (Button) inflate.findViewById(R.id.btn_no);
            button4.setText(AppUtils.getString(noTextResId));
            button4.setOnClickListener(new DialogButtonListener(this, noTextResId, onNoClick, 1));
        }
        create.setView(inflate);
        this.target = create;
        Dialog dialog = (Dialog) this.target;
        dialog.show();
        // Cancelling is turned off only after show(), so the back key cannot dismiss the dialog.
        dialog.setCancelable(false);
    }

    /**
     * The int doubles as kind. A value of 1 stores what s_2.s returns for the name "npth" in
     * private mode, which getDeviceId later reads. Any other value wraps the context in a
     * ContextHelper.
     */
    public Report(Context context, int nameResId) {
        this.kind = nameResId;
        switch (nameResId) {
            case 1:
                this.target = s_2.s(context, "npth", Context.MODE_PRIVATE);
                return;
            default:
                this.target = new ContextHelper(context);
                return;
        }
    }

    /**
     * Creates kind 2 with an empty JSONObject, the target that put() fills.
     */
    public Report() {
        this.kind = 2;
        this.target = new JSONObject();
    }

    /**
     * Same as the general constructor with kind 6.
     */
    public Report(ErrorInfo errorInfo) {
        this(6, errorInfo);
    }

    /**
     * Prefers the id from the runtime's DeviceInfo. When that id is null, empty or the string "0",
     * it falls back to "device_id" from the SharedPreferences target, returning "0" if nothing is
     * stored there.
     */
    public final String getDeviceId() {
        String s = ((DeviceInfo) AppHolder.runtime.deviceInfo).getDeviceId();
        if (TextUtils.isEmpty(s) || "0".equals(s)) {
            return ((SharedPreferences) this.target).getString("device_id", "0");
        }
        return s;
    }

    /**
     * The target must be a PrintWriter; only the general constructor can supply one.
     */
    public final void writeLine(Object obj) {
        ((PrintWriter) this.target).println(obj);
    }

    /**
     * Exceptions from JSONObject.put, such as those for a null key or a non-finite number, are
     * dropped, so a failed put leaves the object as it was.
     */
    public final void put(String key, Object value) {
        try {
            ((JSONObject) this.target).put(key, value);
        } catch (Exception e) {
        }
    }

    @Override
    public final String toString() {
        // Kind 8 expects a String target and wraps it in angle brackets, so "abc" gives "<abc>".
        // Every other kind falls back to Object's default text.
        switch (this.kind) {
            case 8:
                StringBuilder sb = new StringBuilder("<");
                sb.append((String) this.target);
                sb.append('>');
                return sb.toString();
            default:
                return super.toString();
        }
    }

    /**
     * A shared slot read without locking; volatile makes an assigned value visible to other
     * threads at once.
     */
    public static volatile Report instance;
}
