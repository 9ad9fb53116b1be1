/*
 * Hosts an OpenGL ES surface that acts as its own renderer. Each constructor installs an EGL
 * config chooser, sets the surface holder format and registers this view as renderer. The config
 * chooser tries a specific attribute list first, then a minimal one. Once the surface exists,
 * rendering switches to on-demand mode and fixed-function GL state is set. From then on, frames
 * are drawn only when focus changes, keys are pressed or the surface itself triggers a redraw.
 */
package com.lanvezo.playerengine.deprecated;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class RenderView extends GLSurfaceView
	implements GLSurfaceView.Renderer {

	public RenderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The chooser asks for at most one matching config. If the call fails, or it reports zero
		// matches in arrayOfInt[0], the search is repeated with an attribute list holding only its
		// terminator, which places no constraints.
		setEGLConfigChooser(new GLSurfaceView.EGLConfigChooser() {

			@Override
			public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		         int[] ConfigAttr = {12337, 16, 12324, 8, 12323, 8, 12322, 8, 12321, 8, 12325, 8, 12326, 8, 12344};
		         EGLConfig[] arrayOfEGLConfig = new EGLConfig[1];
		         int[] arrayOfInt = new int[1];
		         // The success flag and the match count are both checked because eglChooseConfig
		         // can succeed yet find nothing.
		         if((!egl.eglChooseConfig(display, ConfigAttr, arrayOfEGLConfig, 1, arrayOfInt)) || (arrayOfInt[0] <= 0)) {
		            egl.eglChooseConfig(display, new int[]{12344}, arrayOfEGLConfig, 1, arrayOfInt);
		         }
		         // Whatever config the last eglChooseConfig call wrote into slot 0 is returned.
		         return arrayOfEGLConfig[0];
			}
			
		});
		
		// The holder format and the renderer are set after the config chooser, because
		// GLSurfaceView takes the chooser only before setRenderer is called.
		SurfaceHolder holder = getHolder();
		holder.setFormat(257);
		setRenderer(this);

	}
	
	public RenderView(Context context) {
		super(context);

		// Same chooser and setup as the attribute-set constructor, for views created in code.
		setEGLConfigChooser(new GLSurfaceView.EGLConfigChooser() {

			@Override
			public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		         int[] ConfigAttr = {12337, 16, 12324, 8, 12323, 8, 12322, 8, 12321, 8, 12325, 8, 12326, 8, 12344};
		         EGLConfig[] arrayOfEGLConfig = new EGLConfig[1];
		         int[] arrayOfInt = new int[1];
		         if((!egl.eglChooseConfig(display, ConfigAttr, arrayOfEGLConfig, 1, arrayOfInt)) || (arrayOfInt[0] <= 0)) {
		            egl.eglChooseConfig(display, new int[]{12344}, arrayOfEGLConfig, 1, arrayOfInt);
		         }
		         return arrayOfEGLConfig[0];
			}
			
		});
		
		SurfaceHolder holder = getHolder();
		holder.setFormat(257);
		setRenderer(this);

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	/**
	 * Focus changes request a frame because continuous rendering is turned off in
	 * onSurfaceCreated.
	 */
	@Override
	public void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		Log.d("renderview", "###onFocusChanged1");
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		requestRender();
	}
	
	/**
	 * A frame is requested before the key is passed on, so the view redraws for every key press it
	 * receives.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		requestRender();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Draws nothing; a requested frame only swaps the surface with whatever GL state it already
	 * has.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Runs on the GL thread each time a surface is created. After this call, frames come only
		// from requestRender or from surface events.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		gl.glEnable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		// Depth testing with LEQUAL lets a fragment at the same depth as one already drawn replace
		// it.
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		// Source colour is taken at full weight and the destination is scaled by one minus source
		// alpha. This only applies where blending is enabled.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
		// Clears to fully transparent black when the surface is created.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);

	}

}
