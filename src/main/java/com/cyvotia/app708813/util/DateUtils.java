package com.cyvotia.app708813.util;

import com.cyvotia.app708813.error.ErrorHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpful Date/Time utilities
 * 
 *
 */
public final class DateUtils {

	/**
	 * These formatters are shared static SimpleDateFormat objects, which hold internal state, so
	 * they must not be used from several threads at once.
	 */
	public static final DateFormat FEED_ENTRY_PARSER = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
	public static final DateFormat FEED_ENTRY_PARSER_ALT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm zzz", Locale.ENGLISH);
	public static final DateFormat FEED_ENTRY_FORMATTER = new SimpleDateFormat("dd MMM yyyy h:mm a");
	public static final DateFormat FEED_ENTRY_TITLE_TIME_FORMATTER = new SimpleDateFormat("h:mm a");
	public static final DateFormat FEED_ENTRY_TITLE_DATE_FORMATTER = new SimpleDateFormat("MM/dd h:mm a");
    public static final DateFormat ISO8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");

	/**
	 * parses an ISO8601 date string into a java date
	 */
    public static Date parseISO8601( String dateStr ) throws ParseException {

        String reformedDateStr;

        /*
         The trailing offset is rewritten into a "GMT" prefixed form before parsing.
        */

        // If I end in Z, replace the Z with GMT-00:00
        if( dateStr.endsWith("Z") ){
            // Example: "2012-01-02T03:04:05.000Z" becomes "2012-01-02T03:04:05.000GMT-00:00".
            reformedDateStr = dateStr.substring(0, dateStr.length() - 1) + "GMT-00:00";
        }
        // Else, assume that the offset exists, and move it behind the GMT
        else {
            final int offsetPlaceHolder = 6;
            // Assumes the last six characters are an offset such as "+05:30". A string shorter
            // than six characters throws StringIndexOutOfBoundsException, which parseRSSDate catches.
            reformedDateStr = dateStr.substring(0, dateStr.length() - offsetPlaceHolder );
            String offset = dateStr.substring(dateStr.length() - offsetPlaceHolder, dateStr.length() );
            reformedDateStr += "GMT" + offset;
        }

        // Return the parsed date
        return ISO8601.parse( reformedDateStr );
    }
    
	/**
	 * Tries RFC 822 with seconds, then ISO 8601, then RFC 822 without seconds. It returns null if
	 * all three fail.
	 */
	public static Date parseRSSDate(String pubDate) {
		Date d = null;
		try {
			// Parse failures here include a null input; the next catches take anything the later parsers throw.
			d = FEED_ENTRY_PARSER.parse(pubDate);
		} catch (Exception e) {
			try {
	    		d =  DateUtils.parseISO8601(pubDate);
			} catch (Exception e2) {
				try {
					d = FEED_ENTRY_PARSER_ALT.parse(pubDate);
				} catch (Exception e3) {
					// Reports the first parser's exception, not the later ones.
					ErrorHandler.handleWarning(pubDate, e);
				}
			}
		}
		return d;
	}    
    
}
