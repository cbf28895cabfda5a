package com.cyvotia.app708813.feed.reader;

import android.text.Html;

import com.cyvotia.app708813.feed.FeedReader;
import com.cyvotia.app708813.feed.components.Entity;
import com.cyvotia.app708813.feed.components.Feed;
import com.cyvotia.app708813.util.DateUtils;
import com.cyvotia.app708813.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads RSS 2.0 documents, with their media RSS (media:content, media:thumbnail), enclosure and
 * GeoRSS/W3C geo elements, into a Feed holding one Entity per item.
 */
public class CyvoTiaFeedReader extends FeedReader {

	/**
	 * Namespaces of the extension elements, mapped to the prefix they are matched by, so a feed
	 * may bind them to any prefix.
	 */
	private static final Map<String, String> PREFIXES = new HashMap<String, String>();

	static {
		PREFIXES.put("http://purl.org/rss/1.0/modules/content/", "content");
		PREFIXES.put("http://search.yahoo.com/mrss/", "media");
		// The lookup matches the namespace string exactly, so media RSS is listed both with and
		// without the trailing slash.
		PREFIXES.put("http://search.yahoo.com/mrss", "media");
		PREFIXES.put("http://www.georss.org/georss", "georss");
		PREFIXES.put("http://www.w3.org/2003/01/geo/wgs84_pos#", "geo");
		PREFIXES.put("http://purl.org/dc/elements/1.1/", "dc");
	}

	@Override
	public Feed read(String url) throws ParserConfigurationException, SAXException, IOException, URISyntaxException {
		return read(new URI(url));
	}

	@Override
	public Feed read(URI url) throws ParserConfigurationException, SAXException, IOException {
		// The stream is closed even when parsing throws.
		InputStream in = url.toURL().openStream();
		try {
			return read(url.toString(), in);
		} finally {
			in.close();
		}
	}

	@Override
	public Feed read(String urlStr, InputStream in) throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// Needed so that uri and localName are filled in; name() maps elements by namespace uri.
		spf.setNamespaceAware(true);
		XMLReader xr = spf.newSAXParser().getXMLReader();
		RssHandler handler = new RssHandler(urlStr);
		xr.setContentHandler(handler);
		xr.parse(new InputSource(in));

