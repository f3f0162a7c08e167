/*
 * Lazily created singleton that owns one prepared RefreshTokenTask thread and, on demand, a
 * GetUuidTask thread. A Thread can be started only once, so restartThread must build a fresh
 * thread before refreshToken is called again; otherwise start() throws
 * IllegalThreadStateException.
 */
package com.zalmevik.hitv.mix.sigon;

import android.content.Context;

import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.mix.HiTVMixApplication;

/**
 * mix 跟账号服务器交互的服务，单例
 */
public class GetTokenService {

    private Context ctx;

    private RefreshTokenTask RefreshTokenTaskRunnabale;
    private Thread refreshTokenTaskThread;

    private GetUuidTask getUuidTaskRunnabale;
    private Thread getUuidTaskThread;

    private GetTokenService(Context ctx) {
        this.ctx = ctx;

        RefreshTokenTaskRunnabale = new RefreshTokenTask(ctx);
        refreshTokenTaskThread = new Thread(RefreshTokenTaskRunnabale);
    }

    public static GetTokenService instance;

    /**
     * Only the context from the first call is kept; the contexts passed in later calls are
     * ignored.
     */
    public static GetTokenService getInstace(Context ctx) {
        if (instance == null) {
            instance = new GetTokenService(ctx);
        }
        return instance;
    }

    /**
     *
     * 刷新BS_token入口
     */
    public void refreshToken() {
        HiLog.d("refreshToken", "refreshToken ... ");
        refreshTokenTaskThread.start();

    }

    /**
     * Besides clearing the application's user info, swaps in a new runnable and thread; neither is
     * started until refreshToken runs.
     */
    public void restartThread(){
        RefreshTokenTaskRunnabale.isRefresh = false;
        RefreshTokenTaskRunnabale = null;
        refreshTokenTaskThread = null;
        HiTVMixApplication.mApp.setUserInfo(null);
        RefreshTokenTaskRunnabale = new RefreshTokenTask(ctx);
        refreshTokenTaskThread = new Thread(RefreshTokenTaskRunnabale);

    }
    
    /**
     * Each call creates and starts a new task and thread; an earlier one that is still running is
     * not stopped.
     */
    public void startGetUuidThread(){
        getUuidTaskRunnabale = null;
        getUuidTaskThread = null;
        getUuidTaskRunnabale = new GetUuidTask(ctx);
        getUuidTaskThread = new Thread(getUuidTaskRunnabale);
        getUuidTaskThread.start();
    }

}
