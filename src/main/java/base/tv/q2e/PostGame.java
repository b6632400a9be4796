/*
 * Game payload whose fillPostData sends only teams, date, competition and type; id, imei, version,
 * channel_id and serverUrl are not part of the map or text built by AbstractPostData. The type
 * starts as "standard", setTypeLive switches it to "live", and isLive checks for that value.
 */
package base.tv.q2e;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PostGame extends AbstractPostData {
    private long id;

    public static final String TYPE_LIVE = "live";

    public static final String TYPE_STANDARD = "standard";

    /**
     * Starts empty, so unless setTeams(null) is called the teams entry is always sent;
     * getPostData_OLD_STRING renders it as a bracketed list.
     */
    private List<PostTeam> teams = new ArrayList<>();

    private Date date;

    private long competition;

    private String type = TYPE_STANDARD;

    private String imei;

    private String version;

    private long channel_id = -1;

    private String serverUrl;

    public long getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(long channel_id) {
        this.channel_id = channel_id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<PostTeam> getTeams() {
        return teams;
    }

    public void setTeams(List<PostTeam> teams) {
        this.teams = teams;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public long getCompetition() {
        return competition;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setCompetition(long competition) {
        this.competition = competition;
    }

    @Override
    protected void fillPostData(Map<String, Object> stringFieldMap) {
        // competition is autoboxed and so always present; date is dropped from both outputs while
        // it is null.
        stringFieldMap.put("teams", teams);
        stringFieldMap.put("date", date);
        stringFieldMap.put("competition", competition);
        stringFieldMap.put("type", type);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeLive() {
        setType(TYPE_LIVE);
    }

    @Override
    public String toString() {
        // Shows only competition and date; a null date prints as "null".
        return String.format("Competition: %d, Date: %s", competition, date);
    }

    /**
     * Calls equals on the stored type, so it throws NullPointerException after setType(null).
     */
    public boolean isLive() {
        return getType().equals(TYPE_LIVE);
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
