/*
 * Stores one feed item as an ORMLite row in the Entity table, with its url column as the primary
 * key, so two items with the same url cannot be separate rows. Every annotated field maps to a
 * column: text, media links and coordinates are plain strings, and pubdate, dateModified and
 * dateCreated are Dates. The getters and setters only read and write fields, with no checks or
 * conversion, and status together with getIdentifier satisfies IEntity.
 */
package com.cyvotia.app708813.feed.components;

import com.cyvotia.app708813.orm.IEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "Entity")
public class Entity implements IEntity<String> {
    /**
     * Primary key, and also the value getIdentifier returns, so url is the key both in the table
     * and for IEntity callers.
     */
    @DatabaseField(id = true)
    private String url = null;

    /**
     * Separate from url: url is the row key, while link is a second address with no key role.
     */
    @DatabaseField
    private String link = null;

    @DatabaseField
    private String title = null;

    @DatabaseField
    private String content = null;

    @DatabaseField
    private String summary = null;

    @DatabaseField
    private String thumbnailUrl = null;

    @DatabaseField
    private String imageUrl = null;

    @DatabaseField
    private String category = null;

    @DatabaseField
    private Date pubdate = null;

    @DatabaseField
    private String playableAudioUrl = null;

    @DatabaseField
    private String playableVideoUrl = null;

    @DatabaseField
    private String playableMediaType = null;

    /**
     * Latitude is kept as text rather than a number, so callers parse it themselves; geoPointLong
     * follows the same form.
     */
    @DatabaseField
    private String geoPointLat = null;

    @DatabaseField
    private String geoPointLong = null; 

    /**
     * Unlike the fields above it has no explicit null start value, though a Java String field
     * defaults to null anyway.
     */
    @DatabaseField
    private String authorName;

    /**
     * Never null in the table; a new item starts at STATUS_NEW until setStatus is called.
     */
    @DatabaseField(canBeNull = false)
    private int status = STATUS_NEW;

    /**
     * Neither date is filled in by this class; whatever stores the item must set dateModified and
     * dateCreated itself.
     */
    @DatabaseField
    private Date dateModified;

    @DatabaseField
    private Date dateCreated;

    /**
     * Returns the url, so an item with no url has a null identifier.
     */
    @Override
    public String getIdentifier() {
        return getUrl();
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String item_title) {
        this.title = item_title;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String item_description) {
        this.content = item_description;
    }

    public final String getSummary() {
        return summary;
    }

    public final void setSummary(String item_summary) {
        this.summary = item_summary;
    }

    public final String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public final void setThumbnailUrl(String item_thumbnail) {
        this.thumbnailUrl = item_thumbnail;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String item_image) {
        this.imageUrl = item_image;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * Sets the table key as well as the value returned by getIdentifier.
     */
    public final void setUrl(String item_link) {
        this.url = item_link;
    }

	public final String getCategory() {
		return category;
	}

	public final void setCategory(String item_category) {
		this.category = item_category;
	}

	public final Date getPubdate() {
		return pubdate;
	}

	public final void setPubdate(Date item_pubdate) {
		this.pubdate = item_pubdate;
	}

	public final String getPlayableAudioUrl() {
		return playableAudioUrl;
	}

	public final void setPlayableAudioUrl(String item_playableAudioUrl) {
		this.playableAudioUrl = item_playableAudioUrl;
	}

    public final String getPlayableVideoUrl() {
        return playableVideoUrl;
    }

    public final void setPlayableVideoUrl(String playableVideoUrl) {
        this.playableVideoUrl = playableVideoUrl;
    }

    public final String getPlayableMediaType() {
		return playableMediaType;
	}

	public final void setPlayableMediaType(String item_playableMediaType) {
		this.playableMediaType = item_playableMediaType;
	}

    public final String getGeoPointLat() {
		return geoPointLat;
	}

	public final void setGeoPointLat(String item_geoPointLat) {
		this.geoPointLat = item_geoPointLat;
	}

	public final String getGeoPointLong() {
		return geoPointLong;
	}

	public final void setGeoPointLong(String item_geoPointLong) {
		this.geoPointLong = item_geoPointLong;
	}

    public final String getAuthorName() {
        return authorName;
    }

    public final void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public final String getLink() {
        return link;
    }

    /**
     * Leaves url untouched, so the key does not change.
     */
    public final void setLink(String link) {
        this.link = link;
    }

    @Override
    public final int getStatus() {
        return status;
    }

    /**
     * Accepts any int; nothing here ties it to the IEntity status constants.
     */
    public final void setStatus(int status) {
        this.status = status;
    }

    public final Date getDateModified() {
        return dateModified;
    }

    public final void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    public final Date getDateCreated() {
        return dateCreated;
    }

    public final void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }
}
