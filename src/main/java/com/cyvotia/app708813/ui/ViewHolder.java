/*
 * Plain holder for one row's views, icons, link and feed entity. Every field is public and
 * unchecked, and url starts empty rather than null.
 */
package com.cyvotia.app708813.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app708813.feed.components.Entity;

public final class ViewHolder {
	public ViewGroup row;

	public ImageView imageView;
	public TextView title, pubDate, authorName, summary;
	public String url = "";
	public ImageView audioIcon;
	public ImageView movieIcon;
	public ImageView geoIcon;
	public Entity entry;
}
