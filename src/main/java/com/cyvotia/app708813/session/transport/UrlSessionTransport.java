/*
 * Reports sessions to a configured host with HTTP GET requests. init reads the app and system
 * config and builds two URLs that differ only in their path, one for download sessions and one for
 * open sessions. send picks one of them by session type and counts only status 200 as success.
 * When sending is disabled, send makes no request and still returns true.
 */
package com.cyvotia.app708813.session.transport;

import android.content.Context;

import com.cyvotia.app708813.SystemManager;
import com.cyvotia.app708813.config.AppConfig;
import com.cyvotia.app708813.session.ISessionTransport;
import com.cyvotia.app708813.session.Session;
import com.cyvotia.app708813.systems.LogSystem;
import com.cyvotia.app708813.util.HashUtils;
import com.cyvotia.app708813.util.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UrlSessionTransport implements ISessionTransport {

    private String downloadUrl;
    private String openUrl;

    /**
     * Cleared by init when sessions are disabled or no host is set; init must run before send so
     * that the URLs exist.
     */
    private boolean sendOk = true;

    public void init(Context context) {

        AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();

        boolean enabled = SystemManager.getInstance().getConfigSystem().getSysConfig().getBooleanProperty("session.enabled", true);

        if(!enabled || StringUtils.isNull(config.getCyvotiaHost())) {
            sendOk = false;
        }
        else {

            String salt = "MD5_SECRET_PLACEHOLDER";
            String udid = config.getDeviceID();
            int appid = config.getAppID();
            String buildid = config.getBuildID();

            // Request key: upper-case MD5 of salt, device id and app id
            String str =  salt + udid + appid;

            // The app id is appended as decimal text, so device abc with app 42 hashes the salt
            // followed by abc42.
            String hash = HashUtils.getMd5Hash(str).toUpperCase();

            // The path comes from the download.url.root property and uses the default shown when
            // the property is absent.
            downloadUrl = config.getCyvotiaHost() +
                          SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("download.url.root", "/analytics/log_application_new_user") +
                          "?udid="  + udid +
                          "&app=" + appid +
                          "&build=" + buildid +
                          "&k=" + hash;

            // Same query and key as the download URL, with the path taken from session.url.root.
            openUrl = config.getCyvotiaHost() +
                          SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("session.url.root", "/analytics/log_application_session") +
                          "?udid="  + udid +
                          "&app=" + appid +
                          "&build=" + buildid +
                          "&k=" + hash;
        }
    }

    @Override
    public boolean send(Context context, Session session) throws Exception {

        boolean sent = true;

        if(sendOk) {

            DefaultHttpClient httpclient = null;

            try {

                httpclient = new DefaultHttpClient();
                // Starts as the open URL, which stays in use if the type matches neither case.
                String url = openUrl;

                switch (session.getSessionType()) {
                    case DOWNLOAD:
                        url = downloadUrl;
                        break;
                    case OPEN:
                        url = openUrl;
                        break;
                }

                LogSystem.getLogger().info("Calling session api [" + url + "]");

                HttpGet httpget = new HttpGet(url);

                HttpResponse response = httpclient.execute(httpget);

                Integer status = response.getStatusLine().getStatusCode();

                // Any other status, other 2xx codes included, returns false so the session can be
                // tried again; exceptions from execute propagate to the caller.
                if(status != 200) {
                    LogSystem.getLogger().warn("Session api responded with [" + status + "].  Session will be queued");
                    sent = false;
                }
            }
            finally {
                // A new client is built on each call, so its connection manager is shut down after
                // every attempt, whether it succeeded or failed.
                httpclient.getConnectionManager().shutdown();
            }
        }

        return sent;
    }
}
