/*
 * Holds one feed: stored columns for its title, dates, url and status in the Feed table, plus an
 * in-memory list of Entity items and a url index over them. addItem appends to the list and
 * indexes each item that has a non-empty url, so get reads by position and findByUrl reads by url.
 * entries and idMap carry no DatabaseField, so ORMLite does not write them to the table.
 */
package com.cyvotia.app708813.feed.components;

import com.cyvotia.app708813.orm.IEntity;
import com.cyvotia.app708813.util.StringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@DatabaseTable(tableName = "Feed")
public class Feed implements IEntity<String> {
    /**
     * Generated row key. getIdentifier uses url instead, so the two keys differ.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String feedId;

    @DatabaseField
    private String title;

    @DatabaseField
    private Date publicationDate;

    @DatabaseField
    private String url;

    @DatabaseField
    private String baseUrl;

    @DatabaseField
    private Date lastUpdated;

    @DatabaseField(canBeNull = false)
    private int status = STATUS_NEW;

    private List<Entity> entries;

    private Map<String, Entity> idMap;

    @Override
    public String getIdentifier() {
        return getUrl();
    }

    public final List<Entity> getEntries() {
        return entries;
    }

    public final void setEntries(List<Entity> entries) {
        this.entries = entries;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final Date getPublicationDate() {
        return publicationDate;
    }

    public final void setPublicationDate(Date publicationDate) {
        this.publicationDate = publicationDate;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String uri) {
        this.url = uri;
    }

    public final Integer getId() {
        return id;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final String getFeedId() {
        return feedId;
    }

    public final void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    @Override
    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final void setBaseUrl(String link) {
        this.baseUrl = link;
    }

    public final Date getLastUpdated() {
        return lastUpdated;
    }

    public final void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public final Entity get(int index) {
        Entity item = null;
        // Returns null rather than throwing when the list is missing or the index is past the end;
        // for example, index 3 on three entries gives null.
        if (entries != null && entries.size() > index) {
            item = entries.get(index);
        }

        return item;
    }

    public final Entity findByUrl(String id) {
        Entity entity = null;
        // Only items added through addItem are indexed. A list installed with setEntries is not,
        // so its items are never found here.
        if (idMap != null) {
            entity = idMap.get(id);
        }

        return entity;
    }

    /**
     * Synchronized, so concurrent calls create the list and map once and append one at a time. A
     * repeated url keeps both items in the list, but the map then points to the later one.
     */
    public synchronized void addItem(Entity rssItem) {
        if (entries == null) {
            entries = new LinkedList<Entity>();
        }
        entries.add(rssItem);

        if (!StringUtils.isEmpty(rssItem.getUrl())) {
            if (idMap == null) {
                idMap = new TreeMap<String, Entity>();
            }
            idMap.put(rssItem.getUrl(), rssItem);
        }
    }
}
