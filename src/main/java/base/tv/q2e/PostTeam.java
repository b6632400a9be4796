package base.tv.q2e;

import java.util.Map;

/**
 * A team of a game payload: its id, its goals and whether it plays at home or as guest.
 */
public class PostTeam extends AbstractPostData {

    public static final String TYPE_HOME = "home";

    public static final String TYPE_GUEST = "guest";

    private long id;

    private int goals;

    /**
     * Null until setHome or setGuest is called; only the two constants above are ever assigned.
     */
    private String type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getGoals() {
        return goals;
    }

    public void setGoals(int goals) {
        this.goals = goals;
    }

    public String getType() {
        return type;
    }

    public void setHome() {
        type = TYPE_HOME;
    }

    public void setGuest() {
        type = TYPE_GUEST;
    }

    /**
     * The map keys are the field names of the payload; type is put even while still null.
     */
    @Override
    protected void fillPostData(Map<String, Object> stringFieldMap) {
        stringFieldMap.put("id", id);
        stringFieldMap.put("goals", goals);
        stringFieldMap.put("type", type);
    }
}
