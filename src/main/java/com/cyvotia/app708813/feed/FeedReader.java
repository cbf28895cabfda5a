package com.cyvotia.app708813.feed;

import com.cyvotia.app708813.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Base class for reading feed XML documents and generating corresponding Feed elements
 */
public abstract class FeedReader {

	/**
	 * Read the feed document
	 * 
	 * @param url the document url
	 * @return a feed corresponding to the document
	 * 
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	public abstract Feed read(String url) throws ParserConfigurationException, SAXException, IOException, URISyntaxException;

    /**
     * Read the feed document
     *
     * @param url the document url
     * @return a feed corresponding to the document
     *
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    public abstract Feed read(URI url) throws ParserConfigurationException, SAXException, IOException;

    /**
     * Read the feed document
     *
     * @param urlStr the document url
     * @param in the stream holding the document
     * @return a feed corresponding to the document
     *
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    public abstract Feed read(String urlStr, InputStream in) throws ParserConfigurationException, SAXException, IOException;
}
