/*
 * Configures a table-backed provider for favorite rows through BaseProvider overrides. It names
 * the authority, path, table and Id column, and finds an existing row by ItemCode. The row cap
 * comes from a module-service setting and falls back to 50. prepareValues fills a missing
 * CreateTime with the current time. shouldUpdate accepts an incoming record only when its
 * CreateTime is strictly later than the local one. onAfterInsert copies the category, item, uri,
 * title and time values into a Favorite entity.
 */
package com.lanvezo.ott.provider;

import android.content.ContentValues;
import android.database.Cursor;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.data.BaseDatabaseEntity;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.mode.ModeProxy;

public class FavoriteProvider extends BaseProvider {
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
        // Returns a single argument for the one ? in WHERE_CLAUSE, so the clause and this array
        // must change together.
        return new String[]{StringUtils.safeString(values.getAsString("ItemCode"))};
    }

    @Override
    public void beforeDelete(String[] whereArgs) {
        String itemCode = whereArgs[0];
    }

    @Override
    public int getMaxCount2() {
        // 50 is kept when the lookup fails or the text is not an integer: "30" gives 30, while a
        // null value raises NumberFormatException and leaves 50.
        int maxCount = 50;
        try {
            AuthenProxy proxy = AuthenProxy.getInstance();
            String maxCountStr = proxy.getLocalModuleService("TM_USER_FAVORITE_COUNT");
            maxCount = Integer.valueOf(maxCountStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxCount;
    }

    // Update only when the cloud record is newer than the local one
    @Override
    public boolean shouldUpdate(ContentValues values, Cursor localcursor) {
        // Reads the incoming record's stamp; an empty stamp ends the check with false, so the
        // record is never written over the local row.
        String yunCreateTime = StringUtils.safeString(values.getAsString("CreateTime"));

        if (StringUtils.isNull(yunCreateTime)) {
            return false;
        }

        // Remains true when there is no local row, or when reading or parsing a stamp throws,
        // because the catch does not reset it.
        boolean ret = true;
        try {
            if (localcursor != null && localcursor.moveToFirst()) {
                long lLoaclTime = localcursor.getLong(localcursor
                        .getColumnIndex("CreateTime"));
                // The comparison is numeric: yyyyMMddHHmmss stamps are fixed-width, so larger
                // numbers are later times.
                long lYunTime = Long.parseLong(yunCreateTime);

                LogUtils.debug(getLogTag(), "localTime: " + lLoaclTime + ", cloudTime: "
                        + lYunTime, new Object[0]);
                // Only a strictly newer stamp wins: local 200 and cloud 199 give false, and equal
                // stamps also give false.
                if (lLoaclTime < lYunTime) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public ContentValues prepareValues(ContentValues values) {
        String createTime = StringUtils.safeString(values.getAsString("CreateTime"));
        if (StringUtils.isNull(createTime)) {
            // Gives the same 14-digit form that shouldUpdate parses, using the default time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            createTime = formatter.format(new Date());
            // Writes into the caller's object, which is then returned as is.
            values.put("CreateTime", createTime);
            LogUtils.debug(getLogTag(), "new createTime : " + values.getAsString("CreateTime"),
                    new Object[0]);
        }
        return values;
    }

    @Override
    public void onAfterInsert(ContentValues values) {
        LogUtils.showLog("FavoriteProvider", "onlineInsert---mode = "
                + ModeProxy.INSTANCE.isChildMode(),
                new Object[0]);
        BaseDatabaseEntity entity = new Favorite();
        entity.setCategoryCode(StringUtils.safeString(values
                .getAsString("CategoryCode")));
        entity.setItemCode(StringUtils.safeString(values.getAsString("ItemCode")));
        entity.setUri(StringUtils.safeString(values.getAsString("Uri")));
        entity.setItemTitle(StringUtils
                .safeString(values.getAsString("ItemTitle")));
        // Unlike bookmarks, favorites carry no EpisodeIndex or PlayTime.
        entity.setCreateTime(StringUtils.safeString(values
                .getAsString("CreateTime")));
    }

    @Override
    public void onClear() {
    }

    @Override
    public String getLogTag() {
        // Serves as the tag for this class's debug logs.
        return "FavoriteProvider";
    }

    private static final String PROVIDER_AUTHORITY = "com.lanvezo.ott.qcxj.provider.favorite";
    private static final String BASE_PATH = "favorite";
    /**
     * Favorites use Id as the id column, while the row match still goes by ItemCode.
     */
    private static final String ID_COLUMN = "Id";
    private static final String TABLE_NAME = "userFavorite";
    private static final String WHERE_CLAUSE = "ItemCode=?";
}
