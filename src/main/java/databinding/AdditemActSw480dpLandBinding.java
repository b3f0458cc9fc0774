package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of the sw480dp landscape variant of additem_act, in the data-binding generator's style (DataBinderMapperImpl creates it
 * for that layout's tag): it binds as the base layout does.
 */
public class AdditemActSw480dpLandBinding extends AdditemActBinding {

    public AdditemActSw480dpLandBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
