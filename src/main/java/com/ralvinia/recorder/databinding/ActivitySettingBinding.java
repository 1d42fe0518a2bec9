/*
 * Wraps the inflated settings layout and keeps direct references to its back button, ICP area and
 * list, each looked up once when the binding is built.
 */
package com.ralvinia.recorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewbinding.ViewBinding;

import com.ralvinia.recorder.R;

/**
 * Holds the settings screen's root layout, back button, ICP area and list.
 */
public final class ActivitySettingBinding implements ViewBinding {
    public final LinearLayout root;
    public final ImageButton backButton;
    public final LinearLayout icpLayout;
    public final ListView settingList;

    /**
     * Each view is searched for inside root only, so an id missing from activity_setting leaves
     * its field null.
     */
    private ActivitySettingBinding(LinearLayout root) {
        this.root = root;
        this.backButton = root.findViewById(R.id.back_button);
        this.icpLayout = root.findViewById(R.id.icp_layout);
        this.settingList = root.findViewById(R.id.setting_list);
    }

    public static ActivitySettingBinding inflate(LayoutInflater inflater) {
        // Inflating with no parent and attachToRoot false leaves the root detached, so the caller
        // must put getRoot() on screen; the layout's root must be a LinearLayout for the cast to
        // hold.
        return new ActivitySettingBinding((LinearLayout) inflater.inflate(R.layout.activity_setting, null, false));
    }

    @Override // androidx.viewbinding.ViewBinding
    public final LinearLayout getRoot() {
        return this.root;
    }

}
