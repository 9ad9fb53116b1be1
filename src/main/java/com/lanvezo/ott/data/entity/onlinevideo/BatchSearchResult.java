/*
 * Holds a batch search response made of tag groups and star groups, each a named list of
 * SearchedItem, with JSON keys mapped by Gson's SerializedName. getTagPrograms and getStarPrograms
 * convert each group's items into Program objects through ProgramKt.convertFromSearchedItem. They
 * cache the result in a LinkedHashMap keyed by group name, in the order of the source list. Groups
 * with a null or empty name, a null or empty item list, or no non-null items are dropped. The
 * caches are filled on first use and the setters do not clear them, so calling setStars after
 * getStarPrograms has run leaves the earlier map in place.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import android.text.TextUtils;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class BatchSearchResult {
    @SerializedName("PageSize")
    private int mPageSize;
    @SerializedName("Tags")
    private List<ItemBatch> mTags;
    @SerializedName("Stars")
    private List<ItemBatch> mStars;

    /**
     * Lazily built caches; both stay null until their getter first runs.
     */
    private LinkedHashMap<String, List<Program>> mTagPrograms;
    private LinkedHashMap<String, List<Program>> mStarPrograms;

    public int getPageSize() {
        return mPageSize;
    }

    public LinkedHashMap<String, List<Program>> getStarPrograms() {
        // Any non-null map is returned, even an empty one. If the first call finds no usable
        // stars, later calls return that same empty map without scanning mStars again.
        if (mStarPrograms != null) {
            return mStarPrograms;
        }

        mStarPrograms = new LinkedHashMap<>();
        if (mStars != null) {
            for (int i = 0; i < mStars.size(); i++) {
                ItemBatch itemBatch = mStars.get(i);
                // Skips null batches, batches whose name TextUtils.isEmpty reports as null or
                // empty, and batches with no items.
                if (itemBatch == null
                    || TextUtils.isEmpty(itemBatch.getName())
                    || itemBatch.getItems() == null
                    || itemBatch.getItems().size() <= 0) {

                    continue;
                }

                String starName = itemBatch.getName();

                List<Program> programs = new ArrayList<>();
                for (int j = 0; j < itemBatch.getItems().size(); j++) {
                    SearchedItem searchedItem = itemBatch.getItems().get(j);
                    if (searchedItem == null) {
                        continue;
                    }

                    // Each non-null SearchedItem becomes one Program and null entries are skipped,
                    // so a batch of [a, null, b] yields two programs.
                    Program program = ProgramKt.convertFromSearchedItem(searchedItem);
                    programs.add(program);
                }

                if (!programs.isEmpty()) {
                    // A repeated star name replaces the earlier list but keeps its first position
                    // in the LinkedHashMap. For batches A, B, A the keys stay in the order A then
                    // B, with A holding the second A's programs.
                    mStarPrograms.put(starName, programs);
                }
            }
        }

        return mStarPrograms;
    }

    public List<ItemBatch> getStars() {
        return mStars;
    }

    public LinkedHashMap<String, List<Program>> getTagPrograms() {
        // Unlike the star cache, an empty map is rebuilt on every call, so tags with nothing
        // usable are rescanned each time; a non-empty map is returned as is.
        if (mTagPrograms != null && mTagPrograms.size() > 0) {
            return mTagPrograms;
        }

        mTagPrograms = new LinkedHashMap<>();
        if (mTags != null) {
            for (int i = 0; i < mTags.size(); i++) {
                ItemBatch itemBatch = mTags.get(i);
                if (itemBatch == null
                    || TextUtils.isEmpty(itemBatch.getName())
                    || itemBatch.getItems() == null
                    || itemBatch.getItems().size() <= 0) {

                    continue;
                }

                String tagName = itemBatch.getName();

                List<Program> programs = new ArrayList<>();
                for (int j = 0; j < itemBatch.getItems().size(); j++) {
                    SearchedItem searchedItem = itemBatch.getItems().get(j);
                    if (searchedItem == null) {
                        continue;
                    }

                    Program program = ProgramKt.convertFromSearchedItem(searchedItem);
                    programs.add(program);
                }

                if (!programs.isEmpty()) {
                    // A repeated tag name replaces the earlier list at the first key's position,
                    // the same as for stars.
                    mTagPrograms.put(tagName, programs);
                }
            }
        }

        return mTagPrograms;
    }

    public List<ItemBatch> getTags() {
        return mTags;
    }

    public void setPageSize(int pageSize) {
        this.mPageSize = pageSize;
    }

    public void setStars(List<ItemBatch> stars) {
        this.mStars = stars;
    }

    public void setTags(List<ItemBatch> tags) {
        this.mTags = tags;
    }

    /**
     * A non-static inner class, so each ItemBatch instance is tied to an enclosing
     * BatchSearchResult.
     */
    public class ItemBatch {
        @SerializedName("Name")
        private String mName;
        @SerializedName("Items")
        private List<SearchedItem> mItems;

        public List<SearchedItem> getItems() {
            return mItems;
        }

        public String getName() {
            return mName;
        }

        public void setItems(List<SearchedItem> items) {
            this.mItems = items;
        }

        public void setName(String name) {
            this.mName = name;
        }
    }

    /**
     * The JSON keys differ from the field names: Summary fills mDesc, Title fills mName, Icon2
     * fills mPoster, and Ratinglevel (lowercase l) fills mRatingLevel. The getters follow the
     * field names, not the JSON keys.
     */
    public static class SearchedItem {
        @SerializedName("Actor")
        private String mActor;
        @SerializedName("CategoryCode")
        private String mCategoryCode;
        @SerializedName("Code")
        private String mCode;
        @SerializedName("Summary")
        private String mDesc;
        @SerializedName("Director")
        private String mDirector;
        /**
         * MarkPosition arrives as an int here, whereas Album and AlbumCategory keep MarkPosition
         * as a string.
         */
        @SerializedName("MarkPosition")
        private int mMarkPos;
        @SerializedName("MarkImageUrl")
        private String mMarkUrl;
        @SerializedName("Title")
        private String mName;
        @SerializedName("Icon2")
        private String mPoster;
        @SerializedName("Ratinglevel")
        private String mRatingLevel;
        @SerializedName("Type")
        private int mType;

        public String getActor() {
            return mActor;
        }

        public String getCategoryCode() {
            return mCategoryCode;
        }

        public String getCode() {
            return mCode;
        }

        public String getDesc() {
            return mDesc;
        }

        public String getDirector() {
            return mDirector;
        }

        public int getMarkPos() {
            return mMarkPos;
        }

        public String getMarkUrl() {
            return mMarkUrl;
        }

        public String getName() {
            return mName;
        }

        public String getPoster() {
            return mPoster;
        }

        public String getRatingLevel() {
            return mRatingLevel;
        }

        public int getType() {
            return mType;
        }

        public void setActor(String actor) {
            this.mActor = actor;
        }

        public void setCategoryCode(String categoryCode) {
            this.mCategoryCode = categoryCode;
        }

        public void setCode(String code) {
            this.mCode = code;
        }

        public void setDesc(String desc) {
            this.mDesc = desc;
        }

        public void setDirector(String director) {
            this.mDirector = director;
        }

        public void setMarkPos(int markPos) {
            this.mMarkPos = markPos;
        }

        public void setMarkUrl(String markUrl) {
            this.mMarkUrl = markUrl;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public void setPoster(String poster) {
            this.mPoster = poster;
        }

        public void setRatingLevel(String ratingLevel) {
            this.mRatingLevel = ratingLevel;
        }

        public void setType(int type) {
            this.mType = type;
        }
    }
}
