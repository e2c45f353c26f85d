/*
 * Application subclass that keeps a static reference to itself and registers the UC payment SDK
 * environment when the process starts.
 */
package com.belletra.jsbc.main;

import android.app.Application;

import cn.uc.paysdk.SDKCore;

/**
 * UC 测试
 *
 */
public class CmgameApplication extends Application
{

    private static CmgameApplication sInstance = null;

    @Override
    public void onCreate()
    {
        // getInstance returns null until this line has run.
        sInstance = this;
        SDKCore.registerEnvironment(this);
    }

    public static CmgameApplication getInstance()
    {
        return sInstance;
    }
}
