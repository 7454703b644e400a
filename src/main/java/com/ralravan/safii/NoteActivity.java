/*
 * Lists notes from the ObjectBox store, newest id first, limited to one post when a nonzero
 * post_id extra is given. A search bar filters notes by title or content. The notes field holds
 * the full list, while a search builds a separate result list; emptying the query shows the full
 * list again. Each row can delete its note or open NoteDetailActivity_, and onRestart reloads the
 * list so edits made there show up.
 */
package com.ralravan.safii;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.ralravan.safii.helpers.Helper;
import com.ralravan.safii.models.Note;
import com.ralravan.safii.models.Note_;
import com.pacific.adapter.Adapter;
import com.pacific.adapter.AdapterHelper;
import com.pixplicity.easyprefs.library.Prefs;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class NoteActivity extends AppCompatActivity {
    Box<Note> noteBox;

    /**
     * The full list under the current post filter. Search results are kept apart from it.
     */
    List<Note> notes;
    /**
     * 0 means all notes; any other value adds a post_id condition to every query built by
     * getQuery.
     */
    long postID;

    SearchView searchView;
    ProgressDialog progress;

    /**
     * A note longer than this many characters is cut in its row. A 150-character note shows its
     * first 100 characters and then an ellipsis.
     */
    int contentTrimLen = 100;


    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);

        list = findViewById(R.id.list);
        postID = getIntent().getLongExtra("post_id",0);
        noteBox = ((App) getApplication()).getBoxStore().boxFor(Note.class);


        searchView = findViewById(R.id.searchBar);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Shows notes whose title or content contains the query, newest first, and leaves
                // the notes field untouched.
                List<Note> data = getQuery().contains(Note_.title, query).or()
                        .contains(Note_.content, query).order(Note_.id, QueryBuilder.DESCENDING).build().find();
                list.setAdapter(GetAdapter(data));

                // Returning false also lets the search view run its default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {


                // Only an emptied query changes the list. Typing alone does not filter until the
                // query is submitted.
                if (searchView.getQuery().length() == 0) {
                    setListAdapter();

                    Helper.hideKeyboard(NoteActivity.this);
                }

                return false;
            }

        });

        // Loaded once here and shown by setListAdapter. onRestart loads it again.
        notes = getQuery().order(Note_.id, QueryBuilder.DESCENDING).build().find();
        setListAdapter();
    }

    /**
     * The detail screen may have changed a note, so the notes are loaded again, and a search that
     * is shown is run again on them.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        notes = getQuery().order(Note_.id, QueryBuilder.DESCENDING).build().find();
        if (searchView.getQuery().length() == 0)
            setListAdapter();
        else
            searchView.setQuery(searchView.getQuery().toString(), true);
    }

    QueryBuilder<Note> getQuery(){
        QueryBuilder<Note>  builder = noteBox.query();
        if(postID != 0){
            builder.equal(Note_.post_id, postID);
        }
        return builder;


    }
    void setListAdapter(){
        // Always shows the full notes list, never the search results.
        list.setAdapter(GetAdapter(notes));

    }

    Adapter GetAdapter(List<Note> data) {

        return new Adapter<Note>(this, data, new int[]{R.layout.notes_row}) {

            @Override
            protected void convert(AdapterHelper helper, final Note item) {
                helper.setText(R.id.list_title, item.title);

                TextView content = helper.getView(R.id.txtContent);

                ImageView imgView = helper.getView(R.id.list_image);
                imgView.setImageResource(R.drawable.note);
                // Sizes are set in pixels on the layout params the row view already has.
                imgView.getLayoutParams().width = 72;
                imgView.getLayoutParams().height = 92;

                String cnt = item.content;

                if (cnt.length() > contentTrimLen)
                    cnt = cnt.substring(0, contentTrimLen) + "...";

                content.setText(cnt);

                TextView date = helper.getView(R.id.txtDate);
                date.setText(item.date);

                ImageView deleteNote = helper.getView(R.id.imgDelete);
                deleteNote.setOnClickListener(view -> {

                    // The note is deleted from the store first, then from the in-memory list, so
                    // the redrawn list matches the store.
                    noteBox.remove(item.id);
                    // Removes the same note from notes by id, since a row from the search
                    // results holds another copy of it at another position.
                    for (int i = 0; i < notes.size(); i++)
                        if (notes.get(i).id.equals(item.id))
                            notes.remove(i);
                    // After a delete the full list is shown, even if search results were on
                    // screen.
                    setListAdapter();

                });
                helper.getItemView().setOnClickListener(view -> {

                    Intent detail_intent = new Intent(getBaseContext(), NoteDetailActivity_.class);

                    // Saves the note's post and position in Prefs as the last reading place, under
                    // the same keys MainActivity.ReadClick and NoteDetailActivity.goToNoteLocation
                    // use.
                    Prefs.putLong("post_id", item.post_id);
                    Prefs.putInt("position"+item.post_id, item.position);

                    // These extra keys match the names NoteDetailActivity_ reads back into its
                    // fields.
                    detail_intent.putExtra("post_id", item.post_id);
                    detail_intent.putExtra("position", item.position);
                    detail_intent.putExtra("title", item.title);
                    detail_intent.putExtra("content", item.content);
                    detail_intent.putExtra("date", item.date);
                    detail_intent.putExtra("id", item.id);
                    startActivity(detail_intent);

                });
            }
        };

    }

}
