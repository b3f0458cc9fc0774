/*
 * On each resume, loads all items from the repository and publishes a new Statistics. It combines
 * those items with both scan counters, read fresh from preferences.
 */
package stats;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.source.ItemsDataSource;
import com.gallemex.barcodescannerforebay.data.source.ItemsRepository;
import com.gallemex.barcodescannerforebay.statistics.StatisticsActivity;

import java.util.ArrayList;
import java.util.List;

import providers.ScanCounter;
import providers.SuccessfulScanCounter;
import viewmodel.BaseViewModel;

/**
 * The statistics screen's data, counted again on every resume.
 */
public class StatisticsViewModel extends BaseViewModel<StatisticsActivity> {

    private final ItemsRepository repository;
    private final MutableLiveData<Statistics> statistics = new MutableLiveData<>();

    public StatisticsViewModel(@NonNull Application application, @NonNull ItemsRepository repository) {
        super(application);
        this.repository = repository;
    }

    public LiveData<Statistics> getStatistics() {
        return statistics;
    }

    @Override
    public void resume() {
        repository.getAllItems(new ItemsDataSource.LoadItemsCallback() {
            @Override
            public void onItemsLoaded(List<Item> items) {
                statistics.setValue(count(items));
            }

            @Override
            public void onDataNotAvailable() {
                // With no data, the item counts are zero but the scan counters are still shown.
                statistics.setValue(count(new ArrayList<>()));
            }
        });
    }

    /**
     * New counter instances read the current preference values, so counts made since the last
     * resume are included.
     */
    private Statistics count(List<Item> items) {
        return new Statistics(items, ScanCounter.getInstance(getApplication()).getValue(),
                SuccessfulScanCounter.getInstance(getApplication()).getValue());
    }
}
