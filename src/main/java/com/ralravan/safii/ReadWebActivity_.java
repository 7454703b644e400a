/*
 * Wraps ReadWebActivity for the AndroidAnnotations library. It copies intent extras into the
 * parent's fields, binds the progress bar once a layout is set, and reruns three parent methods on
 * the UI thread. onCreate injects the extras before the parent's onCreate runs, then sets
 * activity_read_web. That setContentView fires onViewChanged, which finds the spinner and calls
 * Init. The nested IntentBuilder_ writes the same extra keys that injectExtras_ reads, so callers
 * start this class rather than ReadWebActivity.
 */
package com.ralravan.safii;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReadWebActivity_
    extends ReadWebActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_ and injectExtras_. SearchActivity puts the same literal
     * strings, so renaming a key on one side breaks the hand-off.
     */
    public static final String IS_SEARCH_EXTRA = "is_search";
    public static final String SEARCH_INDEX_EXTRA = "search_index";
    public static final String SEARCH_WORD_EXTRA = "search_word";
    public static final String ID_EXTRA = "id";
    public static final String FROM_EXTRA = "from";
    /**
     * Holds the listeners registered during onCreate and calls them each time one of the
     * setContentView overloads runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance bean cache. getBean returns null for any class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this activity's notifier first makes the registration in init_ land on
        // onViewChangedNotifier_. The previous notifier is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so id, search_index and the other fields already hold the
        // extras when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored, but the override below still notifies
        // onViewChangedNotifier_. So onViewChanged runs here, binding spinner and calling Init.
        setContentView(R.layout.activity_read_web);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ReadWebActivity_.IntentBuilder_ intent(Context context) {
        return new ReadWebActivity_.IntentBuilder_(context);
    }

    public static ReadWebActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ReadWebActivity_.IntentBuilder_(fragment);
    }

    public static ReadWebActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ReadWebActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T > T getBean(Class<T> beanClass) {
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up progressBar1 in the layout just set. Init runs after this binding, so it can
        // use spinner.
        spinner = hasViews.internalFindViewById(R.id.progressBar1);
        Init();
    }

    /**
     * Only keys that are present overwrite their fields. Missing keys, or no extras bundle at all,
     * leave the current values in place, including values from an earlier intent.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(SEARCH_INDEX_EXTRA)) {
                search_index = extras_.getInt(SEARCH_INDEX_EXTRA);
            }
            if (extras_.containsKey(FROM_EXTRA)) {
                from = extras_.getString(FROM_EXTRA);
            }
            if (extras_.containsKey(IS_SEARCH_EXTRA)) {
                is_search = extras_.getBoolean(IS_SEARCH_EXTRA);
            }
            if (extras_.containsKey(SEARCH_WORD_EXTRA)) {
                search_word = extras_.getString(SEARCH_WORD_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras so a replacement intent updates the fields. The views are not rebound.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Each of these three overrides posts the parent method to the UI thread through
     * UiThreadExecutor, with an empty task id and no delay.
     */
    @Override
    void CalculatePages() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReadWebActivity_.super.CalculatePages();
            }

        }
        , 0L);
    }

    @Override
    void speakNextPage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReadWebActivity_.super.speakNextPage();
            }

        }
        , 0L);
    }

    @Override
    void showSpinner() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReadWebActivity_.super.showSpinner();
            }

        }
        , 0L);
    }

    /**
     * Builds the intent for this activity. The fragment constructors remember the fragment, so a
     * result goes back to that fragment rather than to its host activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ReadWebActivity_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ReadWebActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ReadWebActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ReadWebActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in this order: support fragment, platform fragment, Activity context.
         * A plain Context cannot receive results, so in that case requestCode is dropped and the
         * activity is just started.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under the key that injectExtras_ reads and returns the
         * builder for chaining, as in intent(ctx).id(5).is_search(true).
         */
        public ReadWebActivity_.IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        public ReadWebActivity_.IntentBuilder_ search_index(int search_index) {
            return super.extra(SEARCH_INDEX_EXTRA, search_index);
        }

        public ReadWebActivity_.IntentBuilder_ from(String from) {
            return super.extra(FROM_EXTRA, from);
        }

        public ReadWebActivity_.IntentBuilder_ is_search(boolean is_search) {
            return super.extra(IS_SEARCH_EXTRA, is_search);
        }

        public ReadWebActivity_.IntentBuilder_ search_word(String search_word) {
            return super.extra(SEARCH_WORD_EXTRA, search_word);
        }

    }

}
