/*
 * A pull-to-refresh frame from the cube ptr library that adds nothing of its own and only passes
 * XML inflation arguments to the parent constructors.
 */
package jhss.lorrodor.finance.homepage.view;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class CustomPtrFrameLayout extends PtrFrameLayout{
    public CustomPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
