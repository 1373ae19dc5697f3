/*
 * Tracks whether the current user likes an item, plus an integer attitude, and broadcasts each
 * like or cancel to java.util.Observable observers. doLike and cancelLike first pass the current
 * and pending attitude to the subclass's sendLikeRequest. notifyLikeChanged then stores the new
 * flag, notifies observers and makes the pending attitude the current one. setAttitude has to run
 * before doLike for a pending attitude to be sent.
 */
package com.sina.weibochaohua.feed.detail.like;

import android.content.Context;
import android.util.Pair;

import com.sina.weibo.wcfc.util.ToastUtils;
import com.sina.weibochaohua.feed.R;

import java.util.Observable;

/**
 * Holds the like state and notifies observers whenever it changes.
 */
public abstract class LikeAction2 extends Observable {

  private Context     context;
  private boolean     liked;
  private int         attitude;
  private int         pendingAttitude;
  private boolean     attitudeCleared;
  private boolean     useAttitude;

  public LikeAction2(Context context, boolean liked,int attitude) {
    this.context = context;
    this.liked = liked;
    this.attitude = attitude;
  }

  public boolean isLiked() {
    boolean liked = false;
    // The stored flag is returned unless attitude mode is on and a positive attitude is pending
    // and not cleared; in that case the result is false.
    if(!useAttitude || attitudeCleared || pendingAttitude <= 0)
    	liked=this.liked;
	return liked;
  }

  public void setLiked(boolean liked) {
    this.liked = liked;
  }

  public void setAttitude(int attitude){
	  if (attitude < 0) {
		  attitudeCleared = true;
		  // A negative attitude clears it, and the pending value becomes 0 when already liked and
		  // 1 otherwise.
		  pendingAttitude = liked ? 0 : 1;
	  } else {
	      attitudeCleared = false;
	      pendingAttitude = attitude;
	  }
  }
  
  public void doLike() {
	  
    if(useAttitude || !liked){
    	sendLikeRequest(true, attitude, pendingAttitude);
        notifyLikeChanged(true);
    }
    else{
    	ToastUtils.showShortResId(R.string.page_like_repeat);
    }
  }

  public void cancelLike() {
	  sendLikeRequest(false, attitude, 0);
      notifyLikeChanged(false);
  }
  
  private void notifyLikeChanged(boolean like) {
	  
	this.liked = like;
    setChanged();
    if(useAttitude){
    	// Zero is passed to observers as -1, so attitude 0 with pending 3 sends the pair (-1, 3).
    	int oldAttitude = attitude == 0 ? -1:attitude;
    	int newAttitude = pendingAttitude == 0 ? -1:pendingAttitude;
    	notifyObservers(new Pair<Integer, Integer>(oldAttitude, newAttitude));
    }
    else
    	notifyObservers(like);
    
    // Runs after notifying so observers still see the old attitude; the pending value then goes
    // back to 0.
    attitude = pendingAttitude;
    pendingAttitude = 0;
  }

  public boolean isAttitudeCleared() {
	  return attitudeCleared;
  }

  public abstract void sendLikeRequest(boolean like, int oldAttitude, int newAttitude);
  
}
