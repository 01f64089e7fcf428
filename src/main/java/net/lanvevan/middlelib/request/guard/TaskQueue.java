/*
 * Holds callbacks that run once every pending item recorded under their key is marked done.
 * Callers register a Task with addTask, record items with addPending and call markDone as each
 * item finishes. All state is static and shared through one lazily created instance.
 */
package net.lanvevan.middlelib.request.guard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据请求队列
 * 用法: 初始化 包含一组请求task
 */
public class TaskQueue {
    private static TaskQueue instance = null;

    private static Map<String, Boolean> taskStates;// 任务队列现存的任务项，未完成、已经完成且未移除
    private static List<Task>tasks;// 预先放入的任务，同key的任务项全部完成后执行

    private TaskQueue(){
        if (taskStates ==null){
            taskStates  = new HashMap<>();
        }
        if (tasks ==null){
            tasks = new ArrayList<>();
        }
    }
    public static TaskQueue getInstance(){
        if (instance==null){
            instance  = new TaskQueue();
        }
        return instance;
    }
    /*
     * 添加未完成的任务项
     * @param key 请求任务的ID
     * @param code 与key组合成任务项的标识
     * */
    public void addPending(String key, int code){
        // Item ids are the key followed by the code, so addPending("home", 1) stores "home1";
        // adding an id a second time does not reset it.
        if (!taskStates.containsKey(key + code)) {
            taskStates.put(key + code, false);// 未执行
        }
    }
    /**
     * 改变任务状态
     * @param key 任务id
     * @param code 与key组合成任务项的标识
     */
    public void markDone(String key,int code){
        if (taskStates.containsKey(key + code)){
            taskStates.put(key + code,true); // 修改任务状态
        }
        // The check runs even when this item was never added; if no item for the key exists at
        // all, the task runs at once.
        runIfReady(key);// 可能有相同的任务
    }

    /**
     * 移除已完成的任务项；同key的任务项全部完成时执行对应任务
     * @param key 任务的id
     */
    private void runIfReady(String key) {
        boolean shouldRun = true;
        List<String> removed  = new ArrayList<>();// 执行完的任务移除
        for (String aKey : taskStates.keySet()) {
            // Items are matched by substring, so any id containing the key counts. Done items
            // reached before an unfinished one is found are still removed.
            if (aKey.contains(key)) {
                if (!taskStates.get(aKey)) {// 还有未完成的任务项
                    shouldRun = false;
                    break;
                } else {
                    removed.add(aKey);
                }
            }
        }
        for (String aRemoved : removed) {
            taskStates.remove(aRemoved);
        }
        if (shouldRun){
            // With home1 done and home2 pending, nothing runs; after markDone("home", 2) both are
            // cleared and the Task keyed home executes. That Task stays registered and can run
            // again later.
            for (Task task : tasks) {// 完成后将当前的key作为信号
                if (task.getKey().equals(key)) {
                    task.execute();
                    break;
                }
            }
        }
    }

    /**
     * 初始化任务
     * @param task 相同的key只能存在一个
     */
    public void addTask(Task task){
        boolean shouldAdd = true;
        for (Task aTask : tasks) {
            // A later Task with an existing key is dropped, so the first one registered is kept.
            if (task.getKey().equals(aTask.getKey())){
                shouldAdd = false;
                break;
            }
        }
        if (shouldAdd){
            tasks.add(task);
        }
    }

    /**
     * 待执行的任务
     */
    public static abstract class Task{
        private String key;// 任务ID 任务的标志ID
        public Task(String key){
            this.key = key;
        }
        public String getKey(){
            return key;
        }
        public abstract void execute();
    }
}
