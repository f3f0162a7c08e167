/*
 * Runs AppStrategyTask on a new single-thread executor and blocks until it finishes, so the caller
 * gets the strategy list synchronously; interruption or an exception thrown inside the task is
 * printed and yields null.
 */
package com.zalmevik.log.report.tactics;

import com.zalmevik.hitv.hicloud.bean.pslog.AppStrategyInfoList;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AppStrategyService {
    
    /**
     * 获取APP策略接口结果，有可能是空
     */
    public AppStrategyInfoList getAppStrategyInfoList() {
        AppStrategyInfoList listInfo = null;
        
        ExecutorService exe = Executors.newSingleThreadExecutor();
        
        Future<AppStrategyInfoList> future = exe.submit(new AppStrategyTask());
        
        try {
            listInfo = future.get();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        } catch (ExecutionException e1) {
            e1.printStackTrace();
        } finally {
            // Shutting down in finally lets the single worker thread end whether get() returned or
            // threw.
            exe.shutdown();
        }
        
        return listInfo;
    }

}
