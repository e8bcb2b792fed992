// Stand-in for the PtrClassicFrameLayout of the pull-to-refresh library (in.srain.cube.views.ptr), written from this project's callers.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The PtrFrameLayout under the name the layouts use.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
