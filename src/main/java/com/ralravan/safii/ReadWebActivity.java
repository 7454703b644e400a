/*
 * Displays a stored post's HTML in a WebView reader and keeps the reader's state between visits.
 * Init loads the post by id from ObjectBox, wraps it in a minimal HTML page and loads it. When the
 * page first finishes, it applies the saved theme, then either runs the pending search or restores
 * the saved scroll offset, and splits the text into pages. Those pages feed text-to-speech, which
 * reads one page after another. The menu drives bookmarks, notes, search, font size and timed
 * auto-scroll, and the scroll offset is saved per post whenever the reader pauses, stops or goes
 * back.
 */
package com.ralravan.safii;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.ralravan.safii.helpers.Helper;
import com.ralravan.safii.helpers.LinedEditText;
import com.ralravan.safii.helpers.MzgsWebview;
import com.ralravan.safii.helpers.PageSplitter;
import com.ralravan.safii.helpers.TTS;
import com.ralravan.safii.models.Bookmark;
import com.ralravan.safii.models.Note;
import com.ralravan.safii.models.Post;
import com.pixplicity.easyprefs.library.Prefs;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.List;

public class ReadWebActivity extends AppCompatActivity {

    MzgsWebview web;
    Menu menu;
    ActionBar bar;

    ProgressBar spinner;

    /**
     * Text of the post split into screen-sized pages by CalculatePages; it stays null until the
     * first page load has finished, so speech depends on that having happened.
     */
    List<CharSequence> pages;

    /**
     * Key of the Post to show; it is also used in the per-post "position" preference key and
     * stored with every bookmark and note.
     */
    long id = 0;
    int search_index = 0;
    String title;
    /**
     * When this equals "main", going back opens the index list instead of the previous screen.
     */
    String from = "";
    /**
     * When true, the first page load searches for search_word and opens the search bar instead of
     * restoring the saved position.
     */
    boolean is_search = false;
    String search_word = "";

    Box<Bookmark> bookmarkBox; // Bookmark's Box (table)
    Box<Note> noteBox; // Note's Box

    /**
     * Delay in milliseconds between 3 px scroll steps; 0 means auto-scroll is off.
     */
    int scrollSpeed = 0;
    WebSettings webSettings;
    public int textSize = 18;
    public int textColor = Color.parseColor("#111111");
    String content;
    /**
     * Ensures the delayed setup in onPageFinished runs for the first load only.
     */
    boolean firstTime = true;

    Handler handler;
    /**
     * Reposts itself, so once started it keeps scrolling until removeCallbacks is called on the
     * handler.
     */
    Runnable runnable; // will be used to scroll page

    /**
     * Set when onPause has shut speech down, so that onResume starts it again.
     */
    boolean paused = false;

    /**
     * Number of entries in pages, cached so the speech code can bound the page index.
     */
    int pagesSize = 0;
    /**
     * Page that speech reads next, estimated from the scroll position when reading starts.
     */
    int currentPageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the screen flag is set here; Init does the real setup and expects id, spinner,
        // is_search and search_word to be set before it runs.
        super.onCreate(savedInstanceState);

