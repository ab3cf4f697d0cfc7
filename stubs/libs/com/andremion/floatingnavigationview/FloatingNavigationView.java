// Stand-in for the FloatingNavigationView library (served by no registry): a floating button that
// opens a navigation menu (header from app:headerLayout, items from app:menu) over its CoordinatorLayout.
package com.andremion.floatingnavigationview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

/**
 * The menu here appears and disappears only by being added to and removed from this button's
 * parent, with none of the library's animated change from button to menu.
 */
public class FloatingNavigationView extends FloatingActionButton {
    private final NavigationView navigationView;

    public FloatingNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        navigationView = new NavigationView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationView);
        navigationView.inflateHeaderView(a.getResourceId(R.styleable.NavigationView_headerLayout, 0));
        navigationView.inflateMenu(a.getResourceId(R.styleable.NavigationView_menu, 0));
        a.recycle();
    }

    public boolean isOpened() {
        return navigationView.getParent() != null;
    }

    public void open() {
        ((ViewGroup) getParent()).addView(navigationView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void close() {
        ((ViewGroup) getParent()).removeView(navigationView);
    }

    public View getHeaderView(int index) {
        return navigationView.getHeaderView(index);
    }

    public void setNavigationItemSelectedListener(NavigationView.OnNavigationItemSelectedListener listener) {
        navigationView.setNavigationItemSelectedListener(listener);
    }
}
