/*
 * Display data for one game row: two team names, a score, two logo URLs, a date string and the
 * game id, all strings except the id. It implements Parcelable so items can be written to and
 * rebuilt from a Parcel, which requires writeToParcel and the Parcel constructor to handle the
 * fields in exactly the same order.
 */
package gui;

import android.os.Parcel;
import android.os.Parcelable;

public class GameListItem implements Parcelable {

    long id;
    String textTeam1;
    String textTeam2;
    String score;
    String logoTeam1;
    String logoTeam2;
    String dateString;

    /**
     * Reads six strings and then the long id, the order writeToParcel uses; changing the order on
     * one side only shifts every field into the wrong place.
     */
    protected GameListItem(Parcel in) {
        textTeam1 = in.readString();
        textTeam2 = in.readString();
        score = in.readString();
        logoTeam1 = in.readString();
        logoTeam2 = in.readString();
        dateString = in.readString();
        id = in.readLong();
    }

    /**
     * The argument order differs from the parcel order: here id comes before dateString.
     */
    public GameListItem(String text1, String text2, String score, String logo1, String logo2, long id, String dateString) {
        this.textTeam1 = text1;
        this.textTeam2 = text2;
        this.score = score;
        this.logoTeam1 = logo1;
        this.logoTeam2 = logo2;
        this.id = id;
        this.dateString = dateString;
    }

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(textTeam1);
        dest.writeString(textTeam2);
        dest.writeString(score);
        dest.writeString(logoTeam1);
        dest.writeString(logoTeam2);
        dest.writeString(dateString);
        dest.writeLong(id);
    }

    /**
     * Parcelable requires this creator to rebuild single items and arrays; createFromParcel
     * delegates to the protected Parcel constructor.
     */
    public static final Creator<GameListItem> CREATOR = new Creator<GameListItem>() {
        @Override
        public GameListItem createFromParcel(Parcel in) {
            return new GameListItem(in);
        }

        @Override
        public GameListItem[] newArray(int size) {
            return new GameListItem[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTextTeam1() {
        return textTeam1;
    }

    public void setTextTeam1(String textTeam1) {
        this.textTeam1 = textTeam1;
    }

    public String getTextTeam2() {
        return textTeam2;
    }

    public void setTextTeam2(String textTeam2) {
        this.textTeam2 = textTeam2;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getLogoTeam1() {
        return logoTeam1;
    }

    public void setLogoTeam1(String logoTeam1) {
        this.logoTeam1 = logoTeam1;
    }

    public String getLogoTeam2() {
        return logoTeam2;
    }

    public void setLogoTeam2(String logoTeam2) {
        this.logoTeam2 = logoTeam2;
    }


    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }
}
