/*
 * Always returns a fresh CardListFactoryImpl; neither mvpName nor args changes the result.
 */
package com.sina.weibochaohua.page.cardlist.factory;

import android.os.Bundle;

import com.sina.weibochaohua.page.cardlist.CardListContract;

public class CardListFactoryProvider {

    public static CardListContract.PresenterFactory create(String mvpName, Bundle args){
        return  CardListFactoryImpl.create(args);
    }
}
