/*
 * Renders one feed entry as an HTML fragment. It starts with a style block colored from the app
 * theme, then HTML-encoded title, author and formatted publication-date paragraphs, and optional
 * action links for audio, video and map. The entry body follows, with bare web and email addresses
 * turned into links. Each header part and each action link appears only when its value is present.
 */
package com.cyvotia.app708813.feed;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import com.cyvotia.app708813.R;
import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.feed.components.Entity;
import com.cyvotia.app708813.util.DateUtils;
import com.cyvotia.app708813.util.StringUtils;

/**
 *  FeedFormatter takes a feed entry and provides the HTML version for rendering in the FeedView
 */
public class FeedFormatter {

	public String format(Context context, Entity entry) {
		StringBuilder ret = new StringBuilder();
	    // write styles
        ret.append("<style>");
        // All three header styles use the theme's description title color; only the font size
        // differs.
        ret.append("#cyvotia-header-title {font-size:16pt;color:");
        ret.append(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB());
        ret.append("}");
        ret.append("#cyvotia-header-author {font-size:12pt;color:");
        ret.append(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB());
        ret.append("}");
        ret.append("#cyvotia-header-date {font-size:10pt;color:");
        ret.append(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColorHTMLRGB());
        ret.append("}");
        ret.append("</style>");
        // Title and author are HTML-encoded so markup characters in them display as text instead
        // of being parsed.
        if (!StringUtils.isNull(entry.getTitle())) {
        	ret.append("<p id='cyvotia-header-title'>");
        	ret.append(TextUtils.htmlEncode(entry.getTitle()));
        	ret.append("</p>");
        }
        if (!StringUtils.isNull(entry.getAuthorName())) {
        	ret.append("<p id='cyvotia-header-author'>");
        	ret.append(TextUtils.htmlEncode(entry.getAuthorName()));
        	ret.append("</p>");
        }
        if (entry.getPubdate() != null) {
        	ret.append("<p id='cyvotia-header-date'>");
        	ret.append(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate()));
        	ret.append("</p>");
        }
        if (!StringUtils.isNull(entry.getPlayableAudioUrl())) {
            // this button performs an action
        	ret.append("<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio' class='UIButton UIButton-audio'><span>");
        	ret.append(context.getString(R.string.button_audio));
        	ret.append("</span></a>");
        }
        if (!StringUtils.isNull(entry.getPlayableVideoUrl())) {
            // this button performs an action
        	ret.append("<a href='playvideo://this-does-not-matter' id='cyvotia-media-video' class='UIButton UIButton-video'><span>");
        	ret.append(context.getString(R.string.button_video));
        	ret.append("</span></a>");
        }
        // The map link depends on the latitude alone; longitude is not checked.
        if (!StringUtils.isNull(entry.getGeoPointLat())) {
            // this button performs an action
        	ret.append("<a href='showmap://this-does-not-matter' id='cyvotia-media-geo' class='UIButton UIButton-geo'><span>");
        	ret.append(context.getString(R.string.button_map));
        	ret.append("</span></a>");
        }

        // perform content fixup to make sure URL's that are not in anchors
        // have anchors lined around them
        String content = entry.getContent().replaceAll("\n"," ");
        // Linkify runs on a plain-text copy of the parsed content. That copy has the same
        // characters and offsets as sp, so span positions found there line up with the spanned
        // version.
        Spanned sp = Html.fromHtml(content);
        Spannable linked = new SpannableString(sp.toString());
        if (Linkify.addLinks(linked, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES)) {
            // the found links go onto the parsed content, keeping its markup and anchors
            Spannable marked = new SpannableString(sp);
            for (URLSpan link : linked.getSpans(0, linked.length(), URLSpan.class)) {
                int start = linked.getSpanStart(link);
                int end = linked.getSpanEnd(link);
                // A found link is copied only where the parsed content has no URLSpan in that
                // range, so existing anchors keep their targets and no text gets two links.
                if (marked.getSpans(start, end, URLSpan.class).length == 0) {
                    marked.setSpan(link, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // The round trip back to HTML happens only when Linkify found something; otherwise the
            // newline-stripped source HTML is appended as it was.
            content = Html.toHtml(marked);
        }
        ret.append(content);
        return ret.toString();
	}
	
}
