package com.cyvotia.app708813.error;

import android.view.View;
import android.widget.TextView;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.activity.BaseActivity;

/**
 * Listener to manage the button click on an error screen
 *
 */
public class ErrorPageButtonClickListener implements View.OnClickListener {

	private BaseActivity context;
	
	public ErrorPageButtonClickListener(BaseActivity context) {
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {

		// Falls back to a view only when history has no previous step to return to.
		if (!SystemManager.getInstance().getHistorySystem().sneakPrevious(context)) {
			// nothing to go back to, show the view stored on the error page (or the feed view)
			int targetView = R.id.feedview;
            final View errorPage = SystemManager.getInstance().getViewSystem().getView(R.id.errorview);;
            if (errorPage != null && errorPage.getTag() != null) {
            	// The error view's tag is an Object[] holding the target view id at index 0 and
            	// optional slider text at index 1.
            	Object[] data = (Object[])errorPage.getTag();
            	// Replaces the feed view default with the id stored on the error page.
            	targetView = (Integer)data[0];
            	if (data.length > 1) {
		    		String text = (String)data[1];
		    		TextView txt = (TextView)context.findViewById(R.id.slider_text);
		    		txt.setText(text);
            	}
            }
			SystemManager.getInstance().getViewSystem().showView(targetView);
		}
	}

}
