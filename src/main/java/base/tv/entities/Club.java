/*
 * Holds one club row: a nullable Long id, a name and a logo file name. A club can pass between
 * Android components as a Parcel or go through Java serialization; the Parcel constructor reads
 * fields in the order writeToParcel writes them.
 */
package base.tv.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Entity mapped to table "club"; its key column is "_id", which GameDao's deep select joins on.
 */
public class Club implements Parcelable, Serializable {

    /**
     * The id is boxed so that an unsaved club can have none; ClubDao then lets SQLite choose one.
     */
    private Long id;
    private String name;
    private String logo;

    public Club(Long id, String name, String logo) {
        this.id = id;
        this.name = name;
        this.logo = logo;
    }

    public Club() {
    }

    protected Club(Parcel in) {
        // readValue pairs with writeValue and restores a null id as null; the order id, name, logo
        // must match writeToParcel.
        id = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        logo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeString(logo);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<Club> CREATOR = new Creator<Club>() {
        @Override
        public Club createFromParcel(Parcel in) {
            return new Club(in);
        }

        @Override
        public Club[] newArray(int size) {
            return new Club[size];
        }
    };

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * File name of the logo; callers prepend the logo folder's URL.
     */
    public String getLogo() {
        return this.logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

}
