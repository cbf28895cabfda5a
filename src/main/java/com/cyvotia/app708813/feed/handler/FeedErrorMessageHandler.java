/*
 * Shows a failed load: the error text gets the description of the result code from the message,
 * and the slider text gets a fixed heading. The progress bar is hidden, refresh is shown, and the
 * error view is displayed for the carried view id and section.
 */
package com.cyvotia.app708813.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.activity.BaseActivity;
import com.cyvotia.app708813.cache.Result;
import com.cyvotia.app708813.message.IMessageHandler;

public class FeedErrorMessageHandler implements IMessageHandler {
    public FeedErrorMessageHandler() {
    }

    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        TextView txt = (TextView) activity.findViewById(R.id.slider_text);
        TextView error = (TextView) activity.findViewById(R.id.error_text);

        // A missing result key reads as 0, and that value is what getResultDescription then
        // describes.
        int errorId = message.getData().getInt("result");
        int viewId = message.getData().getInt("view");
        String section = message.getData().getString("section");

        String resultDescription = Result.getResultDescription(activity, errorId);

        error.setText(resultDescription);
        txt.setText("Aw Snap!");

        View imgRefresh = activity.findViewById(R.id.slider_refresh);
        View progressBar = activity.findViewById(R.id.slider_progress);
        progressBar.setVisibility(View.GONE);
        imgRefresh.setVisibility(View.VISIBLE);

        //show the error view
        SystemManager.getInstance().getViewSystem().showView(R.id.errorview, viewId, section);
    }
}
