package com.ralvinia.recorder.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.ralvinia.recorder.databinding.ActivityPathBinding;

import app.recorder.handlers.ItemViewFactory;

import app.support.Analytics;
import app.support.AnalyticsHolder;
import app.support.EventType;
import support.PathAdapter;

import app.core.AppHelper;

public final class PathActivity extends AppCompatActivity {

    public ActivityPathBinding binding;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout is set here and then replaced by the inflated root below. findViewById later
        // resolves against that second content view.
        setContentView(2131492895);
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(2131492895, null, false);
        // Each ID is checked in turn and missingId tracks it, so the exception names the first
        // view absent from the layout. Only the list is kept in the binding; the other views are
        // checked for presence alone.
        int missingId = 2131296467;
        if ((LinearLayout) ViewBindings.findChildViewById(view, 2131296467) != null) {
            missingId = 2131296475;
            if ((ImageButton) ViewBindings.findChildViewById(view, 2131296475) != null) {
                missingId = 2131296476;
                if ((ImageButton) ViewBindings.findChildViewById(view, 2131296476) != null) {
                    missingId = 2131296482;
                    if ((ImageButton) ViewBindings.findChildViewById(view, 2131296482) != null) {
                        missingId = 2131296536;
                        if ((LinearLayout) ViewBindings.findChildViewById(view, 2131296536) != null) {
                            missingId = 2131296539;
                            if ((RelativeLayout) ViewBindings.findChildViewById(view, 2131296539) != null) {
                                missingId = 2131296549;
                                ListView pathList = (ListView) ViewBindings.findChildViewById(view, 2131296549);
                                if (pathList != null) {
                                    missingId = 2131296738;
                                    if ((TabLayout) ViewBindings.findChildViewById(view, 2131296738) != null) {
                                        missingId = 2131296790;
                                        if ((TextView) ViewBindings.findChildViewById(view, 2131296790) != null) {
                                            missingId = 2131296796;
                                            if ((TextView) ViewBindings.findChildViewById(view, 2131296796) != null) {
                                                missingId = 2131296823;
                                                if ((TextView) ViewBindings.findChildViewById(view, 2131296823) != null) {
                                                    ConstraintLayout root = (ConstraintLayout) view;
                                                    this.binding = new ActivityPathBinding(root, pathList);
                                                    setContentView(root);

                                                    var paths = AppHelper.loadPaths();

                                                    var listener = new ItemViewFactory(this, 1);
                                                    var adapter = new PathAdapter(paths, listener);
                                                    this.binding.pathList.setAdapter((adapter != null) ? adapter : null);

                                                    // The tab container is looked up again from the
                                                    // content view, since the binding holds only the
                                                    // list.
                                                    View tabView = findViewById(2131296738);
                                                    TabLayout tabLayout = (TabLayout) tabView;
                                                    Integer[] tabNumbers = {1, 2, 3, 4, 5};
                                                    String curr = "";
                                                    // Five tabs share one custom layout, and a sixth tab
                                                    // with a different layout is appended last, at index
                                                    // 5.
                                                    for (int i = 0; i < 5; i++) {
                                                        int number = tabNumbers[i];
                                                        TabLayout.Tab add = tabLayout.newTab().setCustomView(2131492998);
                                                        curr = curr + number;
                                                        tabLayout.addTab(add);
                                                    }
                                                    TabLayout.Tab add2 = tabLayout.newTab().setCustomView(2131492997);
                                                    tabLayout.addTab(add2);

                                                    Analytics analytics = AnalyticsHolder.analytics;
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
        // Reached only when one of the lookups above returned null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
