package com.cyvotia.app708813.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.error.ErrorHandler;
import com.cyvotia.app708813.event.ICallback;
import com.cyvotia.app708813.feed.components.Entity;
import com.cyvotia.app708813.feed.components.Feed;
import com.cyvotia.app708813.image.cache.ImageCacheRef;
import com.cyvotia.app708813.systems.LogSystem;
import com.cyvotia.app708813.ui.ViewHolder;
import com.cyvotia.app708813.util.StringUtils;
import com.cyvotia.app708813.util.Vector2D;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Base list adapter for feed entries: subclasses supply the row layout and bind the fields, while
 * this class picks the thumbnail and asks the image cache for missing images.
 */
public abstract class AbstractFeedAdapter<C extends ICallback<ImageCacheRef>> extends BaseAdapter {

	private List<Entity> entries;
	private LayoutInflater inflater;
	private C callback;
	
	protected Context context;
	
	private String url;
	
	// This value is used to determine if this feed can be reloaded or not.
	// we want to set canReload = true initially so feeds are generally 
	// considered reloadable. If there is some problem during caching, we then 
	// set canReload = false, to keep from infinite loops of Feeding Failed!
	private boolean canReload = true;

	/** pendingReload is used by the UI to determine if the UI needs to respond to a feed
	 * complete.  Since this feed can load in the background (so the menu tiles can display
	 * a preview of the feed), we want the UI to know when it needs to stop the progress bar
	 */
	private boolean pendingReload = false;

    /**
     * URLs already sent to the image cache, so scrolling past a row doesn't request the same image
     * twice; reset() clears it.
     */
    private Set<String> requests = null;
    
    private Feed feed;
    
    public AbstractFeedAdapter(Context context, C callback) {
        inflater = LayoutInflater.from(context);
        this.callback = callback;
        requests = new TreeSet<String>();
        this.context = context;
    }
    
    public final List<Entity> getEntries() {
		return entries;
	}

	public final void setEntries(List<Entity> entries) {
		this.entries = entries;
	}

	@Override
	public int getCount() {
		// A null entry list counts as empty.
		return (entries == null ? 0 : entries.size());
	}

	@Override
	public Object getItem(int i) {
		return (entries == null ? null : entries.get(i));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void reset() {
		LogSystem.getLogger().info("Adapter reset");
		if(requests != null) requests.clear();
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		Entity entry = entries.get(position);

	    ViewHolder holder;
	    // When view is not null, we can reuse it directly, there is no need
	    // to re-inflate it. We only inflate a new View when the view supplied
	    // by ListView is null.
	    if (view == null) {
	        view = createView(inflater);

	        // Creates a ViewHolder and store references to the children views
	        // we want to bind data to.
	        holder = new ViewHolder();
	        initViewHolder(view, holder);
	        holder.imageView = getImageView(view);
	        // Starts hidden; shown below only once a usable image is found.
	        holder.imageView.setVisibility(ImageView.GONE);
	  
	        // Bind the data efficiently with the holder.
	        view.setTag(holder);
	    } else {
	        // Get the ViewHolder back to get fast access to the TextView
	        // and the ImageView.
	        holder = (ViewHolder) view.getTag();
	    }

	    holder.entry = entry;
	    
	    // A failure binding one row is reported but the row is still returned.
	    try {
	    	updateViewHolder(view, holder, entry);
	    }catch (Exception e) {
	    	ErrorHandler.handleException(e);
	    }
	    
	    String thumbnailUrl = entry.getThumbnailUrl();
	    String imageUrl = entry.getImageUrl();

	    
	    ImageCacheRef thumb = null;
	    // The thumbnail URL is preferred; the full image URL is used only when no usable thumbnail
	    // is cached.
	    if(!StringUtils.isNull(thumbnailUrl)) {
	    	LogSystem.getLogger().debug("Feed entry has thumbnail [" + thumbnailUrl + "]");
			thumb = getImageForList(thumbnailUrl);
	    }
	    if(thumb == null && !StringUtils.isNull(imageUrl)) {
	    	LogSystem.getLogger().debug("Feed entry has image [" + imageUrl + "]");
	    	thumb = getImageForList(imageUrl);
	    }

	    // Clearing first keeps a reused row from showing the previous entry's image.
	    holder.imageView.setImageBitmap(null);
	    holder.imageView.setVisibility(ImageView.GONE);
	    if(thumb != null) {
	    	holder.imageView.setImageDrawable(thumb.getThumbnail());
	    	holder.imageView.setVisibility(ImageView.VISIBLE);
	    } else {
	    	
	    	// Each missing URL is requested at most once until reset() or a recycled bitmap drops
	    	// it from requests.
	    	if (!StringUtils.isEmpty(thumbnailUrl)&&!requests.contains(thumbnailUrl)) {
	    		LogSystem.getLogger().debug("No image for [" + thumbnailUrl + "]. Requesting...");
		    	requests.add(thumbnailUrl);
		    	SystemManager.getInstance().getCacheSystem().getImageCache().get(thumbnailUrl, callback);
	    	}
	    	
	    	if (!StringUtils.isEmpty(imageUrl)&&!requests.contains(imageUrl)) {
	    		LogSystem.getLogger().debug("No image for [" + imageUrl + "]. Requesting...");
		    	requests.add(imageUrl);
		    	SystemManager.getInstance().getCacheSystem().getImageCache().get(imageUrl, callback);
	    	}
	    }
		return view;
	}

	
	/**
	 * Returns null when the image isn't cached, its bitmap was recycled, or it is too small to
	 * show.
	 */
	protected ImageCacheRef getImageForList(String url) {

		ImageCacheRef thumb = SystemManager.getInstance().getCacheSystem().getImageCache().get(url);
		
		boolean okToDisplay = true;
		//sanity check to make sure the thumbnail is there
		if(thumb != null && thumb.getThumbnail() != null && thumb.getThumbnail().isRecycled()) {
			//catch recycled images
			okToDisplay = false;
			thumb = null;
			// Removed so the next getView asks the cache for the image again.
			requests.remove(url);
		}

		//only display if width + height is at least 100 pixels
		if(okToDisplay && thumb != null) {
		    Vector2D vector = thumb.getOriginalDimensions();
		    // This is a sum, not a true area: a 60x50 image gives 110 and is shown, 40x50 gives 90
		    // and is hidden.
		    int area = vector.x+vector.y;
		    okToDisplay = (area >= 100);
		    

			if(!okToDisplay) {
				LogSystem.getLogger().debug("image is too small ["+area+"], ");				
				thumb = null;
			}
		}
		return thumb;
	}
	
	/**
	 * Creates the row view for a feed entry.
	 */
	public abstract View createView(LayoutInflater inflater);
	public abstract void initViewHolder(View view, ViewHolder holder);
	public abstract void updateViewHolder(View view, ViewHolder holder, Entity entry);
	public abstract ImageView getImageView(View view);
	
	/**
	 * canReload is read and written under the adapter's lock.
	 */
	public final synchronized boolean isCanReload() {
		return canReload;
	}

	protected final synchronized void setCanReload(boolean canReload) {
		this.canReload = canReload;
	}

	public synchronized void markReloadPending() {
		pendingReload = true;
	}
	
	public synchronized void clearReloadPending() {
		pendingReload = false;
	}

	/**
	 * Read under the same lock as the two methods that set the flag.
	 */
	public synchronized boolean isPendingReload() {
		return pendingReload;
	}

	public final Feed getFeed() {
		return feed;
	}

	public final void setFeed(Feed feed) {
		this.feed = feed;
	}
	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	
}
