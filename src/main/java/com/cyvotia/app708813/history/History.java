/*
 * Keeps a bounded back-stack of visited locations (url, section, view) plus the current location,
 * which is held apart in lastLocation rather than on the stack. add pushes the old current onto
 * the stack and makes the new location current. previous pops the top entry and makes it current,
 * dropping the old current. size and the trimming in add count both the stack and the current
 * entry.
 */
package com.cyvotia.app708813.history;

import java.util.Stack;

public class History {
	private HistoryLocation lastLocation;
	private int maxHistory = 10;
	private final HistoryLocation holder = new HistoryLocation();
	/**
	 * Oldest entries sit at the bottom (firstElement) and the newest at the top (peek), so
	 * trimming removes from the front.
	 */
	private Stack<HistoryLocation> history = new Stack<HistoryLocation>();

	public HistoryLocation add(String url, String section, int view){

		// Before the push the total is cut to maxHistory - 1, so after the push it is back at
		// maxHistory: with a maximum of 10, nine stacked plus one current drops one, then the push
		// restores nine stacked plus the new current.
		while(size() >= maxHistory){
			HistoryLocation location = history.firstElement();
			history.remove(location);
		}

		HistoryLocation loc = new HistoryLocation();
		loc.url = url;
		loc.view = view;
		loc.section = section;
		if(lastLocation != null){
			history.add(lastLocation);
		}
		lastLocation = loc;
		return loc;
	}

	/**
	 * Returns null and leaves the current location unchanged when nothing is stacked.
	 */
	public HistoryLocation previous(){
		HistoryLocation location = null;
		if(history.size() != 0){
			lastLocation = history.pop();
			location = lastLocation;
		}
		return location;
	}

	public HistoryLocation peekPrevious(){
		return (history.size() == 0) ? null : history.peek();
	}

	public final int size(){
		return history.size() + (lastLocation == null?0:1);
	}

	/**
	 * Reuses the shared holder as the lookup probe, which is why this overload is synchronized.
	 */
	public final synchronized boolean contains(String url){
		holder.url = url;
		return contains(holder);
	}

	/**
	 * The stack is matched by HistoryLocation equality, but the current location is matched by url
	 * only.
	 */
	public final boolean contains(HistoryLocation location){
		boolean toReturn = history.contains(location);
		if(!toReturn){
			toReturn = (lastLocation == null) ? false : lastLocation.url.equals(location.url);
		}else{
			toReturn = true;
		}
		return toReturn;
	}

	public final int getMaxHistory() {
		return maxHistory;
	}

	public final void setMaxHistory(int maxHistory) {
		this.maxHistory = maxHistory;
	}
}
