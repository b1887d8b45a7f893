/*
 * Stand-in for the JPush SDK (push service, not available here): setting an alias answers
 * success at once; while an alias is set, the custom messages that the stand-in server keeps for it
 * (a long poll of <homeschool.server>/h2/jpush?alias=...&from=<how many it delivered>) are broadcast to
 * the app as JPush does; those fetched after the alias changed wait for its next setting.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static volatile String alias = "";
    /** the server the alias was set against: a later one (another start of the server) has its own users */
    private static String server;
    private static Context app;
    private static Thread receiver;
    /** the poll under way, dropped when the alias changes */
    private static HttpURLConnection polling;
    /** server and alias -> how many of its messages were delivered */
    private static final Map<String, Integer> delivered = new HashMap<>();

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            if (polling != null && !JPushInterface.alias.equals(alias == null ? "" : alias)) {
                polling.disconnect();
            }
            JPushInterface.alias = alias == null ? "" : alias;
            app = context.getApplicationContext();
            server = System.getProperty("homeschool.server");
            if (receiver == null) {
                receiver = new Thread(JPushInterface::receive, "jpush");
                receiver.setDaemon(true);
                receiver.start();
            }
        }
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    private static void receive() {
        while (true) {
            String to, base;
            Context context;
            synchronized (JPushInterface.class) {
                to = alias;
                base = server;
                context = app;
            }
            try {
                if (to.isEmpty() || base == null || !base.equals(System.getProperty("homeschool.server"))) {
                    Thread.sleep(200);
                    continue;
                }
                int from = delivered.getOrDefault(base + " " + to, 0);
                HttpURLConnection c = (HttpURLConnection) new URL(base + "/h2/jpush?alias=" + URLEncoder.encode(to, "UTF-8") + "&from=" + from).openConnection();
                c.setReadTimeout(30_000);
                synchronized (JPushInterface.class) {
                    if (!to.equals(alias)) {
                        continue;
                    }
                    polling = c;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = c.getInputStream()) {
                    byte[] b = new byte[4096];
                    for (int n; (n = in.read(b)) > 0; ) {
                        body.write(b, 0, n);
                    }
                }
                JSONArray messages = new JSONArray(body.toString("UTF-8"));
                if (!to.equals(alias)) {
                    continue;
                }
                delivered.put(base + " " + to, from + messages.length());
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject m = messages.getJSONObject(i);
                    context.sendBroadcast(new Intent(ACTION_MESSAGE_RECEIVED).addCategory(context.getPackageName())
                            .setPackage(context.getPackageName()).putExtra(EXTRA_MESSAGE, m.optString("message"))
                            .putExtra(EXTRA_TITLE, m.optString("title")).putExtra(EXTRA_EXTRA, m.optString("extra")));
                }
            } catch (Exception e) {
                try {
                    Thread.sleep(to.equals(alias) ? 1000 : 0); // the server is away: try again
                } catch (InterruptedException stop) {
                    return;
                }
            }
        }
    }
}
