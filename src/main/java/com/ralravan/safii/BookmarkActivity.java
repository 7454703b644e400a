/*
 * Lists saved bookmarks newest first, by descending id, and narrows them to a single post when
 * launched with a non-zero "post_id" extra. Submitting a search queries the box again for
 * bookmarks whose title or content contains the text. Clearing the search brings back the list
 * loaded in onCreate. Each row can delete its bookmark or open the reader for the bookmarked post.
 * The cached bookmarks list is shared by setListAdapter and the delete handler, so it has to be
 * kept in step with the box.
 */
package com.ralravan.safii;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.ralravan.safii.helpers.Helper;
import com.ralravan.safii.models.Bookmark;
import com.ralravan.safii.models.Bookmark_;
import com.pacific.adapter.Adapter;
import com.pacific.adapter.AdapterHelper;
import com.pixplicity.easyprefs.library.Prefs;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class BookmarkActivity extends AppCompatActivity {

    ListView list;
    List<Bookmark> bookmarks;
    Box<Bookmark> bookmarkBox;
    int contentTrimLen   = 300;
    int contentTrimBackLen   = 100;
    SearchView searchView;
    ProgressDialog progress;
    /**
     * Holds 0 when the extra is absent, because 0 is the default passed to getLongExtra; 0 turns
     * the post filter off.
     */
    long postID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        postID = getIntent().getLongExtra("post_id",0);

        list = findViewById(R.id.list);
        searchView = findViewById(R.id.searchBar);
        bookmarkBox =  ((App)getApplication()).getBoxStore().boxFor(Bookmark.class);
        // This list is loaded once. Later searches go to the box, but clearing the search or
        // deleting a row shows this cached list again.
        bookmarks = getQuery().order(Bookmark_.id, QueryBuilder.DESCENDING).build().find();



        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                List<Bookmark> items = getQuery()
                        .contains(Bookmark_.title, query)
                        .or()
                        .contains(Bookmark_.content, query)
                        .order(Bookmark_.id, QueryBuilder.DESCENDING)
                        .build().find();
                list.setAdapter(GetAdapter(items));


                // Returning false tells SearchView the submit was not fully handled, so it still
                // runs its default action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // This reads the view's current query rather than newText. Only an empty box does
                // anything here, so typing alone never filters; the list changes only on submit.
                if(searchView.getQuery().length() == 0){
                    setListAdapter();
                    Helper.hideKeyboard(BookmarkActivity.this);
                }
                return false;
            }
        });

        setListAdapter();

    }

    QueryBuilder<Bookmark> getQuery(){
        QueryBuilder<Bookmark> query = bookmarkBox.query();
        // The post filter is applied first, so every search built on this builder stays within the
        // launching post.
        if (postID!=0)
            query = query.equal(Bookmark_.post_id, postID);
        return query;
    }

    void setListAdapter(){
        list.setAdapter(GetAdapter(bookmarks));
    }

     Adapter GetAdapter(List<Bookmark> items){
        return new Adapter<Bookmark>(this, items, R.layout.notes_row) {
            @Override
            protected void convert(final AdapterHelper adapterHelper, final Bookmark item) {
                adapterHelper.setText(R.id.list_title, item.title);
                TextView txtContent = adapterHelper.getView(R.id.txtContent);
                TextView txtDate = adapterHelper.getView(R.id.txtDate);
                ImageView imgItem = adapterHelper.getView(R.id.list_image);
                imgItem.setImageResource(R.drawable.bookmark);
                // LayoutParams sizes are raw pixels, so the icon's size on screen depends on the
                // screen's density.
                imgItem.getLayoutParams().width = 72;
                imgItem.getLayoutParams().height = 92;

                txtDate.setVisibility(View.GONE);
                // Html.fromHtml drops the markup, and the replace works on pairs from the left
                // without overlap. For example, three newlines become two: the first pair turns
                // into one and the third newline stays.
                txtContent.setText(Html.fromHtml(item.content).toString().replace("\n\n","\n"));
                ImageView imgDelete = adapterHelper.getView(R.id.imgDelete);
                imgDelete.setOnClickListener(v -> {
                    // The bookmark is removed from the database before the cached list, so it is
                    // gone even if the list loop finds no match.
                    bookmarkBox.remove(item.id);
                    // Removes the same bookmark from the cached list by id, since a row from the
                    // search results holds another copy of it at another position.
                    for (int i = 0; i < bookmarks.size(); i++)
                        if (bookmarks.get(i).id.equals(item.id))
                            bookmarks.remove(i);
                    // The rows are rebuilt from the cached list, so deleting from search results
                    // returns the view to the full list.
                    setListAdapter();

                });
                adapterHelper.getItemView().setOnClickListener(v -> {
                    Intent intent = new Intent(getBaseContext(), ReadWebActivity_.class);
                    // The position is stored under a key that includes the post id; post 12, for
                    // example, uses "position12". The post id itself also goes into Prefs and into
                    // the "id" extra.
                    Prefs.putLong("post_id", item.post_id);
                    Prefs.putInt("position"+item.post_id, item.position);
                    intent.putExtra("id", item.post_id);
                    startActivity(intent);
                });
            }
        };
    }

}
