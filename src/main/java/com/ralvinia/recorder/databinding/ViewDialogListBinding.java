/*
 * Implements ViewBinding without holding any views; getRoot returns null, so callers get no root.
 */
package com.ralvinia.recorder.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ViewDialogListBinding implements ViewBinding {
    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return null;
    }

}
