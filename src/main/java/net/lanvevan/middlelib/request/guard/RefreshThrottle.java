/*
 * Decides whether data for a key may be fetched again: it allows the fetch when the key is always
 * allowed, was forced, or was last stamped longer ago than the delay.
 */
package net.lanvevan.middlelib.request.guard;

import java.util.ArrayList;
import java.util.List;

import com.obbevo.baselib.config.PrefsHelper;

import net.lanvevan.middlelib.BingoApplication;

/**
 * 数据刷新限流
 */
public class RefreshThrottle {

    private static List<String> forceQueue = new ArrayList<>();
    private static List<String> alwaysAllow = new ArrayList<>();
    // 查询是否允许刷新
    public static boolean shouldRefresh(String key){
       // With the default 20000 ms, a key stamped 15 s ago is refused and one stamped 25 s ago is
       // allowed.
       return shouldRefresh(key,20*1000);
    }
    /**
     * @param key 任务ID
     * @param delay 请求数据的延迟间隔
     */
    public static boolean shouldRefresh(String key, int delay){
        // 任务为长期运行，永久请求
        if(alwaysAllow.contains(key)){
            return true;
        }
        // 在强制队列中,可以请求
        if(forceQueue.contains(key)){
            // Each forceRefresh grants one pass, because one queued entry is removed per check;
            // this path leaves the stored timestamp alone.
            forceQueue.remove(forceQueue.indexOf(key));
            return true;
        }
        // 超过延迟时间
        long cur = PrefsHelper.getInstance(BingoApplication.getInstance()).getOtherLong("refresh_time" + key);
        if(System.currentTimeMillis()-cur> delay){
            PrefsHelper.getInstance(BingoApplication.getInstance()).putLongs("refresh_time" + key,new long[]{System.currentTimeMillis()});
            return true;
        }
        return false;
    }
    public static void forceRefresh(String key){
        forceQueue.add(key);
    }
}
