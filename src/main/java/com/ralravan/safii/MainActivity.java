/*
 * Home screen of the app. On the first start of each app version it rebuilds the ObjectBox store
 * from the bundled data.json on a background task, behind a spinner dialog that cannot be
 * cancelled. On other starts it only routes button clicks to other screens. The import is keyed by
 * a Prefs flag built from the version code, and that flag is set at the end of
 * parseJsonEfficently, so no later start imports again until the version code changes. Bookmarks
 * and notes survive the rebuild: they are read out, stripped of their ids and put back into the
 * fresh store. Post titles are gathered into a JSON-like string kept in Prefs under "titles".
 */
package com.ralravan.safii;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.ralravan.safii.models.Bookmark;
import com.ralravan.safii.models.Note;
import com.ralravan.safii.models.Post;
import com.pixplicity.easyprefs.library.Prefs;

import hotchemi.android.rate.AppRate;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

public class MainActivity extends AppCompatActivity {
    /**
     * Version code of the installed package. It stays 0 if the lookup fails, and the flag key then
     * becomes "0db".
     */
    int version;
    /**
     * Created only when the import runs, so it is null on later starts; onDestroy checks for that.
     */
    ProgressDialog progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TextView textView = findViewById(R.id.txtDavet);
        // ORs the underline flag into the flags the txtDavet view already has, so its other paint
        // flags are kept.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Throws NullPointerException here if the theme gives no action bar, rather than on the
        // next line.
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());

        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#12183a")));


        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        // The key is the version code followed by db; for version 7 it reads "7db". A missing key
        // counts as false, so a fresh install imports.
        if(!Prefs.getBoolean(version+"db",false)){
            progress = new ProgressDialog(this);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setTitle("Veriler Y\u00fckleniyor");
            progress.setMessage("L\u00fctfen bekleyiniz. Bu i\u015flem 1 dakika s\u00fcrebilir...");
            // The dialog cannot be dismissed, so the screen stays blocked while the store is
            // deleted and rebuilt.
            progress.setCancelable(false);
            // doInBackground never reads the argument 1.
            new DBTask().execute(1);
        }

    }

    /**
     * Runs parseJsonEfficently off the UI thread. The dialog is shown before the work starts and
     * dismissed when it ends, or with this screen if that goes first.
     */
    private class DBTask extends AsyncTask<Integer, Integer, Long> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.show();

        }

        @Override
        protected Long doInBackground(Integer... integers) {
            parseJsonEfficently();
            // No result is needed, because onPostExecute only dismisses the dialog.
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {

            progress.dismiss();
        }

        @Override
        protected void onProgressUpdate(Integer... integers) {
        }
    }

    @Override
    protected void onDestroy() {
        // The window of the dialog goes with the screen, so the task must not dismiss it later.
        if (progress != null)
            progress.dismiss();
        super.onDestroy();
    }

    public void ReadClick(View view) {
        // A stored id of 0 means no reading place was saved yet, so the post list opens instead of
        // the reader.
        long post_id = Prefs.getLong("post_id",0);
        if(post_id != 0){
            Intent read_intent = new Intent(getBaseContext(), ReadWebActivity_.class);
            read_intent.putExtra("id",post_id);
            read_intent.putExtra("from","main");
            startActivity(read_intent);
        }
        else{
            Intent read_intent = new Intent(getBaseContext(), ListActivity_.class);
            startActivity(read_intent);
        }

    }
    public void SearchClick(View view) {
        Intent search_intent = new Intent(getBaseContext(), SearchActivity.class);
        startActivity(search_intent);
    }

    public void BookmarksClick(View view) {
        Intent bookmark_intent = new Intent(getBaseContext(), BookmarkActivity.class);
        startActivity(bookmark_intent);
    }

    public void NotesClick(View view) {
        Intent note_intent = new Intent(getBaseContext(), NoteActivity.class);
        startActivity(note_intent);
    }

    public void sendMail(View v) {
        Intent Email = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: URI keeps the choice to apps that handle e-mail.
        Email.setData(Uri.parse("mailto:"));
        Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@example.com"});
        // Both the subject and the opening text are built from the screen title.
        Email.putExtra(Intent.EXTRA_SUBJECT, getTitle());
        Email.putExtra(Intent.EXTRA_TEXT, getTitle() + " kitab\u0131 i\u00e7in \u015fu \u00f6nerim/\u015fikayetim var:  \n ");

        try {
            startActivity(Intent.createChooser(Email, "Mail g\u00f6nder..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Y\u00fckl\u00fc e-posta istemcisi yok.", Toast.LENGTH_SHORT).show();
        }
    }

    public void openFacebook(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/SAMPLE_PAGE_ID")));
    }

    public void openTwitter(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/SAMPLE_ACCOUNT")));
    }

    public void openInstagram(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/SAMPLE_ACCOUNT")));
    }

    public void DavetClick(View view) {
        Intent davet_intent = new Intent(getBaseContext(), DavetActivity.class);
        startActivity(davet_intent);
    }

    // Rebuilds the database from the bundled JSON, keeping existing bookmarks and notes.
    void parseJsonEfficently(){
        // Bookmarks and notes are read before the delete below, because deleteAllFiles wipes every
        // box.
        BoxStore store = ((App) getApplication()).getBoxStore();
        List<Bookmark> bookmarks = store.boxFor(Bookmark.class).getAll();
        // A null id makes ObjectBox treat each object as new on put, so it gets a fresh id in the
        // rebuilt store.
        for (Bookmark bookmark :bookmarks) bookmark.id = null;



        List<Note> notes = store.boxFor(Note.class).getAll();
        for (Note note : notes) note.id = null;

        // The store has to be closed before its files can be deleted.
        store.close();
        store.deleteAllFiles();

        // The store is fetched again from the application, and the closed reference is not used
        // after this point.
        store = ((App) getApplication()).getBoxStore();
        final Box<Post> postBox = store.boxFor(Post.class);
        final Box<Bookmark> bookmarkBox = store.boxFor(Bookmark.class);
        final Box<Note> noteBox = store.boxFor(Note.class);

        JsonFactory jsonFactory = new JsonFactory();
        StringBuilder titles = new StringBuilder();

        try {
            JsonParser jp = jsonFactory.createParser(getAssets().open("data.json"));

            // For [{...},{...}] the first outer nextToken returns START_ARRAY, and the inner loop
            // then reads the first object's START_OBJECT and its fields. Each later outer call
            // returns the next START_OBJECT, and END_ARRAY ends the loop.
            while (jp.nextToken() != JsonToken.END_ARRAY) {
                // Any field an object lacks stays an empty string in the post and in its titles
                // entry.
                String title = "";
                String content = "";
                String parent = "";
                String _id = "";
                // On a FIELD_NAME token, getCurrentName gives the key. The matching branch
                // advances once and reads the value as text, so fields are expected to hold scalar
                // values.
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    String fieldname = jp.getCurrentName();
                    if ("_id".equals(fieldname)) {
                        jp.nextToken();
                        _id = jp.getText();
                    }
                    if ("title".equals(fieldname)) {
                        jp.nextToken();
                        title = jp.getText();
                    }
                    if ("content".equals(fieldname)) {
                        jp.nextToken();
                        content = jp.getText();


                    }
                    if ("parent".equals(fieldname)) {
                        jp.nextToken();
                        parent = jp.getText();

                    }

                }
                // put returns the id the store gave the new post, and that id goes into the titles
                // entry.
                long post_id = postBox.put(new Post(title, content));

                // Every entry ends in a comma. Post 5 titled Ab with no parent or _id gives
                // {'id':5,'title':"Ab", 'parent':"", '_id':""    },. Double quotes in a title
                // become single quotes so the quoted value stays closed.
                titles.append(String.format("{'id':%d,'title':\"%s\", 'parent':\"%s\", '_id':\"%s\"    },", post_id, title.replace("\"", "\'"), parent, _id));
            }
            jp.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        // The saved bookmarks and notes are put back only after all posts are in the new store.
        bookmarkBox.put(bookmarks);
        noteBox.put(notes);
        // Drops the trailing comma and wraps the entries in brackets, so {a},{b}, becomes
        // [{a},{b}].
        titles.deleteCharAt(titles.length()-1);
        titles.insert(0,"[");
        Prefs.putString("titles",titles.append("]").toString());
        // The flag is set last, so an exception thrown anywhere above leaves it unset and the
        // import runs again on the next start.
        Prefs.putBoolean(version+"db",true);

    }

    @Override
    public void onBackPressed() {
        // These settings decide when the rating dialog may appear.
        AppRate.with(this)
                .setInstallDays(1)
                .setLaunchTimes(2)
                .setRemindInterval(2)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(which -> {
                    // Pressing any button in the rating dialog completes the back navigation.
                    super.onBackPressed();
                })
                .monitor();
        // If the dialog is not shown, back proceeds at once. If it is shown, back waits for one of
        // its buttons.
        if (!AppRate.showRateDialogIfMeetsConditions(this)){

            super.onBackPressed();
        }

    }
}
