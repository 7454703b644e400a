/*
 * Extends ListActivity to supply the views and the "parent_id" extra it needs. During creation it
 * copies the extra into parent_id and only then sets the activity_list layout. Setting the layout
 * notifies onViewChanged, which looks up list and searchBar and calls Init, so the level is read
 * with the right parent_id. A static intent builder starts the screen from a context or from
 * either kind of fragment, with an optional parent_id extra.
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

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListActivity_ extends ListActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * This key must match the extra ListActivity puts when it opens a nested level.
     */
    public static final String PARENT_ID_EXTRA = "parent_id";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this activity's notifier lets init_ register the listener with it; the
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the extras are injected, and because setContentView notifies
        // listeners, Init runs here with parent_id already in place.
        setContentView(R.layout.activity_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // The registration goes to the notifier installed just before, which is this activity's
        // own, so later setContentView calls reach onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each of the three overloads notifies after setting content, so calling any of them again
        // would run Init again.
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

    public static ListActivity_.IntentBuilder_ intent(Context context) {
        return new ListActivity_.IntentBuilder_(context);
    }

    public static ListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ListActivity_.IntentBuilder_(fragment);
    }

    public static ListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // The cast is unchecked, and an unregistered class gives null.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views must exist in the layout before Init runs, because Init uses them
        // immediately.
        list = hasViews.internalFindViewById(R.id.list);
        searchBar = hasViews.internalFindViewById(R.id.searchBar);
        Init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras, or without the key, parent_id keeps its empty default and the top level
        // is shown.
        if (extras_!= null) {
            if (extras_.containsKey(PARENT_ID_EXTRA)) {
                parent_id = extras_.getString(PARENT_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent only updates parent_id; the list is not rebuilt until Init runs again.
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ListActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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

        public ListActivity_.IntentBuilder_ parent_id(String parent_id) {
            // Stores the value under the same key that injectExtras_ reads.
            return super.extra(ListActivity_.PARENT_ID_EXTRA, parent_id);
        }
    }

}
