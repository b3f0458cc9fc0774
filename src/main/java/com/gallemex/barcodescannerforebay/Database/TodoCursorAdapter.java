package com.gallemex.barcodescannerforebay.Database;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gallemex.barcodescannerforebay.Abilities.LinkBuilder;
import com.gallemex.barcodescannerforebay.Abilities.Share;
import com.gallemex.barcodescannerforebay.Activities.BarcodeScannerActivity;
import com.gallemex.barcodescannerforebay.R;

/**
 * {@link TodoCursorAdapter} is an adapter for a list or grid view
 * that uses a {@link Cursor} of scan history data as its data source. This adapter knows
 * how to create list items for each row of scan history data in the {@link Cursor}.
 */
public class TodoCursorAdapter extends CursorAdapter {
    private final String TAG = TodoCursorAdapter.class.getSimpleName();
    private BarcodeScannerActivity mContext;

    /**
     * Constructs a new {@link TodoCursorAdapter}.
     *
     * @param context The context
     * @param c       The cursor from which to get the data.
     */
    public TodoCursorAdapter(BarcodeScannerActivity context, Cursor c, int flags) {
        // The flags argument is ignored. Passing 0 registers no content observer, so the list
        // changes only when swapCursor is called.
        super(context, c, 0 /* flags */);
        mContext = context;
    }

    /**
     * Makes a new blank list item view. No data is set (or bound) to the views yet.
     *
     * @param context app context
     * @param cursor  The cursor from which to get the data. The cursor is already
     *                moved to the correct position.
     * @param parent  The parent to which the new view is attached to
     * @return the newly created list item view.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflate a list item view using the layout specified in lvitemrow.xml
        return LayoutInflater.from(context).inflate(R.layout.lvitemrow, parent, false);
    }

    /**
     * This method binds the scan history data (in the current row pointed to by cursor) to the given
     * list item layout.
     *
     * @param view    Existing view, returned earlier by newView() method
     * @param context app context
     * @param cursor  The cursor from which to get the data. The cursor is already moved to the
     *                correct row.
     */
    @Override
    public void bindView(View view, Context context, final Cursor cursor) {
        // List rows are recycled, so views are filled and listeners are set again on every bind.
        // This ties each listener to the current row's ID.
        final TextView tvDateTime = view.findViewById(R.id.datetime);
        final TextView tvBarcode = view.findViewById(R.id.URL);
        ImageView bcImage = view.findViewById(R.id.barcodeImage);
        final Button btnDelete = view.findViewById(R.id.buttonDelete);
        final ToggleButton tbFavorite = view.findViewById(R.id.toggleFavorite);
        final Button btnShare = view.findViewById(R.id.buttonShare);

        // Values are copied out now because the cursor moves to other rows later. The click
        // lambdas capture these strings, not the cursor.
        final String strBarcode = cursor.getString(cursor.getColumnIndexOrThrow(HistoryDataContainer.FeedEntry.COLUMN_NAME_BARCODE));
        final String strID = cursor.getString(cursor.getColumnIndexOrThrow(HistoryDataContainer.FeedEntry._ID));
        String strDateTime = cursor.getString(cursor.getColumnIndexOrThrow(HistoryDataContainer.FeedEntry.COLUMN_NAME_DATETIME));
        LinkBuilder linkBuilder = new LinkBuilder(cursor.getString(cursor.getColumnIndexOrThrow(HistoryDataContainer.FeedEntry.COLUMN_NAME_BARCODE)), mContext.getSP());
        String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(HistoryDataContainer.FeedEntry.COLUMN_NAME_PICTURE));
        boolean isFavorite = cursor.getInt(cursor.getColumnIndexOrThrow(HistoryDataContainer.FeedEntry.COLUMN_NAME_FAVORITE)) == 1;
        boolean isBought = cursor.getInt(cursor.getColumnIndexOrThrow(HistoryDataContainer.FeedEntry.COLUMN_NAME_BOUGHT)) == 1;

        Log.d(TAG, "\t\t\t*****bindView: String ID: " + strID);
        Log.d(TAG, "\t\t\t*****bindView: String datetime: " + strDateTime);
        Log.d(TAG, "\t\t\t*****bindView: String URL: " + linkBuilder.getLink());
        Log.d(TAG, "\t\t\t*****bindView: String picture: " + imagePath);
        Log.d(TAG, "\t\t\t*****bindView: String favorite: " + isFavorite);
        Log.d(TAG, "\t\t\t*****bindView: String bought: " + isBought);

        // Update the TextViews with the attributes for the current scan
        tvDateTime.setText(strDateTime);
        // Both the link and the barcode are HTML-escaped, so quotes or angle brackets in a scan
        // cannot break the anchor. String.valueOf turns a null into the text "null".
        tvBarcode.setText(Html.fromHtml("<a href=\"" + TextUtils.htmlEncode(String.valueOf(linkBuilder.getLink())) + "\">" + TextUtils.htmlEncode(String.valueOf(strBarcode)) + "</a>"));
        tvBarcode.setLinkTextColor(mContext.getResources().getColor(R.color.linkColor));
        tvBarcode.setMovementMethod(LinkMovementMethod.getInstance());
        tbFavorite.setChecked(isFavorite);

        // A picture value containing "/" is treated as a file path. Any other value, or none,
        // clears the image a recycled row may still show.
        if (imagePath != null && imagePath.contains("/")) {    //we have image
            bcImage.setImageURI(Uri.parse("file://" + imagePath));
        } else {
            bcImage.setImageDrawable(null);
        }

        // Asks for confirmation first. On yes, deleteEntry must run before getTodoCursor so the
        // adapter swaps in the cursor refreshed after the delete.
        btnDelete.setOnClickListener(v -> {
            Log.d("BUTTON", "CLICKED ID " + strID);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Set the icon and title
            builder.setIcon(android.R.drawable.ic_menu_delete);
            builder.setTitle(R.string.dialogDeleteConfirmation)
                    .setPositiveButton(android.R.string.yes, (dialog, id) -> {
                        // Delete selected note from database
                        mContext.getHandler().deleteEntry(strID);
                        mContext.getTodoAdapter().swapCursor(mContext.getTodoCursor());
                    })
                    .setNegativeButton(android.R.string.no, (dialog, id) -> {
                    });

            // Creating dialog box
            AlertDialog dialog = builder.create();
            dialog.show();
        });

        // Clicking a ToggleButton already flips its state before this runs.
        tbFavorite.setOnClickListener(v -> {
            // This undoes the click's flip. The negation passed to setFavorite is therefore the
            // state the click produced, and the following line reapplies that state to the button.
            tbFavorite.setChecked(!tbFavorite.isChecked());
            mContext.getHandler().setFavorite(strID, !tbFavorite.isChecked());
            tbFavorite.setChecked(!tbFavorite.isChecked());
            mContext.getTodoAdapter().swapCursor(mContext.getTodoCursor());
        });

        // The URL and barcode are read from the database by ID at click time. If the row no longer
        // exists, getStringsFromDB passes null for both.
        btnShare.setOnClickListener(v -> new Share(mContext).onShareClick(mContext.getHandler().getStringsFromDB(strID, HistoryDataContainer.FeedEntry.COLUMN_NAME_URL), mContext.getHandler().getStringsFromDB(strID, HistoryDataContainer.FeedEntry.COLUMN_NAME_BARCODE)));
    }
}
