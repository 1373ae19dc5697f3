/*
 * Supplies images for img tags parsed by android.text.Html. A source prefixed with "local:"
 * resolves by name to a drawable resource in the app package. Any other source is downloaded over
 * HTTP with OkHttp on an AsyncTask. For a remote image, getDrawable returns a WrapperDrawable
 * placeholder at once. When the download finishes, the task sets the placeholder's inner drawable
 * and bounds, then refreshes the host view so the text is laid out again at the real size.
 */
package com.sina.weibo.lightning.widget.toastbar.html;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HtmlImageGetter implements Html.ImageGetter {

    Context context;
    View view;

    public HtmlImageGetter(View v, Context context) {
        this.context = context;
        this.view = v;
    }

    /**
     * Strips an optional "local:" prefix and looks up the rest by name under the given resource
     * type in the app package; for "local:ic_star" with type "drawable" it looks up drawable
     * "ic_star". Returns 0 when context or source is null or empty, or when no such resource
     * exists.
     */
    public int getResourceId(Context context, String source, String type) {
        int id = 0;
        if (context != null && source != null && !source.isEmpty()) {
            String paramsName = "local:";
            String content = null;
            if (source.startsWith(paramsName)) {
                content = source.substring(paramsName.length());
            } else {
                content = source;
            }
            id = context.getResources().getIdentifier(content, type, context.getPackageName());
        }
        return id;
    }

    @Override
    public Drawable getDrawable(String source) {

        // Local images are loaded synchronously and sized to their intrinsic dimensions. A remote
        // image returns an empty placeholder whose bounds stay unset, so it takes no space until
        // the task fills it in.
        if (source.startsWith("local:")) {
            Drawable d = context.getResources().getDrawable(getResourceId(context, source, "drawable"));
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        } else {
            WrapperDrawable urlDrawable = new WrapperDrawable();
            ImageLoadTask asyncTask = new ImageLoadTask(urlDrawable);
            asyncTask.execute(source);
            return urlDrawable;
        }
    }


    public class ImageLoadTask extends AsyncTask<String, Object, Drawable> {

        WrapperDrawable target;

        public ImageLoadTask(WrapperDrawable target) {
            this.target = target;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            String source = params[0];
            return fetch(source);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            applyDrawable(result);
        }

        /**
         * Runs on the main thread through onPostExecute; a null result leaves the placeholder
         * empty and the view untouched.
         */
        protected void applyDrawable(Drawable result) {
            if (result == null) {
                return;
            }
            target.setBounds(0, 0, 0 + result.getIntrinsicWidth(), 0 + result.getIntrinsicHeight());
            target.drawable = result;
            // Invalidate only redraws, so a TextView's text is set again to lay it out with the new size.
            view.invalidate();
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setText(textView.getText());
            }
        }

        /**
         * Returns null on any failure, because every Throwable is swallowed, including a body that
         * cannot be decoded.
         */
        public Drawable fetch(String source) {

            Drawable d = null;
            InputStream is = null;
            try {
                is = openStream(source);
                BitmapFactory.Options opt = new BitmapFactory.Options();
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // The density only matters on the pre-KitKat branch, which decodes through
                // createFromResourceStream with these options.
                opt.inDensity = metrics.densityDpi;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    d = Drawable.createFromStream(is, source);
                else
                    d = Drawable.createFromResourceStream(context.getResources(), new TypedValue(), is, source, opt);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            } catch (Throwable e) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return d;
        }

        /**
         * Makes a blocking network call, so it must run on the background thread; fetch closes the
         * returned body stream.
         */
        private InputStream openStream(String source) throws IOException {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(source).build();
            // http响应处理类
            Response response = client.newCall(request).execute();
            return response.body().byteStream();
        }
    }
}
