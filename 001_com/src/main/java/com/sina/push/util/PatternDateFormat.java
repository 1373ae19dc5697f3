/*
 * ThreadLocal that gives each thread its own SimpleDateFormat for one fixed pattern, built with
 * Locale.CHINA on that thread's first get().
 */
package com.sina.push.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

final class PatternDateFormat extends ThreadLocal {

    final String pattern;

    PatternDateFormat(String p){super();pattern = p;}

    @Override
    protected Object initialValue()
    {
        return createFormatter();
    }

    protected SimpleDateFormat createFormatter()
    {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }
}
