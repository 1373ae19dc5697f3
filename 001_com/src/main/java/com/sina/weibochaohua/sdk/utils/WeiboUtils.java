/*
 * Static helpers for a microblog client's UI layer. Time helpers cache the start of today and of
 * this year and use them to pick between absolute dates, "yesterday", hours, minutes and "moment".
 * Errors follow one chain: getErrorText and getErrorTextWithPrefix feed getErrorTextFull, which
 * reduces the throwable to its root cause; translateThrowable turns that cause into a localized
 * message, and formatErrorMessage attaches the numeric code. Other helpers size text from resource
 * dimensions and display density, build and cache shared bitmaps, patterns and date formats in
 * static fields, parse source strings and keyword ranges, and tweak views by reflection. Only the
 * two default-portrait methods are synchronized.
 */
package com.sina.weibochaohua.sdk.utils;

import com.sina.weibo.wcfc.common.exttask.ReflectionHelper;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.TextView;

import com.sina.weibo.wcff.PageContext;
import com.sina.weibo.wcff.network.exception.APIException;
import com.sina.weibo.wcff.utils.NetUtils;
import com.sina.weibo.wcfc.util.CommonUtils;
import com.sina.weibo.wcfc.util.Logger;
import com.sina.weibo.wcfc.util.StorageUtils;
import com.sina.weibochaohua.foundation.R;
import com.sina.weibochaohua.foundation.exception.WeiboApiException;
import com.sina.weibochaohua.foundation.resource.ThemeManager;
import com.sina.weibochaohua.foundation.view.PullDownView;
import com.sina.weibochaohua.sdk.FontSizeHelper;
import com.sina.weibochaohua.sdk.models.MBlogKeyword;
import com.sina.weibochaohua.sdk.models.MblogCard;
import com.sina.weibochaohua.sdk.models.PicInfo;
import com.sina.weibochaohua.sdk.models.Status;
import com.sina.weibochaohua.sdk.models.Visible;
import com.sina.weibochaohua.sdk.models.WeiboSource;
import com.sina.weibochaohua.sdk.view.LayoutTextView;
import com.sina.weibochaohua.sdk.view.text.keyword.KeywordRange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("NewApi")
public final class WeiboUtils {

    private static int maxCacheSize = 50;
    private static boolean enabled = true;
    private static Boolean cachedResult = null;
    private static int counter = 0;
    public static Boolean supportFlag = null;
    public static Boolean deviceFlag = null;
    public static Boolean configFlag = null;
    public static Locale currentLocale = null;
    private static SoftReference<Activity> activityRef = null;
    private static Properties properties = null;
    private static Object lock = new Object();
    public static boolean initialized = false;
    public static String unicomFreeSimKey = "unicomFreeSIM";
    public static String telecomFreeSimKey = "telecomFreeSIM";

    /**
     * Builds a transparent dialog holding a progress spinner and the text of resId. The theme
     * argument is not read. Back can cancel the dialog, and the caller must show it.
     */
    public static Dialog createLoadingDialog(int resId, Context context, int theme) {
        Dialog mPgDialog = new Dialog(context, R.style.TransparentDialog);
        // A spinner with the text of resId (a string resource) beside it.
        android.widget.LinearLayout pgLayout = new android.widget.LinearLayout(context);
        pgLayout.setGravity(android.view.Gravity.CENTER_VERTICAL);
        pgLayout.addView(new android.widget.ProgressBar(context));
        android.widget.TextView text = new android.widget.TextView(context);
        text.setText(resId);
        pgLayout.addView(text);
        mPgDialog.setContentView(pgLayout);
        mPgDialog.setCancelable(true);
        return mPgDialog;
    }

    /**
     * True when a cached day start must be recomputed: it was never set (0), it lies a full day or
     * more in the past, or it lies at or after the present moment.
     */
    private static boolean isDayStale(long day) {
        long currentTime = System.currentTimeMillis();
        return day == 0 || day <= currentTime - 86400000L || day >= currentTime;
    }

    /**
     * Start of the local day, in epoch millis. It is cached between calls and refreshed lazily by
     * getTodayStartMillis.
     */
    private static long todayStartMillis;
    /**
     * Start of January 1 of the current year, in epoch millis. It is cached and refreshed by
     * getThisYearStartMillis.
     */
    private static long thisYearStartMillis;

