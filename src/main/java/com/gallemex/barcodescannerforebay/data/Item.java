/*
 * Room entity for one saved search, stored in the items table with a random UUID string as its
 * key. The timestamp is kept as text in the "dd-MM-yyyy HH:mm:ss" pattern. The display getters and
 * compareTo parse that text back into a Date, and the getters format it for the default locale and
 * time zone. Enum, search term and API response fields are turned into columns by the Converters
 * type converters.
 */
package com.gallemex.barcodescannerforebay.data;

import android.text.format.DateFormat;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.gallemex.barcodescannerforebay.data.api.ApiResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

@Entity(tableName = "items")
public final class Item implements Comparable<Item> {

    @Nullable
    @ColumnInfo(name = "apiresponse", defaultValue = "NULL")
    private ApiResponse mApiResponse;

    @Nullable
    @ColumnInfo(name = "apiresponsecode", defaultValue = "NULL")
    private Integer mApiResponseCode;

    @NonNull
    @ColumnInfo(name = "archived", defaultValue = "0")
    private Archived mArchived;

    @NonNull
    @ColumnInfo(name = "datetime")
    private String mDatetime;

    @NonNull
    @ColumnInfo(name = "favorite", defaultValue = "0")
    private boolean mFavorite = false;

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "_id")
    private String mId;

    @Nullable
    @ColumnInfo(name = "image")
    private String mImage;

    @NonNull
    @ColumnInfo(name = "note", defaultValue = "")
    private String mNote = "";

    @NonNull
    @ColumnInfo(name = "resultcode", defaultValue = "-1")
    private ResultcodeType mResultcode = ResultcodeType.NO_VALUE;

    @NonNull
    @ColumnInfo(name = "type")
    private SearchType mSearchType;

    @NonNull
    @ColumnInfo(name = "searchterm")
    private Searchterm mSearchterm;

    @Ignore
    private Item() {
        mArchived = Archived.ACTIVE;
    }

    public Item(@NonNull String id, @NonNull Searchterm searchterm, @NonNull SearchType type, @Nullable String image,
                @NonNull String datetime, boolean favorite, @NonNull String note,
                @NonNull ResultcodeType resultcode, @NonNull Archived archived, @Nullable ApiResponse apiResponse,
                @NonNull Integer apiResponseCode) {
        mId = id;
        mSearchterm = searchterm;
        mSearchType = type;
        mImage = image;
        mDatetime = datetime;
        mFavorite = favorite;
        mNote = note;
        mResultcode = resultcode;
        mArchived = archived;
        mApiResponse = apiResponse;
        mApiResponseCode = apiResponseCode;
    }

    @Ignore
    public Item(Searchterm searchterm, @NonNull SearchType type) {
        // A new item gets a fresh UUID, the current time in the pattern getStringAsDate expects,
        // an empty image and note, no result code, active status and no API response.
        this(UUID.randomUUID().toString(), searchterm, type, "",
                DateFormat.format("dd-MM-yyyy HH:mm:ss", new java.util.Date(System.currentTimeMillis())).toString(),
                false, "", ResultcodeType.NO_VALUE, Archived.ACTIVE, null, -1);
    }

    @Ignore
    public Item(Searchterm searchterm, @NonNull SearchType type, @Nullable String image) {
        // Same defaults as the two-argument constructor, but keeps the caller's image, which may
        // be null.
        this(UUID.randomUUID().toString(), searchterm, type, image,
                DateFormat.format("dd-MM-yyyy HH:mm:ss", new java.util.Date(System.currentTimeMillis())).toString(),
                false, "", ResultcodeType.NO_VALUE, Archived.ACTIVE, null, -1);
    }

    @NonNull
    private String getDatetimeByLocale(String dateStyle, String timeStyle) {
        Date stringAsDate = getStringAsDate();
        DateTime dateTime = new DateTime(stringAsDate, DateTimeZone.getDefault());
        // Joda style codes take one character for the date and one for the time: "S" means short
        // and "-" leaves that part out, so ("-", "S") prints only a short time.
        DateTimeFormatter fmt = DateTimeFormat.forStyle(dateStyle + timeStyle).withLocale(Locale.getDefault());
        return fmt.print(dateTime);
    }

    private Date getStringAsDate() {
        Date date = null;
        // Uses the same pattern the convenience constructors write, with the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        try {
            date = sdf.parse(mDatetime);
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure is recorded to Crashlytics, and the method then returns null.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return date;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Item other = (Item) obj;
        // Equality and hashCode use only id, favorite, note, API response and response code. Two
        // rows that differ only in search term, date, image, result code or archive state
        // therefore compare equal.
        return Objects.equals(mId, other.mId)
                && Objects.equals(mFavorite, other.mFavorite)
                && Objects.equals(mNote, other.mNote)
                && Objects.equals(mApiResponse, other.mApiResponse)
                && Objects.equals(mApiResponseCode, other.mApiResponseCode);
    }

    @Nullable
    public ApiResponse getApiResponse() {
        return mApiResponse;
    }

    @Nullable
    public Integer getApiResponseCode() {
        return mApiResponseCode;
    }

    @NonNull
    public Archived getArchived() {
        return mArchived;
    }

    @NonNull
    public String getDatetime() {
        return mDatetime;
    }

    public boolean getFavorite() {
        return mFavorite;
    }

    @NonNull
    public String getId() {
        return mId;
    }

    @Nullable
    public String getImage() {
        return mImage;
    }

    @NonNull
    public String getJustTimeByLocale() {
        return getDatetimeByLocale("-", "S");
    }

    @NonNull
    public String getJustTimeForTodayElseDatetime() {
        // Today is judged against the device's current date in the default time zone.
        if (DateUtils.isToday(getStringAsDate().getTime())) {
            return getJustTimeByLocale();
        } else {
            return getMediumDateMediumTimeByLocale();
        }
    }

    @NonNull
    public String getMediumDateMediumTimeByLocale() {
        // Both the date and the time use the short "S" style.
        return getDatetimeByLocale("S", "S");
    }

    @NonNull
    public String getNote() {
        return mNote;
    }

    @NonNull
    public ResultcodeType getResultcode() {
        return mResultcode;
    }

    @NonNull
    public SearchType getSearchType() {
        return mSearchType;
    }

    @NonNull
    public Searchterm getSearchterm() {
        return mSearchterm;
    }

    public boolean hasApiResponse() {
        return (mApiResponse != null);
    }

    /**
     * Null, "" and "null" mean no image; the two-argument constructor stores "", and keyword rows
     * of the older version carry "null" through MIGRATION_2_3.
     */
    public boolean hasImage() {
        if (mImage != null) {
            return !mImage.isEmpty() && !mImage.equals("null");
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId, mFavorite, mNote, mApiResponse, mApiResponseCode);
    }

    public boolean isActive() {
        return mArchived == Archived.ACTIVE;
    }

    @NonNull
    public boolean isArchived() {
        return mArchived == Archived.ARCHIVED;
    }

    public boolean isNoteEmpty() {
        return mNote.isEmpty();
    }

    public void setApiResponse(@Nullable ApiResponse apiResponse) {
        mApiResponse = apiResponse;
    }

    public void setApiResponseCode(@Nullable Integer apiResponseCode) {
        mApiResponseCode = apiResponseCode;
    }

    @NonNull
    @Override
    public String toString() {
        // The reference shown is the content hash, so equal items print the same number.
        return "Item with searchterm " + mSearchterm + " and reference " + this.hashCode();
    }

    @Override
    public int compareTo(Item item) {
        // Both timestamps are parsed, which gives ascending chronological order; the day-first
        // text itself would not sort that way.
        Date dateOfThis = this.getStringAsDate();
        Date dateOfOther = item.getStringAsDate();
        return dateOfThis.compareTo(dateOfOther);
    }
}
