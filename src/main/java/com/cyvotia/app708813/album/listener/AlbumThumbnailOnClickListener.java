/*
 * Opens AlbumImageActivity for a tapped album thumbnail, passing the entry's feed URL, image URL
 * and title as intent extras.
 */
package com.cyvotia.app708813.album.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app708813.activity.AlbumImageActivity;
import com.cyvotia.app708813.album.AlbumAdapter;
import com.cyvotia.app708813.feed.components.Entity;

/**
 * AlbumThumbnailOnClickListener launches the AlbumImageActivity when clicked
 */
public class AlbumThumbnailOnClickListener implements AdapterView.OnItemClickListener {

	private Context context;
	
	public AlbumThumbnailOnClickListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The grid's adapter must be an AlbumAdapter, or this cast throws; position indexes
		// straight into its entry list.
		AlbumAdapter adapter = (AlbumAdapter) parent.getAdapter();
		Entity feedEntry = adapter.getEntries().get(position);
		
		Intent intent = new Intent(context, AlbumImageActivity.class);
    	// The keys feed_url, url and caption are what the launched screen receives; renaming them
    	// breaks that hand-off.
    	intent.putExtra("feed_url", feedEntry.getUrl());
    	intent.putExtra("url", feedEntry.getImageUrl());
    	intent.putExtra("caption", feedEntry.getTitle());
    	context.startActivity(intent);
	}

}
