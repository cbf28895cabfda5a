/*
 * Holds the colour and header settings used to style the app's title area and feed rows, and
 * applies the title-area part of them to an activity. The colour getters are read by other code,
 * such as the feed adapter, which uses the description and description-title colours for row text.
 * apply() only touches the title text and title image views, and in landscape it hides both and
 * switches the window to fullscreen instead of styling them.
 */
package com.cyvotia.app708813.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app708813.R;

public class Theme {

	private int headerBGColor = Color.WHITE;
	private int sectionHeaderBGColor = Color.WHITE;
	private int headerTitleColor = Color.BLACK;
	private int descriptionColor = Color.BLACK;
	private int descriptionTitleColor = Color.BLACK;
	/**
	 * Kept independently of descriptionTitleColor: setting either one does not update the other,
	 * so callers that change the title colour must set both to keep them in step.
	 */
	private String descriptionTitleColorHTMLRGB = "#000000";
	private boolean hasHeader = false;
	private String headerImageUrl;
	
	public final int getHeaderBGColor() {
		return headerBGColor;
	}
	public final void setHeaderBGColor(int headerBGColor) {
		this.headerBGColor = headerBGColor;
	}
	public final int getSectionHeaderBGColor() {
		return sectionHeaderBGColor;
	}
	public final void setSectionHeaderBGColor(int sectionHeaderBGColor) {
		this.sectionHeaderBGColor = sectionHeaderBGColor;
	}
	public final int getHeaderTitleColor() {
		return headerTitleColor;
	}
	public final void setHeaderTitleColor(int headerTitleColor) {
		this.headerTitleColor = headerTitleColor;
	}
	public final int getDescriptionColor() {
		return descriptionColor;
	}
	public final void setDescriptionColor(int descriptionColor) {
		this.descriptionColor = descriptionColor;
	}
	public final int getDescriptionTitleColor() {
		return descriptionTitleColor;
	}
	public final void setDescriptionTitleColor(int descriptionTitleColor) {
		this.descriptionTitleColor = descriptionTitleColor;
	}
	public final String getDescriptionTitleColorHTMLRGB() {
		return descriptionTitleColorHTMLRGB;
	}
	public final void setDescriptionTitleColorHTMLRGB(
			String descriptionTitleColorHTMLRGB) {
		this.descriptionTitleColorHTMLRGB = descriptionTitleColorHTMLRGB;
	}
	public final boolean isHasHeader() {
		return hasHeader;
	}
	public final void setHasHeader(boolean hasHeader) {
		this.hasHeader = hasHeader;
	}
	public final String getHeaderImageUrl() {
		return headerImageUrl;
	}
	public final void setHeaderImageUrl(String headerImageUrl) {
		this.headerImageUrl = headerImageUrl;
	}
	
	
	/**
	 * The activity's layout must contain views with the ids titletext and titleimage, because both
	 * are used without a null check. Call it after the content view is set.
	 */
	public final void apply(Activity v, String appName) {
		
		TextView titletext = (TextView) v.findViewById(R.id.titletext);
		ImageView titleimage = (ImageView) v.findViewById(R.id.titleimage);
		
		// In landscape the header is dropped entirely and the method returns early, so hasHeader,
		// appName and headerBGColor have no effect in that orientation.
		if(v.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			titleimage.setVisibility(android.view.View.GONE);
			titletext.setVisibility(android.view.View.GONE);
			v.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			return;
		}
		
		// The header image comes from the bundled header drawable, not from headerImageUrl.
		// Exactly one of the two title views is left visible.
		if(hasHeader) {
			titletext.setVisibility(android.view.View.GONE);
			titleimage.setImageResource(R.drawable.header);
			titleimage.setVisibility(android.view.View.VISIBLE);
		} else {
			titleimage.setVisibility(android.view.View.GONE);
			titletext.setVisibility(android.view.View.VISIBLE);
			titletext.setText(appName);
			// The background colour is applied only in the text branch.
			titletext.setBackgroundColor(headerBGColor);
		}
		
		
	
	}
}
