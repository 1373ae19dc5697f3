package com.sina.weibo.wcff.image.glide;

import android.content.Context;

import com.bumptech.glide.Registry;
import com.bumptech.glide.c.a;
import com.bumptech.glide.e.g;
import com.bumptech.glide.e_2;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.engine.b.f;
import com.bumptech.glide.load.engine.i;
import com.sina.weibo.wcff.image.glide.loader.ImageModel;
import com.sina.weibo.wcff.image.glide.loader.ImageModelLoader;

import java.io.InputStream;

/**
 * Glide module that configures the disk cache and default options and registers the ImageModel
 * loader.
 */
public final class GlideLoaderModule extends a {

    @Override
    public void a(Context context, f_2 builder) {
        //自定义磁盘缓存1G
        builder.a(new f(context, "image_disk_cache", 1073741824L));
        builder.a(new g().b(i.a));
    }

    @Override
    public void a(Context context, e_2 glide, Registry registry) {
        // 自定义模型以InputStream方式加载
        registry.b(ImageModel.class, InputStream.class,
                new ImageModelLoader.Factory());
    }

}
