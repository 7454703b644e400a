/*
 * Shows one note in a lined, multi-line edit box built in code. The user can share the note's text
 * or jump to its place in the reader, and the edited text is written back to the store. Its fields
 * start from intent extras that the subclass NoteDetailActivity_ copies in before onCreate, and
 * Init runs once the annotated views are bound. The note is saved on back and before going to its
 * location.
 */
package com.ralravan.safii;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralravan.safii.helpers.Helper;
import com.ralravan.safii.helpers.LinedEditText;
import com.ralravan.safii.models.Note;
import com.pixplicity.easyprefs.library.Prefs;

import io.objectbox.Box;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_note_detail)
public class NoteDetailActivity extends AppCompatActivity {

    /**
     * id is the note's key in the store and post_id the post it belongs to. Both stay 0 when the
     * extras are absent.
     */
    long id = 0, post_id = 0;
    Box<Note> noteBox;

    /**
     * The note's place within its post, handed on to the reader through Prefs.
     */
    int position = 0;
    String title = "";
    String content = "";
    String date = "";

    LinedEditText edittext;

    @ViewById(resName = "txtNoteDate")
    TextView txtNoteDate;

    @ViewById(resName = "relNoteEdit")
    RelativeLayout relNoteEdit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @AfterViews
    void Init(){
        setTitle(title);

        noteBox = ((App) getApplication()).getBoxStore().boxFor(Note.class);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#333333")));

        // Created in code and added to relNoteEdit below, rather than declared in the layout.
        edittext = new LinedEditText(this, null);

        edittext.setSingleLine(false);
        // With multi-line input and no enter action, Enter inserts a line break.
        edittext.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        edittext.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edittext.setVerticalScrollBarEnabled(true);
        edittext.setMovementMethod(ScrollingMovementMethod.getInstance());
        edittext.setScrollBarStyle(EditText.SCROLLBARS_INSIDE_INSET);

        edittext.setGravity(Gravity.TOP);
        edittext.setLayoutParams(new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
                Toolbar.LayoutParams.MATCH_PARENT));
        relNoteEdit.addView(edittext);
        edittext.setBackgroundColor(Color.parseColor("#fff200"));
        edittext.setPadding(30, 30, 30, 30);
        // Shows the text passed in the intent, not a fresh read from the store.
        edittext.setText(content);
        edittext.setTextSize(24f);
        Helper.hideKeyboard(this);
        txtNoteDate.setText(date);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_note, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id hides the note id field within this method.
        int id = item.getItemId();
        if (id == R.id.menu_note_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,title);
            // Shares the text currently in the edit box, which may not be saved yet.
            sendIntent.putExtra(Intent.EXTRA_TEXT, edittext.getText().toString());

            sendIntent.setType("text/plain");
            startActivity(sendIntent);

        }

        return super.onOptionsItemSelected(item);
    }
    void saveNote() {

        // Reads the stored note and replaces only its content, so its other stored fields are
        // kept.
        Note note = noteBox.get(id);
        note.content = edittext.getText().toString();
        noteBox.put(note);


    }

    @Click(resName = "imgNoteLocation")
    void goToNoteLocation() {
        Intent read_intent = new Intent(getBaseContext(), ReadWebActivity_.class);
        // Saves this note's place in Prefs under the keys the reader start-up path uses.
        Prefs.putLong("post_id", post_id);
        Prefs.putInt("position"+post_id, position);
        read_intent.putExtra("id", post_id);
        // Saves before leaving, so the reader and the notes list see the edit.
        saveNote();
        startActivity(read_intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The edit box still holds its text here, so the save runs after the base back handling.
        saveNote();
    }
}
