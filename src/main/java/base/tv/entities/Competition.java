/*
 * Holds one competition row: its id, name, parent id and owning channel id. A competition can be
 * passed as a Parcel or serialized, and competitions sort by name without regard to case.
 */
package base.tv.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Entity mapped to table "competition". A parent of 0 marks a top-level competition.
 */
public class Competition implements Parcelable, Serializable, Comparable<Competition> {

    private long id;
    private String name;
    private long parent;
    /**
     * Links the competition to a channel; DatabaseManager filters on this column.
     */
    private long channel_id;

    public Competition(long id, String name, long parent, long channel_id) {
        this.id = id;
        this.name = name;
        this.parent = parent;
        this.channel_id = channel_id;
    }

    public Competition() {
    }

    /**
     * Reads id, name, parent and channel_id in the order writeToParcel writes them; changing one
     * order without the other shifts every field.
     */
    protected Competition(Parcel in) {
        id = in.readLong();
        name = in.readString();
        parent = in.readLong();
        channel_id = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeLong(parent);
        dest.writeLong(channel_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Competition> CREATOR = new Creator<Competition>() {
        @Override
        public Competition createFromParcel(Parcel in) {
            return new Competition(in);
        }

        @Override
        public Competition[] newArray(int size) {
            return new Competition[size];
        }
    };

    /**
     * Orders competitions by name, ignoring case.
     */
    @Override
    public int compareTo(Competition other) {
        // Both names must be non-null, because compareToIgnoreCase throws on null. Ignoring case
        // puts "alpha" before "Beta"; plain compareTo would put it after, since 'B' sorts before
        // 'a'.
        return name.compareToIgnoreCase(other.getName());
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getParent() {
        return this.parent;
    }

    public void setParent(long parent) {
        this.parent = parent;
    }

    public long getChannel_id() {
        return this.channel_id;
    }

    public void setChannel_id(long channel_id) {
        this.channel_id = channel_id;
    }

}
