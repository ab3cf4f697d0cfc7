// Stand-in for the ShapedNavigationView library (served by no registry): a navigation drawer view.
package softpro.naseemali;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.navigation.NavigationView;

public class ShapedNavigationView extends NavigationView {
    public ShapedNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
