/*
 * Configures a table-backed provider for schedule rows. It locates rows by ItemCode and caps their
 * number by a module-service setting, with a fallback of 50.
 */
package com.lanvezo.ott.provider;

import android.content.ContentValues;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.StringUtils;

public class ScheduleProvider extends BaseProvider {
    @Override
    public String getAuthority() {
        return PROVIDER_AUTHORITY;
    }

    @Override
    public String getBasePath() {
        return BASE_PATH;
    }

    @Override
    public String getIdColumn() {
        return ID_COLUMN;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String getWhereClause(ContentValues values) {
        return WHERE_CLAUSE;
    }

    @Override
    public String[] getWhereArgs(ContentValues values) {
        // Returns the single argument for the one ? in WHERE_CLAUSE.
        return new String[]{StringUtils.safeString(values.getAsString("ItemCode"))};
    }

    @Override
    public int getMaxCount2() {
        // Reads the same setting key as the favorites limit; 50 is kept when the lookup throws or
        // the value does not parse.
        int maxCount = 50;
        try {
            AuthenProxy proxy = AuthenProxy.getInstance();
            String maxCountStr = proxy.getLocalModuleService("TM_USER_FAVORITE_COUNT");
            maxCount = Integer.parseInt(maxCountStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxCount;
    }

    private static final String PROVIDER_AUTHORITY = "com.lanvezo.ott.qcxj.provider.schedule";
    private static final String BASE_PATH = "schedule";
    private static final String ID_COLUMN = "Id";
    /**
     * Schedules use Id as the id column and are matched by ItemCode.
     */
    private static final String TABLE_NAME = "userSchedule";
    private static final String WHERE_CLAUSE = "ItemCode=?";
}
