/*
 * Restores the refresh control after a failed reload and shows the message's text value in an
 * error dialog, without switching views.
 */
package com.cyvotia.app708813.feed.handler;

import android.os.Message;
import android.view.View;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.activity.BaseActivity;
import com.cyvotia.app708813.message.IMessageHandler;
import com.cyvotia.app708813.util.DialogUtils;

public class FeedReloadErrorMessageHandler implements IMessageHandler {
    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        View imgRefresh = activity.findViewById(R.id.slider_refresh);
        View progressBar = activity.findViewById(R.id.slider_progress);
        // Progress and refresh views are looked up on the whole activity rather than within a
        // section view.
        progressBar.setVisibility(View.GONE);
        imgRefresh.setVisibility(View.VISIBLE);

        String msg = message.getData().getString("text");
        DialogUtils.errorDialog(activity, msg);
    }
}
