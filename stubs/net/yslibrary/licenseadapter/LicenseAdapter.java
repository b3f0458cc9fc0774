/*
 * Stand-in for LicenseAdapter 1.x's LicenseAdapter (net.yslibrary.licenseadapter; the 1.x API is
 * not served): a RecyclerView adapter listing each entry's name, author, licence and link.
 */
package net.yslibrary.licenseadapter;

import android.graphics.Typeface;
import android.text.util.Linkify;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class LicenseAdapter extends RecyclerView.Adapter<LicenseAdapter.ViewHolder> {

    private final List<LicenseEntry> entries;

    public LicenseAdapter(List<LicenseEntry> entries) {
        this.entries = entries;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView details;
        final TextView link;

        ViewHolder(LinearLayout row) {
            super(row);
            name = (TextView) row.getChildAt(0);
            details = (TextView) row.getChildAt(1);
            link = (TextView) row.getChildAt(2);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(parent.getContext());
        name.setTextSize(18);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        row.addView(name);
        row.addView(new TextView(parent.getContext()));
        TextView link = new TextView(parent.getContext());
        link.setAutoLinkMask(Linkify.WEB_URLS);
        row.addView(link);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LicenseEntry entry = entries.get(position);
        holder.name.setText(entry.name);
        holder.details.setText(entry.licenseName == null ? entry.author : entry.author + " · " + entry.licenseName);
        holder.link.setText(entry.link);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
