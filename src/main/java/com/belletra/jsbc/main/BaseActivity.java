/*
 * Base screen that forwards each lifecycle callback to ActivityShare and controls background
 * music. Gaining window focus starts or resumes the music and clears Init.DontPauseBGMusic.
 * onPause stops the music unless that flag is set, so a screen can keep the music playing across a
 * single screen switch.
 */
package com.belletra.jsbc.main;

import android.app.Activity;
import android.os.Bundle;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.jsbc.view2d.init2d.Init;

public abstract class BaseActivity extends Activity
{
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus)
        {
            // On the first focus the player has not been created yet, so the looping 2D track is
            // started. Later focuses resume whatever was playing.
            if (!AudioPlayer.getSingleton().hasCreated())
            {
                ActivityShare.playBGMusic2D();
            }
            else
            {
                AudioPlayer.getSingleton().start();
            }
            // The flag covers one pause only. It is cleared here so the next pause silences the
            // music again.
            Init.DontPauseBGMusic = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ActivityShare.onCreate(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        ActivityShare.onDestroy(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        ActivityShare.onPause(this);

        // A screen that sets the flag before leaving keeps the music playing while the next screen
        // takes over.
        if (!Init.DontPauseBGMusic)
        {
            AudioPlayer.getSingleton().pause();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        ActivityShare.onResume(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        ActivityShare.onStop(this);
    }
}
