/*
 * Wires up NoteDetailActivity at run time. It copies intent extras into the inherited fields, and
 * once a content view is set it binds the note views and the location click handler, then calls
 * Init. In onCreate its own OnViewChangedNotifier is installed while the base onCreate runs, so
 * the listener registered in init_ lands on it. Every setContentView then notifies that notifier,
 * which reaches onViewChanged. Extras are injected again whenever setIntent replaces the intent,
 * and IntentBuilder_ starts the screen with typed extras under the same keys.
 */
package com.ralravan.safii;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NoteDetailActivity_ extends NoteDetailActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys read by injectExtras_. NoteActivity puts its values under the same literal names.
     */
    public static final String POST_ID_EXTRA = "post_id";
    public static final String POSITION_EXTRA = "position";
    public static final String TITLE_EXTRA = "title";
    public static final String CONTENT_EXTRA = "content";
    public static final String DATE_EXTRA = "date";
    public static final String ID_EXTRA = "id";
    /**
     * Owned by this instance. Each setContentView notifies it, and that leads to onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity registry behind getBean and putBean, keyed by class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this instance's notifier makes the registration in init_ go to it. The
        // previous notifier is restored right after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before the base onCreate, so the fields already hold the intent
        // values when Init reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, which binds the views and runs Init.
        setContentView(R.layout.activity_note_detail);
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
        // All three setContentView overloads notify, so any way of setting content binds views and
        // runs Init again.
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

    public static NoteDetailActivity_.IntentBuilder_ intent(Context context) {
        return new NoteDetailActivity_.IntentBuilder_(context);
    }

    public static NoteDetailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new NoteDetailActivity_.IntentBuilder_(fragment);
    }

    public static NoteDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new NoteDetailActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast. It returns null when no bean was put for that class.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout comes back null; only imgNoteLocation is checked before
        // it is used.
        relNoteEdit = hasViews.internalFindViewById(R.id.relNoteEdit);
        txtNoteDate = hasViews.internalFindViewById(R.id.txtNoteDate);
        View view_imgNoteLocation = hasViews.internalFindViewById(R.id.imgNoteLocation);
        if (view_imgNoteLocation!= null) {
            view_imgNoteLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToNoteLocation();
                }
            });
        }
        // Init runs after binding so it can add the edit box to relNoteEdit and set txtNoteDate.
        Init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A field keeps its default for any absent key; with no date extra, date stays an empty
        // string.
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(POST_ID_EXTRA)) {
                post_id = extras_.getLong(POST_ID_EXTRA);
            }
            if (extras_.containsKey(POSITION_EXTRA)) {
                position = extras_.getInt(POSITION_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(CONTENT_EXTRA)) {
                content = extras_.getString(CONTENT_EXTRA);
            }
            if (extras_.containsKey(DATE_EXTRA)) {
                date = extras_.getString(DATE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the new intent. Init is not run again here.
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<NoteDetailActivity_.IntentBuilder_> {

        /**
         * The constructor used sets at most one of these two fragment fields.
         */
        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NoteDetailActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), NoteDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), NoteDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts from the support fragment first, then the platform fragment, then an Activity
            // context. A plain Context cannot receive a result, so it only starts the activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter is built from the context, even when a fragment started the
            // activity.
            return new PostActivityStarter(context);
        }

        public NoteDetailActivity_.IntentBuilder_ id(long id) {
            // Each setter stores its value under the matching key constant and returns the
            // builder, so calls can be chained.
            return super.extra(ID_EXTRA, id);
        }

        public NoteDetailActivity_.IntentBuilder_ post_id(long postId) {
            return super.extra(POST_ID_EXTRA, postId);
        }

        public NoteDetailActivity_.IntentBuilder_ position(int position) {
            return super.extra(POSITION_EXTRA, position);
        }

        public NoteDetailActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public NoteDetailActivity_.IntentBuilder_ content(String content) {
            return super.extra(CONTENT_EXTRA, content);
        }

        public NoteDetailActivity_.IntentBuilder_ date(String date) {
            return super.extra(DATE_EXTRA, date);
        }
    }
}
