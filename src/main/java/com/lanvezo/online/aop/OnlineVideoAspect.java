/*
 * Single-instance aspect whose handlers act on join points from activity methods and read
 * annotation values. Two handlers proceed only when the running object's simple class name equals
 * the annotation's `activityName`. One wires a voice listener onto the activity's voice view. The
 * other returns the activity's voice result tag in place of the method's own result. The third
 * takes over a Context/Intent call and hands it to `ActionControl` when both values are present.
 * The instance is created once in the static initializer, and `aspectOf` reports any failure from
 * that step.
 */
package com.lanvezo.online.aop;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.action.ActionControl;

import app.voice2.ActivityVoiceRegistry;
import app.voice2.VideoDetailVoiceHost;

import org.aspectj.lang.reflect.MethodSignature;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.reflect.Method;

import voice.VoiceTag2;

import voice.view.VoiceViewListenerImpl;

public class OnlineVideoAspect {

    private static final String TAG = "VideoDetailAspectJ_DEV1";
    public static OnlineVideoAspect ajc$perSingletonInstance;
    /**
     * Holds the exception from instance creation so aspectOf can attach it as the cause.
     */
    private static Throwable ajc$initFailureCause;

    static {
        // Any Throwable during creation is kept rather than thrown, leaving the instance null and
        // hasAspect false.
        try {
            ajc$postClinit();
        } catch (Throwable e) {
            ajc$initFailureCause = e;
        }
    }

    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new OnlineVideoAspect();
    }

    /**
     * Returns the shared instance; throws NoAspectBoundException with the recorded cause if
     * creation failed.
     */
    public static OnlineVideoAspect aspectOf() {
        OnlineVideoAspect instance = ajc$perSingletonInstance;
        if (instance == null) {
            throw new NoAspectBoundException("com.lanvezo.online.aop.OnlineVideoAspect", ajc$initFailureCause);
        }
        return instance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    public void initVoiceAnnotated() {
        LogUtils.debug(TAG, "initVoiceAnnotated",new Object[0]);
    }

    public void personalVoiceTagAnnotated() {
        LogUtils.debug(TAG, "personalVoiceTagAnnotated", new Object[0]);
    }

    public void actionControlAnnotated() {
        LogUtils.debug(TAG, "actionControlAnnotated", new Object[0]);
    }


    /**
     * Runs after the intercepted method, receiving no original result and returning nothing; it
     * only attaches a listener.
     */
    public void initVoiceView(JoinPoint point){
        LogUtils.debug(TAG, "initVoiceView activity name=",new Object[0]);
        MethodSignature m = (MethodSignature) point.getSignature(); // 获取原方法签名
        String soucceClassName = m.getDeclaringType().getSimpleName();
        String methodName = m.getName();
        InitVoice annotation = m.getMethod().getAnnotation(InitVoice.class);
        LogUtils.debug(TAG, "initVoiceView activity name=" + annotation.activityName() + " className=" + soucceClassName + "methodName=" +methodName,new Object[0]);

        String className = annotation.activityName();

        Object thiz = point.getThis();
        String name = thiz.getClass().getSimpleName();
        // Matching uses the simple name only, so an activity class with the annotated name in any
        // package qualifies, and a subclass with another name does not.
        if (!name.equals(className)){
            return;
        }

        Activity activity = (Activity)thiz;

        // The registry returns the voice host for this activity, creating one if needed; a null
        // host or view stops setup quietly.
        VideoDetailVoiceHost voice = ActivityVoiceRegistry.Companion.getOrCreateHandler(activity);
        if(voice == null) {
            LogUtils.debug(TAG, "voice == null", new Object[0]);
            return;
        }
        View mVoiceView = voice.getView();
        if (mVoiceView == null) {
            LogUtils.debug(TAG, "voiceView == null", new Object[0]);
            return;
        }
        // The listener receives the host's registration and session bags, binds to the view, and
        // is stored on the view under voice_listener_tag_id so it can be read back from the view.
        VoiceViewListenerImpl mVoiceListener = new VoiceViewListenerImpl();
        mVoiceListener.setVoiceRegBag(voice.getVoiceRegBag());
        mVoiceListener.setVoiceClickListener(voice.getSessionBag());
        mVoiceListener.bindView(mVoiceView);
        mVoiceView.setTag(R.id.voice_listener_tag_id, mVoiceListener);
    }


    /**
     * Replaces the method's return value: the voice host's result tag when the activity matches
     * and that tag is non-null, otherwise whatever the original method returns.
     */
    public Object getPersonalVoiceTagAnnotated(ProceedingJoinPoint point)throws Throwable  {
        LogUtils.debug(TAG, "getPersonalVoiceTagAnnotated activity name=", new Object[0]);

        MethodSignature signature = (MethodSignature)point.getSignature();
        Method method = signature.getMethod();
        PersonalVoiceTag annotation = method.getAnnotation(PersonalVoiceTag.class);
        LogUtils.debug(TAG, "getPersonalVoiceTagAnnotated activity name="+ annotation.activityName(), new Object[0]);
        String tag = annotation.activityName();

        Object thiz = point.getThis();
        String name = thiz.getClass().getSimpleName();
        // Non-matching activities run the original method unchanged.
        if (!name.equals(tag)){

            return point.proceed();
        }

        Activity activity = (Activity)thiz;
        VideoDetailVoiceHost voice = ActivityVoiceRegistry.Companion.getOrCreateHandler(activity);
        if(voice == null) {
            LogUtils.debug(TAG, "voice == null", new Object[0]);
            return point.proceed();
        }

        VoiceTag2 voiceTag =  voice.getResultBag();
        if (voiceTag == null){
            return point.proceed();
        }
        return voiceTag;

    }

    /**
     * Expects the first argument to be a Context and the second an Intent; when both are non-null,
     * ActionControl.jump handles them and the original method is not run.
     */
    public void handleActionControlAnnotated(ProceedingJoinPoint point)throws Throwable  {
        LogUtils.debug(TAG, "handleActionControlAnnotated activity name=", new Object[0]);

        Object[] args = point.getArgs();
        LogUtils.debug(TAG, "->handleActionControlAnnotated="+args, new Object[0]);

        // With fewer than two arguments, or a null Context or Intent, the original method runs
        // with the same arguments.
        if(args!=null&& args.length>=2){
            Context context = (Context) args[0];
            Intent intent = (Intent) args[1];


            if(context!=null&&intent!=null)
            {
                ActionControl action = new ActionControl();
                action.jump(context,intent);

            }
            else
            {
                point.proceed(args);
            }
        }
        else{
            point.proceed(args);
        }

    }

}
