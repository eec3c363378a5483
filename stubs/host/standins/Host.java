/*
 * The host's side of a run in Robolectric: fills the database stand-in from JSON, reads the data
 * files in stubs/data and waits for the app's background work to reach the main thread.
 */
package standins;

import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public final class Host {

    private static final long TIMEOUT_MS = 10000;

    private Host() {
    }

    public static JSONObject readJson(String path) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    /** Stores each child of each node: {"Drama": {"d1": {...}}, ...}. */
    public static void fillDatabase(JSONObject nodes) throws Exception {
        for (Iterator<String> names = nodes.keys(); names.hasNext(); ) {
            String node = names.next();
            JSONObject children = nodes.getJSONObject(node);
            for (Iterator<String> keys = children.keys(); keys.hasNext(); ) {
                String key = keys.next();
                FirebaseDatabase.getInstance().getReference(node).child(key).setValue(toMap(children.getJSONObject(key)));
            }
        }
        idle();
    }

    private static Map<String, Object> toMap(JSONObject object) throws Exception {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.get(key));
        }
        return map;
    }

    /** Runs the main thread's due work, letting posted and delayed deliveries through. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main thread until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            Thread.sleep(10);
            idle();
        }
    }
}
