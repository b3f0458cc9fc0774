/*
 * Holds rate-prompt thresholds (install days, launch count, a combine mode, a remind interval, a
 * title) and can be passed between components as a Parcelable. The no-argument constructor gives 7
 * days, 10 launches and OR. Fields are written and read back in the same order, but title is never
 * written, so it comes back null.
 */
package com.kobakei.ratethisapp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Configuration parameters for RateThisApp dialog.
 */
public class Config implements Parcelable {

    public enum CombineMode {
        AND,

        OR,
    }

    private String title = null;
    /**
     * Neither constructor sets this field, so it stays 0 until setRemindInterval is called.
     */
    private int remindInterval = 0;

    private int installDays;
    private int launchTimes;
    private CombineMode operator;

    public int getRemindInterval() {
        return remindInterval;
    }

    public int getInstallDays() {
        return installDays;
    }

    public int getLaunchTimes() {
        return launchTimes;
    }

    public CombineMode getOperator() {
        return operator;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Set reminding interval.
     *
     * @param remindInterval Reminding interval.
     */
    public void setRemindInterval(int remindInterval) {
        this.remindInterval = remindInterval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.remindInterval);
        dest.writeInt(this.installDays);
        dest.writeInt(this.launchTimes);
        // A null operator, which the three-argument constructor accepts, makes name() throw here.
        dest.writeString(this.operator.name());
    }

    public Config(int installDaysNum, int launchTimesNum, CombineMode opr) {
        installDays = installDaysNum;
        launchTimes = launchTimesNum;
        operator = opr;
    }

    public Config() {
        this(7, 10, CombineMode.OR);
    }

    protected Config(Parcel in) {
        this.remindInterval = in.readInt();
        this.installDays = in.readInt();
        this.launchTimes = in.readInt();
        // valueOf needs one of the exact constant names; a missing or unknown string throws.
        this.operator = CombineMode.valueOf(in.readString());
    }

    public static final Creator<Config> CREATOR = new Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel source) {
            return new Config(source);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };
}
