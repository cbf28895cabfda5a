/*
 * Contract for delivering one Session; send reports whether delivery succeeded.
 */
package com.cyvotia.app708813.session;

import android.content.Context;

public interface ISessionTransport {

    boolean send(Context context, Session session) throws Exception;
}
