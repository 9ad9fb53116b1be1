/*
 * Turns the player's track list into a sorted list of named bit-rate choices, and keeps the user's
 * chosen definition. Names come from two tables held on the singleton. One is a network table
 * parsed from a "key$name|key$name" string fetched through AuthenProxy while BitRateSwitch is
 * open. The other is a fixed local table of ranges built in the constructor.
 * convertBitRateNameByBitRate refreshes the network table on each lookup, tries an exact match
 * there, then falls back to exact-or-range matching in the local table. The selected definition is
 * read from and written to preferences under "selectDefinition".
 */
package app.helper;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.config.MappingCodeBean;
import com.lanvezo.ott.data.entity.player.BitRateEntity;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.playerengine.player.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public enum BitRateSource {
    INSTANCE;
    public static final int DEFAULT_BITRATE_VAULE = 0;
    private List<BitRateEntity> mLocalBitRateEntityList;

    /**
     * Rebuilt only by setNetBitRateEntityList(List); it keeps its previous content when the
     * fetched table is null, unchanged, or yields no valid pairs.
     */
    private List<BitRateEntity> mNetBitRateEntityList;
    /**
     * Last accepted table string, compared case-insensitively so the same table is not parsed
     * twice; it starts empty, so the first table that passes the null check is parsed.
     */
    private String mBitRateTableStr;
    private String mSelectDefinition;

    private BitRateSource() {
        this.mLocalBitRateEntityList = new ArrayList<>();
        this.mNetBitRateEntityList = new ArrayList<>();
        this.mBitRateTableStr = "";
        // Restores the previously saved selection, or the empty string when none was saved.
        this.mSelectDefinition = uiutils.getPreferenceKeyValue("selectDefinition", "");
        // The local table must exist before any lookup, because convertBitRateNameByBitRate falls
        // back to it.
        this.initLocalBitRates(GlobalContext.getInstance().getContext());
    }

    /**
     * Map keys become entity keys; a track whose bit rate has no table name takes the Bundle's
     * "name" string, and a track with neither is dropped. Null or empty input returns an empty
     * list with no auto entry.
     */
    public final List<BitRateEntity> parseBitRates(Map<String, Bundle> bitRates) {
        List<BitRateEntity> entities = new ArrayList<>();
        if(bitRates == null || bitRates.size() < 1) {
            LogUtils.debug("BitRateDataSource", "convertBitRateEntities not have list", new Object[0]);
            return entities;
        }

        for(String key : bitRates.keySet()) {
            LogUtils.debug("BitRateDataSource", "convertBitRateEntities key=" + key, new Object[0]);
            BitRateEntity entity = new BitRateEntity();
            Bundle bundle = bitRates.get(key);
            entity.key = key;
            // A missing "bitrate" value reads as 0 from Bundle.getInt, and 0 matches the auto
            // entry by exact value, so such a track is named as auto.
            entity.bitRate = bundle.getInt("bitrate");
            entity.bitRateName = convertBitRateNameByBitRate(entity.bitRate);
            if(TextUtils.isEmpty(entity.bitRateName)) {
                entity.bitRateName = bundle.getString("name");
            }

            if(!TextUtils.isEmpty(entity.bitRateName)) {
                entities.add(entity);
            }
        }

        // Sorting happens before the auto entry is appended, so auto always lands last. Example:
        // tracks at 4000000 and 1300000 give [1300000, 4000000, auto].
        this.sortBitRates(entities);
        // If every track was dropped, no auto entry is added and the list stays empty.
        if(entities.size() > 0) {
            BitRateEntity entity = new BitRateEntity();
            // Empty key with bit rate 0 marks automatic selection.
            entity.key = "";
            entity.bitRate = 0;
            entity.bitRateName = GlobalContext.getInstance().getContext().getResources().getString(R.string.bitrate_auto);
            entities.add(entity);
        }

        return entities;
    }

    /**
     * The network table wins only on an exact match. Example with an empty network table: 1500000
     * has no exact local match but lies in 1000000–2000000, so it gets the standard name, while
     * 950000 falls in the gap between 900000 and 1000000 and returns "".
     */
    public String convertBitRateNameByBitRate(int bitrate) {
        // 先网络
        this.initNetBitRateEntityList();
        String bitrateName = this.findBitRateName(bitrate, this.mNetBitRateEntityList, false);
        return TextUtils.isEmpty(bitrateName)?this.findBitRateName(bitrate, this.mLocalBitRateEntityList, true):bitrateName;
    }

    /**
     * Scans in list order and returns the first entity whose bit rate equals the input or, when
     * isMatchRange is true, whose inclusive range contains it; each entity is tested for an exact
     * match before its range. Returns "" for a null or empty list or when nothing matches.
     */
    public final String findBitRateName(int bitrate, List<BitRateEntity> list, boolean isMatchRange) {
        String bitrateName = "";
        if(list !=null && list.size() >= 1) {
            for(int i=0; i < list.size(); i++) {
                BitRateEntity entity = list.get(i);
                if(bitrate == entity.bitRate) {
                    bitrateName = entity.bitRateName;
                    break;
                }

                if(isMatchRange && bitrate >= entity.rangeMinBitRate && bitrate <= entity.rangeMaxBitRate) {
                    bitrateName = entity.bitRateName;
                    break;
                }
            }

            return bitrateName;
        } else {
            return "";
        }
    }

    /**
     * Appends to the existing list, so each call adds another copy of the nine entries. Each entry
     * pairs a representative bit rate with an inclusive range; the ranges ascend with gaps between
     * them, for example 900001–999999 matches none.
     */
    public final void initLocalBitRates(Context context) {
        Resources res = context.getResources();
        BitRateEntity entity = new BitRateEntity();
        entity.bitRate = 700000;
        entity.rangeMinBitRate = 100000;
        entity.rangeMaxBitRate = 900000;
        entity.bitRateName = res.getString(R.string.bitrate_affluent);
        this.mLocalBitRateEntityList.add(entity);
        BitRateEntity entity1 = new BitRateEntity();
        entity1.bitRate = 1300000;
        entity1.rangeMinBitRate = 1000000;
        entity1.rangeMaxBitRate = 2000000;
        entity1.bitRateName = res.getString(R.string.bitrate_standard);
        this.mLocalBitRateEntityList.add(entity1);
        BitRateEntity entity2 = new BitRateEntity();
        entity2.bitRate = 2300000;
        entity2.rangeMinBitRate = 2100000;
        entity2.rangeMaxBitRate = 3500000;
        entity2.bitRateName = res.getString(R.string.bitrate_higher);
        this.mLocalBitRateEntityList.add(entity2);
        BitRateEntity entity3 = new BitRateEntity();
        entity3.bitRate = 4000000;
        entity3.rangeMinBitRate = 3600000;
        entity3.rangeMaxBitRate = 5500000;
        entity3.bitRateName = res.getString(R.string.bitrate_super);
        this.mLocalBitRateEntityList.add(entity3);
        BitRateEntity entity4 = new BitRateEntity();
        entity4.bitRate = 6000000;
        entity4.rangeMinBitRate = 5600000;
        entity4.rangeMaxBitRate = 7500000;
        entity4.bitRateName = res.getString(R.string.bitrate_perfect);
        this.mLocalBitRateEntityList.add(entity4);
        BitRateEntity entity5 = new BitRateEntity();
        entity5.bitRate = 8000000;
        entity5.rangeMinBitRate = 7600000;
        entity5.rangeMaxBitRate = 11000000;
        entity5.bitRateName = res.getString(R.string.bitrate_4k);
        this.mLocalBitRateEntityList.add(entity5);
        BitRateEntity entity6 = new BitRateEntity();
        entity6.bitRate = 15000000;
        entity6.rangeMinBitRate = 12000000;
        entity6.rangeMaxBitRate = 19000000;
        entity6.bitRateName = res.getString(R.string.bitrate_4k_perfec);
        this.mLocalBitRateEntityList.add(entity6);
        BitRateEntity entity7 = new BitRateEntity();
        entity7.bitRate = 25000000;
        entity7.rangeMinBitRate = 20000000;
        // Integer.MAX_VALUE as the upper bound, so every rate from 20000000 up matches this entry.
        entity7.rangeMaxBitRate = 2147483647;
        entity7.bitRateName = res.getString(R.string.bitrate_4k_vip);
        this.mLocalBitRateEntityList.add(entity7);
        BitRateEntity entity8 = new BitRateEntity();
        // No range is set here; this entry is found by an exact match on 0.
        entity8.bitRate = 0;
        entity8.bitRateName = res.getString(R.string.bitrate_auto);
        this.mLocalBitRateEntityList.add(entity8);
    }

    /**
     * Sorts in place by ascending bitRate; equal rates keep their order because Collections.sort
     * is stable.
     */
    public final void sortBitRates(List<BitRateEntity> bitrates) {
        Collections.sort(bitrates, new Comparator<BitRateEntity>() {
            public int compare(BitRateEntity entity1, BitRateEntity entity2) {
                // Explicit comparisons instead of subtraction, so large rates cannot overflow the
                // result.
                return entity1.bitRate > entity2.bitRate ? 1 : (entity1.bitRate < entity2.bitRate ? -1 : 0);
            }
        });
    }

    /**
     * A null player or null query passes null to parseBitRates, which returns an empty list.
     */
    public List<BitRateEntity> getBitrateEntities(Player player) {
        Player.PlayerQuery playerQuery = player != null ? player.getPlayerQuery() : null;
        return this.parseBitRates(playerQuery != null ? playerQuery.getTrackInfo() : null);
    }

    /**
     * Returns the player's current URL, or null when there is no player or query.
     */
    public String getCurrentDefinition(Player player) {
        Player.PlayerQuery playerQuery = player != null ? player.getPlayerQuery() : null;
        return playerQuery != null ? playerQuery.getUrl() : null;
    }

    public String getSelectDefinition() {
        return this.mSelectDefinition;
    }

    /**
     * The switch is checked here and again in setNetBitRateEntityList(), so a direct call to the
     * latter is gated too.
     */
    public void initNetBitRateEntityList() {
        boolean isSwitchOpen = BitRateSwitch.INSTANCE.resolveSwitch();
        LogUtils.debug("BitRateDataSource", "initNetBitRateEntityList isSwitchOpen:" + isSwitchOpen, new Object[0]);
        if(!isSwitchOpen) {
            LogUtils.debug("BitRateDataSource", "not open BitRateSwitch", new Object[0]);
        } else {
            LogUtils.debug("BitRateDataSource", "call setNetBitRateEntityList()", new Object[0]);
            this.setNetBitRateEntityList();
        }
    }

    public void setNetBitRateEntityList() {
        LogUtils.debug("BitRateDataSource", "initNetBitRateEntityListMethod", new Object[0]);
        if(!BitRateSwitch.INSTANCE.resolveSwitch()) {
            LogUtils.debug("BitRateDataSource", "not open BitRateSwitch", new Object[0]);
        } else {
            String bitrateTableStr = AuthenProxy.getInstance().getLocalModuleService("TM_BESTV_BITRATE_TABLE");
            if(StringUtils.isNull(bitrateTableStr) || bitrateTableStr.equalsIgnoreCase(this.mBitRateTableStr)) {
                LogUtils.debug("BitRateDataSource", "bitrateTableStr null or not changed", new Object[0]);
                return;
            }

            LogUtils.debug("BitRateDataSource", "bitrateTableStr:" + bitrateTableStr, new Object[0]);
            // Cached before parsing, so a table that yields no valid pairs is not parsed again on
            // later lookups, and the previous network list remains.
            this.mBitRateTableStr = bitrateTableStr;
            // Example: "1300$Standard|4000$Super" splits into two entries, giving pairs whose keys
            // later become 1300000 and 4000000.
            String[] strs = bitrateTableStr.split("\\|");
            if(strs == null || strs.length <= 0) {
                return;
            }

            List<MappingCodeBean> beans = new ArrayList<>();

            for(int i = 0, len = strs.length; i < len; ++i) {
                String tmp = strs[i];
                if(StringUtils.isNotNull(tmp)) {
                    String[] mappingCodeBeanStrList = tmp.split("\\$");
                    // Entries with no "$" or with more than one "$" are skipped.
                    if(mappingCodeBeanStrList != null && mappingCodeBeanStrList.length == 2) {
                        MappingCodeBean mappingCodeBean = new MappingCodeBean(mappingCodeBeanStrList[0], mappingCodeBeanStrList[1]);
                        beans.add(mappingCodeBean);
                    }
                }
            }

            if(beans.size() < 1) {
                return;
            }

            this.setNetBitRateEntityList(beans);
        }

    }

    public void setSelectDefinition(String definition) {
        this.mSelectDefinition = definition;
        uiutils.setPreferenceKeyValue("selectDefinition", definition);
    }

    /**
     * Replaces the whole network list. Each key is parsed as an integer and multiplied by 1000, so
     * "2300" becomes 2300000. A non-numeric key throws NumberFormatException after the list was
     * cleared, and keys above 2147483 overflow int.
     */
    public void setNetBitRateEntityList(List<MappingCodeBean> mappingCodeBeans) {
        LogUtils.debug("BitRateDataSource", "setNetBitRateEntityList", new Object[0]);
        this.mNetBitRateEntityList.clear();

        for(int i = 0; i < mappingCodeBeans.size(); ++i) {
            MappingCodeBean codeBean = mappingCodeBeans.get(i);
            LogUtils.debug("BitRateDataSource", "add BitRateEntity:codeBean=" + codeBean, new Object[0]);
            BitRateEntity entity = new BitRateEntity();
            entity.bitRate = Integer.valueOf(codeBean.getDictKey()).intValue() * 1000;
            entity.bitRateName = codeBean.getDictValue();
            this.mNetBitRateEntityList.add(entity);
        }

        // Auto entry appended last, and only when at least one pair was added.
        if(this.mNetBitRateEntityList.size() > 0) {
            LogUtils.debug("BitRateDataSource", "add auto BitRateEntity", new Object[0]);
            BitRateEntity entity = new BitRateEntity();
            entity.bitRate = 0;
            entity.bitRateName = GlobalContext.getInstance().getContext().getResources().getString(R.string.bitrate_auto);
            this.mNetBitRateEntityList.add(entity);
        }

    }

}
