/*
 * Searches stored Post records for a word and lists the matches, each with a highlighted excerpt
 * of its content. A confirmed search stores the word in the shared word field and starts
 * SearchTask. The task shows a blocking dialog, then queries the ObjectBox box on a background
 * thread for posts whose title or content contains the word. It then installs an adapter over the
 * result. Tapping a row opens ReadWebActivity_ with the post id, the match index and the word.
 */
package com.ralravan.safii;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralravan.safii.helpers.Helper;
import com.ralravan.safii.models.Post;
import com.ralravan.safii.models.Post_;
import com.mancj.materialsearchbar.MaterialSearchBar;
import com.pacific.adapter.Adapter;
import com.pacific.adapter.AdapterHelper;

import io.objectbox.Box;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchActivity extends AppCompatActivity {

    List<Post> posts;

    Box<Post> postBox;
    ListView list;
    MaterialSearchBar searchBar;
    /**
     * Read by both the query and each row's excerpt builder. Search overwrites it before any task
     * starts.
     */
    String word = "namaz";

    ProgressDialog progress;

    /**
     * Excerpt length, and how many of those characters may come before the match.
     */
    int contentTrimLen = 300;
    int contentTrimBackLen = 100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        list = findViewById(R.id.list);
        searchBar = findViewById(R.id.searchBar);

        Locale turkish = new Locale("TR");
        Locale.setDefault(turkish);

        progress = new ProgressDialog(this);
        progress.setIndeterminate(true);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setTitle("Arama");
        progress.setMessage("Kelime aranıyor... Lütfen bekleyiniz.");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog

        // The Post box comes from the shared BoxStore held by App.
        postBox =  ((App) getApplication()).getBoxStore().boxFor(Post.class);

        searchBar.setOnSearchActionListener(new MaterialSearchBar.OnSearchActionListener() {
            @Override
            public void onSearchStateChanged(boolean enabled) {
            }

            @Override
            public void onSearchConfirmed(CharSequence text) {
                Log.v("mzgslog", "search confirmed");

                Search(text.toString());
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard after the search starts so the result list is not covered.
                imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
            }

            @Override
            public void onButtonClicked(int buttonCode) {
                if (buttonCode == MaterialSearchBar.BUTTON_BACK)
                    Log.v("mzgslog", "back");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The window of the dialog goes with the screen, so the task must not dismiss it later.
        progress.dismiss();
        super.onDestroy();
    }

    void Search(String word) {
        this.word = word;
        // doInBackground does not read the integer argument.
        new SearchTask().execute(0);
    }

    Adapter GetAdapter(List<Post> datas) {
        return new Adapter<Post>(SearchActivity.this, datas, new int[] { R.layout.search_list_row }) {
            @Override
            protected void convert(AdapterHelper helper, final Post item) {
                String txt = item.content;
                String txtLower = txt.toLowerCase();
                String wordLower = word.toLowerCase();
                int searchIndex = 0;
                boolean searchNotFound = false;
                // Without a match, the excerpt is the first 300 characters, and it is kept only
                // when the content is longer than that. A post can match by title alone, which
                // lands in this case.
                String shortContent = "";
                if(txt.length() > contentTrimLen)
                    shortContent = txt.substring(0,  contentTrimLen);
                if(txtLower.contains(wordLower)) {
                    searchIndex = txtLower.indexOf(wordLower);
                    // show up to contentTrimBackLen characters before the match
                    int trimBackLen = contentTrimBackLen;
                    if(searchIndex < trimBackLen)
                        trimBackLen = searchIndex;
                    if(searchIndex + contentTrimLen < txt.length())
                        shortContent = txt.substring(searchIndex - trimBackLen, searchIndex + contentTrimLen - trimBackLen);
                    else
                        shortContent = txt.substring(searchIndex - trimBackLen);
                }
                else
                    searchNotFound = true;

                helper.setText(R.id.list_title, item.title);
                TextView txtContent = helper.getView(R.id.txtContent);
                if (searchNotFound) {
                    txtContent.setText(Helper.fromHtml(shortContent));
                }
                else {
                    // The (?i) flag and Pattern.quote match every occurrence regardless of case
                    // and treat the word literally. The replacement wraps the typed word, so the
                    // shown casing follows the query. quoteReplacement keeps a $ or backslash in
                    // the word literal.
                    String boldStr = shortContent.replaceAll("(?i)" + Pattern.quote(word), Matcher.quoteReplacement("<b><font color='#e74c3c' >" + word + "</font></b>"));
                    txtContent.setText(Helper.fromHtml(boldStr));
                }
                // Index of the first match in the full content, or 0 when only the title matched.
                final int finalSearchIndex = searchIndex;
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getBaseContext(), ReadWebActivity_.class);
                        // These string keys are the same as ReadWebActivity_'s extra constants.
                        intent.putExtra("is_search", true);
                        intent.putExtra("search_index", finalSearchIndex);
                        intent.putExtra("search_word", word);
                        intent.putExtra("id", item.id);
                        startActivity(intent);
                    }
                });
            }
        };
    }

    /**
     * Highlights the first case-insensitive occurrence of subtext. setSpan only accepts the range
     * when subtext is found in fulltext.
     */
    private void setColor(TextView view, String fulltext, String subtext, int backColor) {
        view.setText(fulltext, TextView.BufferType.SPANNABLE);
        Spannable str = (Spannable) view.getText();
        int i = fulltext.toLowerCase().indexOf(subtext.toLowerCase());
        str.setSpan(new BackgroundColorSpan(backColor), i, i + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private class SearchTask extends AsyncTask<Integer, Integer, Long> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the query starts. setCancelable(false) keeps it up
            // until onPostExecute dismisses it.
            progress.show();
        }

        @Override
        protected Long doInBackground(Integer... params) {
            // Runs on a background thread, and its result goes to the shared posts field that
            // onPostExecute reads.
            posts = postBox.query().contains(Post_.title, word).or().contains(Post_.content, word).build().find();
            // The return value is unused; onPostExecute reads posts instead.
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            // Runs on the UI thread after doInBackground, so posts is already assigned.
            list.setAdapter(GetAdapter(posts));
            progress.dismiss();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

    }


}
