package base.tv.entities;

/**
 * Entity mapped to table "channel". Plain fields named like the server's JSON keys, so Gson fills
 * and stores it (ChannelManager keeps the current channel as JSON).
 */
public class Channel implements Comparable<Channel> {

    /**
     * A primitive id is 0 until it is set, and ChannelDao binds it on every insert.
     */
    private long id;
    private String name;
    private String logo;

    public Channel(long id, String name, String logo) {
        this.id = id;
        this.name = name;
        this.logo = logo;
    }

    public Channel() {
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

    public String getLogo() {
        return this.logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Orders channels by name.
     */
    @Override
    public int compareTo(Channel other) {
        // Throws NullPointerException when either name is null. The comparison is case-sensitive,
        // unlike Competition's.
        return name.compareTo(other.getName());
    }

}
