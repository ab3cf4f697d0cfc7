// Stand-in for the FloatingNavigationView library (served by no registry): a floating button that
// opens a navigation menu.
package com.andremion.floatingnavigationview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

public class FloatingNavigationView extends FloatingActionButton {
    private boolean opened;

    public FloatingNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isOpened() {
        return opened;
    }

    public void open() {
        opened = true;
    }

    public void close() {
        opened = false;
    }

    public View getHeaderView(int index) {
        return null;
    }

    public void setNavigationItemSelectedListener(NavigationView.OnNavigationItemSelectedListener listener) {
    }
}
