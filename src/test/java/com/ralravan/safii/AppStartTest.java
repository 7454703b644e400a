package com.ralravan.safii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.pixplicity.easyprefs.library.Prefs;
import com.ralravan.safii.models.Post;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void closeStore() {
        ((App) RuntimeEnvironment.getApplication()).boxStore.close();
    }

    /** Starts the launcher activity as Android does and waits for the first-launch rebuild. */
    static MainActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<MainActivity> launcher = (Class<MainActivity>) Class.forName(intent.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        for (int i = 0; activity.progress != null && activity.progress.isShowing() && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return activity;
    }

    @Test
    public void firstLaunchFillsStoreAndTitlesFromBundledBook() throws Exception {
        MainActivity activity = launch();

        assertFalse(activity.progress.isShowing());
        assertTrue(Prefs.getBoolean(BuildConfig.VERSION_CODE + "db", false));
        List<Post> posts = ((App) activity.getApplication()).getBoxStore().boxFor(Post.class).getAll();
        assertEquals(12, posts.size());
        assertEquals("Önsöz", posts.get(0).title);
        JSONArray titles = new JSONArray(Prefs.getString("titles", ""));
        assertEquals(12, titles.length());
        JSONObject abdest = titles.getJSONObject(2);
        assertEquals("Abdest", abdest.getString("title"));
        assertEquals("2", abdest.getString("parent"));
        assertEquals((long) posts.get(2).id, abdest.getLong("id"));
    }
}
