package com.cyvotia.app708813.history;

/**
 * One step of the section history: the section's url, its name and the view it is shown in. Two
 * locations are equal when their urls are equal, so History.contains(url) finds a step by url.
 */
public class HistoryLocation {
	public String url;
	public String section;
	public int view;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof HistoryLocation)) {
			return false;
		}
		String other = ((HistoryLocation) o).url;
		return (url == null) ? other == null : url.equals(other);
	}

	@Override
	public int hashCode() {
		// Hashes the url only, matching equals; section and view do not count, and a null url
		// hashes to 0.
		return (url == null) ? 0 : url.hashCode();
	}
}
