/*
 * Fits a chain of name suffixes into a given width and lays them out left to right. cutToFit sorts
 * a copy of the list and asks suffixes to shorten themselves, last in sort order first, keeping a
 * running total in cutWidth. layoutText then joins each suffix's display text into one string,
 * renumbers the chain character indexes and sets each draw rectangle end to end from a start x.
 * The two methods share the suffix objects, so what cutToFit changes shows up in the text and
 * widths that layoutText produces.
 */
package com.sina.weibochaohua.feed.screennamesurfix;

import android.text.TextUtils;

import com.sina.weibochaohua.sdk.models.ScreenNameSurfix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NickNameWordCutter {
	private final List<ScreenNameSurfix> surfixList;
	private final int maxWidth;
	private int cutWidth;
	private String text;
	/**
	 * Sorts by type ascending, then empty text before non-empty, then by text length; a null
	 * compares lower than a non-null by the absolute value of the other's type, and equal when
	 * that type is 0.
	 */
	private final Comparator<ScreenNameSurfix> surfixComparator = new Comparator<ScreenNameSurfix>() {
		
		@Override
		public int compare(ScreenNameSurfix lhs, ScreenNameSurfix rhs) {
			if(lhs == rhs){
				return 0;
			}else if(lhs != null && rhs == null){
				return Math.abs(lhs.getType()); 
			}else if(lhs == null && rhs != null){
				return  Math.abs(rhs.getType()) * -1;
			}else if(lhs.getType() != rhs.getType()){
				return lhs.getType() - rhs.getType();
			}else if(!TextUtils.isEmpty(lhs.getText()) && TextUtils.isEmpty(rhs.getText())){
				return 1;
			}else if(TextUtils.isEmpty(lhs.getText()) && !TextUtils.isEmpty(rhs.getText())){
				return -1;
			}else{
				return TextUtils.isEmpty(lhs.getText()) ? 0 : lhs.getText().length() - rhs.getText().length();
			}						
		}
	};
	
	public NickNameWordCutter(int maxWidth, List<ScreenNameSurfix> children){
		this.maxWidth = maxWidth;
		this.surfixList = children;
	}
	
	/**
	 * Sorting a copy leaves surfixList in its layout order.
	 */
	public boolean cutToFit(int textFowShowWidth, int charNumberLimit){
		List<ScreenNameSurfix> l = new ArrayList<ScreenNameSurfix> ();
		if(surfixList != null){
			l.addAll(surfixList);
			Collections.sort(l, surfixComparator);
		}
		cutWidth = 0;
		// Walking from the end tries the highest type, and within it the longest text, first; for
		// types 1 and 2, the type-2 suffix is asked to shorten before the type-1 one.
		for(int i= l.size() - 1; i>=0;i--){
			ScreenNameSurfix s = l.get(i);
			if(s == null){
				continue;				
			}
			// Each suffix gets only the width left after earlier cuts; the loop stops at the first
			// ellipsis call that returns true.
			if(s.ellipsis(maxWidth, textFowShowWidth - cutWidth, charNumberLimit)){
                cutWidth += s.getCutNickNameSurfixWidth();
				return true;
			}else{
				cutWidth += s.getCutNickNameSurfixWidth();
			}
		}
		return false;
	}

	/**
	 * Reuses the first non-null suffix's top for all suffixes; with offset 10 and widths 30 and
	 * 20, the lefts become 10 and 40.
	 */
	private void updateDrawAreas(int offset) {
        int top = 0;
        int left = 0;
        ScreenNameSurfix lastScreeNameSurfix = null;
        for(int i=0;surfixList != null && i<surfixList.size(); i++){
			ScreenNameSurfix s = surfixList.get(i);
			if(s == null){
				continue;
			}
			if(lastScreeNameSurfix != null){
				s.setFirstCharIndexInChain(lastScreeNameSurfix.getLastCharIndexInChainText() + 1);
			}else{
				s.setFirstCharIndexInChain(0);
			}
			if(lastScreeNameSurfix == null){					
				top = s.getDrawArea().top;
			}else{
				offset += lastScreeNameSurfix.getDrawArea().width();
			}
			
			left = offset;
			s.getDrawArea().set(left, top, left + s.getNickNameDrawWidth(), top + s.getTextHeight());
			lastScreeNameSurfix = s;
		}
	}

	/**
	 * Until this runs, getText returns an empty string.
	 */
	public void layoutText(boolean reset, int startX) {
		if(surfixList == null){
			text = "";
		}else{
			StringBuilder sb = new StringBuilder();
			ScreenNameSurfix lastNickNameSurfix = null;
			for(int i=0; surfixList != null && i<surfixList.size(); i++){
				ScreenNameSurfix s = surfixList.get(i);
				if(s == null){
					continue;
				}		
				if(reset){
					((ScreenNameSurfix)s).reset();
				}
				((ScreenNameSurfix)s).setFirstCharIndexInChain(lastNickNameSurfix == null ? 0 : lastNickNameSurfix.getLastCharIndexInChainText() + 1);
				sb.append(((ScreenNameSurfix)s).getTextForShow());
				lastNickNameSurfix = (ScreenNameSurfix)s;
			}
			text = sb.toString();
		}
        updateDrawAreas(startX);
	}

	public int getCutWidth() {
		return cutWidth;
	}

	public String getText() {
		return text == null ? "" : text;
	}

	/**
	 * Sums the current draw widths and skips nulls; a null list gives 0.
	 */
	public int getTotalDrawWidth() {
		int w = 0;
		if(surfixList == null){
			return w;
		}
		for(int i=0; i<surfixList.size(); i++){
			ScreenNameSurfix s = surfixList.get(i);
			if(s == null){
				continue;
			}
			w += s.getNickNameDrawWidth();
		}
		return w;
	}
}
