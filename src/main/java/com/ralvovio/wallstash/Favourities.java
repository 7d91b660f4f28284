/*
 * Names the favourites table and its columns in one place. The _ID column is inherited from
 * BaseColumns.
 */
package com.ralvovio.wallstash;

import android.provider.BaseColumns;

public class Favourities {
    public static class FavouritiesEntry implements BaseColumns{
        public static String TABLE_NAME ="favorities";
        public static String COLUMN_URL ="url";
        public static String COLUMN_THUMBNAL_URL="thumbnail_url";
        public static String COLUMN_TIMESTAMP="timestamp";
    }
}
