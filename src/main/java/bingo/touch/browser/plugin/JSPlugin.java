/*
 * Base class for actions invoked from page JavaScript. Subclasses do their work in execute and
 * report the result through callback, which forwards to the shared handler.
 */
package bingo.touch.browser.plugin;

import android.content.Context;

import bingo.touch.browser.handler.JSCallbackHandler;

import org.json.JSONArray;

public abstract class JSPlugin {

    protected String action;
    protected Context context;
    protected JSCallbackHandler jsCallbackHandler;

    public JSPlugin(Context context,String action,JSCallbackHandler jsCallbackHandler) {
        this.action = action;
        this.context = context;
        this.jsCallbackHandler = jsCallbackHandler;
    }

    /**
    * 该方法用来实现具体的某个插件的功能
    * */
    public abstract void execute(JSONArray argsArray);

    /**
     * When no handler was supplied, the result is silently dropped.
     */
    public void callback(String action,boolean isSuccess,String msg,String content){
        if (jsCallbackHandler != null){
            jsCallbackHandler.callback(action,isSuccess,msg,content);
        }
    }

}
