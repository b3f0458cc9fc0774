/*
 * Stand-in for SimpleSearchView (com.github.Ferfalk:SimpleSearchView, served only by JitPack):
 * the called members only. A bar over the toolbar with a text field; the menu item opens it,
 * the keyboard's search action submits the text and closes it.
 */
package com.ferfalk.simplesearchview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SimpleSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);

        boolean onQueryTextCleared();
    }

    private final EditText searchEditText;
    private final Point revealAnimationCenter = new Point();
    private OnQueryTextListener onQueryTextListener;

    /**
     * The bar has only a white background and a text field, with none of the back, clear or voice
     * buttons that the library's view has.
     */
    public SimpleSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        searchEditText = new EditText(context);
        searchEditText.setSingleLine(true);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setHint(android.R.string.search_go);
        addView(searchEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submit();
                return true;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onQueryTextListener != null && isSearchOpen()) {
                    if (s.length() == 0) {
                        onQueryTextListener.onQueryTextCleared();
                    } else {
                        onQueryTextListener.onQueryTextChange(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setVisibility(GONE);
    }

    /** The menu item that opens the search bar. */
    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(item -> {
            showSearch();
            return true;
        });
    }

    /**
     * The point is stored but never read, because this stub shows and hides the bar without the
     * library's circular reveal animation.
     */
    public Point getRevealAnimationCenter() {
        return revealAnimationCenter;
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        onQueryTextListener = listener;
    }

    public void showSearch() {
        setVisibility(VISIBLE);
        searchEditText.requestFocus();
    }

    public void closeSearch() {
        searchEditText.setText("");
        setVisibility(GONE);
    }

    public boolean isSearchOpen() {
        return getVisibility() == VISIBLE;
    }

    public EditText getSearchEditText() {
        return searchEditText;
    }

    private void submit() {
        CharSequence query = searchEditText.getText();
        if (query != null && query.toString().trim().length() > 0
                && (onQueryTextListener == null || !onQueryTextListener.onQueryTextSubmit(query.toString()))) {
            closeSearch();
        }
    }
}
