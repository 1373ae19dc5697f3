/*
 * Passes connectivity-change broadcasts on to registered listeners through one shared receiver.
 * Listeners are kept in a list guarded by the manager's lock, and the receiver is unregistered
 * when the last listener is removed. On each broadcast, NetworkReceiver detects the current
 * network state once and hands it to every listener.
 */
package com.sina.weibo.wcff.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetworkChangeManager {

    /**
     * Created lazily by getInstance, with double-checked locking on the class.
     */
    private static NetworkChangeManager instance = null;

    private List<NetworkChangeListener> listeners;
    private NetworkReceiver receiver;


    private NetworkChangeManager(){
        listeners = new ArrayList<>();
        receiver = new NetworkReceiver();
    }


    public static NetworkChangeManager getInstance(){
        if(instance == null){
            synchronized (NetworkChangeManager.class){
                if(instance == null){
                    instance = new NetworkChangeManager();
                }
            }
        }

        return instance;
    }


    public synchronized void addListener(Context context, NetworkChangeListener listener){
        // A listener that is already present is ignored. Each new listener registers the shared
        // receiver with the application context of the given context. Registration failures are only printed.
        if(!listeners.contains(listener)){
            registerReceiver(context);

            listeners.add(listener);
        }
    }


    public synchronized void removeListener(Context context, NetworkChangeListener listener){
        // Membership is tested with equals, and the loop below removes the first entry that is the
        // same object.
        if(listeners.contains(listener)){

            // Removing the last remaining listener unregisters the shared receiver.
            if(listeners.size() == 1){
                // The size check comes before the removal, so a size of 1 here means this call
                // empties the list.
                unregisterReceiver(context);
            }

            Iterator<NetworkChangeListener> iterator = listeners.iterator();
            while(iterator.hasNext()){
                NetworkChangeListener old = iterator.next();
                if(old == listener){
                    iterator.remove();
                    break;
                }
            }
        }
    }



    private void registerReceiver(Context context){
        if(context != null){
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            try {
                // The application context is used so the registration does not depend on the
                // caller's activity. unregisterReceiver uses it too, so the two calls match.
                context.getApplicationContext().registerReceiver(receiver, filter);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }


    private void unregisterReceiver(Context context){
        if(context != null){
            try {
                context.getApplicationContext().unregisterReceiver(receiver);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }


    public class NetworkReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The state is detected once per broadcast, and the same value goes to every listener.
            NetUtils.NetworkState state =  NetUtils.detectNetworkState(context);

            List<NetworkChangeListener> snapshot;
            synchronized (NetworkChangeManager.this){
                // Listeners are copied under the manager's lock and called outside it, so a
                // listener may add or remove listeners from its callback without disturbing the
                // loop.
                snapshot = new ArrayList<>(listeners);
            }
            for(NetworkChangeListener listener : snapshot){
                listener.onNetworkStateChanged(state);
            }
        }
    }

    /**
     * 监听网络变化接口
     */
    public interface NetworkChangeListener{
        public void onNetworkStateChanged(NetUtils.NetworkState state);
    }
}