    /**
     * Truncates the current Calendar time to 00:00:00.000 in the default time zone. The result is
     * reused until isDayStale reports that a day has passed.
     */
    public static long getTodayStartMillis() {
        if (isDayStale(todayStartMillis)) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.MILLISECOND, 0);
            todayStartMillis = cal.getTimeInMillis();
        }
        return todayStartMillis;
    }

    /**
     * Subtracts a fixed 24 hours from the cached start of today, so on a day with a DST change the
     * result can be off by an hour from the real local midnight.
     */
    public static long getYesterdayStartMillis() {
        return getTodayStartMillis() - 86400000L;
    }

    /**
     * Rebuilds the year start when it was never computed or when the cached start of today is
     * stale. Nothing here refreshes todayStartMillis itself.
     */
    public static long getThisYearStartMillis() {
        if (thisYearStartMillis == 0 || isDayStale(todayStartMillis)) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DAY_OF_YEAR, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.MILLISECOND, 0);
            thisYearStartMillis = cal.getTimeInMillis();
        }
        return thisYearStartMillis;
    }

    /**
     * Returns "" for null. Dates before this year use the short year-month-day-time format, and
     * later dates use the month-day-time format.
     */
    public static String formatDateShort(Context ctx, Date date) {
        return date == null
                ? "" : (date.getTime() < getThisYearStartMillis() ? getDateFormatShort().format(date)
                : getDateTimeFormat().format(date));
    }

    /**
     * Picks a label by comparing against cached boundaries, oldest first. For example, a date
     * posted today 90 minutes ago gives delta 5,400,000 ms, which is over 3,600,000, so the value
     * is 5,400,000 / 3,600,000 = 1 and the label is "1" plus the hour label. A delta of exactly 10
     * minutes or less yields the "moment" string.
     */
    public static String formatRelativeTime(Context ctx, Date date) {
        String s;
        if (date == null) {
            s = "";
        } else {
            long thisYearStart = getThisYearStartMillis();
            long todayStart = getTodayStartMillis();
            long yesterdayStart = getYesterdayStartMillis();
            long delta = new Date().getTime() - date.getTime();
            
            String foramt;
            // isCompactLayout currently always returns false, so the format without a space is the
            // one used.
            if (isCompactLayout(ctx)) {
                foramt = "%d %s";
            } else {
                foramt = "%d%s";
            }

            if (date.getTime() < thisYearStart) {
                s = getYearDateFormat(ctx).format(date);
            } else if (date.getTime() < yesterdayStart) {
                s = getMonthDayFormat().format(date);
            } else if (date.getTime() < todayStart) {
                s = ctx.getString(R.string.yesterday) + " " + getTimeFormat().format(date);
            } else if (delta > 3600000L) {
                int value = (int) (delta / 3600000L);
                s = String.format(foramt, value, ctx.getString(R.string.hour_label_plural));
            } else if (delta > 600000L) {
                int value = (int) (delta / 60000L);
                s = String.format(foramt, value, ctx.getString(R.string.minute_label_plural));
            } else {
                s = ctx.getString(R.string.moment);
            }
        }
        return s;
    }

    /**
     * Follows getCause to the deepest throwable. For A caused by B caused by C it returns C; a
     * throwable with no cause returns itself, and null returns null.
     */
    public static Throwable getRootCause(Throwable tr) {
        Throwable e1;
        if (tr == null) {
            e1 = null;
        } else {
            Throwable currentCause = tr.getCause();
            Throwable lastCause = currentCause;
            while (currentCause != null) {
                lastCause = currentCause;
                currentCause = currentCause.getCause();
            }
            e1 = lastCause == null ? tr : lastCause;
        }
        return e1;
    }

    /**
     * When the code is non-empty, wraps it in parentheses before or after the message. For code
     * "10" and message "x" the result is "(10)x" when prepose is true and "x(10)" otherwise. An
     * empty or null code returns the message unchanged.
     */
    public static String formatErrorMessage(String errorCode, String errorMsg, boolean isErrorCodePrepose) {
        if (!TextUtils.isEmpty(errorCode)) {
            StringBuffer sb = new StringBuffer();
            if (isErrorCodePrepose) {
                sb.append("(").append(errorCode).append(")").append(errorMsg);
            } else {
                sb.append(errorMsg).append("(").append(errorCode).append(")");
            }
            errorMsg = sb.toString();
        }
        return errorMsg;
    }

    public static String getErrorText(Context ctx, Throwable tr) {
        return getErrorTextWithPrefix(ctx, tr, false);
    }

    public static String getErrorTextWithPrefix(Context ctx, Throwable tr, boolean isErrorCodePrepose) {
        return getErrorTextFull(ctx, tr, isErrorCodePrepose, false);
    }

    /**
     * Unwraps to the root cause first, so the instanceof checks in translateThrowable match the
     * innermost exception rather than a wrapper.
     */
    public static String getErrorTextFull(Context ctx, Throwable tr,
                                          boolean isErrorCodePrepose, boolean isFromInternal) {
        tr = getRootCause(tr);
        return translateThrowable(ctx, tr, isErrorCodePrepose, isFromInternal);
    }

    /**
     * Maps each known exception type to a localized message plus an error code. API exceptions
     * keep their server message only when ErrorCodeUtils treats the code as reserved; network and
     * parse failures share the bad-network text; anything else becomes the internal-error code.
     */
    public static String translateThrowable(Context ctx, Throwable tr,
                                            boolean isErrorCodePrepose, boolean isFromInternal) {
        String s;
        if (tr instanceof WeiboApiException) {
            String msgString = tr.getMessage();
            String flag = "Reason:";
            // Keeps only the text after the first "Reason:" marker, dropping any prefix before it.
            if (msgString.contains(flag)) {
                msgString = msgString.substring(msgString.indexOf(flag) + flag.length());
            }
            String error = ((WeiboApiException) tr).getErrno();
            int errorcode = 0;
            // A non-numeric errno leaves errorcode at 0. The original string is still shown as the
            // code by formatErrorMessage.
            try {
                errorcode = Integer.parseInt(error);
            } catch (NumberFormatException e1) {
                
            }
            // For codes that are not reserved, the server text is replaced by a generic message,
            // but the code is still appended.
            if (!ErrorCodeUtils.isReservationCode(errorcode)) {
                msgString = ctx.getString(R.string.weibo_api_error_normal);
            }
            s = formatErrorMessage(error, msgString, isErrorCodePrepose);
        } else if (tr instanceof APIException) {
            String msgString = tr.getMessage();
            String error = ((APIException) tr).getErrorMessage().getErrorCode();
            int errorcode = 0;
            try {
                errorcode = Integer.parseInt(error);
            } catch (NumberFormatException e1) {
                
            }
            if (!ErrorCodeUtils.isReservationCode(errorcode)) {
                msgString = ctx.getString(R.string.weibo_api_error_normal);
            }
            s = formatErrorMessage(error, msgString, isErrorCodePrepose);
        } else if (tr instanceof NoRouteToHostException) {

            String errMsg = ctx.getString(R.string.empty_prompt_bad_network);
            s = formatErrorMessage(ErrorCodeUtils.ERROR_CODE_NOROUTETOHOSTEXCEPTION.toString(),
                    errMsg, isErrorCodePrepose);

        } else if (tr instanceof SocketTimeoutException) {

            String errMsg = ctx.getString(R.string.empty_prompt_bad_network);
            s = formatErrorMessage(ErrorCodeUtils.ERROR_CODE_SOCKETTIMEOUTEXCEPTION.toString(),
                    errMsg, isErrorCodePrepose);

        } else if (tr instanceof UnknownHostException) {

            String errMsg = ctx.getString(R.string.empty_prompt_bad_network);
            s = formatErrorMessage(ErrorCodeUtils.ERROR_CODE_UNKNOWNHOSTEXCEPTION.toString(),
                    errMsg, isErrorCodePrepose);

        } else if (tr instanceof XmlPullParserException) {

            String errMsg = ctx.getString(R.string.empty_prompt_bad_network);
            s = formatErrorMessage(ErrorCodeUtils.ERROR_CODE_DATA_PASER_ERROR.toString(),
                    errMsg, isErrorCodePrepose);

        } else if (tr instanceof FileNotFoundException) {

            String errMsg = ctx.getString(R.string.file_not_exist);
            s = formatErrorMessage(ErrorCodeUtils.ERROR_CODE_FILE_UPLOAD_FILE_NOT_FOUND.toString(),
                    errMsg, isErrorCodePrepose);

        } else {
            String errMsg;
            // Internal details are shown only when the global flag is on or the caller asked for
            // them. Otherwise the user sees the bad-network text with the internal-error code.
            if (Constants.SHOW_INTERNAL_ERROR || isFromInternal) {
                if (tr == null) {
                    // With no throwable there is no trace of its own, so the current thread's
                    // stack, filtered to app frames, is used instead.
                    String msg = buildStackTraceString();
                    errMsg = ctx.getString(R.string.InternalException) + ":" + msg;
                } else {
                    if (tr != null && TextUtils.isEmpty(tr.getMessage())) {
                        String msg = getStackTraceString(tr);
                        errMsg = ctx.getString(R.string.InternalException) + ":" + msg;
                    } else {
                        String msg = tr.getMessage();
                        errMsg = ctx.getString(R.string.InternalException) + ":" + msg;
                    }
                }
                // Only the first line survives, so a multi-line stack trace or message collapses
                // to the label and its first line.
                int index = errMsg.indexOf('\n');
                if (index > -1) {
                    errMsg = errMsg.substring(0, index);
                }
            } else {
                errMsg = ctx.getString(R.string.empty_prompt_bad_network);
            }
            s = formatErrorMessage(ErrorCodeUtils.ERROR_CODE_INTERNAL_ERROR.toString(),
                    errMsg, isErrorCodePrepose);

        }

        return s;
    }

    /**
     * Reads the current thread's stack through Thread.getAllStackTraces and keeps only frames
     * whose class is in the app's package. It skips the listed helper method names and writes
     * "class method line" per frame, one per line.
     */
    private static String buildStackTraceString() {
        StringBuilder sbBuilder = new StringBuilder();
        StackTraceElement[] traceElements = Thread.getAllStackTraces().get(
                Thread.currentThread());

        if (traceElements != null) {
            for (StackTraceElement sElement : traceElements) {
                if (sElement == null) {
                    continue;
                }
                String className = sElement.getClassName();
                String methodName = sElement.getMethodName();
                int lineNum = sElement.getLineNumber();
                if (className.startsWith("com.sina.weibochaohua")
                        && !methodName.equals("getCurrentThreadStackTraces")
                        && !methodName.equals("translationThrowable")
                        && !methodName.equals("handleErrorEvent")) {

                    sbBuilder.append(className)
                            .append(" ")
                            .append(methodName)
                            .append(" ")
                            .append(lineNum)
                            .append("\n");

                }
            }
        }
        return sbBuilder.toString();

    }
    
    private static Pattern urlPattern;
    /**
     * Compiled on first call and reused afterward. It matches http or https in either case of the
     * leading h, a host of letters, digits, dots and hyphens ending in a 2 to 4 letter suffix, an
     * optional port, and an optional path drawn from the listed characters.
     */
    public static Pattern getUrlPattern() {
        if (urlPattern == null) {
            urlPattern = Pattern
                    .compile("([hH]ttp[s]{0,1})://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\-~!@#$%^&*+?:_/=<>.',;]*)?");
        }
        return urlPattern;
    }

    private static SimpleDateFormat dateTimeFormat;
    private static SimpleDateFormat dateFormatShort;
    private static SimpleDateFormat monthDayFormat;
    private static SimpleDateFormat yearDateFormat;
    private static SimpleDateFormat timeFormat;

    /**
     * Each date format below is created on first use from a pattern in Constants and then shared
     * through its static field.
     */
    private static SimpleDateFormat getDateTimeFormat() {
        if (dateTimeFormat == null) {
            dateTimeFormat = new SimpleDateFormat(Constants.DATE_FORMAT_MD_HM);
        }
        return dateTimeFormat;
    }

    public static SimpleDateFormat getTimeFormat() {
        if (timeFormat == null) {
            timeFormat = new SimpleDateFormat(Constants.TIME_FORMAT_HM);
        }

        return timeFormat;
    }

    private static SimpleDateFormat getDateFormatShort() {
        if (dateFormatShort == null) {
            dateFormatShort = new SimpleDateFormat(Constants.DATE_FORMAT_SHORT_YMD_HM);
        }
        return dateFormatShort;
    }

    public static SimpleDateFormat getMonthDayFormat() {
        if (monthDayFormat == null) {
            monthDayFormat = new SimpleDateFormat(Constants.DATE_FORMAT_MD);
        }
        return monthDayFormat;
    }

    /**
     * The context argument is not read; the same year-month-day format is returned for every
     * caller.
     */
    public static SimpleDateFormat getYearDateFormat(Context context) {

        if (yearDateFormat == null) {

            yearDateFormat = new SimpleDateFormat(Constants.DATE_FORMAT_SHORT_YMD);

        }

        return yearDateFormat;

    }

    private static Bitmap defaultAvatarBitmap;
    private static BitmapShader defaultAvatarShader;

    /**
     * Hard-wired to false. Every compact-layout branch in this class, such as the k/m counts and
     * the spaced format, is therefore skipped.
     */
    public static boolean isCompactLayout(Context context) {
        return false;
    }

    /**
     * Caches the themed default avatar bitmap and reloads it if it was recycled. The cast requires
     * the theme to supply a BitmapDrawable.
     */
    public static Bitmap getDefaultAvatarBitmap(Context context) {
        if (defaultAvatarBitmap == null || defaultAvatarBitmap.isRecycled()) {
            defaultAvatarBitmap = ((BitmapDrawable)ThemeManager.getInstance(context)
                    .getDrawable(R.drawable.avator_default)).getBitmap();
        }
        
        return defaultAvatarBitmap;
    }

    /**
     * Created once over the bitmap returned on the first call and kept after that.
     */
    public static BitmapShader getDefaultAvatarShader(Context context) {
        if (defaultAvatarShader == null) {
            defaultAvatarShader = new BitmapShader(getDefaultAvatarBitmap(context),
                    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        return defaultAvatarShader;
    }
    
    /**
     * A destWitdh or destHeight of -1 means the source size, for the output bitmap and the
     * destination rect alike. The rounded rect is drawn first, then SRC_IN keeps the bitmap
     * pixels only inside it.
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap, int destWitdh, int destHeight, int roundPx) {
        Bitmap output = Bitmap.createBitmap(destWitdh == -1 ? bitmap.getWidth() : destWitdh,
                destHeight == -1 ? bitmap.getHeight() : destHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        // srcRect covers the whole source, so drawBitmap scales the entire image into destRect
        // rather than cropping it.
        Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (destWitdh == -1) {
            destWitdh = bitmap.getWidth();
        }
        if (destHeight == -1) {
            destHeight = bitmap.getHeight();
        }
        Rect destRect = new Rect(0, 0, destWitdh, destHeight);
        RectF rectF = new RectF(destRect);

        paint.setAntiAlias(true);
        // This rounded rect acts as the mask. SRC_IN on the following draw keeps bitmap pixels
        // only where the mask is opaque.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
       
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, srcRect, destRect, paint);

        return output;
    }

    /**
     * Sets the themed global background to tile in both directions when it is a bitmap; other
     * drawable types are returned as they are.
     */
    public static Drawable getGlobalBackground(Context context) {
        ThemeManager theme = ThemeManager.getInstance(context);
        Drawable drawableRepeat = theme.getDrawable(R.drawable.global_background);
        if (drawableRepeat instanceof BitmapDrawable) {
            BitmapDrawable bitmap = (BitmapDrawable) drawableRepeat;
            bitmap.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        return drawableRepeat;
    }

    public static Drawable getListItemBackground(Context context) {
        ThemeManager theme = ThemeManager.getInstance(context);
        Drawable drawable = theme.getDrawable(R.drawable.list_item_bg);
        // On API levels above 10, a tiled list background is appended to the state list under an
        // empty state set. An empty set matches any state, so it becomes the fallback after the
        // drawable's existing states.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            Drawable drawableRepeat = theme.getDrawable(R.drawable.list_background);
            if (drawable instanceof StateListDrawable) {
                if (drawableRepeat instanceof BitmapDrawable) {
                    Rect rect = drawable.getBounds();
                    BitmapDrawable bitmap = (BitmapDrawable) drawableRepeat;
                    bitmap.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    drawableRepeat.setBounds(rect);
                }
                ((StateListDrawable) drawable).addState(new int[] {}, drawableRepeat);
            }
        }
        return drawable;
    }

    public static boolean isGifUrl(String str) {
        boolean isGif = false;
        if (str != null) {
            try {
                URL url = new URL(str);

                String path = url.getPath();
                if (path != null)
                    isGif = path.toLowerCase().endsWith(".gif");
            } catch (MalformedURLException e) {
                if (str.toLowerCase().indexOf(".gif") != -1) {
                    isGif = true;
                }
            }
        }
        return isGif;
    }

    /**
     * Calls View.isHardwareAccelerated by reflection. Any failure is logged and reported as false.
     */
    public static boolean isHardwareAccelerated(View view) {
        boolean accelerated = false;

        try {
            Class<View> viewClass = View.class;
            Method isHardwareAccelerated = viewClass.getMethod("isHardwareAccelerated");
            accelerated = (Boolean) isHardwareAccelerated.invoke(view);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return accelerated;
    }

    /**
     * Reads View.LAYER_TYPE_SOFTWARE and calls setLayerType(type, null) by reflection, so the view
     * renders in software. Failures are logged and otherwise ignored.
     */
    public static void enableSoftwareLayer(View view) {
        try {
            ReflectionHelper reflection = new ReflectionHelper();
            int layerType = (Integer) reflection.getStaticFieldValue("android.view.View", "LAYER_TYPE_SOFTWARE");
            reflection.invokeMethod(view, "setLayerType", new Class[] {
                    int.class, Paint.class
            }, new Object[] {
                    layerType, null
            });
        } catch (Exception e) {

            Logger.logMessage(e.toString());
        }
    }

    /**
     * If the executor rejects the task, for example because its queue is full, the rejection is
     * logged and the task simply does not run.
     */
    public static <Params, Progress, Result> void executeTaskSafely(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        try {
            task.execute(params);
        } catch (RejectedExecutionException e) {

            Logger.logException(e);
        }
    }

    /**
     * Matches any single tag, from "<" to the next ">".
     */
    private static Pattern tagPattern = Pattern.compile("<[^>]+>");
    /**
     * Greedy on both sides of href, so with several links in one string, group 1 is the href of
     * the last anchor.
     */
    private static Pattern linkPattern = Pattern.compile("<a.*href=\"([^\"]*)\".*>.*</a>");
    /**
     * Lazy text group and no "<" or ">" inside the opening tag. Each match is one anchor, giving
     * the href as group 1 and the link text as group 2.
     */
    private static Pattern anchorPattern = Pattern
            .compile("<\\s*a\\s+href=\"([^\"]*)\"[^<>]*>(.*?)</a>");

    /**
     * Removes every tag and keeps the text between tags. A null or empty input is returned
     * unchanged.
     */
    public static String stripHtmlTags(String src) {
        return !TextUtils.isEmpty(src) ? tagPattern.matcher(src).replaceAll("") : src;
    }

    /**
     * Returns the captured href when one is found, or the input unchanged when there is no match
     * or the input is empty.
     */
    public static String extractLinkUrl(String src) {
        if (!TextUtils.isEmpty(src)) {
            Matcher matcher = linkPattern.matcher(src);
            if (matcher.find() && matcher.groupCount() > 0) {
                src = matcher.group(1);
            }
        }
        return src;
    }

    /**
     * Splits the source into alternating plain and link segments in order. For example, "via <a
     * href=\"u\">App</a> x" gives ("", "via ", false), ("u", "App", true), ("", " x", false). An
     * empty or null source gives an empty list.
     */
    public static List<WeiboSource> parseWeiboSources(String source) {
        List<WeiboSource> weiboSources = new ArrayList<WeiboSource>();
        if (!TextUtils.isEmpty(source)) {
            Matcher matcher = anchorPattern.matcher(source);
            int lastEnd = 0;
            while (matcher.find()) {
                try {
                    if (matcher.groupCount() >= 2) {
                        WeiboSource weiboSourceTmp = null;
                        // Text between the previous anchor and this one becomes a plain segment.
                        // Adjacent anchors add nothing in between.
                        if (lastEnd < matcher.start()) {
                            weiboSourceTmp = new WeiboSource("", source.substring(
                                    lastEnd, matcher.start()), false);
                            weiboSources.add(weiboSourceTmp);
                        }
                        weiboSourceTmp = new WeiboSource(matcher.group(1), matcher
                                .group(2), true);
                        weiboSources.add(weiboSourceTmp);

                        lastEnd = matcher.end();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Any text after the last anchor, or the whole string when there is no anchor, becomes
            // a trailing plain segment.
            if (lastEnd < source.length()) {
                WeiboSource weiboSourceTmp = null;
                weiboSourceTmp = new WeiboSource("", source.substring(
                        lastEnd, source.length()), false);
                weiboSources.add(weiboSourceTmp);
            }
                      
        }
        return weiboSources;
    }

    /**
     * In the default layout, counts up to 9999 are shown as they are. Larger counts are whole
     * units of ten thousand plus the localized unit; for example, 123456 / 10000 = 12 gives "12"
     * plus the unit. Anything above 99,999,999 is capped at "9999" plus the unit.
     */
    public static String formatCountShort(Context context, int num) {
        String s;
        if (isCompactLayout(context)) {
            if (num <= 9999) {
                s = "" + num;
            } else if (num > 99999999) {
                s = "99m";
            } else {
                // Compact branch: values from 10,000 to 999,999 become thousands, so 25,000 gives
                // "25k", and larger values become millions, so 2,500,000 gives "2m".
                int quotient = num / 1000000;
                if (quotient <= 0) {
                    quotient = num / 1000;
                    s = quotient + "k";
                } else {
                    s = quotient + "m";
                }
            }
        } else {
            if (num <= 9999) {
                s = "" + num;
            } else if (num > 99999999) {
                s = "9999" + context.getString(R.string.num_tenthousand);
            } else {
                int quotient = num / 10000;
                s = quotient + context.getString(R.string.num_tenthousand);
            }
        }
        return s;
    }

    /**
     * The same as formatCountShort except that, in compact layout, abbreviation starts above 999
     * instead of above 9999. For example, 1500 gives "1k".
     */
    public static String formatCountShortSmall(Context context, int num) {
        String s;
        if (isCompactLayout(context)) {
            if (num <= 999) {
                s = "" + num;
            } else if (num > 99999999) {
                s = "99m";
            } else {
                int quotient = num / 1000000;
                if (quotient <= 0) {
                    quotient = num / 1000;
                    s = quotient + "k";
                } else {
                    s = quotient + "m";
                }
            }
        } else {
            if (num <= 9999) {
                s = "" + num;
            } else if (num > 99999999) {
                s = "9999" + context.getString(R.string.num_tenthousand);
            } else {
                int quotient = num / 10000;
                s = quotient + context.getString(R.string.num_tenthousand);
            }
        }
        return s;
    }

    /**
     * A null status, or one with no visibility object, counts as not visible.
     */
    public static boolean isMblogVisible(Status mblog) {
        boolean isVisible;
        if (mblog == null) {
            isVisible = false;
        } else {
            Visible visible = mblog.getVisible();
            isVisible = isVisibleType(visible);
        }
        return isVisible;
    }
    
    public static boolean isSpecialMblogType(Status mblog) {
        return mblog != null && mblog.getMblogType() == 128;
    }

    public static boolean isArticleMblog(Status mblog) {
        return mblog != null && (mblog.getMblogType() == 256 || mblog.getMblogType() == 258);
    }

    /**
     * Only visibility types 1, 3, 4, 6 and 9 count as visible; every other type, and a null
     * visibility, gives false.
     */
    private static boolean isVisibleType(Visible visible) {
        boolean isVisible = false;
        if (visible != null) {
            int type = visible.getType();
            if (type == 3 || type == 4
                    || type == 1 || type == 6
                    || type == 9) {
                isVisible = true;
            }
        }
        return isVisible;
    }

    /**
     * Compares before setting, because TextView.setTextSize triggers a relayout even when the size
     * does not change.
     */
    public static void applyDefaultTextSize(TextView view) {
        if (Float.compare(view.getTextSize(), FontSizeHelper.getSmallFontSize(CommonUtils.getAppContext())) != 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeHelper.getSmallFontSize(CommonUtils.getAppContext()));
        }
    }

    public static void applyDefaultTextSizeLayout(LayoutTextView view) {
        if (Float.compare(view.getTextSize(), FontSizeHelper.getSmallFontSize(CommonUtils.getAppContext())) != 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeHelper.getSmallFontSize(CommonUtils.getAppContext()));
        }
    }
    /**
     * Statuses are shared by default only when traffic is free; no free-traffic plan is known
     * here, so the default is not to share.
     */
    public static boolean freeFlowEnabled = false;

    /**
     * Cached default portrait bitmap. It is replaced when recycled, and defaultPortraitShader is
     * cleared at the same time.
     */
    private static android.graphics.Bitmap defaultPortrait;
    private static android.graphics.BitmapShader defaultPortraitShader;

    /** Text size of a nickname in a feed item: the feed middle size. */
    public static int getNickTextSize(Context ctx) {
        return getFeedMiddleTextSize(ctx);
    }

    /** Text size of the source ("from") line in a feed item: the feed small size. */
    public static int getFromTextSize(Context ctx) {
        return getFeedSmallTextSize(ctx);
    }

    /** Text size of the time in a feed item: the feed small size. */
    public static int getTimeTextSize(Context ctx) {
        return getFeedSmallTextSize(ctx);
    }

    /** The portrait shown while a user's avatar is missing; one shared bitmap. */
    public static synchronized android.graphics.Bitmap getDefaultPortrait(Context ctx) {
        if (defaultPortrait == null || defaultPortrait.isRecycled()) {
            defaultPortrait = android.graphics.BitmapFactory.decodeResource(ctx.getResources(), R.drawable.portrait);
            // Clearing the shader forces getDefaultPortraitShader to rebuild it over the newly
            // decoded bitmap instead of the recycled one.
            defaultPortraitShader = null;
        }
        return defaultPortrait;
    }

    /** Shader drawing the default portrait; one shared instance. */
    public static synchronized android.graphics.BitmapShader getDefaultPortraitShader(Context ctx) {
        // Calling getDefaultPortrait first makes sure the shader is built over a live bitmap. Both
        // methods lock on the class, so the bitmap and its shader are replaced together.
        android.graphics.Bitmap portrait = getDefaultPortrait(ctx);
        if (defaultPortraitShader == null && portrait != null) {
            defaultPortraitShader = new android.graphics.BitmapShader(portrait,
                    android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP);
        }
        return defaultPortraitShader;
    }

    /** Background of the header of a status detail page. */
    public static android.graphics.drawable.Drawable getHeaderBackground(Context ctx) {
        return ctx.getResources().getDrawable(R.drawable.statusdetail_comment_top_background);
    }

    /** Screen width in dp. */
    public static int getScreenWidthDp(View view) {
        // Integer division of pixels by density truncates; for example, 1080 px at density 2.625
        // gives 411 dp.
        android.util.DisplayMetrics dm = view.getResources().getDisplayMetrics();
        return (int) (dm.widthPixels / dm.density);
    }

    /**
     * Subtracts one rounded density unit from the dimension. For example, a 48 px dimension at
     * density 3 gives 45 px.
     */
    public static int getFeedMiddleTextSize(Context ctx) {
        return ctx.getResources().getDimensionPixelSize(R.dimen.feed_middle_textsize) - getDensityInt(ctx) * 1;
    }

    /**
     * The same rule as getFeedMiddleTextSize, applied to the nickname-suffix dimension.
     */
    public static int getNicknameSuffixTextSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.feed_nickname_surfix_textsize) - getDensityInt(context) * 1;
    }

    /**
     * Uses the same middle dimension as getFeedMiddleTextSize but subtracts four density units.
     * For example, 48 px at density 3 gives 36 px.
     */
    public static int getFeedSmallTextSize(Context ctx) {
        return ctx.getResources().getDimensionPixelSize(R.dimen.feed_middle_textsize) - getDensityInt(ctx) * 4;
    }

    public static void applySubContentTextSize(TextView view) {
        // Uses the small font size minus one rounded density unit, in pixels. The comparison below
        // skips the call when the size already matches.
        int subContentTextSize = FontSizeHelper.getSmallFontSize(CommonUtils.getAppContext()) - getDensityInt(view.getContext()) * 1;

        if (Float.compare(view.getTextSize(), subContentTextSize) != 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, subContentTextSize);
        }
    }

    public static void applySubContentTextSizeLayout(LayoutTextView view) {
        int subContentTextSize = FontSizeHelper.getSmallFontSize(CommonUtils.getAppContext())
                - getDensityInt(view.getContext()) * 1;

        if (Float.compare(view.getTextSize(), subContentTextSize) != 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, subContentTextSize);
        }
    }

    /**
     * Sets the small font size minus two rounded density units. A null view or a view without a
     * context is left untouched.
     */
    public static void applyCaptionTextSize(TextView tv_) {
        if (tv_ != null) {
            Context mContext = tv_.getContext();
            if (mContext != null) {
                int subContentTextSize = FontSizeHelper.getSmallFontSize(CommonUtils.getAppContext())
                        - getDensityInt(mContext) * 2;
                if (Float.compare(tv_.getTextSize(), subContentTextSize) != 0) {
                    tv_.setTextSize(TypedValue.COMPLEX_UNIT_PX, subContentTextSize);
                }
            }
        }
    }

    /**
     * Uses the same size rule as applyCaptionTextSize: the small font minus two density units.
     */
    public static void applyFootnoteTextSize(TextView tv_) {
        if (tv_ != null) {
            Context mContext = tv_.getContext();
            if (mContext != null) {
                int subContentTextSize = FontSizeHelper.getSmallFontSize(CommonUtils.getAppContext())
                        - getDensityInt(mContext) * 2;
                if (Float.compare(tv_.getTextSize(), subContentTextSize) != 0) {
                    tv_.setTextSize(TypedValue.COMPLEX_UNIT_PX, subContentTextSize);
                }
            }
        }
    }

    public static boolean isTabletLayout(Context context) {
        return false;
    }

    /**
     * Stops an ongoing list fling by reading AbsListView's private mFlingRunnable field and
     * calling its endFling method. Any failure, such as a platform without these members, is
     * swallowed and leaves the fling running.
     */
    public static void stopListFling(AbsListView view) {
        if (view != null) {
            try {
                Field field = AbsListView.class.getDeclaredField("mFlingRunnable");
                field.setAccessible(true);
                Object flingRunnable = field.get(view);
                if (flingRunnable != null) {
                    Method method  = Class.forName("android.widget.AbsListView$FlingRunnable").getDeclaredMethod("endFling");
                    method.setAccessible(true);
                    method.invoke(flingRunnable);
                }
            } catch (Exception e) {
            }
        }
    }

    private static int screenWidthCache = -1;
    private static int screenHeightCache = -1;

    /**
     * Reads the default display on every call, with no caching. The deprecated getWidth gives the
     * usable width for the current rotation.
     */
    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        return display.getWidth();
    }

    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        return display.getHeight();
    }

    /**
     * The result is truncated toward zero. For example, 10 dip at density 1.5 gives 15 and 1 dip
     * at density 2.625 gives 2.
     */
    public static int dipToPx(Context ctx, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, ctx
                .getResources().getDisplayMetrics());
    }

    public static boolean isWifiConnected(Context context) {

        boolean isWifiNet = NetUtils.isWifiNetwork(context);

        return isWifiNet;
    }

    public static <E> boolean isListEmpty(List<E> list) {
        return list == null || list.size() == 0;
    }

    /**
     * For each card that has a short URL and reports hide(), removes that URL from the status
     * text. For a retweet it also removes it from the retweeted text. The URL is used as a regular
     * expression; if it is not a valid pattern, the text is left as it is.
     */
    public static void replaceUrlCardsInBlog(Status blog) {
        if (blog != null) {
            List<MblogCard> cards = blog.getUrlList();
            if (cards != null) {
                for (int i = 0; i < cards.size(); i++) {
                    MblogCard card = cards.get(i);
                    if (!TextUtils.isEmpty(card.getShort_url()) && card.hide()) {
                        String regularStr = card.getShort_url();
                        if (regularStr.contains("[") || regularStr.contains("]")) {
                            regularStr = regularStr.replaceAll("\\[", "\\\\[")
                                    .replaceAll("\\]", "\\\\]");
                        }
                        if (regularStr.contains("$")) {
                            regularStr = regularStr.replaceAll("\\$", "\\\\\\$");
                        }
                        blog.setText(replaceAllSafely(blog.getText(), card.getShort_url(), ""));
                        if (blog.isRetweetedBlog()) {
                            blog.setText(replaceAllSafely(blog.getText(true), card.getShort_url(),
                                    ""), true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the short URL of every hidden card from content, in card order. readMode is not
     * read. A null card list returns content unchanged.
     */
    public static String replaceUrlCards(String content, List<MblogCard> cards, int readMode) {
        if (cards != null) {
            for (int i = 0; i < cards.size(); i++) {
                MblogCard card = cards.get(i);
                if (!TextUtils.isEmpty(card.getShort_url())) {
                    if (card.hide()) {
                        String regularStr = card.getShort_url();
                        // Escapes brackets so that a URL such as "x[1]" is matched literally
                        // rather than as a character class, which would be an invalid pattern
                        // here.
                        if (regularStr.contains("[") || regularStr.contains("]")) {
                            regularStr = regularStr.replaceAll("\\[", "\\\\[")
                                    .replaceAll("\\]", "\\\\]");
                        }
                        // Escapes "$". The replaceAll literal yields the regex replacement "\\$",
                        // which inserts a backslash before each dollar sign.
                        if (regularStr.contains("$")) {
                            regularStr = regularStr.replaceAll("\\$", "\\\\\\$");
                        }
                        content = replaceAllSafely(content, regularStr, "");
                    }
                }
            }
        }
        return content;
    }

    /**
     * A null input becomes "". An invalid pattern leaves the input unchanged instead of throwing.
     */
    private static String replaceAllSafely(String oriStr, String regularStr, String replacement) {
        String replacedStr = "";
        if (oriStr != null) {
            try {
                replacedStr = oriStr.replaceAll(regularStr, replacement);
            } catch (PatternSyntaxException e) {
                replacedStr = oriStr;
            }
        }
        return replacedStr;
    }
    
    /**
     * Appends a KeywordRange to rangeList for each occurrence of each keyword title in the
     * spannable's text, skipping occurrences whose start already carries a ClickableSpan. Ranges
     * are grouped by keyword, not sorted by position, and empty titles are skipped.
     */
    public static void markKeywordRanges(Context ctx, SpannableStringBuilder spann,
            List<MBlogKeyword> keywords, List<KeywordRange> rangeList) 
    {
    	if (keywords != null) {
    		String content = new String(spann == null ? "" : spann.toString());

    		for (MBlogKeyword keyword : keywords) {
    			String key = keyword.getTitle();
    			if (TextUtils.isEmpty(key)) {
    				continue;
    			}
    			// After each match the next search begins just past it, so "abab" with key "ab"
    			// yields starts 0 and 2 and then stops. Overlapping repeats, such as the second
    			// "aa" in "aaa", are not reported.
    			for(int index = 0; content.indexOf(key, index) != -1;
    					index = content.indexOf(key, index) + key.length()){//防止同一个词在句子中重复回导致循环死掉
    				int start = content.indexOf(key, index);
    				// A zero-width query at start returns the clickable spans that cover that
    				// position, such as links already marked in the text.
    				ClickableSpan[] spans = spann.getSpans(start, start, ClickableSpan.class);
    				if (spans == null || spans.length <= 0) {
    					rangeList.add(new KeywordRange(keyword, start, start + key.length()));
    				}     
    			}
    		}
           
    	}
    }

    private static int cachedPixelSize = -1;

    /**
     * Computes density/160 + 0.5 once, from the first context passed, and keeps it in the cache.
     * For example, 480 dpi gives 3.5, which is at least 3, so the result is true; 320 dpi gives
     * 2.5, so false.
     */
    public static boolean isXxhdpi(Context ctx) {
        if (xxhdpiScaleCache < 0) {
            int density = getDensityDpi(ctx);
            xxhdpiScaleCache = density/160f + 0.5f;
        }
        return xxhdpiScaleCache >= 3;
    }
    
    /**
     * Uses the same formula with a 1.5 threshold. Because of the +0.5 offset, 160 dpi already
     * gives 1.5 and returns true; only 80 dpi or less returns false.
     */
    public static boolean isXhdpi(Context ctx) {
        if (xhdpiScaleCache < 0) {
            int density = getDensityDpi(ctx);
            xhdpiScaleCache = density/160f + 0.5f;
        }
        return xhdpiScaleCache >= 1.5;
    }

    /**
     * Uncached form of the same value. For example, 240 dpi gives 2.0.
     */
    public static float getDensityScale(Context ctx) {
        int density = getDensityDpi(ctx);
        return density/160f + 0.5f;
    }
    /**
     * A negative value means not yet computed. Once set, the value is never refreshed, even if the
     * display density changes.
     */
    private static float xxhdpiScaleCache = -1;
    private static float xhdpiScaleCache = -1;

    @TargetApi(Build.VERSION_CODES.DONUT)
    public static int getDensityDpi(Context ctx) {
        Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.densityDpi;
    }

    /**
     * Rounds the display density to the nearest int. For example, 1.5 gives 2 and 2.625 gives 3. A
     * null context gives 0, so the text-size helpers then subtract nothing.
     */
    public static int getDensityInt(Context ctx) {
        if (ctx == null) return 0;
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        return (int) (metrics.density + 0.5);
    }

    /**
     * Returns the output of ex.printStackTrace, which already includes its "Caused by" sections,
     * followed by a tab. A null ex gives "". If writing fails, the result can be empty.
     */
    public static String getStackTraceString(Throwable ex) {
        String s;
        if (ex == null) {
            s = "";
        } else {
            ByteArrayOutputStream baos = null;
            PrintStream printStream = null;
            StringBuilder sb = new StringBuilder();
            try {
                baos = new ByteArrayOutputStream();
                printStream = new PrintStream(baos);
                ex.printStackTrace(printStream);

                // The bytes are copied here, so only what was printed up to this point goes into
                // the returned text.
                byte[] data = baos.toByteArray();
                Throwable cause = ex.getCause();
                while (cause != null) {
                    cause.printStackTrace(printStream);
                    cause = cause.getCause();
                }

                String exStr = new String(data);

                sb.append(exStr).append("\t");
            } catch (Exception e) {
            } finally {
                try {
                    if (printStream != null)
                        printStream.close();
                    if (baos != null)
                        baos.close();
                } catch (Exception e) {
                }

            }
            s = sb.toString();
        }
        return s;
    }

    /**
     * Counts characters above code 255 as 2 and all others as 1. For example, "ab中" gives 1 + 1 +
     * 2 = 4. A string made only of spaces and newlines counts as 0.
     */
    public static int getChineseAwareLength(String text){
        int totle;
        if (TextUtils.isEmpty(text)) {
            totle = 0;
        } else {
            totle = 0;
            boolean isEmptyText = true;
            final int len = text.length();
            for (int i = 0; i < len; i++) {
                final char ch = (char) text.codePointAt(i);
                if (isEmptyText && ch != ' ' && ch != '\n') {
                    isEmptyText = false;
                }
                totle += ch > 255 ? 2 : 1;
            }
            if (isEmptyText) {
                totle = 0;
            }
        }
        return totle;
    }

    /**
     * Half of getChineseAwareLength, rounded up. For example, "ab中" gives 4 / 2 = 2 and "abc"
     * gives ceil(1.5) = 2.
     */
    public static int getHalfByteLength(String text){
        int byteLength = getChineseAwareLength(text);
        return (int) Math.ceil((double) byteLength / 2);
    }
    
    /**
     * Prefers the content view's measured width. It falls back to the PullDownView's own width
     * when the content view is missing or not yet measured (0 or less), and a null view gives 0.
     */
    public static int getContentWidth(PullDownView pullDownView) {
    	int measureWidth;
    	if (pullDownView == null) {
    		measureWidth = 0;
    	} else {
    		
    		View mView = pullDownView.getContentView();
    		if(mView != null){
	    		measureWidth = mView.getMeasuredWidth();
	    		
	    		if(measureWidth <= 0 && pullDownView.getMeasuredWidth() > 0){
	    			measureWidth = pullDownView.getMeasuredWidth();
	    		}
    		}else{
    			measureWidth = pullDownView.getMeasuredWidth();
    		}
    	}
    	
    	return measureWidth;
    }
	
	/**
	 * Mirrors getContentWidth for height: the content view's measured height first, otherwise the
	 * container's.
	 */
	public static int getContentHeight(PullDownView pullDownView) {
		int measureHeight;
    	if (pullDownView == null) {
    		measureHeight = 0;
    	} else {
    		
    		View mView = pullDownView.getContentView();
    		if(mView != null){
	    		measureHeight = mView.getMeasuredHeight();
	    		
	    		if(measureHeight <= 0 && pullDownView.getMeasuredHeight() > 0){
	    			measureHeight = pullDownView.getMeasuredHeight();
	    		}
    		}else{
    			measureHeight = pullDownView.getMeasuredHeight();
    		}
    	}
    	
    	return measureHeight;
	}
	
	/**
	 * Always false, so picture info is never shown.
	 */
	public static boolean shouldShowPicInfo(PicInfo picInfo){
	    return false;
	}
	
	/**
	 * Cached external storage path. Once it is non-empty it is reused and not looked up again.
	 */
	private static String sdCardPath;
	private static Object sdCardLock = new Object();
	
	/**
	 * 挂载SD卡可用时给出其STORAGE路径，不可用时，
	 * 返回空字符串
	 */
	public static String getSdCardPath() {
		boolean sdCardExist = StorageUtils.isSdCardAvailable();
		if (sdCardExist) {
			
			if(TextUtils.isEmpty(sdCardPath)){
				File sdDir = null;
				sdDir = Environment.getExternalStorageDirectory();
				sdCardPath = sdDir != null ? sdDir.toString() : "";
			}
			
			return sdCardPath;
		} else {
			return "";
		}
	}	
	
	/**
	 * Returns the view's context as a PageContext. If the context is not an Activity, one
	 * ContextWrapper layer is unwrapped. A context that is not a PageContext or ContextWrapper
	 * makes the cast fail, and null is returned.
	 */
	public static PageContext getWeiboContext(View view){
		PageContext weiboContext = null;
		Context context = view.getContext();
		try {
			

			if(context instanceof Activity){
				weiboContext = (PageContext) context;
			}else{	
				weiboContext = (PageContext) ((ContextWrapper)context).getBaseContext();
			}
	
		} catch (Exception e) {
		
		}
		
		return weiboContext;
	}
	/**
	 * Same lookup as getWeiboContext but cast to Activity. Only one wrapper layer is removed, so a
	 * context that is wrapped more deeply gives null.
	 */
	public static Activity getActivityFromView(View view){
		Activity activity = null;
		Context context = view.getContext();
		try {
			

			if(context instanceof Activity){
				activity = (Activity) context;
			}else{	
				activity = (Activity) ((ContextWrapper)context).getBaseContext();
			}
	
		} catch (Exception e) {
		
		}
		return activity;
	}
	
	/**
	 * Same unwrapping as getWeiboContext, starting from a context instead of a view. Cast failures
	 * return null.
	 */
	public static PageContext getWeiboContextFromContext(Context context){
		PageContext weiboContext = null;
		
		try {
			if(context instanceof Activity){
				weiboContext = (PageContext) context;
			}else{	
				weiboContext = (PageContext) ((ContextWrapper)context).getBaseContext();
			}
		} catch (Exception e) {
		}
		
		return weiboContext;
	}
}
