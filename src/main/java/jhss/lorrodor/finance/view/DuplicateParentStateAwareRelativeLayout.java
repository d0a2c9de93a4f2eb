/*
 * A RelativeLayout that passes its pressed state only to children that have duplicate-parent-state
 * enabled; the constructors just forward to RelativeLayout.
 */
package jhss.lorrodor.finance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class DuplicateParentStateAwareRelativeLayout extends RelativeLayout {
	
	public DuplicateParentStateAwareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		
	    super(context, attrs, defStyle);
	}
	
	
	public DuplicateParentStateAwareRelativeLayout(Context context, AttributeSet attrs) {
		
	    super(context, attrs);
	}

	
	public DuplicateParentStateAwareRelativeLayout(Context context) {
		
	    super(context);
	}


	/**
	 * @see android.view.ViewGroup#dispatchSetPressed(boolean)
	 */
	@Override
	
	protected void dispatchSetPressed(boolean pressed) {
		
	    // Set all children's state that has the duplicate flag
	    for ( int i = 0; i < getChildCount(); i++ ) {
	    	
	        // Children without the flag are skipped and keep their own pressed state; because the
	        // ViewGroup version is not called, this loop is the whole of the dispatch.
	        if ( getChildAt(i).isDuplicateParentStateEnabled() )
	        	
	            getChildAt(i).setPressed(pressed);
	    }
	    
	    // The default ViewGroup behaviour is deliberately not invoked.
	}
}
