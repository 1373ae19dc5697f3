/*
 * Groups a PicBinder, a URI and a target width and height for one picture load.
 */
package com.sina.weibochaohua.feed.model;

import com.sina.weibochaohua.feed.image.PicBinder;

public class PictureLoadRequest {
	public PicBinder helper;
	public String uri;
	public int width = -1;
	public int height = -1;
	
	/**
	 * The -1 field defaults are always overwritten here.
	 */
	public PictureLoadRequest(PicBinder ihelper, String iuri, int owidth, int oheight){
		this.helper = ihelper;
		this.uri = iuri;
		this.width = owidth;
		this.height = oheight;
	}
}
