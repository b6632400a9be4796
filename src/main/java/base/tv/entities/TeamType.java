/*
 * Holds a team type's id and its identifier, which Team.getTeamFullName shows after the club name.
 * It is written to a Parcel whenever a Team is. writeToParcel and the Parcel constructor must keep
 * the same order, id then identifier, or the stream is misread.
 */
package base.tv.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Entity mapped to table "team_type", e.g. the identifier "U19".
 */
public class TeamType implements Parcelable, Serializable {

    /**
     * Stays 0 until set; TeamTypeDao binds it unchanged on insert.
     */
    private long id;
    private String identifier;

    public TeamType(long id, String identifier) {
        this.id = id;
        this.identifier = identifier;
    }

    public TeamType() {
    }

    protected TeamType(Parcel in) {
        id = in.readLong();
        identifier = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(identifier);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TeamType> CREATOR = new Creator<TeamType>() {
        @Override
        public TeamType createFromParcel(Parcel in) {
            return new TeamType(in);
        }

        @Override
        public TeamType[] newArray(int size) {
            return new TeamType[size];
        }
    };

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

}
