/*
 * Builds every view model the app asks a ViewModelProvider for. Each gets the application and one
 * shared items repository, plus the extras its constructor needs: billing and preferences from
 * their getInstance calls, and a fresh NetworkMonitor or LocaleSiteSetter per view model.
 * getInstance keeps one factory per Application object. create picks the constructor by class and
 * throws for classes it does not know.
 */
package viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.gallemex.barcodescannerforebay.data.source.ItemsRepository;
import com.gallemex.barcodescannerforebay.billing.MyBillingProcessor;
import com.gallemex.barcodescannerforebay.items.ItemsViewModel;

import app.itemdetail.ItemDetailViewModel;
import app.support.LocaleSiteSetter;
import app.support.NetworkMonitor;
import app.support.PreferencesManager;
import app.settings.SettingsViewModel;
import scan.ScanViewModel;
import stats.StatisticsViewModel;
import ui.marketplace.ItemViewModel;

/**
 * Creates the app's view models with their dependencies: the repository, and per view model
 * MyBillingProcessor.getInstance, PreferencesManager.getInstance, a NetworkMonitor or a
 * LocaleSiteSetter over the application. One instance per process.
 */
public class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    @SuppressLint("StaticFieldLeak")
    private static volatile ViewModelFactory instance;

    private final Application application;
    /**
     * Fetched once in the constructor, so every view model this factory creates shares the same
     * repository.
     */
    private final ItemsRepository repository;

    private ViewModelFactory(Application application) {
        this.application = application;
        this.repository = ItemsRepository.getInstance(application);
    }

    /**
     * Double-checked locking on the volatile field: the unlocked check skips the lock once a
     * factory for this application exists, and the second check inside the lock stops two threads
     * from each building one. Passing a different Application object replaces the stored factory,
     * and with it the repository reference.
     */
    public static ViewModelFactory getInstance(Application application) {
        if (instance == null || instance.application != application) {
            synchronized (ViewModelFactory.class) {
                if (instance == null || instance.application != application) {
                    instance = new ViewModelFactory(application);
                }
            }
        }
        return instance;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom is true when the requested class is this view model or any supertype of
        // it, so the order of the checks matters: a request for ViewModel.class itself matches
        // this first branch and gets an ItemsViewModel.
        if (modelClass.isAssignableFrom(ItemsViewModel.class)) {
            //noinspection unchecked
            return (T) new ItemsViewModel(application, repository, MyBillingProcessor.getInstance(application),
                    PreferencesManager.getInstance(application), new LocaleSiteSetter(application));
        }
        if (modelClass.isAssignableFrom(ScanViewModel.class)) {
            //noinspection unchecked
            return (T) new ScanViewModel(application, repository, new NetworkMonitor(application));
        }
        if (modelClass.isAssignableFrom(ItemDetailViewModel.class)) {
            //noinspection unchecked
            return (T) new ItemDetailViewModel(application, repository, MyBillingProcessor.getInstance(application),
                    PreferencesManager.getInstance(application), new NetworkMonitor(application));
        }
        if (modelClass.isAssignableFrom(ItemViewModel.class)) {
            //noinspection unchecked
            return (T) new ItemViewModel(application, repository);
        }
        if (modelClass.isAssignableFrom(SettingsViewModel.class)) {
            //noinspection unchecked
            return (T) new SettingsViewModel(application, repository);
        }
        if (modelClass.isAssignableFrom(StatisticsViewModel.class)) {
            //noinspection unchecked
            return (T) new StatisticsViewModel(application, repository);
        }
        throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
    }
}
