/*
 * Working replacement for the YouTube Data API v3 (can't be had here): a local HTTP server that
 * serves /youtube/v3/playlistItems (by playlistId) and /youtube/v3/search (by channelId) from
 * stored playlists and channels, maxResults items at a time, with a nextPageToken while more
 * remain. A stored video is {"videoId", "title", "description", "thumbnail"}.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Iterator;
import java.util.Map;

public class YoutubeApiServer {

    private static final int DEFAULT_MAX_RESULTS = 5;

    private final HttpServer server;
    private final JSONObject playlists = new JSONObject();
    private final JSONObject channels = new JSONObject();

    public YoutubeApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/youtube/v3/playlistItems", exchange -> list(exchange, playlists, "playlistId"));
        server.createContext("/youtube/v3/search", exchange -> list(exchange, channels, "channelId"));
        server.start();
    }

    /** The address to put in Variables.YOUTUBE_API_URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/youtube/v3";
    }

    /** Stores a data file's {"playlists": {id: [video]}, "channels": {id: [video]}}. */
    public synchronized void putAll(JSONObject data) throws JSONException {
        copy(data.optJSONObject("playlists"), playlists);
        copy(data.optJSONObject("channels"), channels);
    }

    private static void copy(JSONObject from, JSONObject to) throws JSONException {
        for (Iterator<String> ids = from == null ? null : from.keys(); ids != null && ids.hasNext(); ) {
            String id = ids.next();
            to.put(id, from.get(id));
        }
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void list(HttpExchange exchange, JSONObject store, String idParameter) throws IOException {
        Map<String, String> query = AdServer.query(exchange);
        JSONArray videos = store.optJSONArray(String.valueOf(query.get(idParameter)));
        // Unlike the YouTube Data API, which accepts lists such as part=id,snippet and validates
        // the key, this stub answers only part=snippet exactly and takes any key value.
        if (videos == null || !"snippet".equals(query.get("part")) || query.get("key") == null) {
            AdServer.respond(exchange, 404, "{\"error\": {\"code\": 404, \"message\": \"Not found\"}}");
            return;
        }
        try {
            // The page token here is a plain item offset, so an opaque token like the real API's
            // fails with 400, and maxResults is not held to the API's range of 0 to 50.
            int start = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
            int max = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : DEFAULT_MAX_RESULTS;
            int end = Math.min(videos.length(), start + max);
            JSONArray items = new JSONArray();
            for (int i = start; i < end; i++) {
                items.put(item(videos.getJSONObject(i), idParameter.equals("channelId")));
            }
            JSONObject response = new JSONObject().put("items", items);
            if (end < videos.length()) {
                response.put("nextPageToken", String.valueOf(end));
            }
            AdServer.respond(exchange, 200, response.toString());
        } catch (JSONException | NumberFormatException e) {
            AdServer.respond(exchange, 400, "{\"error\": {\"code\": 400, \"message\": \"" + e.getMessage() + "\"}}");
        }
    }

    /**
     * Items lack the kind and etag fields that real API items carry.
     */
    private static JSONObject item(JSONObject video, boolean fromSearch) throws JSONException {
        JSONObject snippet = new JSONObject()
                .put("title", video.getString("title"))
                .put("description", video.optString("description"))
                .put("thumbnails", new JSONObject().put("medium", new JSONObject().put("url", video.optString("thumbnail"))));
        JSONObject videoId = new JSONObject().put("videoId", video.getString("videoId"));
        if (fromSearch) {
            return new JSONObject().put("id", videoId).put("snippet", snippet);
        }
        return new JSONObject().put("snippet", snippet.put("resourceId", videoId));
    }
}
