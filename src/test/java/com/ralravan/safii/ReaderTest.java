/*
 * Opens ReadWebActivity_ on stored posts and drives its menu, popups and dialogs. loaded calls the
 * web client's page-finished callback itself and moves the clock past the reader's 500 ms delay,
 * so its first-load setup runs: theme colours, the saved scroll position and splitting the text
 * into pages. Tests cover saving the position on pause, back by origin, filtered bookmark and note
 * lists, font size and theme kept in Prefs, in-page search, auto-scroll speeds, pausing and
 * resuming, the bookmark and note dialogs, and reading aloud page by page.
 */
package com.ralravan.safii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.pixplicity.easyprefs.library.Prefs;
import com.ralravan.safii.helpers.Helper;
import com.ralravan.safii.helpers.TTS;
import com.ralravan.safii.models.Bookmark;
import com.ralravan.safii.models.Note;
import com.ralravan.safii.models.Post;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ReaderTest extends AppTestCase {
    /**
     * Posts from the first launch, in store order.
     */
    List<Post> posts;

    @Before
    public void fillStore() {
        launch();
        posts = app().getBoxStore().boxFor(Post.class).getAll();
    }

    /** Opens the reader on the post with the given extras, as the other screens start it. */
    ReadWebActivity_ open(Post post, String from) {
        // Only the id and an optional from extra, as the other screens send.
        Intent intent = new Intent(app(), ReadWebActivity_.class).putExtra("id", post.id.longValue());
        if (from != null)
            intent.putExtra("from", from);
        return start(intent);
    }

    /** The web view finished its page: the reader's first-load setup runs 500 ms later. */
    static ReadWebActivity_ loaded(ReadWebActivity_ reader) {
        // Calls the client's callback directly; idling 500 ms then runs the delayed setup, and a
        // last idle runs whatever that setup posts.
        reader.web.getWebViewClient().onPageFinished(reader.web, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }

    static void menu(ReadWebActivity_ reader, int id) {
        // Runs a menu item as if tapped, then the looper, so popups, toasts and posted work appear
        // before the caller looks.
        reader.menu.performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View popup() {
        // The content of the newest popup window, which the font and search menu items show.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void openShowsThePostRestoresThemeAndPositionAndSplitsPages() {
        Post post = posts.get(7);
        // Theme 3 and a saved position of 250 for this post are set before opening; both apply
        // only after the page loads.
        Prefs.putInt("theme", 3);
        Prefs.putInt("position" + post.id, 250);
        ReadWebActivity_ reader = open(post, null);

        // The post's HTML goes into the web view through loadDataWithBaseURL, inside wider markup.
        assertTrue(shadowOf(reader.web).getLastLoadDataWithBaseURL().data.contains(post.content));
        assertEquals(post.title, reader.getSupportActionBar().getTitle().toString());
        // Opening saves the post as last read, which the home read button uses.
        assertEquals((long) post.id, Prefs.getLong("post_id", 0));
        // Until the page finishes, the spinner shows and no pages exist.
        assertEquals(View.VISIBLE, reader.spinner.getVisibility());
        assertNull(reader.pages);

        loaded(reader);
        assertEquals(View.GONE, reader.spinner.getVisibility());
        // Theme 3 gives a black background and sets the body text colour through JavaScript.
        assertEquals(Color.BLACK, shadowOf(reader.web).getBackgroundColor());
        assertEquals("document.body.style.color='#dddddd'", shadowOf(reader.web).getLastEvaluatedJavascript());
        assertEquals(250, reader.web.getScrollY());
        assertTrue(reader.pages.size() > 1);
        // The pages joined back give the post's plain text, so splitting neither loses nor repeats
        // any of it.
        assertEquals(Helper.fromHtml(post.content).toString(), String.join("", reader.pages));

        // Pause saves the current scroll under position plus the post's id.
        reader.web.setScrollY(400);
        reader.onPause();
        assertEquals(400, Prefs.getInt("position" + post.id, 0));
    }

    @Test
    public void backGoesToTheIndexWhenOpenedFromMainAndBackOtherwise() {
        // Opened from main, back goes to the index, finishes and also saves the scroll.
        ReadWebActivity_ fromMain = loaded(open(posts.get(2), "main"));
        fromMain.web.setScrollY(120);
        fromMain.onBackPressed();
        started(fromMain, ListActivity_.class);
        assertTrue(fromMain.isFinishing());
        assertEquals(120, Prefs.getInt("position" + posts.get(2).id, 0));

        ReadWebActivity_ other = loaded(open(posts.get(2), null));
        // Without from, back just finishes and starts nothing.
        other.onBackPressed();
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(other.isFinishing());

        ReadWebActivity_ indexed = loaded(open(posts.get(2), null));
        // The index menu item opens the index and finishes the reader whatever the origin.
        menu(indexed, R.id.action_index);
        started(indexed, ListActivity_.class);
        assertTrue(indexed.isFinishing());
    }

    @Test
    public void bookmarkAndNoteListsOpenFilteredToThisPost() {
        ReadWebActivity_ reader = loaded(open(posts.get(3), null));
        // Both lists get this post's id as post_id, so they open filtered to it.
        menu(reader, R.id.action_bookmark);
        assertEquals((long) posts.get(3).id, started(reader, BookmarkActivity.class).getLongExtra("post_id", 0));
        menu(reader, R.id.action_notes);
        assertEquals((long) posts.get(3).id, started(reader, NoteActivity.class).getLongExtra("post_id", 0));
    }

    @Test
    public void fontSliderSetsSavesAndKeepsTheTextSize() {
        ReadWebActivity_ reader = loaded(open(posts.get(7), null));
        // Kept to check that a new size builds a new page list.
        List<CharSequence> pages = reader.pages;
        menu(reader, R.id.menu_font);
        SeekBar slider = popup().findViewById(R.id.fontSizeSeekBar);
        TextView label = popup().findViewById(R.id.txtFontSize);
        // Progress 6 shows 18 and progress 12 shows 24: the label is the progress plus 12.
        assertEquals(6, slider.getProgress());
        assertEquals("18", label.getText().toString());

        slider.setProgress(12);
        assertEquals("24", label.getText().toString());
        // Letting go of the slider applies the size to the web view, saves it as textSize and
        // splits the text again.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(24, reader.web.getSettings().getDefaultFontSize());
        assertEquals(24, Prefs.getInt("textSize", 0));
        assertNotSame(pages, reader.pages);

        // A reader opened later takes textSize from Prefs before its page loads.
        assertEquals(24, open(posts.get(2), null).web.getSettings().getDefaultFontSize());
    }

    @Test
    public void themeControlsColourThePageAndAreKeptForTheNextOpen() {
        ReadWebActivity_ reader = loaded(open(posts.get(2), null));
        // For themes 2 to 5: web background, text colour set by script, toolbar colour.
        String[][] themes = {
                {"#eeeeee", "#222222", "#0091cd"}, {"#000000", "#dddddd", "#333333"},
                {"#ece1ca", "#543729", "#706357"}, {"#000000", "#e5c454", "#333333"}};
        menu(reader, R.id.menu_font);
        // Child 1 of the popup holds the theme buttons; button n minus 1 picks theme n.
        ViewGroup controls = (ViewGroup) ((ViewGroup) popup()).getChildAt(1);
        for (int theme = 2; theme <= 5; theme++) {
            controls.getChildAt(theme - 1).performClick();
            String[] colours = themes[theme - 2];
            assertEquals(Color.parseColor(colours[0]), shadowOf(reader.web).getBackgroundColor());
            assertEquals("document.body.style.color='" + colours[1] + "'", shadowOf(reader.web).getLastEvaluatedJavascript());
            Toolbar bar = reader.findViewById(R.id.mytoolbar);
            assertEquals(Color.parseColor(colours[2]), ((ColorDrawable) bar.getBackground()).getColor());
            assertEquals(theme, Prefs.getInt("theme", 0));
        }
        // Button 0 is theme 1: a transparent background and dark text.
        controls.getChildAt(0).performClick();
        assertEquals(Color.TRANSPARENT, shadowOf(reader.web).getBackgroundColor());
        assertEquals("document.body.style.color='#222222'", shadowOf(reader.web).getLastEvaluatedJavascript());
        assertEquals(1, Prefs.getInt("theme", 0));

        // Theme 4 saved in Prefs reaches the next reader once it has loaded.
        Prefs.putInt("theme", 4);
        ReadWebActivity_ next = loaded(open(posts.get(2), null));
        assertEquals(Color.parseColor("#ece1ca"), shadowOf(next.web).getBackgroundColor());
    }

    @Test
    public void inPageSearchKeepsTheWordAndSearchScreenOpensWithIt() {
        ReadWebActivity_ reader = loaded(open(posts.get(7), null));
        menu(reader, R.id.menu_search);
        // The search popup starts empty; submitting a query keeps it on the reader, and next and
        // previous are pressed with it set.
        SearchView search = popup().findViewById(R.id.searchBar);
        assertEquals("", search.getQuery().toString());
        search.setQuery("secde", true);
        assertEquals("secde", reader.search_word);
        popup().findViewById(R.id.searchNext).performClick();
        popup().findViewById(R.id.searchPrev).performClick();
        // Reopening the popup fills it with the kept word.
        menu(reader, R.id.menu_search);
        assertEquals("secde", ((SearchView) popup().findViewById(R.id.searchBar)).getQuery().toString());

        Post post = posts.get(7);
        Prefs.putInt("position" + post.id, 300);
        // The extras the search screen sends: is_search, the word and search_index.
        Intent fromSearch = new Intent(app(), ReadWebActivity_.class).putExtra("id", post.id.longValue())
                .putExtra("is_search", true).putExtra("search_word", "rükû").putExtra("search_index", 10);
        ReadWebActivity_ found = loaded(start(fromSearch));
        // Opened from search, the saved position 300 is not restored and the scroll stays at 0.
        assertEquals(0, found.web.getScrollY());
        // The search popup opens holding the word from the search screen.
        assertEquals("rükû", ((SearchView) popup().findViewById(R.id.searchBar)).getQuery().toString());
    }

    @Test
    public void autoScrollCyclesThroughItsSpeeds() {
        ReadWebActivity_ reader = loaded(open(posts.get(7), null));
        // Three presses turn auto-scroll on at speeds 1 to 3; a fourth turns it off.
        String[] toasts = {"Otomatik kaydırma açık. Hız: 1", "Otomatik kaydırma açık. Hız: 2",
                "Otomatik kaydırma açık. Hız: 3", "Otomatik kaydırma kapalı."};
        // scrollSpeed falls from 120 to 80 to 40 as the shown speed rises, while the distance
        // moved in one second must grow each time and be a multiple of 3.
        int[] steps = {120, 80, 40};
        int lastMoved = 0;
        for (int i = 0; i < 3; i++) {
            menu(reader, R.id.menu_scrolldown);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(steps[i], reader.scrollSpeed);
            int before = reader.web.getScrollY();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            int moved = reader.web.getScrollY() - before;
            assertEquals(0, moved % 3);
            assertTrue(moved > lastMoved);
            lastMoved = moved;
        }
        menu(reader, R.id.menu_scrolldown);
        assertEquals(toasts[3], ShadowToast.getTextOfLatestToast());
        int stopped = reader.web.getScrollY();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once off, a second of clock leaves the scroll where it was.
        assertEquals(stopped, reader.web.getScrollY());
    }

    @Test
    public void leavingTheReaderStopsScrollingAndSpeechAndComingBackStartsThemAgain() {
        Intent intent = new Intent(app(), ReadWebActivity_.class).putExtra("id", posts.get(7).id.longValue());
        // A controller lets the test pause and resume the same reader.
        ActivityController<ReadWebActivity_> controller = Robolectric.buildActivity(ReadWebActivity_.class, intent).setup();
        ReadWebActivity_ reader = loaded(controller.get());
        menu(reader, R.id.menu_scrolldown);
        // Pause stops auto-scroll: a second of clock moves nothing.
        controller.pause();
        int left = reader.web.getScrollY();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(left, reader.web.getScrollY());

        // Resume starts scrolling again, and the speech engine in TTS.tts has not been shut down
        // by the pause.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(reader.web.getScrollY() > left);
        assertFalse(shadowOf(TTS.tts).isShutdown());
    }

    @Test
    public void bookmarkIsSavedFromTheDialogOrWithEnter() {
        Post post = posts.get(7);
        ReadWebActivity_ reader = loaded(open(post, null));
        reader.web.setScrollY(90);
        menu(reader, R.id.menu_bookmark);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText label = (EditText) shadowOf(dialog).getView();
        label.setText("rükünler");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Bookmark saved = app().getBoxStore().boxFor(Bookmark.class).getAll().get(0);
        assertEquals(post.title, saved.title);
        assertEquals("rükünler", saved.content);
        assertEquals(90, saved.position);
        assertEquals(post.id, saved.post_id);
        assertEquals("Yer imi kaydedildi", ShadowToast.getTextOfLatestToast());

        menu(reader, R.id.menu_bookmark);
        EditText enter = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        enter.setText("enter ile");
        enter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("enter ile", app().getBoxStore().boxFor(Bookmark.class).getAll().get(1).content);
    }

    @Test
    public void noteIsSavedWithTodaysDateAndCancelSavesNothing() {
        Post post = posts.get(3);
        ReadWebActivity_ reader = loaded(open(post, null));
        reader.web.setScrollY(60);
        menu(reader, R.id.menu_addnote);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText text = (EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        text.setText("niyet kalple olur");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<Note> notes = app().getBoxStore().boxFor(Note.class).getAll();
        assertEquals(1, notes.size());
        assertEquals(post.title, notes.get(0).title);
        assertEquals("niyet kalple olur", notes.get(0).content);
        assertEquals(60, notes.get(0).position);
        assertEquals(post.id, notes.get(0).post_id);
        assertEquals(Helper.getCurrentDate(), notes.get(0).date);
        assertEquals("Not kaydedildi", ShadowToast.getTextOfLatestToast());

        menu(reader, R.id.menu_addnote);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText("vazgeçtim");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, app().getBoxStore().boxFor(Note.class).count());
    }

    @Test
    public void readAloudSpeaksFromTheScrolledPageToTheLastAndStopsWhenPressedAgain() {
        // Before loading, pages is still null, so reading aloud speaks nothing.
        ReadWebActivity_ early = open(posts.get(7), null);
        menu(early, R.id.menu_voice); // before the page has loaded and been split into pages
        assertTrue(shadowOf(TTS.tts).getSpokenTextList().isEmpty());

        ReadWebActivity_ reader = loaded(open(posts.get(7), null));
        List<CharSequence> pages = reader.pages;
        // With n pages the range is 1000 times n minus 1, so a scroll of 1000 is one page's share
        // of it: reading starts at page 1, for any n.
        reader.web.setScrollY(1000);
        // No web engine lays the page out here: give the reader the scroll range it would measure.
        reader.web.maxScrollY = 1000 * (pages.size() - 1);
        ShadowTextToSpeech tts = shadowOf(TTS.tts);
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS); // the speech engine is ready
        menu(reader, R.id.menu_voice);
        // The toast reports reading aloud as on.
        assertEquals("Sesli okuma: açık", ShadowToast.getTextOfLatestToast());

        // The engine reports each page done, and the reader goes on with the next up to the last.
        List<String> expected = new ArrayList<>();
        // Expected: every page from index 1 to the last, in order.
        for (CharSequence page : pages.subList(1, pages.size()))
            expected.add(page.toString());
        assertEquals(expected, tts.getSpokenTextList());

        // A device's engine reports that it is speaking.
        TTS.tts = new TextToSpeech(app(), status -> { }) {
            @Override
            public boolean isSpeaking() {
                return true;
            }
        };
        // With the engine reporting that it speaks, the same menu item stops speech and reports it
        // as off.
        menu(reader, R.id.menu_voice);
        assertEquals("Sesli okuma: kapalı", ShadowToast.getTextOfLatestToast());
        // The engine stopped is the one set in TTS.tts just above.
        assertTrue(shadowOf(TTS.tts).isStopped());
    }
}
