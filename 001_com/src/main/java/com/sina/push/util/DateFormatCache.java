/*
 * Formats dates with one SimpleDateFormat per pattern and per thread. A shared map holds a
 * PatternDateFormat, which is a ThreadLocal, for each pattern string, and creates it the first
 * time that pattern is asked for.
 */
package com.sina.push.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DateFormatCache {

    private static final Object lock = new Object();

    private static Map<String,ThreadLocal<SimpleDateFormat>> formatters = new HashMap<String,ThreadLocal<SimpleDateFormat>>();

    private static SimpleDateFormat getFormatter(String pattern){

        ThreadLocal<SimpleDateFormat> tl = formatters.get(pattern);

        if(tl == null){

            synchronized (lock){
                // The map is read again under the lock, so two threads that ask for a new pattern
                // at the same time store only one ThreadLocal for it.
                tl = formatters.get(pattern);
                if(tl == null){
                    PushLog.debug("put new sdf of pattern " + pattern + " to map");
                    tl = new PatternDateFormat(pattern);
                    formatters.put(pattern,tl);
                }
            }
        }

        return tl.get();

    }

    public static String formatDate(Date date,String pattern){
        String ret = "";

        // Any failure, such as a bad pattern or a null date, is printed and the empty string is
        // returned instead.
        try{
            ret = getFormatter(pattern).format(date);
        }catch (Throwable e){
            e.printStackTrace();
        }

        return ret;
    }
}
