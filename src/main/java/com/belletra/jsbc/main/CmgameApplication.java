package com.belletra.jsbc.main;

import android.app.Application;

import cn.uc.paysdk.SDKCore;

/**
 * UC 测试
 *
 */
public class CmgameApplication extends Application
{

    private static CmgameApplication CmgameApplication = null;

    @Override
    public void onCreate()
    {
        // Set before SDK registration. getInstance returns null until Application.onCreate runs.
        CmgameApplication = this;
        SDKCore.registerEnvironment(this);
    }

    public static CmgameApplication getInstance()
    {
        return CmgameApplication;
    }
}
