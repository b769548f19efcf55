/*
 * Holds a record of a date, object id, numeric id and text.
 */
package com.cyveren.lib.util;

public class Statistics {
    static public class StatisticalData {
        public long date;
        public String objectId;
        public int id;
        public String text;
    }
}
