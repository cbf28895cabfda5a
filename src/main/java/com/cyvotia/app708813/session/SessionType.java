/*
 * The kinds of session; each one selects which URL the transport calls.
 */
package com.cyvotia.app708813.session;

public enum SessionType {

    DOWNLOAD,
    OPEN
}
