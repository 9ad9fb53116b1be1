package com.lanvezo.ott.parentcenter.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import com.lanvezo.ott.parentcenter.model.RoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.roleinfo.RoleInfoDao;
import guide.DefaultRoleFactory;
import roleinfo.RoleInfoDbHelper;

/** Parental control roles: the role store the role screens and the roleinfo provider share. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoleInfoDataBaseTest {

    private static RoleInfo role(String nick, int year, int month, int gender, int selected) {
        RoleInfo r = new RoleInfo();
        r.setRemark(nick);
        r.setDuration(year);
        r.setLimit(month);
        r.setPosition(gender);
        r.setMode(30);
        r.setCount(120);
        r.setOrder(2);
        r.setFlag(selected);
        return r;
    }

    @Test
    public void addSelectEditAndDeleteRoles() {
        Context ctx = RuntimeEnvironment.getApplication();
        // the provider's plain SQLite helper creates the file, Room then opens the same database
        SQLiteDatabase plain = new RoleInfoDbHelper(ctx).getWritableDatabase();
        plain.close();
        RoleInfoDataBase db = Room.databaseBuilder(ctx, RoleInfoDataBase.class, RoleInfoDbHelper.DB_NAME)
                .allowMainThreadQueries().build();
        RoleInfoDao dao = db.roleInfoDao();

        long id1 = dao.insert(role("Tom", 2016, 5, 1, 1));
        long id2 = dao.insert(role("Ann", 2018, 9, 2, 0));
        assertEquals(2, dao.getAllRoleInfos().size());
        assertEquals("Tom", dao.getRoleInfo(1).getRemark());

        // role manage: switch the selected role
        dao.countByTypeAndStatus(0, (int) id1);
        dao.countByTypeAndStatus(1, (int) id2);
        RoleInfo selected = dao.getRoleInfo(1);
        assertEquals("Ann", selected.getRemark());
        assertEquals(2018, selected.getDuration());

        // role edit: change the nick name and the limits
        selected.setRemark("Anna");
        selected.setMode(45);
        dao.insertRoleInfo(selected);
        assertEquals("Anna", dao.getRoleInfo(1).getRemark());
        assertEquals(45, dao.getRoleInfo(1).getMode());

        // delete
        assertEquals(1, dao.countByType((int) id2));
        assertNull(dao.getRoleInfo(1));
        assertEquals(1, dao.getAllRoleInfos().size());
        db.close();
    }

    @Test
    public void withoutRolesTheDefaultRoleKeepsItsLimits() {
        Context ctx = RuntimeEnvironment.getApplication();
        DefaultRoleFactory factory = new DefaultRoleFactory(ctx);
        assertEquals(true, factory.needsGuide());
        factory.saveOnceTimeLimit(30);
        factory.saveEverydayLimit(90);
        RoleInfo def = factory.createDefaultRole();
        assertNotNull(def);
        assertEquals(0, def.getType());
        assertEquals(30, def.getMode());
        assertEquals(90, def.getCount());
        assertEquals(2, def.getOrder());
        factory.setGuideShown();
        assertEquals(false, factory.needsGuide());
    }
}
