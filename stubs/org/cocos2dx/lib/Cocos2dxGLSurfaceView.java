// Stand-in for the Cocos2d-x engine's game view: the engine's renderer is not part of this module.
// It keeps the engine's contract that queued events run, in order, on the view's own "GL" thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.SurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView extends SurfaceView {
    private static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;
    private final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "GL"));

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        mCocos2dxGLSurfaceView = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return mCocos2dxGLSurfaceView;
    }

    public void queueEvent(Runnable runnable) {
        glThread.execute(runnable);
    }
}
