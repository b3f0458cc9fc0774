/*
 * Shares an item as plain text through a chooser limited to a fixed set of messaging and social
 * apps. shareItem asks the package manager for every activity that handles a text ACTION_SEND and
 * keeps those whose package name contains one of the listed names. Each kept target gets its own
 * explicit intent, with subject and body built from string resources. The targets are sorted by
 * their visible label; the first becomes the chooser's main intent and the rest are added as
 * initial intents, and with no match a toast is shown.
 */
package app.support;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.gallemex.barcodescannerforebay.R;
import com.gallemex.barcodescannerforebay.data.Item;
import com.gallemex.barcodescannerforebay.data.Marketplace;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ShareHelper {
    private Activity activity;
    private Item item;

    private final MutableLiveData<List<Marketplace>> marketplaces = new MutableLiveData<>();

    public ShareHelper(Activity activity, Item item) {
        this.activity = activity;
        this.item = item;
    }

    private String buildSubject() {
        String subjectIn = activity.getResources().getString(R.string.share_item_subject);
        // The resource text carries UNIQUE_SUBJECT_001 as a marker, which is replaced by the item
        // ID.
        return subjectIn.replace("UNIQUE_SUBJECT_001", item.getId());
    }

    private String buildText() {
        // Four markers in the resource text are replaced in turn by the search term, the note, the
        // app name and the package name.
        String textIn = activity.getResources().getString(R.string.share_item_text);
        textIn = textIn.replace("UNIQUE_TEXT_001", item.getSearchterm().toString());
        textIn = textIn.replace("UNIQUE_TEXT_002", item.getNote());
        textIn = textIn.replace("UNIQUE_TEXT_003", activity.getResources().getString(R.string.app_name));
        return textIn.replace("UNIQUE_TEXT_004", "com.gallemex.barcodescannerforebay");
    }

    // Offers only the listed messaging and social apps, sorted by their label.
    public void shareItem() {
        final List<Intent> targetedShareIntents = new ArrayList<>();
        final Intent share = new Intent();

        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");

        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);

        // If no activity handles text sharing at all, the method returns without a chooser or a
        // toast.
        if (!resInfo.isEmpty()) {
            System.out.println("Have package");
            for (ResolveInfo info : resInfo) {
                Intent targetedShare = new Intent();

                String packageName = info.activityInfo.packageName;
                Log.i("Package Name", packageName);

                // Matching is by substring, so a package whose name merely contains a listed name
                // also qualifies.
                if (packageName.contains("com.twitter.android") ||
                        packageName.contains("com.facebook.katana") ||
                        packageName.contains("com.whatsapp") ||
                        packageName.contains("com.google.android.apps.plus") ||
                        packageName.contains("com.google.android.talk") ||
                        packageName.contains("com.slack") ||
                        packageName.contains("com.google.android.gm") ||
                        packageName.contains("com.facebook.orca") ||
                        packageName.contains("com.yahoo.mobile") ||
                        packageName.contains("com.skype.raider") ||
                        packageName.contains("com.android.mms") ||
                        packageName.contains("com.linkedin.android") ||
                        packageName.contains("com.google.android.apps.messaging")) {

                    targetedShare.setComponent(new ComponentName(packageName, info.activityInfo.name));
                    // The label is kept as an extra so the sort below can read it.
                    targetedShare.putExtra("AppName", info.loadLabel(pm).toString());
                    targetedShare.setAction(Intent.ACTION_SEND);
                    targetedShare.setType("text/plain");
                    targetedShare.putExtra(Intent.EXTRA_TEXT, buildText());
                    targetedShare.putExtra(Intent.EXTRA_SUBJECT, buildSubject());
                    targetedShare.setPackage(packageName);
                    targetedShareIntents.add(targetedShare);
                }
            }

            if (!targetedShareIntents.isEmpty()) {
                targetedShareIntents.sort(new Comparator<Intent>() {
                    @Override
                    public int compare(Intent o1, Intent o2) {
                        return o1.getStringExtra("AppName").compareTo(o2.getStringExtra("AppName"));
                    }
                });

                // The first target after sorting is removed and becomes the chooser's main intent,
                // so with three matches the other two go into EXTRA_INITIAL_INTENTS; the remove
                // must come before toArray, or the first app would be listed twice.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), activity.getResources().getString(R.string.open_in));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
                activity.startActivity(chooserIntent);

            } else {
                Toast.makeText(
                        activity,
                        activity.getResources().getString(R.string.no_apps_available_share),
                        Toast.LENGTH_LONG
                ).show();
            }
        }
    }



}
