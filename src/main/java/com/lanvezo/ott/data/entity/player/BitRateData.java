/*
 * Holds the available bit-rate options for playback, the key of the selected option and two flags.
 * getSelectEntity finds the selection on each call by comparing the stored key with each entity's
 * key and does not cache the result. Because of that, setSelectBitRate and setBitRateEntityList
 * can be called in either order.
 */
package com.lanvezo.ott.data.entity.player;

import java.util.ArrayList;
import java.util.List;

public class BitRateData {

    private static final String TAG = "BitRateData";
    /**
     * Never null, because setSelectBitRate turns a null key into an empty string.
     */
    private String mSelectBitrateKey = "";
    /**
     * setBitRateEntityList can set this to null, which is why the clear, size and lookup methods
     * check for null first.
     */
    private List<BitRateEntity> mBitRateEntityList = new ArrayList<BitRateEntity>();
    private boolean mBitRateSwitch = false;
    private boolean mIsChangeBitRate = false;


    public void clearBitRateEntityList() {
        if (mBitRateEntityList != null) {
            mBitRateEntityList.clear();
        }
    }

    public List<BitRateEntity> getBitRateEntityList() {
        return mBitRateEntityList;
    }

    /**
     * Returns 0 both for an empty list and for a null one.
     */
    public int getBitRatesSize() {
        if (mBitRateEntityList != null) {
            return mBitRateEntityList.size();
        }
        return 0;
    }

    public String getSelectBitRateKey() {
        return mSelectBitrateKey;
    }


    /**
     * Linear search that returns the first entity whose key equals the selected key. Null entries
     * and entries with a null key are skipped, and null is returned when nothing matches. For
     * example, with keys "a" and "b" and the selection "b", the second entity is returned.
     */
    public BitRateEntity getSelectEntity() {
        if (mBitRateEntityList != null) {
            for (BitRateEntity one : mBitRateEntityList) {
                if (one != null && one.key != null && one.key.equals(mSelectBitrateKey)) {
                    return one;
                }
            }
        }

        return null;
    }

    public boolean isBitRateSwitchOpen() {
        return mBitRateSwitch;
    }

    public boolean isChangeBitRate() {
        return mIsChangeBitRate;
    }

    public void setBitRateEntityList(List<BitRateEntity> bitRateEntityList) {
        mBitRateEntityList = bitRateEntityList;
    }

    public void setBitRateSwitch(boolean bitRateSwitch) {
        mBitRateSwitch = bitRateSwitch;
    }

    public void setIsChangeBitRate(boolean isChangeBitRate) {
        mIsChangeBitRate = isChangeBitRate;
    }

    public void setSelectBitRate(String key) {
        mSelectBitrateKey = key == null ? "" : key;
    }

    @Override
    public String toString() {
        // The separators are full-width commas, and the list is printed through each
        // BitRateEntity's own toString.
        return "mSelectBitrateKey=" + mSelectBitrateKey + "，mBitRateSwitch=" + mBitRateSwitch
                + "，mIsChangeBitRate=" + mIsChangeBitRate + "，mBitRateEntityList=" + mBitRateEntityList;
    }
}
