/*
 * A process-wide singleton that records voice controller classes and builds fresh controller
 * objects from them on request. Each class is stored at most once. getVoiceSceneListeners creates
 * each stored class through its no-argument constructor. When that fails, it puts a
 * DefaultVoiceScene in its place, so the list has one entry per registered class.
 */
package com.lanvezo.ott.voice;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import voice.DefaultVoiceScene;

import app.ui.focus.VoiceController;

public enum VoiceSceneListenerRegistry {
    INSTANCE;

    /**
     * Holds classes, not instances, so every listener request creates new objects.
     */
    private List<Class> mVoiceSceneClassList = new ArrayList<Class>();

    public void addVoiceSceneListener( Class  voiceListener) {
        if ( null != voiceListener) {
            // Duplicates are found with equals, so adding the same class twice still yields one
            // controller per request.
            if (! mVoiceSceneClassList.contains(voiceListener)) {
                mVoiceSceneClassList.add(voiceListener);
            }
        }
    }

   public final VoiceController newListenerInstance (Class  voiceListener) {
        if ( null != voiceListener) {
            try {
                // This needs an accessible no-argument constructor and a type assignable to
                // VoiceController. Any failure, including a bad cast, is printed and null is
                // returned.
                return (VoiceController) voiceListener.newInstance();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return null;
    }

    public final VoiceController createVoiceSceneListener( Class  voiceListener) {
        VoiceController voiceController = newListenerInstance(voiceListener);
        if ( voiceController  == null ) {
            // The fallback ensures callers never receive null from this method.
            voiceController = new DefaultVoiceScene();
        }
        if ( null !=  voiceController) {
            Log.i("VSceneListenerBuilder", "mVoiceScene use " + voiceController.getClass().getSimpleName());
        }
        return voiceController;
    }

    public List<VoiceController> getVoiceSceneListeners () {
        List<VoiceController> voiceControllerList = new ArrayList<VoiceController>();
        // Nothing is cached, and the list is rebuilt on every call.
        for ( int i = 0; i < mVoiceSceneClassList.size(); i++) {
            Class clsVoiceScene = mVoiceSceneClassList.get(i);
            if ( null != clsVoiceScene ) {
                VoiceController controller = createVoiceSceneListener(clsVoiceScene);
                voiceControllerList.add(controller);
            }
        }
        return voiceControllerList;
    }




}
