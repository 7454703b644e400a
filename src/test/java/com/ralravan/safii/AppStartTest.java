/*
 * Launches the app once and checks what the first-launch rebuild leaves behind: a done flag keyed
 * by the version code, twelve posts in the ObjectBox store, and a titles JSON array in preferences
 * whose rows point back at the stored posts.
 */
package com.ralravan.safii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pixplicity.easyprefs.library.Prefs;
import com.ralravan.safii.models.Post;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class AppStartTest extends AppTestCase {

    @Test
    public void firstLaunchFillsStoreAndTitlesFromBundledBook() throws Exception {
        MainActivity activity = launch();

        assertTrue(Prefs.getBoolean(BuildConfig.VERSION_CODE + "db", false));
        List<Post> posts = app().getBoxStore().boxFor(Post.class).getAll();
        assertEquals(12, posts.size());
        assertEquals("Önsöz", posts.get(0).title);
        JSONArray titles = new JSONArray(Prefs.getString("titles", ""));
        assertEquals(12, titles.length());
        JSONObject abdest = titles.getJSONObject(2);
        assertEquals("Abdest", abdest.getString("title"));
        assertEquals("2", abdest.getString("parent"));
        // The titles row and the stored post share index 2, so the id written into the JSON must
        // be the one the store gave that post.
        assertEquals((long) posts.get(2).id, abdest.getLong("id"));
        assertEquals("Safii", activity.getTitle().toString());
    }
}
