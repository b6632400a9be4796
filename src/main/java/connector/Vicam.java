package connector;

import android.app.Application;

import org.greenrobot.greendao.database.Database;

import base.tv.entities.DaoMaster;
import base.tv.entities.DaoSession;

/**
 * The application: opens the greenDAO database "vicam-db" on start and keeps one DaoSession.
 */
public class Vicam extends Application {

    private static Vicam instance;

    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so static code may call getInstance from the start of onCreate.
        instance = this;
        // DevOpenHelper drops all tables when the schema version changes, so stored data is lost
        // on an upgrade.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "vicam-db");
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * The running application, set in onCreate; lets static code reach resources.
     */
    public static Vicam getInstance() {
        return instance;
    }
}
