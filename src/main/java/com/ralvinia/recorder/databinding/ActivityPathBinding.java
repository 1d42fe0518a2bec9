/*
 * Holds a root ConstraintLayout and a ListView, both supplied by the caller, as public final
 * fields; getRoot hands back the root so the pair serves as a ViewBinding.
 */
package com.ralvinia.recorder.databinding;

import android.view.View;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityPathBinding implements ViewBinding {
    public final ListView pathList;
    public final ConstraintLayout root;

    public ActivityPathBinding(ConstraintLayout root, ListView pathList) {
        this.root = root;
        this.pathList = pathList;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.root;
    }

}
