/*
 * Shows a fixed no-connection message in both the slider text and the error text, and swaps the
 * slider progress bar for the refresh control. It then switches to the error view for the view id
 * and section carried in the message.
 */
package com.cyvotia.app708813.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.activity.BaseActivity;
import com.cyvotia.app708813.message.IMessageHandler;

public class FeedConnectionErrorMessageHandler implements IMessageHandler {
    public FeedConnectionErrorMessageHandler() {
    }

    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        TextView txt = (TextView) activity.findViewById(R.id.slider_text);
        TextView error = (TextView) activity.findViewById(R.id.error_text);

        int viewId = message.getData().getInt("view");
        String section = message.getData().getString("section");

        // The message's result and text are not read; the wording is always this constant.
        String resultDescription = "No Internet Connection";

        error.setText(resultDescription);
        txt.setText(resultDescription);

        View imgRefresh = activity.findViewById(R.id.slider_refresh);
        View progressBar = activity.findViewById(R.id.slider_progress);
        progressBar.setVisibility(View.GONE);
        imgRefresh.setVisibility(View.VISIBLE);

        //show the error view
        SystemManager.getInstance().getViewSystem().showView(R.id.errorview, viewId, section);
    }
}
