/*
 * Holds a root ConstraintLayout and the LinearLayout content passed alongside it as public final
 * fields; getRoot returns that root so the pair serves as a ViewBinding.
 */
package com.ralvinia.recorder.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivitySplashBinding implements ViewBinding {
    public final LinearLayout content;
    public final ConstraintLayout root;

    public ActivitySplashBinding(ConstraintLayout root, LinearLayout content) {
        this.root = root;
        this.content = content;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.root;
    }

}
