/*
 * Pairs a column with a program and an integer play status, which callers compare against the
 * three public status constants. The nested Category is a separate, lighter type holding icon,
 * path and background image fields, and is not the outer package's Category.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

public class CategoryProgram {

    /**
     * Status 9 is the unknown value, kept apart from the playable 1 and the non-playable 0.
     */
    public static final int COULD_PLAY_STATUS = 1;
    public static final int COULD_NOT_PLAY_STATUS = 0;
    public static final int UNKNOWN_PLAY_STATUS = 9;

    public Category category;
    public Program program;

    public int playStatus;

    public CategoryProgram() {

    }

    public Category getCategory() {
        return category;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public Program getProgram() {
        return program;
    }

    /**
     * This class shadows the package's Category inside this file, so references here resolve to
     * this nested type.
     */
    public static class Category {
        public String code;
        /**
         * Stored as an int rather than a boolean and never interpreted in this class.
         */
        public int hasChild;
        public String icon1;
        public String icon2;
        public String icon3;
        public String name;
        public String path;
        public String parentCode;
        public String ottSmallImage;
        public String bGImage1;
        public String bGImage2;
        public String bGImage3;
        public String templateCode;

        public Category() {

        }

        public String getCode() {
            return code;
        }

        public String getIcon1() {
            return icon1;
        }

        public String getIcon2() {
            return icon2;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

    }
}
