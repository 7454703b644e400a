/*
 * Drives the home screen and the screens it opens, following each started intent by hand with
 * start and started from AppTestCase. The tests cover the one-time book rebuild, the read button's
 * choice between the index and the last post, index filtering and drilling down, full-text search
 * with highlighted excerpts, screen turns during background work, the mail and link buttons, and
 * the rate dialog that can hold back the back key. Each test launches afresh, and the base class
 * closes the store after each one.
 */
package com.ralravan.safii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.IBinder;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;
import com.ralravan.safii.models.Bookmark;
import com.ralravan.safii.models.Note;
import com.ralravan.safii.models.Post;

import hotchemi.android.rate.AppRate;

import io.objectbox.BoxStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class HomeScreenTest extends AppTestCase {

    @Test
    public void firstLaunchKeepsBookmarksAndNotesAndLaterLaunchesDoNotRebuild() {
        // Bookmarks and notes are put before the first launch, so the rebuild that runs on it has
        // to leave these two boxes as they were.
        BoxStore store = app().getBoxStore();
        store.boxFor(Bookmark.class).put(new Bookmark("Abdest", "burada kaldım", 120, 3L));
        store.boxFor(Note.class).put(new Note("Gusül", "tekrar oku", 40, 4L));

        MainActivity first = launch();
        // The progress dialog is the latest dialog made, and launch has already waited until it
        // closed.
        assertSame(first.progress, ShadowDialog.getLatestDialog());
        assertFalse(first.progress.isShowing());
        List<Post> posts = app().getBoxStore().boxFor(Post.class).getAll();
        // Index 11 is the last of the twelve bundled posts, so the whole book was stored.
        assertEquals("Orucu Bozan Şeyler", posts.get(11).title);
        assertEquals("burada kaldım", app().getBoxStore().boxFor(Bookmark.class).getAll().get(0).content);
        assertEquals("tekrar oku", app().getBoxStore().boxFor(Note.class).getAll().get(0).content);

        // A second launch on the same store finds the version flag set: no progress dialog is made
        // and the first post keeps its id, so nothing was rebuilt.
        MainActivity second = launch();
        assertNull(second.progress);
        assertEquals(posts.get(0).id, app().getBoxStore().boxFor(Post.class).getAll().get(0).id);
    }

    @Test
    public void readOpensTheIndexOrTheLastReadPost() {
        MainActivity home = launch();
        // With no post_id saved yet, the read button opens the index.
        click(home, "Oku");
        started(home, ListActivity_.class);

        // Once a last-read post id is in Prefs, the same button opens the reader on it, tagged as
        // coming from main.
        Prefs.putLong("post_id", 7);
        click(home, "Oku");
        Intent read = started(home, ReadWebActivity_.class);
        assertEquals(7, read.getLongExtra("id", 0));
        assertEquals("main", read.getStringExtra("from"));
    }

    @Test
    public void indexListsChaptersOpensSectionsAndFiltersTitles() {
        MainActivity home = launch();
        click(home, "Oku");
        ListActivity_ index = start(started(home, ListActivity_.class));
        // Only the top-level rows of the titles JSON show here: four of its twelve.
        assertEquals(List.of("Önsöz", "Temizlik Bölümü", "Namaz Bölümü", "Oruç Bölümü"), titles(index.list));

        // Filtering ignores case: upper-case NAMAZ still matches the chapter title.
        index.searchBar.setText("NAMAZ");
        assertEquals(List.of("Namaz Bölümü"), titles(index.list));
        // Clearing the field brings back all four rows.
        index.searchBar.setText("");
        assertEquals(4, index.list.getAdapter().getCount());

        // A section with sections of its own opens one more level.
        String titles = Prefs.getString("titles", "");
        // Cuts the closing bracket off the stored JSON and adds a thirteenth row after the last
        // object; its parent "3" makes it a child of Abdest, as the clicks below show.
        Prefs.putString("titles", titles.substring(0, titles.length() - 1) + ",{'id':13,'title':\"Niyet\", 'parent':\"3\", '_id':\"13\"}]");
        // Row 1 is the Temizlik chapter; it has children, so it opens another ListActivity_ rather
        // than the reader.
        row(index.list, 1).performClick();
        ListActivity_ chapter = start(started(index, ListActivity_.class));
        assertEquals(List.of("Abdest", "Gusül", "Teyemmüm"), titles(chapter.list));
        // Abdest now has the added child, so it also opens a list, one level deeper, holding only
        // that child.
        row(chapter.list, 0).performClick();
        ListActivity_ section = start(started(chapter, ListActivity_.class));
        assertEquals(List.of("Niyet"), titles(section.list));

        // Gusül has no children, so it opens the reader, and the chapter list finishes itself.
        row(chapter.list, 1).performClick();
        Intent read = started(chapter, ReadWebActivity_.class);
        // Stored post 3 is Gusül, following Abdest at 2 in the bundled order.
        long gusulId = app().getBoxStore().boxFor(Post.class).getAll().get(3).id;
        assertEquals(gusulId, read.getLongExtra("id", 0));
        assertEquals("main", read.getStringExtra("from"));
        assertTrue(chapter.isFinishing());
    }

    /**
     * Types a word, fires the keyboard's search action and waits until the background search has
     * set an adapter and its progress dialog is gone.
     */
    static SearchActivity search(SearchActivity activity, String word) {
        activity.searchBar.setText(word);
        activity.searchBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The adapter check comes first, since the list has no adapter until a search ends.
        waitUntil(() -> activity.list.getAdapter() != null && !activity.progress.isShowing());
        return activity;
    }

    @Test
    public void searchListsMatchesInAnyCaseWithHighlightedExcerptAndOpensReader() {
        MainActivity home = launch();
        click(home, "Ara");
        SearchActivity activity = search(start(started(home, SearchActivity.class)), "ABDEST");

        // Three posts hold the word in some case; they are listed in the same order as the stored
        // posts.
        assertEquals(List.of("Temizlik Bölümü", "Abdest", "Gusül"), titles(activity.list));
        TextView excerpt = row(activity.list, 0).findViewById(R.id.txtContent);
        Spanned text = (Spanned) excerpt.getText();
        // The excerpt of row 0 holds the searched word as typed, and its first character carries a
        // bold StyleSpan and a ForegroundColorSpan of 0xffe74c3c.
        int start = text.toString().indexOf("ABDEST");
        assertTrue(start >= 0);
        assertEquals(Typeface.BOLD, text.getSpans(start, start + 1, StyleSpan.class)[0].getStyle());
        assertEquals(0xffe74c3c, text.getSpans(start, start + 1, ForegroundColorSpan.class)[0].getForegroundColor());

        // Row 1 is Abdest, stored post 2; its reader intent carries is_search, the word as typed
        // and the search_index 4.
        row(activity.list, 1).performClick();
        Intent read = started(activity, ReadWebActivity_.class);
        assertTrue(read.getBooleanExtra("is_search", false));
        assertEquals("ABDEST", read.getStringExtra("search_word"));
        assertEquals(app().getBoxStore().boxFor(Post.class).getAll().get(2).id.longValue(), read.getLongExtra("id", 0));
        assertEquals(4, read.getIntExtra("search_index", -1));
    }

    @Test
    public void searchExcerptKeepsTextBeforeAMatchNearTheEnd() {
        MainActivity home = launch();
        click(home, "Ara");
        // The match sits near the end of a post, so the excerpt must still show the text leading
        // up to it and end at the sentence that holds it.
        SearchActivity activity = search(start(started(home, SearchActivity.class)), "kaza edilir");

        assertEquals(List.of("Namaz Vakitleri", "Orucu Bozan Şeyler"), titles(activity.list));
        String excerpt = ((TextView) row(activity.list, 0).findViewById(R.id.txtContent)).getText().toString();
        assertTrue(excerpt, excerpt.contains("unutma sebebiyle kaçırılan namaz"));
        assertTrue(excerpt, excerpt.trim().endsWith("kaza edilir."));
    }

    /** Destroys the activity as the device does when the screen turns: its windows go with it. */
    static <T extends Activity> T turn(ActivityController<T> controller) throws Exception {
        // Kept so its window token and class name are still at hand after recreate replaces it.
        T old = controller.get();
        controller.recreate();
        // Closes the old activity's windows, such as a progress dialog still attached, through the
        // WindowManagerGlobal singleton by reflection, keyed on the old activity's token.
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        windows.getClass().getMethod("closeAll", IBinder.class, String.class, String.class)
                .invoke(windows, Activity.class.getMethod("getActivityToken").invoke(old), old.getClass().getName(), "Activity");
        // The controller now holds the recreated activity.
        return controller.get();
    }

    @Test
    public void turningTheScreenWhileTheBookLoadsOrASearchRunsEndsWell() throws Exception {
        // Tasks gathered here run only when runAll is called, so the screen can be turned while
        // work is still pending.
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add); // background work waits for the test
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The home screen is turned right after setup while the book load is still queued, so the
        // load ends against a recreated activity.
        MainActivity home = turn(Robolectric.buildActivity(MainActivity.class, launcher).setup());
        runAll(tasks);
        // The load still ends, closes the new activity's progress dialog and stores the twelve
        // posts.
        assertFalse(home.progress.isShowing());
        assertEquals(12, app().getBoxStore().boxFor(Post.class).count());

        ActivityController<SearchActivity> searching = Robolectric.buildActivity(SearchActivity.class).setup();
        // The search is started on a second activity and that screen is turned before the queued
        // search runs; the test passes when running it afterwards throws nothing.
        searching.get().Search("abdest");
        turn(searching);
        runAll(tasks);
    }

    /**
     * Runs queued tasks in order and idles the main looper after each, so their results reach the
     * main thread before the next task; a task that queues another is picked up by the same loop.
     */
    static void runAll(List<Runnable> tasks) {
        while (!tasks.isEmpty()) {
            tasks.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void homeOpensBookmarksNotesAndInvitationsForAllPosts() {
        MainActivity home = launch();
        click(home, "Yer İmleri");
        // The list buttons on home pass no post_id, so the bookmark and note lists open
        // unfiltered.
        assertFalse(started(home, BookmarkActivity.class).hasExtra("post_id"));
        click(home, "Notlar");
        assertFalse(started(home, NoteActivity.class).hasExtra("post_id"));
        // The invitation entry is clicked by id rather than by shown text.
        home.findViewById(R.id.txtDavet).performClick();
        started(home, DavetActivity.class);
    }

    @Test
    public void sendMailOffersMailAppsOrSaysThereIsNone() {
        MainActivity home = launch();
        click(home, "Bize Yazın");
        // The chooser wraps a SENDTO intent with a bare mailto: URI; address, subject and body
        // travel as extras.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Safii", mail.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Safii kitabı için"));
        // A mail app takes mailto: addresses, which carry no type.
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        // Registers a mail activity with a SENDTO filter for the mailto scheme, so resolving shows
        // the built intent is one such a client takes.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(mailApp, filter);
        assertEquals(mailApp, app().getPackageManager().resolveActivity(mail, 0).getComponentInfo().getComponentName());

        // From here startActivity throws ActivityNotFoundException when nothing resolves the
        // intent, as with the chooser here, and the screen answers with a toast.
        shadowOf(app()).checkActivities(true);
        click(home, "Bize Yazın");
        assertEquals("Yüklü e-posta istemcisi yok.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void socialButtonsOpenTheirPages() {
        MainActivity home = launch();
        // Each social button opens a VIEW intent whose host contains the button's name in lower
        // case.
        for (String name : new String[]{"Facebook", "Twitter", "Instagram"}) {
            click(home, name);
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertTrue(intent.getDataString(), intent.getData().getHost().contains(name.toLowerCase(Locale.ROOT)));
        }
    }

    @Test
    public void backFinishesAtOnceUntilTheRateDialogIsDue() throws Exception {
        // AppRate keeps the context of its first use in a static field: start each test afresh.
        Field singleton = AppRate.class.getDeclaredField("singleton");
        // Nulls the private static field by reflection, so the next launch sets AppRate up again
        // with this test's context.
        singleton.setAccessible(true);
        singleton.set(null, null);

        MainActivity first = launch();
        // On a fresh install date the rate dialog is not due, so back finishes at once and the
        // latest dialog is not showing.
        first.onBackPressed();
        assertTrue(first.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Writes AppRate's stored install date two days back, which the second launch takes as
        // making the rate dialog due.
        app().getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2))
                .commit();
        MainActivity second = launch();
        second.onBackPressed();
        // Now back shows the rate dialog instead of finishing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(second.isFinishing());
        // The positive button finishes the activity once the main looper has run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
    }
}
