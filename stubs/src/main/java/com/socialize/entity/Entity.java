package com.socialize.entity;

/**
 * Stand-in for Socialize's Entity (no registry serves the library): a thing users act on, named by
 * a key, with a display name and free metadata.
 */
public class Entity {

	private String key;
	private String displayName;
	private String metaData;

	public static Entity newInstance(String key, String name) {
		Entity entity = new Entity();
		entity.key = key;
		entity.displayName = name;
		return entity;
	}

	public String getKey() {
		return key;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getMetaData() {
		return metaData;
	}

	public void setMetaData(String metaData) {
		this.metaData = metaData;
	}
}
