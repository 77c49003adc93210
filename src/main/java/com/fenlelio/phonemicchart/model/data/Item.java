/*
 * One chart sound, read from the JSON data and carried in saved state through a Parcel. Jackson
 * builds it through the no-argument constructor, and the Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them; the example words travel through
 * OptionLetterItem.CREATOR.
 */
package com.fenlelio.phonemicchart.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A sound of the chart
 */
public class Item implements Parcelable {
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    /**
     * Phonemic symbol, for example "iː"
     */
    private String character;
    /**
     * Names the drawables "name" and "name_pressed" and the raw sound "name"
     */
    private String imageSoundName;
    private List<OptionLetterItem> optionLetter;

    public Item() {
    }

    protected Item(Parcel in) {
        character = in.readString();
        imageSoundName = in.readString();
        optionLetter = in.createTypedArrayList(OptionLetterItem.CREATOR);
    }

    public String getCharacter() {
        return character;
    }

    public String getImageSoundName() {
        return imageSoundName;
    }

    public List<OptionLetterItem> getOptionLetter() {
        return optionLetter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(character);
        dest.writeString(imageSoundName);
        // writeTypedList writes a marker for a null list that createTypedArrayList turns back into
        // null, so missing example words come back as null, not as an empty list.
        dest.writeTypedList(optionLetter);
    }
}
