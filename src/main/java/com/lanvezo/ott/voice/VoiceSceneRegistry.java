/*
 * A singleton holding one voice scene class and a launcher-support flag. The class can be set only
 * once, with the first non-null value. Each getVoiceInstancs call builds a new scene from it, or a
 * plain DefaultVoiceScene when none is set or construction fails.
 */
package com.lanvezo.ott.voice;

import com.lanvezo.ott.utils.LogUtils;

import voice.DefaultVoiceScene;

public enum VoiceSceneRegistry {
    INSTANCE;

   private  Class mClsVoiceScene = null;


    /**
     * This stays true until setSupportBesTVMainLauncher changes it.
     */
    private boolean isSupportBesTVMainLauncher = true;



    public final DefaultVoiceScene newVoiceScene() {
        if ( null != mClsVoiceScene ) {
            try {
                // Any failure, including a class that is not a DefaultVoiceScene, is printed and
                // the method falls through to return null.
                return (DefaultVoiceScene) mClsVoiceScene.newInstance();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }else {
         return null;
        }
        return null;
    }

    public DefaultVoiceScene buildVoiceScene () {
        DefaultVoiceScene voiceScene = newVoiceScene();
        if (null == voiceScene) {
            // Because of this fallback, buildVoiceScene and getVoiceInstancs never return null.
            voiceScene = new DefaultVoiceScene();
        }
        if (null != voiceScene) {
            LogUtils.info("VoiceSceneBuilder", "mVoiceScene use " + voiceScene.getClass().getSimpleName());
        }
        return voiceScene;
    }

    public DefaultVoiceScene getVoiceInstancs () {
        return buildVoiceScene();
    }

    public boolean isSupportBesTVMainLauncher () {
        return this.isSupportBesTVMainLauncher;
    }

    public void setClsOVoiceScene(Class clsOVoiceScene) {
        if ( null != clsOVoiceScene ) {
            // Later calls are ignored, so the first class registered wins.
            if (this.mClsVoiceScene == null) {
                this.mClsVoiceScene = clsOVoiceScene;
            }
        }
    }

    public void setSupportBesTVMainLauncher(boolean supportBesTVMainLauncher) {
        this.isSupportBesTVMainLauncher = supportBesTVMainLauncher;
    }
}
