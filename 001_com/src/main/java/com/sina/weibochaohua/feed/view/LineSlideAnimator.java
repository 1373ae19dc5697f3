/*
 * Slides a view horizontally by deltaX while scaling its width from startW toward endW, driven by
 * a linear 0-to-1 ValueAnimator whose updates call applyProgress. start stores the view and
 * parameters in shared fields and then either runs the animator or jumps straight to the final
 * frame.
 */
package com.sina.weibochaohua.feed.view;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class LineSlideAnimator implements ValueAnimator.AnimatorUpdateListener{

	private View lineView;
	private int deltaX;
	private boolean reverse;

	/**
	 * Ratio endW/startW; stays unchanged from the previous start when startW is 0.
	 */
	private float scaleFactor = 1;

	private ValueAnimator animator;

	public LineSlideAnimator(){
		initAnimator();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		float value = (float) valueAnimator.getAnimatedValue();
		applyProgress(value);
	}

	private void initAnimator(){
		animator = ValueAnimator.ofFloat(0, 1);
		animator.setDuration(300);
		animator.addUpdateListener(this);
		animator.setInterpolator(new LinearInterpolator());
	}

	public void start(View line, int deltaX, float startW, float endW, boolean reverse, int duration){

		if (animator == null) {
			initAnimator();
		}
		animator.cancel();
		this.lineView = line;
		this.deltaX = deltaX;
		this.reverse = reverse;
		// Pivot at the left edge so scaling keeps the left edge fixed and only the right edge
		// moves.
		lineView.setPivotX(0);
		if (startW != 0) {
			scaleFactor = endW/startW;
		}
		// A zero duration applies the end state immediately without animating.
		if (duration == 0) {
			applyProgress(1);
		}else{
			animator.setDuration(duration);
			animator.start();
		}
	}

	public void start(View line, int deltaX, float startW, float endW, boolean reverse){
		this.start(line, deltaX, startW, endW, reverse, 300);
	}

	private void applyProgress(float p){
		float x = (reverse ? 1 - p : p) * deltaX;
		lineView.setTranslationX(x);
		// Forward goes from scale 1 to scaleFactor and reverse goes back. With scaleFactor 2 at p
		// 0.5, both give 1.5.
		float s = reverse ? scaleFactor * (1 - p) + p : 1 - (1 - scaleFactor) * p;
		lineView.setScaleX(s);
	}

	public void reset(){
		if (animator != null) {
			animator.cancel();
			animator.removeAllListeners();
			animator.removeAllUpdateListeners();
			// Nulling lets the next start rebuild the animator through initAnimator.
			animator = null;
			lineView = null;
		}
	}
}
