/*
 * One parameter of a marketing rule: a category code plus an optional list of item codes, which
 * MarketRule's matchers test against. equals and hashCode use both fields, and MarketRule's own
 * equality and hash depend on them through its typeParams list.
 */
package com.lanvezo.ott.data.entity.marketing;

import android.text.TextUtils;

import java.util.List;

public class MarketTypeParam {
    private String categoryCode;

    private List<String> itemCodes;

    /**
     * Item lists are compared with List.equals, which is order-sensitive: ['1','2'] and ['2','1']
     * differ, and a null list differs from an empty one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }


        if (!(o instanceof MarketTypeParam)) {
            return false;
        }

        MarketTypeParam that = (MarketTypeParam) o;

        // compare significant fields
        if (!TextUtils.equals(that.getCategoryCode(), this.getCategoryCode())) {
            return false;
        }

        // 检查itemCodes
        if (that.getItemCodes() == null && this.getItemCodes() == null) {
            //do nothing
        } else {
            if (that.getItemCodes() == null || this.getItemCodes() == null) {
                return false;
            } else {
                if (!that.getItemCodes().equals(this.getItemCodes())) {
                    return false;
                }
            }
        }

        return true;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public List<String> getItemCodes() {
        return itemCodes;
    }

    /**
     * A null field adds 0, in line with equals treating two nulls as equal.
     */
    @Override
    public int hashCode() {
        int hash = 17;
        hash = 31 * hash + (categoryCode == null ? 0 : categoryCode.hashCode());
        hash = 31 * hash + (itemCodes == null ? 0 : itemCodes.hashCode());
        return hash;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setItemCodes(List<String> itemCodes) {
        this.itemCodes = itemCodes;
    }

    /**
     * Puts a comma after every item code, so ['1','2'] prints as '1,2,'.
     */
    @Override
    public String toString() {
        String itemCodeStr = "";

        if (itemCodes != null) {
            for (String item : itemCodes) {
                itemCodeStr = itemCodeStr + item + ",";
            }
        }

        return "{categoryCode:" + categoryCode +
                ", itemCodes: [" + itemCodeStr +
                "]}";
    }
}
