/*
 * Opens a WebViewActivity when a feed row is tapped, passing the adapter's feed URL and, when
 * available, the tapped entry's URL and title as extras.
 */
package com.cyvotia.app708813.feed.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app708813.activity.WebViewActivity;
import com.cyvotia.app708813.feed.FeedAdapter;
import com.cyvotia.app708813.feed.components.Entity;

public class FeedEntryOnClickListener implements AdapterView.OnItemClickListener {
    private Context context;

    public FeedEntryOnClickListener(Context context) {
        this.context = context;
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The cast requires the list's adapter to be a FeedAdapter; any other adapter throws
		// ClassCastException.
		FeedAdapter adapter = (FeedAdapter) parent.getAdapter();
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", adapter.getUrl());
        Entity feedEntry = adapter.getFeed().get(position);
        // A null entry still launches the activity, with only the "url" extra.
        if (feedEntry != null) {
            intent.putExtra("entry_url", feedEntry.getUrl());
            intent.putExtra("caption", feedEntry.getTitle());
        }
        context.startActivity(intent);
	}

}
