package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of the landscape variant of viewpager_frag, in the data-binding generator's style (DataBinderMapperImpl creates it
 * for that layout's tag): it binds as the base layout does.
 */
public class ViewPagerFragLandBinding extends ViewPagerFragBinding {

    public ViewPagerFragLandBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
