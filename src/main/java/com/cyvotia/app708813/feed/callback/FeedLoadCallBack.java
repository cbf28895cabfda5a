/*
 * Turns the outcome of a feed load into messages posted to the source activity's message handler.
 * onCompleteImmediate posts either a failure code or loadedMessage, with the url, section, view
 * ids and result. On success it also posts a status message carrying a title. onMessage posts
 * plain status text, and onError posts errorMessage with a description of the result. Once cancel
 * has set the shared cancelled flag, onCompleteImmediate and onMessage post nothing, and all
 * bundle values are fixed at construction for one load request.
 */
package com.cyvotia.app708813.feed.callback;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.activity.BaseActivity;
import com.cyvotia.app708813.cache.Result;
import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.event.ICallback;
import com.cyvotia.app708813.feed.components.Feed;
import com.cyvotia.app708813.systems.LogSystem;
import com.cyvotia.app708813.util.StringUtils;

public class FeedLoadCallBack implements ICallback<Feed> {
    private BaseActivity source;
    private String url;
    private String section;
    private int listViewId;
    private int sectionViewId;
    private int loadedMessage;
    private int errorMessage;
    /**
     * Set only by cancel and never cleared, so a cancelled callback stays silent from then on.
     */
    private boolean cancelled = false;
    /**
     * When true, a failed load pops the previous entry from the history system.
     */
    private boolean recordHistory;

    public FeedLoadCallBack(BaseActivity source, String url, String section, int listViewId, int sectionViewId, int loadedMessage, int errorMessage, boolean recordHistory) {
        this.source = source;
        this.section = section;
        this.url = url;
        this.listViewId = listViewId;
        this.sectionViewId = sectionViewId;
        this.loadedMessage = loadedMessage;
        this.errorMessage = errorMessage;
        this.recordHistory = recordHistory;
    }

    public final void cancel() {
        cancelled = true;
    }

    @Override
    public void onCompleteUI(Feed object, Integer result) {
    }

    @Override
    public void onCompleteImmediate(Feed object, Integer result) {
        if (!cancelled) { //-- only execute if this has not been cancelled
            // Default failure code. 10008 replaces it only for RESULT_FAIL_NO_CONNECTION, and
            // loadedMessage replaces either one when the masked result equals SUCCESS, so the
            // success test wins because it runs last.
            int msg = 10006;
            if (result == Result.RESULT_FAIL_NO_CONNECTION) {
                msg = 10008;
            }

            //-- success flag set and error flag clear
            if ((result & Result.MASK) == Result.SUCCESS) {
                msg = loadedMessage;
            }
            else {
                LogSystem.getLogger().warn("Feed load failed with error [" + Result.decode(result) + "]");
                if (recordHistory) {
                    SystemManager.getInstance().getHistorySystem().popPrevious();
                }
            }

            Bundle data = new Bundle();
            data.putString("url", url);
            data.putString("section", section);
            data.putInt("view", listViewId);
            data.putInt("section_view", sectionViewId);
            data.putInt("result", result);

            Message message = new Message();
            message.setData(data);
            message.what = msg;
            source.getMessageHandler().sendMessage(message);

            // The status message is sent after the main message on the same handler, so it is
            // queued behind the load result.
            if ((result & Result.MASK) == Result.SUCCESS) {
                Bundle statusData = new Bundle();
                statusData.putString("text", getFeedTitleText(object));

                Message statusMessage = new Message();
                statusMessage.setData(statusData);
                statusMessage.what = 10099;

                source.getMessageHandler().sendMessage(statusMessage);
            }
        }
    }

    @Override
    public void onMessage(String message) {
        if (!cancelled) { //-- only execute if this has not been cancelled
            Bundle statusData = new Bundle();
            statusData.putString("text", message);

            Message statusMessage = new Message();
            statusMessage.setData(statusData);
            statusMessage.what = 10099;

            source.getMessageHandler().sendMessage(statusMessage);
        }
    }

    @Override
    public void onError(Exception e, Integer result) {
        // Posts a status line first, then passes the exception to ErrorHandler, then posts
        // errorMessage with the result description, result code, list view id and section.
        onMessage("Error");
        ErrorHandler.handleException(e);

        Message msg = new Message();
        msg.what = errorMessage;

        Bundle data = new Bundle();
        data.putString("text", Result.getResultDescription(source, result));
        data.putInt("result", result);
        data.putInt("view", listViewId);
        data.putString("section", section);
        msg.setData(data);

        source.getMessageHandler().sendMessage(msg);
    }

    /**
     * Prefers the section name whenever it is non-empty and otherwise falls back to the feed's own
     * title; for example, a section of Sports yields Sports whatever the feed is titled.
     */
    private String getFeedTitleText(Feed feed) {
        String text;
        if (!StringUtils.isEmpty(section)) {
            text = section;
        }
        else {
            text = feed.getTitle();
        }

        return text;
    }
}
