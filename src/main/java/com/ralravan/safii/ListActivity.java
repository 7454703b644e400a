/*
 * Browses a tree of post titles kept as a JSON array in Prefs under "titles". Each screen shows
 * the posts whose parent equals parent_id, where an empty parent_id means the top level. A title
 * that is itself some post's parent opens another level of this screen, and any other title opens
 * the reader. The search bar filters the current level by a case-insensitive substring match. Init
 * reads list, searchBar and parent_id, so a subclass must set all three before calling it;
 * onCreate here does no setup.
 */
package com.ralravan.safii;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.mancj.materialsearchbar.MaterialSearchBar;
import com.pacific.adapter.Adapter;
import com.pacific.adapter.AdapterHelper;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListActivity extends AppCompatActivity {

    ListView list;
    MaterialSearchBar searchBar;
    List<PostTitle> post_titles;
    ArrayList<String> parent_list = new ArrayList<>();
    /**
     * An empty string selects top-level posts; a non-empty value selects that post's children.
     */
    String parent_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each call adds another TextWatcher to the search bar, so this is meant to run once per
     * screen.
     */
    void Init() {
        // This can be null after a JSON error, and the adapter then receives null.
        post_titles = get_posts_titles();

        list.setAdapter(GetAdapter(post_titles));
        searchBar.addTextChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                List<PostTitle> filteredList = new ArrayList<>();
                // Each change filters the full level list, not the previous result, so deleting
                // characters widens the match again. An empty query matches every title.
                for (PostTitle item:post_titles) {
                    if (containsIgnoreCase(item.title, s.toString()))
                        filteredList.add(item);
                }

                list.setAdapter(GetAdapter(filteredList));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Also fills parent_list with the parent ids of the posts that this level does not show, so a
     * title with children of its own opens another level.
     */
    List<PostTitle> get_posts_titles() {

        try {
            // The "[]" default gives an empty level when no titles are stored.
            JSONArray jArr = new JSONArray(Prefs.getString("titles", "[]"));
            ArrayList<PostTitle> posts = new ArrayList<>();

            for (int i = 0; i < jArr.length(); i++) {
                JSONObject obj = jArr.getJSONObject(i);
                PostTitle post = new PostTitle();
                // The id is read as a string and then parsed, so it must hold a decimal number;
                // otherwise NumberFormatException escapes, because only JSONException is caught.
                post.id = Long.valueOf(obj.getString("id"));
                post._id = obj.getString("_id");
                post.title = obj.getString("title");
                post.parent = obj.getString("parent");
                // Take the titles {_id "a", parent ""} and {_id "b", parent "a"}. At the top level
                // "a" is shown and "a" goes into parent_list, so tapping "a" opens a level with
                // parent_id "a" where "b" appears.
                if (parent_id.equals("")) {
                    if (post.parent.equals(""))
                        posts.add(post);
                    else
                        parent_list.add(post.parent);
                } else {
                    // At a nested level, posts with any other non-empty parent still record that
                    // parent, so children of the posts shown here are detected. Duplicate parents
                    // may be added, which has no effect on contains.
                    if (post.parent.equals(parent_id))
                        posts.add(post);
                    else if (!post.parent.equals(""))
                        parent_list.add(post.parent);
                }

            }

            return posts;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when the JSON cannot be parsed.
        return null;
    }

    Adapter GetAdapter(List<PostTitle> items) {
        return new Adapter<PostTitle>(this, items, R.layout.list_row) {
            @Override
            protected void convert(final AdapterHelper adapterHelper, final PostTitle item) {
                adapterHelper.setText(R.id.list_title, item.title);
                adapterHelper.getItemView().setOnClickListener(v -> {
                    // A title whose _id is some post's parent opens a deeper level and leaves this
                    // one on the back stack. A leaf opens the reader with "from" set to "main" and
                    // finishes this screen.
                    if (parent_list.contains(item._id)) {
                        Intent intent = new Intent(getBaseContext(), ListActivity_.class);
                        intent.putExtra("parent_id", item._id);
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent(getBaseContext(), ReadWebActivity_.class);
                        intent.putExtra("id", item.id);
                        intent.putExtra("from", "main");
                        startActivity(intent);
                        finish();
                    }
                });
            }
        };
    }

    /**
     * Returns true for an empty search string. Otherwise it tries each start position from the
     * last possible one back to 0. For "Abc" and "BC" the loop starts at 1, where 'b' passes the
     * first-character check and regionMatches confirms the match. A search longer than str gives a
     * negative start, so the loop never runs and the result is false.
     */
    public static boolean containsIgnoreCase(String str, String searchStr){
        final int length = searchStr.length();
        if (length == 0)
            return true;

        final char firstLo = Character.toLowerCase(searchStr.charAt(0));
        final char firstUp = Character.toUpperCase(searchStr.charAt(0));

        for (int i = str.length() - length; i >= 0; i--) {
            // Quick check before calling the more expensive regionMatches() method
            final char ch = str.charAt(i);
            if (ch != firstLo && ch != firstUp)
                continue;

            if (str.regionMatches(true, i, searchStr, 0, length))
                return true;
        }

        return false;

    }

    /**
     * id is the numeric key passed to the reader, while _id is the string key that parent values
     * refer to.
     */
    class PostTitle {
        Long id;
        String _id;
        String title;
        String parent;
    }
}
