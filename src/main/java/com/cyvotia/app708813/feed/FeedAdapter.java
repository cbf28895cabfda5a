/*
 * Binds feed entries to rows inflated from the feed_entry layout, as the concrete subclass of the
 * abstract feed adapter. The base class creates each row once, calls initViewHolder to cache its
 * child views in a ViewHolder, then calls updateViewHolder on every bind, including recycled rows.
 * Thumbnail loading stays in the base class, which gets the image view through getImageView. Text
 * colours come from the theme in the app config.
 */
package com.cyvotia.app708813.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.config.AppConfig;
import com.cyvotia.app708813.feed.components.Entity;
import com.cyvotia.app708813.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app708813.ui.ViewHolder;
import com.cyvotia.app708813.util.DateUtils;
import com.cyvotia.app708813.util.StringUtils;

public class FeedAdapter extends AbstractFeedAdapter<ThumbnailLoadCallBack> {

	
    public FeedAdapter(Context context, ThumbnailLoadCallBack callback) {
       super(context, callback);
	}
    
    @Override
	public View createView(LayoutInflater inflater) {
    	// Inflated with no parent, so the row gets no layout params from the list at inflation
    	// time.
    	return inflater.inflate(R.layout.feed_entry, null);
	}


	@Override
	public void initViewHolder(View view, ViewHolder holder) {
		// Each child lookup may return null if the layout lacks that id, which is why every later
		// use of a holder field is guarded.
		holder.row = (ViewGroup) view.findViewById(R.id.list_row);
		holder.title = (TextView) view.findViewById(R.id.entryTitle);
        holder.summary = (TextView) view.findViewById(R.id.entryDescription);
        holder.authorName = (TextView) view.findViewById(R.id.authorName);
        holder.pubDate = (TextView) view.findViewById(R.id.pubDate);
        
        holder.audioIcon = (ImageView)view.findViewById(R.id.entryAudioIcon);
        holder.geoIcon = (ImageView)view.findViewById(R.id.entryGeoIcon);
        holder.movieIcon = (ImageView)view.findViewById(R.id.entryMovieIcon);
        
        if (holder.summary != null)
        	holder.summary.setTextColor(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionColor());
        
        if (holder.title != null)
        	holder.title.setTextColor(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColor());
        
        // The date colour is set only here, once per created row, while title and summary colours
        // are set again on every bind.
        if (holder.pubDate != null)
        	holder.pubDate.setTextColor(context.getResources().getColor(R.color.lightgray));
        
	}

	@Override
	public void updateViewHolder(View view, ViewHolder holder,
			Entity entry) {
		String audioUrl = entry.getPlayableAudioUrl();
		String movieUrl = entry.getPlayableVideoUrl();
		String geoPoint = entry.getGeoPointLat();
		AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
		
		if (holder.movieIcon != null) {
		    // Visibility is set in both branches because rows are reused. Setting only VISIBLE
		    // would leave a recycled row showing the icon of the entry it previously displayed.
		    if (!StringUtils.isNull(movieUrl))
		    	holder.movieIcon.setVisibility(ImageView.VISIBLE);
		    else
		    	holder.movieIcon.setVisibility(ImageView.GONE);
		}
		    
		if (holder.audioIcon != null) {
		    if (!StringUtils.isNull(audioUrl))
		    	holder.audioIcon.setVisibility(ImageView.VISIBLE);
		    else
		    	holder.audioIcon.setVisibility(ImageView.GONE);
		}
		
		if (holder.geoIcon != null) {
		    // Only the latitude is checked to decide whether the entry has a location.
		    if (!StringUtils.isNull(geoPoint))
                holder.geoIcon.setVisibility(ImageView.VISIBLE);
            else
                holder.geoIcon.setVisibility(ImageView.GONE);   
		}

		if(holder.title!= null) {
	       holder.title.setText(entry.getTitle());
	       // Reapplying the theme colour on each bind means a row created before a theme change
	       // picks up the new colour when it is reused.
	       holder.title.setTextColor(appConfig.getTheme().getDescriptionTitleColor());
		}
		if(holder.summary != null) {
	       holder.summary.setText(entry.getSummary());
	       holder.summary.setTextColor(appConfig.getTheme().getDescriptionColor());
		}
		
		if (holder.authorName != null) {
			// An entry with no author hides the view rather than showing empty text, so the row
			// collapses that space.
			if (!StringUtils.isNull(entry.getAuthorName())) {
				holder.authorName.setVisibility(View.VISIBLE);
				holder.authorName.setTextColor(appConfig.getTheme().getDescriptionTitleColor());
				holder.authorName.setText(entry.getAuthorName());
			} else
				holder.authorName.setVisibility(View.GONE);
		}
		
		if (holder.pubDate != null) {
			if (entry.getPubdate() != null) {
				holder.pubDate.setVisibility(View.VISIBLE);
				// A null publication date hides the field instead of being passed to the
				// formatter.
				holder.pubDate.setText(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate()));
			} else {
				holder.pubDate.setVisibility(View.GONE);
			}
		}
		
	}

	@Override
	public ImageView getImageView(View view) {
		// The base adapter uses this view to show the cached thumbnail, or hides it while the
		// image is requested.
		return (ImageView) view.findViewById(R.id.entryIcon);
	}


}
