/*
 * Flattens an Android Address into one space-separated line in this order: feature name, each
 * address line, locality, admin area and country. Any part that StringUtils.isNull rejects is
 * skipped.
 */
package com.cyvotia.app708813.util;

import android.location.Address;

public final class GeoUtils {

	/**
	 * Creates a single address line in a format that google maps can use
	 */
	public static final String getAddressForMaps(Address address) {
		StringBuilder ret = new StringBuilder();
		if (!StringUtils.isNull(address.getFeatureName())) {
			ret.append(address.getFeatureName()).append(" ");
		}

		// getMaxAddressLineIndex is inclusive, hence the <=. It is -1 when the address has no
		// lines, so the loop then runs zero times.
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (!StringUtils.isNull(address.getAddressLine(i))) {
				ret.append(address.getAddressLine(i)).append(" ");
			}
		}

		if (!StringUtils.isNull(address.getLocality())) {
			ret.append(address.getLocality()).append(" ");
		}

		if (!StringUtils.isNull(address.getAdminArea())) {
			ret.append(address.getAdminArea()).append(" ");
		}

		if (!StringUtils.isNull(address.getCountryName())) {
			ret.append(address.getCountryName()).append(" ");
		}

		// trim drops the trailing space that each appended part leaves, so an address with no
		// usable parts yields an empty string.
		return ret.toString().trim();
	}

}
