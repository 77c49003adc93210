/*
 * One example word of a chart sound: its marked spelling and the name of its raw sound. Jackson
 * builds it through the empty constructor, and the Parcel constructor reads the two strings in the
 * order writeToParcel writes them, which Item relies on when it parcels its word list.
 */
package com.fenlelio.phonemicchart.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An example word of a chart item
 */
public class OptionLetterItem implements Parcelable {
    public static final Creator<OptionLetterItem> CREATOR = new Creator<OptionLetterItem>() {
        @Override
        public OptionLetterItem createFromParcel(Parcel in) {
            return new OptionLetterItem(in);
        }

        @Override
        public OptionLetterItem[] newArray(int size) {
            return new OptionLetterItem[size];
        }
    };

    /**
     * The word, with '_' before each letter that spells the item's sound, for example "sh_e_ep"
     */
    private String letter;
    /**
     * Name of the word's raw sound
     */
    private String sound;

    public OptionLetterItem() {
    }

    protected OptionLetterItem(Parcel in) {
        letter = in.readString();
        sound = in.readString();
    }

    public String getLetter() {
        return letter;
    }

    public String getSound() {
        return sound;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Swapping these two lines without changing the constructor would swap letter and sound on
        // restore.
        dest.writeString(letter);
        dest.writeString(sound);
    }
}
