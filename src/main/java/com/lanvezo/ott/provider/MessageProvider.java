/*
 * Configures a table-backed provider for system message rows. A row is identified by the pair of
 * PublishTime and Title, and the table is capped by a module-service setting that falls back to
 * 99.
 */
package com.lanvezo.ott.provider;

import android.content.ContentValues;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.StringUtils;

public class MessageProvider extends BaseProvider {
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
        // The order must follow the placeholders in WHERE_CLAUSE: PublishTime first, then Title.
        return new String[]{
                StringUtils.safeString(values.getAsString("PublishTime")),
                StringUtils.safeString(values.getAsString("Title"))
        };
    }

    @Override
    public int getMaxCount2() {
        // 99 remains when the lookup throws or the text is not an integer, for example a null
        // value.
        int maxCount = 99;
        try {
            AuthenProxy proxy = AuthenProxy.getInstance();
            String maxCountStr = proxy.getLocalModuleService("TM_MSG_MAX_COUNT");
            maxCount = Integer.valueOf(maxCountStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxCount;
    }

    private static final String PROVIDER_AUTHORITY = "com.lanvezo.ott.qcxj.provider.message";
    private static final String BASE_PATH = "message";
    /**
     * PublishTime serves as the id column, while a match needs both PublishTime and Title.
     */
    private static final String ID_COLUMN = "PublishTime";
    private static final String TABLE_NAME = "sysMsg";
    private static final String WHERE_CLAUSE = "PublishTime=? and Title=?";

    @Override
    public String getLogTag() {
        return "MessageProvider";
    }
}
