/*
 * Mutable holder for the details of an order request: programme, clip and credit names, category
 * and item codes, a type, a product list and a product code. Every string field starts as an empty
 * string, the integers start at zero and the product list starts empty, so readers see non-null
 * defaults until a setter replaces them. Most setters return this, so calls can be chained.
 */
package com.lanvezo.ott.data.entity.param;

import com.lanvezo.ott.proxy.authen.Product;

import java.util.ArrayList;
import java.util.List;

public class OrderParam {
    public String categoryCode = "";
    public String itemName = "";
    public String itemCode = "";
    public String clipCode = "";
    public String actorName = "";
    public String directorName = "";
    public String programmeDesc = "";
    public int type = 0;
    /**
     * setProductList replaces this reference rather than copying the list, so the caller and this
     * object share the same list, and passing null leaves null here.
     */
    public List<Product> productList = new ArrayList<>();
    public String productCode = "";
    /**
     * Stores the string given to setAuthOrigenalResult as is; nothing in this class parses it.
     */
    public String authOrigenalResult = "";
    public int episodeNum = 0;

    public int getEpisodeNum() {
        return episodeNum;
    }

    public String getProductCode() {
        return productCode;
    }

    public OrderParam setActor(String actorName) {
        this.actorName = actorName;
        return this;
    }

    public OrderParam setAuthOrigenalResult(String authParam) {
        this.authOrigenalResult = authParam;
        return this;
    }

    public OrderParam setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
        return this;
    }

    public OrderParam setClipCode(String clipCode) {
        this.clipCode = clipCode;
        return this;
    }

    public OrderParam setDesc(String programmeDesc) {
        this.programmeDesc = programmeDesc;
        return this;
    }

    public OrderParam setDirector(String directorName) {
        this.directorName = directorName;
        return this;
    }

    public OrderParam setEpisodeNum(int episodeNum) {
        this.episodeNum = episodeNum;
        return this;
    }

    public OrderParam setItemCode(String itemCode) {
        this.itemCode = itemCode;
        return this;
    }

    public OrderParam setItemName(String itemName) {
        this.itemName = itemName;
        return this;
    }

    /**
     * Unlike the other setters this returns void, so it ends a chain such as new
     * OrderParam().setItemCode(c) and must be called as a separate statement.
     */
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public OrderParam setProductList(List<Product> productList) {
        this.productList = productList;
        return this;
    }

    public OrderParam setType(int type) {
        this.type = type;
        return this;
    }
}
