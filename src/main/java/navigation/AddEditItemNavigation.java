package navigation;

/**
 * Marks the view a view model is attached to (BaseViewModel.attach).
 */
public interface AddEditItemNavigation {
}
