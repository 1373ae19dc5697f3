/*
 * Receiver that takes the PushDataPacket from the "key.packet" extra and hands it to TaskExecutor
 * in a ProcessRunnable, so the work runs outside onReceive.
 */
package com.sina.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.executor.TaskExecutor;
import com.sina.push.packet.PushDataPacket;

public class PacketReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	try{
	        PushDataPacket packet = intent.getParcelableExtra("key.packet");
	        
	        if(packet != null){
	        	TaskExecutor.getInstance().execute(new ProcessRunnable(this, context, packet));
	        }
        }catch(Exception e){
        	// Any exception while reading or dispatching the packet is printed and dropped here
        	// rather than leaving onReceive.
        	e.printStackTrace();
        }
    }
}
