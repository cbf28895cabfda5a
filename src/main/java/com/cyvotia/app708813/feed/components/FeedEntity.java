/*
 * Join row linking a Feed to an Entity through the foreign columns feed_id and entity_id, with its
 * own generated id.
 */
package com.cyvotia.app708813.feed.components;

import com.j256.ormlite.field.DatabaseField;

public class FeedEntity {
    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * Stored as the Feed's id value; on read, ORMLite fills only that id unless the object is
     * refreshed.
     */
    @DatabaseField(columnName = "feed_id", foreign = true)
    private Feed feed;

    @DatabaseField(columnName = "entity_id", foreign = true)
    private Entity entity;

    /**
     * No-argument constructor lets ORMLite build instances when reading rows.
     */
    public FeedEntity() {
    }

    public FeedEntity(Feed feed, Entity entity) {
        this.feed = feed;
        this.entity = entity;
    }

    public final Feed getFeed() {
        return feed;
    }

    public final void setFeed(Feed feed) {
        this.feed = feed;
    }

    public final Entity getEntity() {
        return entity;
    }

    public final void setEntity(Entity entity) {
        this.entity = entity;
    }

    public final Integer getId() {
        return id;
    }

    public final void setId(Integer id) {
        this.id = id;
    }
}
