/*
 * Shows a fixed list of five link entries, each with an icon, title and description. Tapping a row
 * hands its URL to the system with ACTION_VIEW. It reuses the notes_row layout and hides that
 * layout's date and delete views, which have no use here.
 */
package com.ralravan.safii;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pacific.adapter.Adapter;
import com.pacific.adapter.AdapterHelper;

import java.util.ArrayList;
import java.util.List;

public class DavetActivity extends AppCompatActivity {
    ListView list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_davet);

        list = findViewById(R.id.list);

        // The entries are built in code, and the order of these add calls is the order they appear
        // on screen.
        List<DavetItem> items = new ArrayList<>();
        items.add(new DavetItem(R.drawable.smartphone ,"Android Uygulamalarımız", "Yayınlamış olduğumuz bütün kitaplar ve uygulamalar", "https://play.google.com/store/apps/developer?id=Sample+Developer"));
        items.add(new DavetItem(R.drawable.mihraplogo   ,"www.sample-site.example", "Güncel islami makalelerin yayınlandığı web sitemiz", "http://www.sample-site.example"));
        items.add(new DavetItem(R.drawable.dergi      ,"Örnek Yayın", "Güncel meselelere ve sorunlara değinen ücretsiz e-dergimiz", "http://www.sample-journal.example"));
        items.add(new DavetItem(R.drawable.kuran      ,"www.sample-reader.example", "Birçok meallerden ve arapça orjinal metinden arama yapabilme ve bütün mealleri kıyaslama ve inceleme imkanı", "https://sample-reader.example"));
        items.add(new DavetItem(R.drawable.playbutton ,"İslami Sohbetler", "İslami sohbetlerimizin yayınlandığı youtube kanalımız", "https://www.youtube.com/channel/SAMPLE_CHANNEL_ID"));

        list.setAdapter(GetAdapter(items));


    }

     Adapter GetAdapter(List<DavetItem> items){
        return new Adapter<DavetItem>(this, items, R.layout.notes_row) {
            @Override
            protected void convert(final AdapterHelper adapterHelper, final DavetItem item) {
                adapterHelper.setText(R.id.list_title, item.title);
                TextView txtContent = adapterHelper.getView(R.id.txtContent);
                TextView txtDate = adapterHelper.getView(R.id.txtDate);
                ImageView imgItem = adapterHelper.getView(R.id.list_image);
                // Each row takes its icon from the entry, unlike the fixed bookmark icon
                // elsewhere. The 96 by 96 size is in pixels, not density-independent units.
                imgItem.setImageResource(item.imageResID);
                imgItem.getLayoutParams().width = 96;
                imgItem.getLayoutParams().height = 96;

                txtDate.setVisibility(View.GONE);
                txtContent.setText(item.details);
                ImageView imgDelete = adapterHelper.getView(R.id.imgDelete);
                // notes_row comes with a delete button, which is hidden because these entries are
                // fixed and cannot be removed.
                imgDelete.setVisibility(View.GONE);

                adapterHelper.getItemView().setOnClickListener(v -> {
                    // ACTION_VIEW with the parsed URL lets the system choose the app, such as a
                    // browser or the store, that handles each link.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
                    startActivity(intent);
                });
            }
        };
    }
     /**
      * A plain holder for one row. As a non-static inner class, each instance keeps a reference to
      * the activity.
      */
     class DavetItem{
        String title;
        String details;
        String url;
        int imageResID;
        /**
         * The image resource comes first in the parameters even though the fields list it last, so
         * callers pass the icon before the title.
         */
        public DavetItem(int imageResID, String title, String details, String url) {
            this.title = title;
            this.details = details;
            this.url = url;
            this.imageResID = imageResID;
        }
    }

}
