/*
 * Navigates between app views and keeps a back stack of visited locations. The public go records
 * the target in History, while reload and the back methods navigate without recording. All of them
 * route through the private go, which starts an activity for message postage and PhoneGap views,
 * hands feed and album views to FeedManager, and has ViewSystem show any other view. The last
 * field tracks the most recent location added or stepped back to.
 */
package com.cyvotia.app708813.systems;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.UiExtra;
import com.cyvotia.app708813.activity.BaseActivity;
import com.cyvotia.app708813.feed.FeedManager;
import com.cyvotia.app708813.history.History;
import com.cyvotia.app708813.history.HistoryLocation;
import com.cyvotia.app708813.messagepostage.MessagePostageActivity;
import com.cyvotia.app708813.phonegap.PhoneGapActivity;

public class HistorySystem extends BaseSystem {

	private History history;
	
	private HistoryLocation last;
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		history = new History();
		return true;
	}
	
	/**
	 * Steps History back and shows that location without recording it again; returns false when
	 * there is no earlier entry.
	 */
	public boolean goToPrevious(BaseActivity source) {
		boolean success = false;
		if(history!=null) {
			HistoryLocation location = history.previous();
			if(location!=null) {
				last = location;
				go(source, location.url, location.section, location.view, false);
				success = true;
			}
		}
		return success;
	}
	
	/**
	 * Moves History back and updates last, but shows nothing.
	 */
	public boolean popPrevious() {
		if(history!=null) {
			HistoryLocation location = history.previous();
			if(location!=null) {
				last = location;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Pops only when the previous entry's URL equals the given one; otherwise History is left
	 * unchanged.
	 */
	public boolean popPrevious(String url) {
		if(history!=null) {
			HistoryLocation location = history.peekPrevious();
			if(location!=null && location.url.equals(url)) {
				return popPrevious();
			}
		}
		return false;
	}

	/**
	 * Shows the previous location like goToPrevious, but only peeks, so History keeps its
	 * position.
	 */
	public boolean sneakPrevious(BaseActivity source) {
		boolean success = false;
		if(history!=null) {
			HistoryLocation location = history.peekPrevious();
			if(location!=null) {
				last = location;
				go(source, location.url, location.section, location.view, false);
				success = true;
			}
		}
		return success;
	}
	
	public final void go(BaseActivity source, HistoryLocation location) {
		go(source,location.url,location.section,location.view);
	}
	
	public final void reload(BaseActivity source, String url, String section, int view) {
		go(source, url, section, view, false);
	}
	
	public final void go(BaseActivity source, String url, String section, int view) {
		go(source,url,section,view,true);
	}
	
	// the message postage screen and a PhoneGap page are not recorded in history
	private final void go(BaseActivity source, String url, String section, int view, boolean record) {
		// Requires doOnCreate to have run, since history is used here without a null check when
		// record is true.
		if(record && view!=ViewSystem.MESSAGE_POSTAGE && view!=ViewSystem.PHONEGAP) {
			last = history.add(url, section, view);
		}
		switch(view) {
		case ViewSystem.MESSAGE_POSTAGE:
			Intent intentToPass = new Intent(source, MessagePostageActivity.class);
			intentToPass.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intentToPass.putExtra(UiExtra.URL, url);
			source.startActivity(intentToPass);
			break;
		case ViewSystem.PHONEGAP:
			Intent intent = new Intent(source, PhoneGapActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		    Bundle data = new Bundle();
		    // PhoneGapActivity receives only the section; the URL is not passed.
		    data.putString("section", section);
		    intent.putExtras(data);
		    source.startActivity(intent);
			break;
		case R.id.feedview:
			FeedManager.getInstance().loadFeed(source,url,section,record);
			break;
		case R.id.albumview:
			FeedManager.getInstance().loadAlbum(source,url,section,record);
			break;
		default:
			SystemManager.getInstance().getViewSystem().showView(view);
			break;
		}
	}
	
	public final HistoryLocation getLast() {
		return last;
	}

}
