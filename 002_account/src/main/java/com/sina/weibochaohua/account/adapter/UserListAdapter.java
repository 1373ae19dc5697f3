/*
 * Supplies the rows of an Android list or drop-down, and filters them by name prefix. Only User
 * items get a row, which shows the user's name and a delete button. The first filter pass copies
 * the current items into originalValues. Each later pass matches against that copy on the Filter's
 * worker thread, and publishResults then replaces the shown list. remove edits both the copy and
 * the shown list under one lock, so a later filter pass cannot bring a deleted user back. Tapping
 * delete also removes the stored account through AccountManager and then calls the delete
 * listener.
 */
package com.sina.weibochaohua.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.bootstrap.AppBootstrap;
import com.sina.weibochaohua.account.R;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter<T> extends BaseAdapter implements Filterable {
    private Context context;

    private LayoutInflater inflater;

    private int resourceId;

    /**
     * Holds the items on screen. It starts as the caller's own list and is replaced by the result
     * list after each filter pass, so getCount and getItem always read what was published last.
     */
    private List<T> objects;

    private OnCountChangeListener countListener;

    private OnDeleteListener deleteListener;

    private UserFilter mFilter;

    /**
     * Holds the full, unfiltered set of items. It stays null until the first filter pass and is
     * the source for every pass after that.
     */
    private ArrayList<T> originalValues;

    private String[] emailSuffixes = new String[]{"@sina.com", "@3g.sina.cn",
            "@163.com", "@qq.com", "@gmail.com", "@126.com", "@sina.cn",
            "@hotmail.com", "@sohu.com", "@yahoo.com", "@tom.com",
            "@sogou.com", "@vip.sina.com", "@vip.qq.com", "@vip.163.com",
            "@vip.sohu.com", "@189.cn", "@etang.com", "@eyou.com",
            "@56.com", "@21cn.com", "@yeah.net", "@139.com"};

    /**
     * Guards the copies to and from originalValues, because filtering runs on a worker thread
     * while remove runs on the UI thread.
     */
    private final Object lock = new Object();

    /**
     * remove refreshes the view only while this is true, and notifyDataSetChanged always sets it
     * back to true.
     */
    private boolean notifyOnChange = true;

    public UserListAdapter(Context context, int resource, List<T> objects) {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resourceId = resource;
        this.objects = objects;
    }

    /**
     * Once a filter has run, the item is dropped from the unfiltered copy too, so clearing the
     * filter does not restore it. Before any filtering, this edits the caller's list directly.
     */
    public void remove(T object) {
        synchronized (lock) {
            if (originalValues != null) {
                originalValues.remove(object);
                objects.remove(object);
            } else {
                objects.remove(object);
            }
        }
        if (notifyOnChange)
            notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        notifyOnChange = true;
    }

    public void setCountListener(OnCountChangeListener countListener) {
        this.countListener = countListener;
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public T getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift after an item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, resourceId);
    }

    /**
     * Reuses the ViewHolder stored in the tag of convertView when one is given. Otherwise it
     * inflates the layout and tags the new view with a holder for the name and delete views.
     */
    private View bindView(int position, View convertView, ViewGroup parent,
                          int resource) {
        ViewHolder holder;
        View view;

        if (convertView == null) {
            view = inflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.deleteButton = (ImageView) view.findViewById(R.id.iv_delete);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final T item = getItem(position);

        if (item instanceof User) {
            holder.nameView.setText(((User) item).getName());
            // The listener is set again on every bind because a recycled row may now show a
            // different item; each listener captures the item it was bound with.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Removes the item from the adapter first, which refreshes the list. It then
                    // deletes the stored account when the account service is available, and only
                    // then calls the delete listener.
                    remove(item);
                    if (item instanceof User) {
                        AccountManager accountManager =
                                AppBootstrap.getInstance()
                                        .getService(AccountManager.class);
                        if (accountManager != null) {
                            accountManager.deleteUser((User) item);
                        }
                    }
                    deleteListener.onDelete();
                }
            });
        } else {
            view = null;
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent, resourceId);
    }

    static class ViewHolder {
        public TextView nameView;

        public ImageView deleteButton;
    }

    public interface OnCountChangeListener {
        public void onCountChanged(int count);
    }

    public interface OnDeleteListener {
        public void onDelete();
    }

    @Override
    public Filter getFilter() {
        // Creates the filter once and returns the same instance every time after that.
        if (mFilter == null) {
            mFilter = new UserFilter();
        }
        return mFilter;
    }

    private class UserFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // The first pass takes the items shown at that moment as the full set.
            if (originalValues == null) {
                synchronized (lock) {
                    originalValues = new ArrayList<T>(objects);
                }
            }

            // A null or empty prefix returns a copy of the full set and does not call the count
            // listener.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<T> list;
                synchronized (lock) {
                    list = new ArrayList<T>(originalValues);
                }
                results.count = list.size();
                results.values = list;

            } else {
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<T> values;
                synchronized (lock) {
                    values = new ArrayList<T>(originalValues);
                }

                final int count = values.size();
                final ArrayList<T> newValues = new ArrayList<T>();

                for (int i = 0; i < count; i++) {
                    final T value = values.get(i);
                    if (value instanceof User) {
                        User user = (User) value;
                        String userName = user.getName();
                        if (!TextUtils.isEmpty(userName )) {
                            if (userName.toLowerCase().startsWith(prefixString)) {
                                newValues.add(value);
                            } else {
                                String[] words = userName.toLowerCase().split(" ");
                                for (String word : words) {
                                    if (word.startsWith(prefixString)) {
                                        newValues.add(value);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                results.count = newValues.size();
                results.values = newValues;

                // Reports the match count from the filter's worker thread, and only when the
                // prefix is not empty.
                if (countListener != null) {
                    countListener.onCountChanged(newValues.size());
                }
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // With zero matches the list is invalidated rather than just changed.
            objects = (List<T>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
