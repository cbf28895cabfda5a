/*
 * Builds the cells of an album thumbnail grid, each a bare ImageView of fixed size with center
 * cropping and 5 pixel padding; the size comes from thumbnail config values scaled by screen
 * density.
 */
package com.cyvotia.app708813.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.album.callback.AlbumLoadCallBack;
import com.cyvotia.app708813.feed.AbstractFeedAdapter;
import com.cyvotia.app708813.feed.components.Entity;
import com.cyvotia.app708813.ui.ViewHolder;

/**
 * Adapter for a grid view of album images
 */
public class AlbumAdapter extends AbstractFeedAdapter<AlbumLoadCallBack> {
	/**
	 * Config default is 64; the constructor rescales both fields.
	 */
	int thumbWidth = SystemManager.getInstance()
			.getConfigSystem().getSysConfig().getIntProperty("image.thumbnail.width", 64);
	int thumbHeight = SystemManager.getInstance()
			.getConfigSystem().getSysConfig().getIntProperty("image.thumbnail.height", 64);
	
	public AlbumAdapter(Context context, AlbumLoadCallBack mainLinkImageCallBack) {
		super(context, mainLinkImageCallBack);
		float density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
		// Compound assignment truncates the float product to int: density 1.5 turns 64 into 96,
		// density 2.625 turns it into 168.
		thumbWidth *= density;
		thumbHeight *= density;
	}

	@Override
	public View createView(LayoutInflater inflater) {
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new AbsListView.LayoutParams(thumbWidth, thumbHeight));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setPadding(5,5,5,5);
		return imageView;
	}

	@Override
	public void initViewHolder(View view, ViewHolder holder) {
	}

	@Override
	public ImageView getImageView(View view) {
		// Holds for views from createView, which are the ImageView itself.
		return (ImageView)view;
	}

	@Override
	public void updateViewHolder(View view, ViewHolder holder, Entity entry) {
	}

}
