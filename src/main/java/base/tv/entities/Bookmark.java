/*
 * Describes a marker type and its per-instance data: identifier, name, color, the vorlauf and
 * nachlauf values, and the score and team flags. It can be passed between Android components as a
 * Parcelable or stored through Java serialization. The parcel constructor and writeToParcel encode
 * the same fields in the same order. equals and hashCode cover every field except descExtended and
 * id.
 */
package base.tv.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Bookmark implements Serializable, Parcelable{

	/**
	 * Added to nachlauf in getSchnittDanach.
	 */
	public static final int SCHNITT_DANACH_DELAY = 2000;

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Reordering or adding a field on
	 * one side without the other shifts every value read after it.
	 */
	protected Bookmark( Parcel in )
	{
		teamActionScore = in.readInt();
		teamOtherScore = in.readInt();
		byte tmpNoTeam = in.readByte();
		// Decodes the three-state byte: 0 gives null, 1 gives true, and any other value gives
		// false.
		noTeam = tmpNoTeam == 0 ? null : tmpNoTeam == 1;
		scorecount = in.readLong();
		descExtended = in.readString();
		id = in.readLong();
		idnum = in.readLong();
		name = in.readString();
		vorlauf = in.readLong();
		nachlauf = in.readLong();
		jawoitv = in.readByte() != 0;
		color = in.readString();
		countable = in.readByte() != 0;

	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeInt( teamActionScore );
		dest.writeInt( teamOtherScore );
		// Encodes the Boolean noTeam as 0 for null, 1 for true and 2 for false.
		dest.writeByte( ( byte ) ( noTeam == null ? 0 : noTeam ? 1 : 2 ) );
		dest.writeLong( scorecount );
		dest.writeString( descExtended );
		dest.writeLong( id );
		dest.writeLong( idnum );
		dest.writeString( name );
		dest.writeLong( vorlauf );
		dest.writeLong( nachlauf );
		dest.writeByte( ( byte ) ( jawoitv ? 1 : 0 ) );
		dest.writeString( color );
		dest.writeByte( ( byte ) ( countable ? 1 : 0 ) );
	}

	/**
	 * Android's Parcelable contract needs this static CREATOR to rebuild instances and arrays from
	 * a Parcel.
	 */
	public static final Creator<Bookmark> CREATOR = new Creator<Bookmark>()
	{
		@Override
		public Bookmark createFromParcel( Parcel in )
		{
			return new Bookmark( in );
		}

		@Override
		public Bookmark[] newArray( int size )
		{
			return new Bookmark[size];
		}
	};

	//legacy
    private int teamActionScore;
    private int teamOtherScore;
    /**
     * A Boolean, so "unset" stays apart from false. isNoTeam reports null as false, while
     * getNoTeam returns the null itself.
     */
    private Boolean noTeam;

    private long scorecount;

    // Portal
    private String descExtended;

	// postapplication
	private long id;

    // vrserver
    private long idnum;
    private String name;
    private long vorlauf;
    private long nachlauf;
    private boolean jawoitv;
    private String color;

	private boolean countable;//für countable ja/nein

	public String getDescExtended() {
		return descExtended;
	}

	public void setDescExtended(String descExtended) {
		this.descExtended = descExtended;
	}

	/**
	 * Leaves both team scores at 0, noTeam null, descExtended null and id 0.
	 */
	public Bookmark(long idnum, String name, long vorlauf, long nachlauf,
                    boolean jawoitv, String colorhex, boolean countable, long scorecount) {
        this.idnum = idnum;
        this.name = name;
        this.vorlauf = vorlauf;
        this.nachlauf = nachlauf;
        this.jawoitv = jawoitv;
        this.color = colorhex;
        this.countable = countable;
        this.scorecount = scorecount;
    }

    /**
     * The count argument is stored as scorecount.
     */
    public Bookmark(int teamActionScore, int teamOtherScore, Boolean noTeam,
                    long count, String descExtended, long id, long idnum,
                    String name, long vorlauf, long nachlauf, boolean jawoitv,
                    String color, boolean countable) {
        this.teamActionScore = teamActionScore;
        this.teamOtherScore = teamOtherScore;
        this.noTeam = noTeam;
        this.scorecount = count;
        this.descExtended = descExtended;
        this.id = id;
        this.idnum = idnum;
        this.name = name;
        this.vorlauf = vorlauf;
        this.nachlauf = nachlauf;
        this.jawoitv = jawoitv;
        this.color = color;
        this.countable = countable;
    }

    /**
     * Every field keeps its Java default, with noTeam and all strings null.
     */
    public Bookmark() {

    }

    public void setColorHex(String colorHex) {
        this.color = colorHex;
    }

	public long getNachlaufZeit() {
		return nachlauf;
	}

	public long getSchnittDanach() {
		// With nachlauf 3000 the result is 5000.
		return getNachlaufZeit() + SCHNITT_DANACH_DELAY;
	}

	/**
	 * Returns idnum; getVorlaufZeit, getDesc and getColorHex likewise return vorlauf, name and
	 * color.
	 */
	public long getTyp() {
		return idnum;
	}

	public long getVorlaufZeit() {
		return vorlauf;
	}

	public String getDesc() {
		return name;
	}

	public String getColorHex() {
		return color;
	}

    public boolean isCountable() {
        return countable;
    }

	public void setVorlauf(long vorlauf) {
		this.vorlauf = vorlauf;

	}

	public void setNachlauf(long nachlauf) {
		this.nachlauf = nachlauf;
	}

    public void setTeamActionScore(int teamActionScore) {
        this.teamActionScore = teamActionScore;
    }

    public int getTeamActionScore() {
        return teamActionScore;
    }

    public void setTeamOtherScore(int teamOtherScore) {
        this.teamOtherScore = teamOtherScore;
    }

    public int getTeamOtherScore() {
        return teamOtherScore;
    }

    public boolean isNoTeam() {
        return noTeam != null ? noTeam.booleanValue() : false;
    }

    public void setNoTeam(Boolean noTeam) {
        this.noTeam = noTeam;
    }

    public Boolean getNoTeam() {
        return noTeam;
    }

    public long getIdnum() {
        return idnum;
    }

    public String getName() {
        return name;
    }

    public long getVorlauf() {
        return vorlauf;
    }

    public long getNachlauf() {
        return nachlauf;
    }

    public boolean isJawoitv() {
        return jawoitv;
    }

    public String getColor() {
        return color;
    }

    /**
     * Returns the same field as getScorecount further down.
     */
    public long getScoreCount() {
        return scorecount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so an instance of a subclass never equals a plain
        // Bookmark.
        if (o == null || getClass() != o.getClass()) return false;

        Bookmark bookmark = (Bookmark) o;

		// descExtended and id are not compared, so two bookmarks that differ only in those fields
		// are equal.
		if( teamActionScore != bookmark.teamActionScore ) return false;
		if( teamOtherScore != bookmark.teamOtherScore ) return false;
		if( scorecount != bookmark.scorecount ) return false;
		if( idnum != bookmark.idnum ) return false;
		if( vorlauf != bookmark.vorlauf ) return false;
		if( nachlauf != bookmark.nachlauf ) return false;
		if( jawoitv != bookmark.jawoitv ) return false;
		if( countable != bookmark.countable ) return false;
        if (noTeam != null ? !noTeam.equals(bookmark.noTeam) : bookmark.noTeam != null) return false;
        if (name != null ? !name.equals(bookmark.name) : bookmark.name != null) return false;
        return color != null ? color.equals(bookmark.color) : bookmark.color == null;

    }

    @Override
    public int hashCode() {
		// Hashes exactly the fields equals compares, so equal bookmarks always get equal hash
		// codes.
		int result = teamActionScore;
		result = 31 * result + teamOtherScore;
		result = 31 * result + ( noTeam != null ? noTeam.hashCode() : 0 );
		// Folds the upper 32 bits of the long into the lower ones before casting to int, as
		// Long.hashCode does.
		result = 31 * result + ( int ) ( scorecount ^ ( scorecount >>> 32 ) );
		result = 31 * result + ( int ) ( idnum ^ ( idnum >>> 32 ) );
		result = 31 * result + ( name != null ? name.hashCode() : 0 );
		result = 31 * result + ( int ) ( vorlauf ^ ( vorlauf >>> 32 ) );
		result = 31 * result + ( int ) ( nachlauf ^ ( nachlauf >>> 32 ) );
		result = 31 * result + ( jawoitv ? 1 : 0 );
		result = 31 * result + ( color != null ? color.hashCode() : 0 );
		result = 31 * result + ( countable ? 1 : 0 );
		return result;
	}

	@Override
    public String toString() {
		// Like equals, this leaves out descExtended and id.
		return "Bookmark{" + "teamActionScore=" + teamActionScore + ", teamOtherScore=" + teamOtherScore + ", noTeam=" + noTeam + ", scoreCount=" + scorecount + ", idnum=" + idnum + ", name='" + name + '\'' + ", vorlauf=" + vorlauf + ", nachlauf=" + nachlauf + ", jawoitv=" + jawoitv + ", color='" + color + '\'' + ", countable=" + countable + '}';
    }

	public long getScorecount() {
		return scorecount;
	}

	public void setScorecount(long scorecount) {
		this.scorecount = scorecount;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIdnum(long idnum) {
		this.idnum = idnum;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Reads the same field as isJawoitv; getCountable below likewise repeats isCountable.
	 */
	public boolean getJawoitv() {
		return jawoitv;
	}

	public void setJawoitv(boolean jawoitv) {
		this.jawoitv = jawoitv;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public boolean getCountable() {
		return countable;
	}

	public void setCountable(boolean countable) {
		this.countable = countable;
	}

}