        // keep the screen on while reading
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Builds the reader: connects speech, auto-scroll and the toolbar, configures the WebView,
     * loads the post and schedules the first-load setup. postBox.get(id) must return a post,
     * because its content and title are read straight away.
     */
    void Init(){
        web = findViewById(R.id.web);
        webSettings = web.getSettings();

        initSpeech();

        // Shows the spinner until the delayed first-load setup hides it.
        showSpinner();

        handler = new Handler(Looper.getMainLooper());
        runnable = new Runnable() {
            @Override
            public void run() {
                // scroll the page by 3 px
                web.scrollBy(0,3);
                // run again after scrollSpeed milliseconds
                handler.postDelayed(this, scrollSpeed);
            }
        };

        Toolbar toolbar = findViewById(R.id.mytoolbar);
        setSupportActionBar(toolbar);
        bar = getSupportActionBar();

        // The saved size is applied to the WebView now and is also used later by CalculatePages,
        // so page splitting matches the chosen font size.
        textSize = Prefs.getInt("textSize", 18);
        webSettings.setDefaultFontSize(textSize);

        Prefs.putLong("post_id", id);
        // Read once here and captured by the page-finished callback; a value of 0 means there is
        // no saved position, so nothing is restored.
        int position = Prefs.getInt("position"+id, 0);

        web.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url)
            {
                if (firstTime) {
                    // The 500 ms delay gives the WebView time to lay out the content, so
                    // setScrollY and the JavaScript text color have a body to act on.
                    new Handler().postDelayed(() -> {
                        // run shortly after the html content has been loaded
                        SetThemeFromPrefs();

                        if (is_search) {
                            web.findAllAsync(search_word);
                            ShowSearchPopup();
                        } else {
                            // we check for position of previously reading content
                            if (position != 0)
                                web.setScrollY(position);
                        }

                        spinner.setVisibility(View.GONE);
                        firstTime = false;

                        // calculates pages THEN splits HTML content by those pages.
                        CalculatePages();

                    }, 500);

                }

            }

        });

        // Required for setTextColor, which changes the text color through evaluateJavascript.
        webSettings.setJavaScriptEnabled(true);

        web.setWebChromeClient(new WebChromeClient());
        web.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webSettings.setGeolocationEnabled(false);
        webSettings.setNeedInitialFocus(false);
        webSettings.setSaveFormData(false);

        // disable horizontal scrolling
        web.getViewTreeObserver().addOnScrollChangedListener(() -> web.setScrollX(0));

        // init ObjectBox (noSQL)
        BoxStore boxStore = ((App) getApplication()).getBoxStore();
        Box<Post> postBox = boxStore.boxFor(Post.class);
        bookmarkBox = boxStore.boxFor(Bookmark.class);
        noteBox = boxStore.boxFor(Note.class);

        Post post = postBox.get(id);
        content = post.content;
        title = post.title;
        setTitle(title);

        // The post's HTML is placed inside the body of a page whose viewport matches the device
        // width, so the text wraps to the screen.
        String myHtmlString = String.format("<!DOCTYPE html>\n<html>\n\t<head>\n"
                + "\t\t<meta name=\"viewport\" content=\"width=device-width, initial-scale=1 \"><meta charset=\"UTF-8\">\n"
                + "\t\t<title></title>\n\t<style></style>\n\t</head>\n\t<body>\n\t\t\n %s\t </body>\n</html>",
                content);
        web.loadDataWithBaseURL("", myHtmlString, "text/html; charset=utf-8", "UTF-8", "");

    }



    /**
     * Starts the speech engine, from Init and again after onPause has shut it down.
     */
    void initSpeech(){
        // When speech finishes a page, the callback moves on to the next page, so reading
        // continues until the last page.
        TTS.init(getApplicationContext(), () -> {
            // completedSpeaking
            speakNextPage();
            return null;
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        this.menu = menu;
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to the superclass, so the return value is always whatever
        // super returns.
        switch (item.getItemId()) {

            case R.id.action_index:
            case android.R.id.home:
                GoToIndex();
                break;

            case R.id.action_bookmark:
                Intent intent = new Intent(getBaseContext(), BookmarkActivity.class);
                intent.putExtra("post_id", id);
                startActivity(intent);
                break;

            case R.id.action_notes:
                intent = new Intent(getBaseContext(), NoteActivity.class);
                intent.putExtra("post_id", id);
                startActivity(intent);
                break;

            case R.id.menu_font:
                ShowTextPrefsPopup();
                break;

            case R.id.menu_search:
                ShowSearchPopup();
                break;

            case R.id.menu_scrolldown:
                ScrollDown();
                break;

            case R.id.menu_bookmark:
                AddBookmark();
                break;

            case R.id.menu_addnote:
                AddNote();
                break;

            case R.id.menu_voice:

                // Acts as a toggle: it stops speech if it is running; otherwise, once the first
                // load has split the pages, it estimates the page from the scroll position and
                // starts reading there.
                if (TTS.isSpeaking()) {
                    Toast("Sesli okuma: kapalı");
                    TTS.stop();
                }
                else if (pages != null) {
                    Toast("Sesli okuma: açık");
                    setCurrentPageIndex();
                    SpeakCurrentPage();
                }

                break;

        }



        return super.onOptionsItemSelected(item);
    }



    /**
     * Splits the plain text of the post into pages the size of the screen minus the action bar and
     * a 20 dp margin. Example on a 1080x1920 screen at density 3 with a 168 px bar: 1920 - 168 -
     * 60 = 1692 px per page. The TextView exists only to provide a Paint at the current textSize.
     */
    void CalculatePages(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        int height = dm.heightPixels;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            height -= TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        }

        // additionally, reduce height from pages so text can drop to next page properly
        height -= (int) (20 * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);

        PageSplitter splitter = new PageSplitter(width, height, 1.0f, 0.0f);
        splitter.append( Helper.fromHtml(this.content) );
        TextView textView = new TextView(this);
        textView.setTextSize(textSize);
        splitter.split(textView.getPaint());
        pages= splitter.getPages();
        pagesSize = pages.size();

    }


    /**
     * Maps the scroll offset proportionally onto the page list. Example: 10 pages, maxScrollY 5000
     * and scrollY 2600 give 2600 × 0.002 = 5.2, which rounds to page 5.
     */
    void setCurrentPageIndex() {
        // estimate the page from the scroll position
        float pagesPerPixel = (float) pagesSize / web.maxScrollY;
        currentPageIndex = Math.round(web.getScrollY() * pagesPerPixel);
    }

    CharSequence GetCurrentPage(){
        // Clamps the index to the last page, so an estimate past the end (for example 10 with 10
        // pages) reads page 9.
        int index = Math.min(currentPageIndex, pagesSize-1);
        return pages.get(index);
    }

    void SpeakCurrentPage(){
        TTS.speak(Helper.stripHtml(GetCurrentPage() + ""));
    }

    void speakNextPage(){
        // Stops quietly after the last page, so the speech completion callback ends the chain
        // there.
        currentPageIndex += 1;
        if (currentPageIndex >= pagesSize)
            return;
        SpeakCurrentPage();
    }

    /**
     * Removes any pending step before posting, so changing speed never leaves two scroll loops
     * running at once.
     */
    void startScroll(int scrollSpeed){
        this.scrollSpeed = scrollSpeed;
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, this.scrollSpeed);
    }

    /**
     * Each call moves through the cycle off → 120 ms → 80 ms → 40 ms → off. At 3 px per step that
     * is 25, 37.5 and 75 px per second.
     */
    private void ScrollDown(){

        Helper.P(scrollSpeed+"");

        switch (scrollSpeed){
            // no scroll for now
            case 0:{
                scrollSpeed = 120;
                handler.postDelayed(runnable, scrollSpeed);
                Toast("Otomatik kaydırma açık. Hız: 1");
                break;
            }
            case 120:{
                startScroll(80);
                Toast("Otomatik kaydırma açık. Hız: 2");
                break;
            }
            case 80:{
                startScroll(40);
                Toast("Otomatik kaydırma açık. Hız: 3");
                break;
            }
            case 40:{
                handler.removeCallbacks(runnable);
                scrollSpeed = 0;
                Toast("Otomatik kaydırma kapalı.");
                break;
            }
        }
    }
    
    /**
     * Opens a font size slider below the toolbar. The slider's progress is the size minus 12, so
     * size 18 shows as progress 6. With a 168 px bar the popup appears at y = 168 + 112 = 280.
     */
    void ShowTextPrefsPopup(){
        int menubarHeight = 100;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            menubarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        }
        int yOffset = menubarHeight + (menubarHeight * 2/3);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_content, null);
        SeekBar fontbar = layout.findViewById(R.id.fontSizeSeekBar);
        fontbar.setProgress(textSize-12);
        TextView txtFontSize = layout.findViewById(R.id.txtFontSize);

        txtFontSize.setText(textSize + "");
        fontbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only the label updates while dragging; the size is applied and saved when the
                // drag ends, which avoids recomputing pages on every step.
                txtFontSize.setText((i+12) + "");
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                textSize = seekBar.getProgress() + 12 ;
                webSettings.setDefaultFontSize(textSize);
                Prefs.putInt("textSize", textSize);
                // Pages depend on the text size, so they are split again to keep speech page
                // lookup in step with the new layout.
                CalculatePages();
            }

        });

        PopupWindow popUp = new PopupWindow(this);
        popUp.setContentView(layout);
        popUp.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popUp.setFocusable(true);
        popUp.showAtLocation(layout, Gravity.NO_GRAVITY,0, yOffset);

    }

    /**
     * Same placement as the font popup but 50 px higher, for example 230 with a 168 px bar. An
     * existing search_word is filled in; an empty one gets input focus.
     */
    void ShowSearchPopup(){
        int menubarHeight = 100;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            menubarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        }
        int yOffset = menubarHeight + (menubarHeight * 2/3) - 50;

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_search, null);


        SearchView searchView = layout.findViewById(R.id.searchBar);

        if (search_word.equals("")) {
            searchView.setFocusable(true );
            searchView.requestFocus();
        }

        searchView.setQuery(search_word, false);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Stores the word so that reopening the popup shows it, and highlights every match
                // in the WebView.
                search_word = newText;
                web.findAllAsync(newText);
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {

                return false;
            }
        });

        ImageView prevbtn = layout.findViewById(R.id.searchPrev);
        ImageView nextbtn = layout.findViewById(R.id.searchNext);

        prevbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves to the previous match; the next button passes true to move forward.
                web.findNext(false);
            }
        });

        nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                web.findNext(true);
            }
        });


        PopupWindow popUp = new PopupWindow(this);
        popUp.setContentView(layout);
        popUp.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popUp.setFocusable(true);
        popUp.showAtLocation(layout, Gravity.NO_GRAVITY,0, yOffset);

    }

    public void P(String text){
        Log.d("mzgslog", text);
    }

    /**
     * Applies the saved theme number (default 1). Each SetThemeN also saves its own number, so
     * reapplying it leaves the preference unchanged.
     */
    void SetThemeFromPrefs(){
        int themeNo = Prefs.getInt("theme", 1);
        switch (themeNo){
            case 1:
                SetTheme1(null);
                break;
            case 2:
                SetTheme2(null);
                break;
            case 3:
                SetTheme3(null);
                break;
            case 4:
                SetTheme4(null);
                break;

            case 5:
                SetTheme5(null);
                break;

        }
    }

    void setBarColor(String color){
        bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
    }

    /**
     * The View parameter is not used in any of the theme methods, which is why SetThemeFromPrefs
     * can pass null.
     */
    public void SetTheme1(View view) {

        web.setBackgroundResource(R.drawable.bg1);
        web.setBackgroundColor(Color.TRANSPARENT);
        setTextColor("#222222");
        setBarColor("#faae40");

        Prefs.putInt("theme", 1);
    }

    public void SetTheme2(View view) {
        SetThemeColors("#eeeeee","#222222", "#0091cd","#f44336");
        Prefs.putInt("theme", 2);
    }

    public void SetTheme3(View view) {
        SetThemeColors("#000000","#dddddd", "#333333","#cccccc");
        Prefs.putInt("theme", 3);
    }

    public void SetTheme4(View view) {
        SetThemeColors("#ece1ca","#543729", "#706357","#ff9d3b");
        Prefs.putInt("theme", 4);
    }

    public void SetTheme5(View view) {
        SetThemeColors("#000000","#e5c454", "#333333","#cccccc");
        Prefs.putInt("theme", 5);
    }

    /**
     * fabColor is accepted but not applied.
     */
    void SetThemeColors(String backgroundColor, String foregroundColor, String menubarColor, String fabColor){
        web.setBackgroundColor(Color.parseColor(backgroundColor));
        setTextColor(foregroundColor);
        setBarColor(menubarColor);
    }

    void setTextColor(String color){
        // Text color can only be set by script inside the page, so it takes effect only after the
        // body has loaded.
        String js = "document.body.style.color='" + color  + "'";
        web.evaluateJavascript(js,
                result -> {
                });
    }

    private String getCurrentPageTextPlain(){
        String text = content.replaceAll("(?s)<[^>]*>(\\s*<[^>]*>)*", " ");
        text = text.replace("\n", "").replace("\r", "");
        return text.substring(0, Math.min(3900, text.length()));
    }

   /**
    * Shows a short message styled white on black by recoloring the default toast view and its
    * message text. A text toast that the system draws itself (Android 11 and later, and under
    * Robolectric) has no view, and is shown unstyled.
    */
   void Toast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT );
        if (toast.getView() != null) {
            toast.getView().setBackgroundColor(Color.BLACK);
            TextView textView = toast.getView().findViewById(android.R.id.message);
            textView.setTextColor(Color.WHITE);
        }
        toast.show();
    }



    /**
     * Stores the label together with the title, the current scroll offset and the post id, then
     * closes the keyboard and confirms.
     */
    void saveBookmark(String bMark){

        Bookmark bk = new Bookmark(title, bMark, web.getScrollY(), id);
        bookmarkBox.put(bk);
        Helper.hideKeyboard(this);
        Toast("Yer imi kaydedildi");
    }

    AlertDialog bookmarkDialog;

    /**
     * Asks for a bookmark label in a single-line field. Pressing Enter saves it and closes the
     * dialog in the same way as the Save button.
     */
    void AddBookmark(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText edittext = new EditText(this);

        builder.setMessage(getString(R.string.title));
        builder.setTitle(getString(R.string.addbookmark));
        builder.setView(edittext);

        // open keyboard when popup is opened
        edittext.requestFocus();
        Helper.showKeyboard(this);
        // filter only 1 line of data on enter key
        edittext.setMaxLines(1);
        edittext.setOnKeyListener((v, keyCode, event) -> {
            // If the event is a key-down event on the "enter" button
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyCode == KeyEvent.KEYCODE_ENTER)) {
                saveBookmark(edittext.getText().toString());
                bookmarkDialog.dismiss();
                return true;
            }
            return false;
        });

        builder.setPositiveButton(getString(R.string.save), (dialog, which) -> {
            saveBookmark(edittext.getText().toString());
        });

        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {

        });

        bookmarkDialog = builder.show();
    }

    void showSpinner(){
        spinner.setVisibility(View.VISIBLE);
    }


    /**
     * Opens the index list and finishes this reader so it is not left on the back stack.
     */
    private void GoToIndex(){
        Intent intent = new Intent(this, ListActivity_.class );
        startActivity(intent);
        finish();
    }


    /**
     * Asks for a multi-line note in a five-line field and saves it with the title, scroll offset
     * and post id when Save is pressed. Both buttons close the keyboard.
     */
    void AddNote(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Yeni Not");
        builder.setTitle("Not Yaz");


        LinedEditText edittext = new LinedEditText(this, null);
        edittext.setSingleLine(false);
        edittext.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        edittext.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edittext.setLines(5);
        edittext.setMaxLines(5);
        edittext.setVerticalScrollBarEnabled(true);
        edittext.setMovementMethod(ScrollingMovementMethod.getInstance());
        edittext.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        edittext.setGravity(Gravity.TOP);

        FrameLayout container = new FrameLayout(this);
        FrameLayout.LayoutParams params = new  FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        edittext.setBackgroundColor(Color.parseColor("#fff200"));

        // The margins are set on the FrameLayout params, so the field is inset inside the dialog
        // rather than touching its edges.
        params.leftMargin = 20;
        params.rightMargin = 20;
        edittext.setLayoutParams(params);
        container.addView(edittext);


        builder.setView(container);

        // open keyboard when popup is opened
        edittext.requestFocus();


        Helper.showKeyboard(this);

        builder.setPositiveButton(getString(R.string.save), (dialog, which) -> {
            String note = edittext.getText().toString();
            Note n = new Note(this.title, note, web.getScrollY(), id);
            noteBox.put(n);
            Helper.hideKeyboard(this);
            Toast("Not kaydedildi");
        });

        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> Helper.hideKeyboard(this));

        builder.show();
    }

    /**
     * Stored under "position" plus the post id, so each post restores its own offset on the next
     * Init.
     */
    void SavePrefs(){
        Prefs.putInt("position" + id, web.getScrollY());
    }

    @Override
    protected void onPause() {
        // Pausing also shuts speech down, stops auto-scroll and saves the reading position.
        TTS.onPause();
        paused = true;
        handler.removeCallbacks(runnable);
        SavePrefs();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Speech and auto-scroll, stopped at onPause, start again at the same speed.
        if (paused)
            initSpeech();
        if (scrollSpeed != 0)
            handler.postDelayed(runnable, scrollSpeed);
    }

    @Override
    protected void onStop() {
        SavePrefs();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Saves the position, stops speech and auto-scroll, then goes to the index when the reader
        // was opened from "main"; otherwise it goes back normally.
        SavePrefs();
        TTS.stop();
        handler.removeCallbacks(runnable);
        if (from.equals("main"))
            GoToIndex();
        else
            super.onBackPressed();
        finish();

    }

}
