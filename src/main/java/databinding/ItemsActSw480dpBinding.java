package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of the sw480dp variant of items_act, in the data-binding generator's style (DataBinderMapperImpl creates it
 * for that layout's tag): it binds as the base layout does.
 */
public class ItemsActSw480dpBinding extends ItemsActBinding {

    public ItemsActSw480dpBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
