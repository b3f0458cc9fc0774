package ui.marketplace;

/**
 * The "open in browser" button of a marketplace tab (binding variable browserListener).
 */
public interface BrowserListener {
    void onOpenInBrowser();
}
