/*
 * Root object of the chart data: the sounds in three lists, filled by Jackson from the JSON and
 * parcelled into saved state so a recreated screen can get them back. Each list goes through
 * Item.CREATOR, and the constructor reads them in the same order writeToParcel writes them:
 * vowels, diphthongs, consonants.
 */
package com.fenlelio.phonemicchart.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The chart's sounds, read from soundsRightSoundMapping.json
 */
public class SoundsRightData implements Parcelable {
    public static final Creator<SoundsRightData> CREATOR = new Creator<SoundsRightData>() {
        @Override
        public SoundsRightData createFromParcel(Parcel in) {
            return new SoundsRightData(in);
        }

        @Override
        public SoundsRightData[] newArray(int size) {
            return new SoundsRightData[size];
        }
    };

    private List<Item> vowels;
    private List<Item> diphthongs;
    private List<Item> consonants;

    public SoundsRightData() {
    }

    /**
     * A list that was null when written comes back null here, not empty.
     */
    protected SoundsRightData(Parcel in) {
        vowels = in.createTypedArrayList(Item.CREATOR);
        diphthongs = in.createTypedArrayList(Item.CREATOR);
        consonants = in.createTypedArrayList(Item.CREATOR);
    }

    public List<Item> getVowels() {
        return vowels;
    }

    public List<Item> getDiphthongs() {
        return diphthongs;
    }

    public List<Item> getConsonants() {
        return consonants;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(vowels);
        dest.writeTypedList(diphthongs);
        dest.writeTypedList(consonants);
    }
}
