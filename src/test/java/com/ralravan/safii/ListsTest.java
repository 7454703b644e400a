/*
 * Checks the bookmark, note, note-detail and invitation screens against boxes filled by hand. A
 * launch before each test fills the store, so bookmarks and notes can point at real post ids.
 * Lists show the newest first, filter through their SearchView, narrow to one post when a post_id
 * extra is given, and open the reader or the note detail with the row's id, position and post. The
 * delete and edit flows check both the list on screen and what the box keeps.
 */
package com.ralravan.safii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.pixplicity.easyprefs.library.Prefs;
import com.ralravan.safii.models.Bookmark;
import com.ralravan.safii.models.Note;
import com.ralravan.safii.models.Post;

import io.objectbox.Box;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class ListsTest extends AppTestCase {
    /**
     * The home screen and the posts stored by its first launch, shared by each test.
     */
    MainActivity home;
    List<Post> posts;

    @Before
    public void fillStore() {
        home = launch();
        posts = app().getBoxStore().boxFor(Post.class).getAll();
    }

    /**
     * Reads one view's text from a row that the adapter builds fresh.
     */
    static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Submits the query as the keyboard would and runs the main looper, so the filtered list is in
     * place before the assertions.
     */
    static void search(SearchView searchView, String word) {
        searchView.setQuery(word, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bookmarksListNewestFirstSearchAndOpenTheReaderAtTheirPlace() {
        Box<Bookmark> box = app().getBoxStore().boxFor(Bookmark.class);
        // The first bookmark's text carries HTML tags, which its row shows stripped.
        box.put(new Bookmark("Abdest", "<b>ilk</b> yer", 140, posts.get(2).id));
        box.put(new Bookmark("Gusül", "ikinci", 20, posts.get(3).id));
        box.put(new Bookmark("Abdest", "üçüncü", 60, posts.get(2).id));

        click(home, "Yer İmleri");
        BookmarkActivity all = start(started(home, BookmarkActivity.class));
        // Rows come newest first: the last put shows at row 0 and the first at row 2.
        assertEquals(List.of("Abdest", "Gusül", "Abdest"), titles(all.list));
        assertEquals("ilk yer", text(all.list, 2, R.id.txtContent));
        // Lower-case gusül matches the title Gusül.
        search(all.searchView, "gusül");
        assertEquals(List.of("Gusül"), titles(all.list));
        search(all.searchView, "");
        assertEquals(3, all.list.getAdapter().getCount());

        // Started with post 2's id, the list keeps only that post's two bookmarks, still newest
        // first.
        BookmarkActivity ofPost = start(new Intent(app(), BookmarkActivity.class).putExtra("post_id", posts.get(2).id.longValue()));
        assertEquals("üçüncü", text(ofPost.list, 0, R.id.txtContent));
        assertEquals("ilk yer", text(ofPost.list, 1, R.id.txtContent));
        assertEquals(2, ofPost.list.getAdapter().getCount());

        // Opening the older bookmark saves its post as last read and starts the reader, which
        // scrolls to the bookmark's 140 once loaded.
        row(ofPost.list, 1).performClick();
        assertEquals((long) posts.get(2).id, Prefs.getLong("post_id", 0));
        ReadWebActivity_ reader = ReaderTest.loaded(start(started(ofPost, ReadWebActivity_.class)));
        assertEquals(posts.get(2).title, reader.getTitle().toString());
        assertEquals(140, reader.web.getScrollY());
    }

    @Test
    public void deletingFromSearchResultsRemovesThatBookmarkOrNote() {
        Box<Bookmark> bookmarks = app().getBoxStore().boxFor(Bookmark.class);
        bookmarks.put(new Bookmark("Abdest", "ilk", 0, posts.get(2).id));
        bookmarks.put(new Bookmark("Gusül", "ikinci", 0, posts.get(3).id));
        bookmarks.put(new Bookmark("Teyemmüm", "üçüncü", 0, posts.get(4).id));
        BookmarkActivity bookmarkList = start(new Intent(app(), BookmarkActivity.class));
        // Newest first, the full list is Teyemmüm, Gusül, Abdest; filtered to ikinci, row 0 is
        // Gusül.
        search(bookmarkList.searchView, "ikinci");
        // The delete icon removes the row the user sees, Gusül, not Teyemmüm at position 0 of the
        // full list; the two left then show.
        row(bookmarkList.list, 0).findViewById(R.id.imgDelete).performClick();
        assertEquals(List.of("Teyemmüm", "Abdest"), titles(bookmarkList.list));
        assertEquals(2, bookmarks.count());

        Box<Note> notes = app().getBoxStore().boxFor(Note.class);
        notes.put(new Note("Abdest", "birinci not", 0, posts.get(2).id));
        notes.put(new Note("Gusül", "ikinci not", 0, posts.get(3).id));
        NoteActivity noteList = start(new Intent(app(), NoteActivity.class));
        // The same holds for notes: deleting the filtered row removes the first note and leaves
        // the second in the box.
        search(noteList.searchView, "birinci");
        row(noteList.list, 0).findViewById(R.id.imgDelete).performClick();
        assertEquals(List.of("Gusül"), titles(noteList.list));
        assertEquals("ikinci not", notes.getAll().get(0).content);
    }

    @Test
    public void notesListTheirShortTextAndDateAndOpenTheirDetail() {
        Box<Note> box = app().getBoxStore().boxFor(Note.class);
        // Eight repeats of a 22-character sentence make 176 characters, so the row shows the first
        // 100 followed by three dots.
        String longText = "Niyet kalple yapılır. ".repeat(8);
        box.put(new Note("Abdest", longText, 75, posts.get(2).id));
        box.put(new Note("Gusül", "kısa not", 10, posts.get(3).id));

        click(home, "Notlar");
        NoteActivity notes = start(started(home, NoteActivity.class));
        // Newest first again: Gusül, put last, is row 0.
        assertEquals(List.of("Gusül", "Abdest"), titles(notes.list));
        assertEquals("kısa not", text(notes.list, 0, R.id.txtContent));
        assertEquals(longText.substring(0, 100) + "...", text(notes.list, 1, R.id.txtContent));
        // The row shows the date stored on the note; getAll().get(0) is the Abdest note.
        assertEquals(box.getAll().get(0).date, text(notes.list, 1, R.id.txtDate));
        search(notes.searchView, "kısa");
        assertEquals(List.of("Gusül"), titles(notes.list));

        NoteActivity ofPost = start(new Intent(app(), NoteActivity.class).putExtra("post_id", posts.get(2).id.longValue()));
        assertEquals(List.of("Abdest"), titles(ofPost.list));
        // The detail gets the full text, not the shortened one, plus the note's id, position and
        // post id.
        row(ofPost.list, 0).performClick();
        Intent detail = started(ofPost, NoteDetailActivity_.class);
        assertEquals((long) box.getAll().get(0).id, detail.getLongExtra("id", 0));
        assertEquals(longText, detail.getStringExtra("content"));
        assertEquals(75, detail.getIntExtra("position", 0));
        assertEquals((long) posts.get(2).id, detail.getLongExtra("post_id", 0));
    }

    /**
     * Puts one Abdest note, opens the unfiltered note list and starts the detail from row 0, the
     * newest note.
     */
    NoteDetailActivity_ openNote(Box<Note> box) {
        box.put(new Note("Abdest", "ilk metin", 75, posts.get(2).id));
        NoteActivity notes = start(new Intent(app(), NoteActivity.class));
        row(notes.list, 0).performClick();
        return start(started(notes, NoteDetailActivity_.class));
    }

    @Test
    public void noteDetailShowsEditsSavesAndSharesTheNote() {
        Box<Note> box = app().getBoxStore().boxFor(Note.class);
        NoteDetailActivity_ detail = openNote(box);
        assertEquals("Abdest", detail.getTitle().toString());
        assertEquals("ilk metin", detail.edittext.getText().toString());
        assertEquals(box.getAll().get(0).date, detail.txtNoteDate.getText().toString());

        // Share sends the title as subject and the note text as plain text.
        shadowOf(detail).clickMenuItem(R.id.menu_note_share);
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Abdest", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("ilk metin", share.getStringExtra(Intent.EXTRA_TEXT));

        // Share takes the edited field, not the stored note.
        detail.edittext.setText("düzeltilmiş metin");
        shadowOf(detail).clickMenuItem(R.id.menu_note_share);
        assertEquals("düzeltilmiş metin", shadowOf(detail).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        // Back writes the edited text into the box before finishing.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        assertEquals("düzeltilmiş metin", box.getAll().get(0).content);

        // A second note is put; row 0 is this newer one, which sits at box index 1.
        NoteDetailActivity_ again = openNote(box);
        again.edittext.setText("yerine git");
        // The location icon saves the field too, then opens the reader on the note's post, which
        // scrolls to the note's 75.
        again.findViewById(R.id.imgNoteLocation).performClick();
        assertEquals("yerine git", box.getAll().get(1).content);
        Intent read = started(again, ReadWebActivity_.class);
        assertEquals((long) posts.get(2).id, read.getLongExtra("id", 0));
        assertEquals(75, ReaderTest.loaded(start(read)).web.getScrollY());
    }

    @Test
    public void aNoteEditedInItsDetailIsShownAndOpenedEditedWhenTheListComesBack() {
        Box<Note> box = app().getBoxStore().boxFor(Note.class);
        box.put(new Note("Abdest", "ilk metin", 75, posts.get(2).id));
        box.put(new Note("Gusül", "ikinci not", 10, posts.get(3).id));
        // Built through a controller, so the list can be stopped and restarted as when the detail
        // covers it.
        ActivityController<NoteActivity> controller = Robolectric.buildActivity(NoteActivity.class).setup();
        NoteActivity notes = controller.get();
        // Filtered to abdest, the single row is the first note.
        search(notes.searchView, "abdest");
        row(notes.list, 0).performClick();
        NoteDetailActivity_ detail = start(started(notes, NoteDetailActivity_.class));
        controller.pause().stop();
        detail.edittext.setText("düzeltilmiş metin");
        detail.onBackPressed();
        // On return the row must show the saved edit, with the filter still keeping only that
        // note.
        controller.restart().resume();

        assertEquals(List.of("Abdest"), titles(notes.list));
        assertEquals("düzeltilmiş metin", text(notes.list, 0, R.id.txtContent));
        row(notes.list, 0).performClick();
        // Opened again, the detail gets the edited text rather than the text it had before.
        NoteDetailActivity_ again = start(started(notes, NoteDetailActivity_.class));
        assertEquals("düzeltilmiş metin", again.edittext.getText().toString());
        again.onBackPressed();
        assertEquals("düzeltilmiş metin", box.getAll().get(0).content);
    }

    @Test
    public void invitationListShowsItsLinksAndOpensThem() {
        // The invitation list has five rows, each with a title, a description and an icon, and a
        // click opens the row's link with ACTION_VIEW.
        home.findViewById(R.id.txtDavet).performClick();
        DavetActivity davet = start(started(home, DavetActivity.class));
        assertEquals(5, davet.list.getAdapter().getCount());
        assertEquals("İslami Sohbetler", text(davet.list, 4, R.id.list_title));
        assertEquals("Güncel islami makalelerin yayınlandığı web sitemiz", text(davet.list, 1, R.id.txtContent));
        ImageView icon = row(davet.list, 2).findViewById(R.id.list_image);
        assertEquals(R.drawable.dergi, shadowOf(icon.getDrawable()).getCreatedFromResId());

        row(davet.list, 1).performClick();
        Intent link = shadowOf(davet).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.sample-site.example", link.getDataString());
    }
}
