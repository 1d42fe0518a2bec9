/*
 * Gives MainActivity typed access to the main screen's views through public final fields. getRoot
 * returns the root layout, as ViewBinding requires. The constructor stores each view exactly as
 * given, without lookups, so a view passed in as null stays null until used.
 */
package com.ralvinia.recorder.databinding;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the main screen's views; all come from the caller and never change afterwards.
 */
public final class ActivityMainBinding implements ViewBinding {
    public final ConstraintLayout root;
    /**
     * Its tag, "1" while recording and "0" otherwise, is set by RecordStateHandler and read by
     * MainResultHandler.
     */
    public final ImageButton recordButton;
    public final ImageButton auxButton;
    public final ImageButton optionButton;
    public final ImageButton soundButton;
    public final ImageButton toolButton;
    public final TextureView svMain;
    /**
     * Shows either the idle text or the recording text with the elapsed time.
     */
    public final TextView primaryText;
    /**
     * Shows the title of the current resolution, set by MainResultHandler.
     */
    public final TextView secondaryText;
    public final LinearLayout buttonBar;
    public final View bottomView;

    public ActivityMainBinding(ConstraintLayout root, ImageButton recordButton, ImageButton auxButton,
                               ImageButton optionButton, ImageButton soundButton, ImageButton toolButton,
                               TextureView svMain, TextView primaryText, TextView secondaryText,
                               LinearLayout buttonBar, View bottomView) {
        this.root = root;
        this.recordButton = recordButton;
        this.auxButton = auxButton;
        this.optionButton = optionButton;
        this.soundButton = soundButton;
        this.toolButton = toolButton;
        this.svMain = svMain;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.buttonBar = buttonBar;
        this.bottomView = bottomView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.root;
    }

}
