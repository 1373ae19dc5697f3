/*
 * Serializable holder for a single longAction string; the fixed serialVersionUID keeps stored
 * instances readable.
 */
package com.sina.weibochaohua.foundation.gallery.data;

import java.io.Serializable;

public class GalleryTransData implements Serializable
{
    private static final long serialVersionUID = -3343398039998550112L; // 请勿修改！！！
    public String longAction;
}