		// an empty feed still carries a list, so merging it marks the stored entries deleted
		Feed feed = handler.feed;
		if (feed.getEntries() == null) {
			feed.setEntries(new LinkedList<Entity>());
		}
		return feed;
	}

	/**
	 * SAX handler filling the Feed from the channel and one Entity from each item.
	 */
	private static final class RssHandler extends DefaultHandler {
		private final Feed feed = new Feed();
		private final LinkedList<String> path = new LinkedList<String>();
		private final StringBuilder text = new StringBuilder();

		// the item being read, null outside an item
		private Entity entity;
		private String guid;
		private String description;
		private String encoded;
		private String author;
		private String creator;

		RssHandler(String url) {
			feed.setUrl(url);
		}

		/**
		 * Element name as "prefix:local" for the known namespaces, the bare name for RSS itself.
		 */
		private static String name(String uri, String localName, String qName) {
			if (uri == null || uri.length() == 0) {
				// An element without a namespace may come with an empty localName, so the qName
				// stands in.
				return (localName == null || localName.length() == 0) ? qName : localName;
			}
			String prefix = PREFIXES.get(uri);
			// An element from an unlisted namespace keeps its qName as written, so it matches none
			// of the names below.
			return prefix != null ? prefix + ":" + localName : qName;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
			String name = name(uri, localName, qName);
			// push adds at the head, so in endElement peek() gives the parent of the element being
			// closed.
			path.push(name);
			// An element's value is only the text after its last child ends, since each start and
			// end clears the buffer.
			text.setLength(0);

			if (name.equals("item")) {
				entity = new Entity();
				guid = null;
				description = null;
				encoded = null;
				author = null;
				creator = null;
			} else if (entity != null) {
				if (name.equals("enclosure")) {
					media(attrs.getValue("url"), attrs.getValue("type"), null);
				} else if (name.equals("media:content")) {
					media(attrs.getValue("url"), attrs.getValue("type"), attrs.getValue("medium"));
				} else if (name.equals("media:thumbnail")) {
					// The first thumbnail of an item wins.
					if (entity.getThumbnailUrl() == null) {
						entity.setThumbnailUrl(attrs.getValue("url"));
					}
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			text.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			// Pops the name pushed in startElement, so both ends of an element use the same form.
			String name = path.pop();
			String parent = path.peek();
			String value = text.toString().trim();
			text.setLength(0);

			if (entity != null) {
				if (name.equals("item")) {
					endItem();
				} else if ("item".equals(parent)) {
					itemElement(name, value);
				} else {
					// Elements nested deeper in an item, such as geo:lat inside geo:Point, only
					// count as geo values; any other is ignored.
					geoElement(name, value);
				}
			} else if ("channel".equals(parent)) {
				if (name.equals("title")) {
					feed.setTitle(value);
				} else if (name.equals("link")) {
					feed.setBaseUrl(value);
				} else if (name.equals("pubDate") || (name.equals("lastBuildDate") && feed.getPublicationDate() == null)) {
					feed.setPublicationDate(DateUtils.parseRSSDate(value));
				}
			}
		}

		private void itemElement(String name, String value) {
			if (name.equals("title")) {
				entity.setTitle(value);
			} else if (name.equals("link")) {
				entity.setLink(value);
			} else if (name.equals("guid")) {
				guid = value;
			} else if (name.equals("description")) {
				description = value;
			} else if (name.equals("content:encoded")) {
				encoded = value;
			} else if (name.equals("category")) {
				// The first category of an item wins.
				if (entity.getCategory() == null) {
					entity.setCategory(value);
				}
			} else if (name.equals("pubDate")) {
				entity.setPubdate(DateUtils.parseRSSDate(value));
			} else if (name.equals("author")) {
				author = value;
			} else if (name.equals("dc:creator")) {
				creator = value;
			} else {
				geoElement(name, value);
			}
		}

		/**
		 * GeoRSS point or W3C geo lat/long, directly in the item or in a wrapper such as geo:Point.
		 */
		private void geoElement(String name, String value) {
			if (name.equals("georss:point")) {
				// "lat long", e.g. "45.256 -71.92"
				String[] point = value.split("\\s+");
				// Any other token count is skipped; e.g. "45.256,-71.92" is one token and sets
				// nothing.
				if (point.length == 2) {
					entity.setGeoPointLat(point[0]);
					entity.setGeoPointLong(point[1]);
				}
			} else if (name.equals("geo:lat")) {
				entity.setGeoPointLat(value);
			} else if (name.equals("geo:long")) {
				entity.setGeoPointLong(value);
			}
		}

		private void endItem() {
			// the guid is the key when there is one, else the link
			entity.setUrl(!StringUtils.isEmpty(guid) ? guid : entity.getLink());
			// The content prefers content:encoded, the summary prefers description; the content is
			// "" when neither is there.
			String html = !StringUtils.isEmpty(encoded) ? encoded : description;
			entity.setContent(html != null ? html : "");
			String summaryHtml = !StringUtils.isEmpty(description) ? description : encoded;
			if (summaryHtml != null) {
				// plain text of the html, without image placeholders and line breaks
				String summary = Html.fromHtml(summaryHtml).toString().replace('\uFFFC', ' ');
				entity.setSummary(summary.replaceAll("\\s+", " ").trim());
			}
			entity.setAuthorName(!StringUtils.isEmpty(author) ? author : creator);
			feed.addItem(entity);
			// Elements after the item are again read as channel elements.
			entity = null;
		}

		/**
		 * An enclosure or media:content: its kind is the medium, else the type's major part.
		 */
		private void media(String url, String type, String medium) {
			if (StringUtils.isEmpty(url)) {
				return;
			}
			String kind = medium;
			if (kind == null && type != null) {
				int slash = type.indexOf('/');
				// E.g. "audio/mpeg" gives "audio". A type starting with a slash, or without one,
				// is kept whole.
				kind = slash > 0 ? type.substring(0, slash) : type;
			}
			// The stored media type is the MIME type, else the medium.
			String mediaType = type != null ? type : medium;
			if ("image".equals(kind)) {
				if (entity.getImageUrl() == null) {
					entity.setImageUrl(url);
				}
			} else if ("audio".equals(kind)) {
				if (entity.getPlayableAudioUrl() == null) {
					entity.setPlayableAudioUrl(url);
					// Audio and video share one media type, so the first playable url found sets
					// it.
					if (entity.getPlayableMediaType() == null) {
						entity.setPlayableMediaType(mediaType);
					}
				}
			} else if ("video".equals(kind)) {
				if (entity.getPlayableVideoUrl() == null) {
					entity.setPlayableVideoUrl(url);
					if (entity.getPlayableMediaType() == null) {
						entity.setPlayableMediaType(mediaType);
					}
				}
			}
		}
	}
}
