/*
 * Shows a list of paths under a breadcrumb tab strip. onCreate checks that each expected view
 * exists in a freshly inflated layout, keeps only the root and the list in the binding, fills the
 * list with a PathAdapter over AppHelper.loadPaths and appends breadcrumb tabs. The other views
 * are only checked for presence.
 */
package com.ralvinia.recorder.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.ralvinia.recorder.R;
import com.ralvinia.recorder.databinding.ActivityPathBinding;

import app.recorder.handlers.ItemViewFactory;

import app.support.Analytics;
import app.support.EventType;
import support.PathAdapter;

import app.core.AppHelper;

public final class PathActivity extends AppCompatActivity {

    /**
     * Holds the inflated root and the path list; set only when every required view was found.
     */
    public ActivityPathBinding binding;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout resource is shown here, then replaced by the separately inflated copy once
        // every view has been found, so later lookups resolve against that copy.
        setContentView(R.layout.activity_path);
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.activity_path, null, false);
        // missingId follows the lookup chain, so the exception at the end names the first view
        // that is absent.
        int missingId = R.id.ll_path_top;
        if ((LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_path_top) != null) {
            missingId = R.id.ib_path_back;
            if ((ImageButton) ViewBindings.findChildViewById(view, R.id.ib_path_back) != null) {
                missingId = R.id.ib_path_home;
                if ((ImageButton) ViewBindings.findChildViewById(view, R.id.ib_path_home) != null) {
                    missingId = R.id.ib_path_more;
                    if ((ImageButton) ViewBindings.findChildViewById(view, R.id.ib_path_more) != null) {
                        missingId = R.id.ll_path_bar;
                        if ((LinearLayout) ViewBindings.findChildViewById(view, R.id.ll_path_bar) != null) {
                            missingId = R.id.rl_path_list;
                            if ((RelativeLayout) ViewBindings.findChildViewById(view, R.id.rl_path_list) != null) {
                                missingId = R.id.lv_path;
                                ListView pathList = (ListView) ViewBindings.findChildViewById(view, R.id.lv_path);
                                if (pathList != null) {
                                    missingId = R.id.tab_path;
                                    if ((TabLayout) ViewBindings.findChildViewById(view, R.id.tab_path) != null) {
                                        missingId = R.id.tv_path_count;
                                        if ((TextView) ViewBindings.findChildViewById(view, R.id.tv_path_count) != null) {
                                            missingId = R.id.tv_path_current;
                                            if ((TextView) ViewBindings.findChildViewById(view, R.id.tv_path_current) != null) {
                                                missingId = R.id.tv_title;
                                                if ((TextView) ViewBindings.findChildViewById(view, R.id.tv_title) != null) {
                                                    ConstraintLayout root = (ConstraintLayout) view;
                                                    this.binding = new ActivityPathBinding(root, pathList);
                                                    setContentView(root);

                                                    var paths = AppHelper.loadPaths();

                                                    // ItemViewFactory mode 1 is given to the adapter as
                                                    // its per-item listener.
                                                    var listener = new ItemViewFactory(this, 1);
                                                    var adapter = new PathAdapter(paths, listener);
                                                    this.binding.pathList.setAdapter((adapter != null) ? adapter : null);

                                                    // Looked up through the activity, which by now shows
                                                    // the bound root, so this is the same TabLayout
                                                    // checked above.
                                                    View tabView = findViewById(R.id.tab_path);
                                                    TabLayout tabLayout = (TabLayout) tabView;
                                                    Integer[] tabNumbers = {1, 2, 3, 4, 5};
                                                    String curr = "";
                                                    // Five parent breadcrumb tabs are added, then one
                                                    // current-location tab, for six in all; curr ends up
                                                    // as the string 12345.
                                                    for (int i = 0; i < 5; i++) {
                                                        int number = tabNumbers[i];
                                                        TabLayout.Tab add = tabLayout.newTab().setCustomView(R.layout.view_path_bread_parent);
                                                        curr = curr + number;
                                                        tabLayout.addTab(add);
                                                    }
                                                    TabLayout.Tab add2 = tabLayout.newTab().setCustomView(R.layout.view_path_bread_current);
                                                    tabLayout.addTab(add2);

                                                    Analytics.track(EventType.Actshow, "path");
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
