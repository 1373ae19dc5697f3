/*
 * Maps an integer composer type to its page controller. Types 0 to 3 each create one controller
 * class and pass the same number on as its page type. Any other type returns null, so callers must
 * check for it.
 */
package com.sina.weibochaohua.composer.send.job;

import android.content.Intent;

import com.sina.weibochaohua.composer.page.ComposerAccessoryActivity;

public class PageControllerFactory {
    public static PageController create(int type, Intent intent, ComposerAccessoryActivity activity){
        PageController controller = null;
        switch(type){
            case 0:
                controller = new PostWeiboJob(intent, activity, 0);
                break;
            case 1:
                controller = new CommentController(intent, activity, 1);
                break;
            case 2:
                controller = new ForwardController(intent, activity, 2);
                break;
            case 3:
                controller = new ReplyCommentController(intent, activity, 3);
                break;
        }
        return controller;
    }
}
