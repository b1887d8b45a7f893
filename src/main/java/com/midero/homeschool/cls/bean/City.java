/*
 * Holds one city's name, spellings, code and province, and carries it between screens as a
 * Parcelable. writeToParcel and the Parcel constructor handle the five strings in the same order.
 * CREATOR lets Android rebuild a City from a bundle, such as the result bundle built by the list
 * adapters.
 */
package com.midero.homeschool.cls.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A city of city.db's Area table (or the located one), passed between the class screens.
 */
public class City implements Parcelable {
    private String city_name;
    private String city_first_spell;
    private String city_spell;
    private String code;
    private String province_name;

    public City() {
    }

    /**
     * Reads in exactly the order that writeToParcel writes; changing one without the other would
     * shift every field after the change. readString returns null for a null that was written, so
     * null fields survive the trip.
     */
    protected City(Parcel in) {
        city_name = in.readString();
        city_first_spell = in.readString();
        city_spell = in.readString();
        code = in.readString();
        province_name = in.readString();
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_first_spell() {
        return city_first_spell;
    }

    public void setCity_first_spell(String city_first_spell) {
        this.city_first_spell = city_first_spell;
    }

    public String getCity_spell() {
        return city_spell;
    }

    public void setCity_spell(String city_spell) {
        this.city_spell = city_spell;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city_name);
        dest.writeString(city_first_spell);
        dest.writeString(city_spell);
        dest.writeString(code);
        dest.writeString(province_name);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by name when unparceling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
