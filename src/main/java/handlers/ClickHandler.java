/*
 * Routes taps on the main screen's buttons, one listener per button kind, to recording, three
 * other screens or the sound setting. Kind 5 checks the microphone permission first and asks for
 * it when it is missing.
 */
package handlers;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.ralvinia.recorder.R;
import com.ralvinia.recorder.activity.FileActivity;
import com.ralvinia.recorder.activity.MainActivity;
import com.ralvinia.recorder.activity.PathActivity;
import com.ralvinia.recorder.activity.SettingActivity;

import app.core.AppHelper;
import kotlin.Unit;

/**
 * The main screen's buttons by kind: 0 the button bar (takes the tap), 1 record, 2 tool (files),
 * 3 option (settings), 4 aux (paths), 5 sound.
 */
public final class ClickHandler implements View.OnClickListener {
    /**
     * Request code sent with the microphone permission request.
     */
    public static final int AUDIO_REQUEST = 1;
    public final MainActivity activity;
    public final int kind;

    public ClickHandler(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Kind 0 and any unknown kind fall to default and do nothing.
        switch (kind) {
            case 1:
                // A tag equal to "1" is passed as true; any other tag, or none, as false.
                activity.toggleRecording(view, "1".equals(view.getTag()), true);
                return;
            case 2:
                activity.startActivity(new Intent(activity, FileActivity.class));
                return;
            case 3:
                activity.startActivity(new Intent(activity, SettingActivity.class));
                return;
            case 4:
                activity.startActivity(new Intent(activity, PathActivity.class));
                return;
            case 5:
                if (AppHelper.hasPermission(Manifest.permission.RECORD_AUDIO)) {
                    // With permission, the saved flag is inverted, so on becomes off and off
                    // becomes on.
                    setSound(view, !AppHelper.getKvFlag("setting_record_sound"));
                } else {
                    // Without permission, the request's first callback turns sound on and the
                    // second changes nothing.
                    AppHelper.requestPermission(activity, Manifest.permission.RECORD_AUDIO, AUDIO_REQUEST,
                            json -> {
                                setSound(view, true);
                                return Unit.INSTANCE;
                            }, json -> Unit.INSTANCE);
                }
                return;
            default:
        }
    }

    private static void setSound(View view, boolean on) {
        // The flag is saved first, and the background then shows sound_on or sound_off to match
        // it.
        AppHelper.saveFlag("setting_record_sound", on);
        view.setBackgroundResource(on ? R.drawable.sound_on : R.drawable.sound_off);
    }
}
