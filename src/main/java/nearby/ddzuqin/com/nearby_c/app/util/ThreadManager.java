/*
 * Keeps one lazily created instance of each of several executors in static fields and routes work
 * to them through execute. Each getter is synchronized, so concurrent first calls build only one
 * pool, which is then reused for the life of the process. execute chooses a pool by its two flags:
 * queued work runs one task at a time in submission order, waitable work shares a bounded pool,
 * and the rest goes to a pool that grows without limit.
 */
package nearby.ddzuqin.com.nearby_c.app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 封装了所有的线程池
 */
public class ThreadManager {

	private static ExecutorService singleThreadExecutor = null;
	private static ExecutorService fixedThreadPool = null;
	private static ExecutorService unlimitedCachedThreadPool = null;

    private static ExecutorService cachedThreadPool = null;
    /**
     * Gives at least eight threads even on fewer cores: with 4 processors this is 8, and with 12
     * it is 12.
     */
    private static int maxThreads = Math.max(Runtime.getRuntime().availableProcessors(), 8);  //最大线程数


    /**
	 * 单线程线程池 需要单线程模式的使用
	 *
	 * @return
	 */
    private static synchronized ExecutorService getSingleThreadExecutor() {

        if (singleThreadExecutor == null) {
            /** 单线程的 **/
            singleThreadExecutor = Executors.newSingleThreadExecutor();

        }
        return singleThreadExecutor;
    }


    /**
     * 延时线程池
     * @return
     */
    private static ScheduledExecutorService scheduledThreadPool = null;
    public static synchronized ScheduledExecutorService getScheduledThreadPool() {
        if (scheduledThreadPool == null) {
               scheduledThreadPool = Executors.newSingleThreadScheduledExecutor();
        }

        return scheduledThreadPool;
    }


	/**
	 * 有上限的线程池
	 *
	 * @return
	 */
	private static synchronized ExecutorService getFixedThreadPool() {
		if (fixedThreadPool == null) {
			fixedThreadPool = Executors.newFixedThreadPool(maxThreads);
		}
		return fixedThreadPool;
	}

	
	public static synchronized ExecutorService getCachedThreadPool(){
		if(cachedThreadPool == null){
	         // Core size is maxThreads; once those threads are busy, further tasks wait in the
	         // unbounded LinkedBlockingQueue in arrival order.
	         ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(maxThreads,
	                 maxThreads*2 , //最大线程数量***与阻塞队列容量无关
	                 60L, 
	                 TimeUnit.SECONDS,
	                 //阻塞的线程数量***********************
	                 new LinkedBlockingQueue(), 
	                 new ThreadPoolExecutor.DiscardOldestPolicy());  
	         cachedThreadPool = threadPoolExecutor;
		}
		return cachedThreadPool;
	}

	
	
	/**
	 * 没有上限的线程池
	 *
	 * @return
	 */
	public static synchronized ExecutorService getUnlimitedCachedThreadPool() {
		if (unlimitedCachedThreadPool == null) {
			unlimitedCachedThreadPool = Executors.newCachedThreadPool();
		}
		return unlimitedCachedThreadPool;
	}

	/**
	 * 用线程管理器管理线程
	 *
	 * @param runnable
	 * @param needQueue 需要单线程排队执行时设为true
	 * @param canWait   可以等待时使用有上限的线程池，否则使用无上限的线程池
	 */
	public static void execute(Runnable runnable, boolean needQueue, boolean canWait) {
		// needQueue takes precedence over canWait: when it is true, canWait is ignored.
		if (needQueue) {
			/** 请按照要求将一些可能阻塞的线程放入无限线程池：unlimitedCachedThreadPool中 **/
			getSingleThreadExecutor().execute(runnable);

		} else {
			if (canWait) {
				getCachedThreadPool().execute(runnable);
			}else{
				// Tasks that cannot wait get a new thread whenever none is idle, so they never
				// queue behind others.
				getUnlimitedCachedThreadPool().execute(runnable);
			}
		}
	}
}
