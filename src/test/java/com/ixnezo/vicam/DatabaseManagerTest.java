package com.ixnezo.vicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Test;

import java.util.Date;
import java.util.List;
import java.util.function.ToLongFunction;
import java.util.stream.Collectors;

import base.DatabaseManager;
import base.tv.entities.Competition;
import base.tv.entities.DaoSession;
import base.tv.entities.Game;
import base.tv.entities.Team;
import connector.Vicam;

public class DatabaseManagerTest extends MainScreenHarness {

    @Test
    public void syncedTeamHasClubTypeAndCompetitionsAlsoAfterAParcelRoundTrip() {
        loginAndSync(TRAINER, TRAINER_PASSWORD);
        Team team = session().getTeamDao().load(203L);
        Parcel parcel = Parcel.obtain();
        team.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Team copy = Team.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        for (Team t : new Team[] {team, copy}) {
            assertEquals("FC Nordstadt U19", t.getName());
            assertEquals("FC Nordstadt", t.getClub().getName());
            assertEquals("youth", t.getTeamType().getIdentifier());
            assertEquals("FC Nordstadt - youth", t.getTitle());
        }
        assertEquals(List.of(20L, 22L), ids(team.getCompetitions(), Competition::getId));
    }

    @Test
    public void channelFiltersWithMinusOneForAll() {
        addChannel(TRAINER, 1);
        loginAndSync(TRAINER, TRAINER_PASSWORD);
        assertEquals(List.of(20L, 21L, 22L), ids(DatabaseManager.getCompetitionsByChannel(2, app), Competition::getId));
        assertEquals(6, DatabaseManager.getCompetitionsByChannel(-1, app).size());
        assertEquals(List.of(101L, 102L, 103L, 104L), ids(DatabaseManager.getAllTeams(app, 1), Team::getId));
        assertEquals(7, DatabaseManager.getAllTeams(app, -1).size());
        assertTrue(DatabaseManager.getAllTeams(app, 3).isEmpty());
    }

    @Test
    public void clearDatabaseEmptiesEveryTable() {
        loginAndSync(TRAINER, TRAINER_PASSWORD);
        session().getGameDao().insert(new Game(1, false, true, true, null, 21L, 201L, 202L, 6L, 5L, 2L, 1L, new Date(), 1L, 0L, "standard"));
        for (AbstractDao<?, ?> dao : session().getAllDaos()) {
            assertTrue(dao.getTablename(), dao.count() > 0);
        }
        session().getTeamDao().load(201L);
        DatabaseManager.clearDatabase(app);
        for (AbstractDao<?, ?> dao : session().getAllDaos()) {
            assertEquals(dao.getTablename(), 0, dao.count());
        }
        assertNull(session().getTeamDao().load(201L));
    }

    private DaoSession session() {
        return ((Vicam) app).getDaoSession();
    }

    private static <T> List<Long> ids(List<T> list, ToLongFunction<T> id) {
        return list.stream().map(id::applyAsLong).sorted().collect(Collectors.toList());
    }
}
