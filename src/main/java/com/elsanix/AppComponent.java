/*
 * Declares the Dagger graph. The factory binds the application Context, singleton scope keeps one
 * AppPreferences and one Storage per component, and the three fragments receive their fields
 * through inject.
 */
package com.elsanix;

import android.content.Context;

import com.elsanix.data.AppPreferences;
import com.elsanix.data.Storage;
import com.elsanix.presenter.fragment.ArticleFragment;
import com.elsanix.presenter.fragment.CardsFragment;
import com.elsanix.presenter.fragment.SearchFragment;

import javax.inject.Singleton;

import dagger.BindsInstance;
import dagger.Component;

@Singleton
@Component
public interface AppComponent {

    void inject(CardsFragment fragment);

    void inject(SearchFragment fragment);

    void inject(ArticleFragment fragment);

    /**
     * Read by activities, which Dagger does not inject.
     */
    AppPreferences preferences();

    Storage storage();

    @Component.Factory
    interface Factory {
        AppComponent create(@BindsInstance Context context);
    }
}
