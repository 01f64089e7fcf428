/*
 * Shows a full, filterable list of search results passed in through the launching intent as JSON
 * strings. initData decodes the strings into a master list that is not changed afterwards. Each
 * typed or changed keyword rebuilds a filtered copy from that list and hands the copy and the
 * keyword to the adapter. Tapping an app or news row builds an AppBean with launch info and passes
 * it to AppLauncher. Voice input follows the same sound dialog and recognizer flow as
 * SearchActivity, but only writes the recognized text into the action bar.
 */
package net.lanvevan.ZSJmt.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.util.keyboard.KeyboardUtils;
import com.obbevo.baselib.util.permission.PermissionUtils;
import com.obbevo.baselib.view.dialog.SoundDialog;
import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import java.util.ArrayList;
import java.util.List;

import net.lanvevan.ZSJmt.JmtApplication;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.adapter.SearchResultAdapter;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.launcher.AppLauncher;
import net.lanvevan.middlelib.db.jmtBean.AppBean;
import net.lanvevan.middlelib.db.jmtBean.HotNewsBean;
import net.lanvevan.middlelib.db.jmtBean.SearchResultBean;
import net.lanvevan.middlelib.view.actionbar.SearchActionbar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMoreResultActivity extends BaseActivity {
    public static final String TAG ="SearchMoreResultActivity";
    SearchActionbar actionBar;
    SoundDialog soundDialog;
    SearchResultAdapter adapter;
    private ListView listView;
    /**
     * Master list built once in initData; filtering always starts from it, so a shorter keyword
     * widens the list again.
     */
    private List<Object> results;

    /**
     * Selects how the middle entries of the data extra are decoded: 1 as apps, 2 as news, and 1
     * when the extra is absent.
     */
    private int type;
    String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_more_result);

    }

    @Override
    protected void initViews() {
        actionBar =(SearchActionbar)findViewById(R.id.sab_m_act_search_more_result);
        listView =(ListView)findViewById(R.id.lv_m_act_search_more_result_p_result);

        // The adapter starts with no results, and initData uses it, so this method has to run
        // before initData.
        adapter =new SearchResultAdapter(this,null,keyword,10000000);
        listView.setAdapter(adapter);
    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void initData() {
        results = new ArrayList<>();
        Intent intent = getIntent();
        type =intent.getIntExtra("type",1);
        keyword =intent.getStringExtra("keyword");

        adapter.setKeyword(keyword);
        // The data list's first string is decoded as a SearchResultBean, its last string is
        // skipped, and the strings in between are decoded by type; any other type value drops
        // them. Example: four strings with type 2 give one SearchResultBean and two HotNewsBeans.
        ArrayList<String> arr =intent.getStringArrayListExtra("data");

        Gson gson = new Gson();
        if(arr != null){
            for(int i=0;i<arr.size();i++){
                String s =arr.get(i);
                // Index 0 is tested first, so a one-element list still yields its
                // SearchResultBean.
                if(i==0){
                   SearchResultBean bean = gson.fromJson(s,SearchResultBean.class);
                    results.add(bean);
                }else if(i != arr.size() -1){
                    if(type==1){
                        AppBean bean = gson.fromJson(s,AppBean.class);
                        results.add(bean);
                    }else if(type == 2){
                        HotNewsBean bean = gson.fromJson(s,HotNewsBean.class);
                        results.add(bean);
                    }
                }
            }
        }
        // The adapter first receives the whole decoded list, without filtering by the incoming
        // keyword.
        adapter.setResults(results);

    }

    @Override
    protected void initListeners() {
        actionBar.setOnClickEvent(new SearchActionbar.OnSearchActionListener() {
            @Override
            public void onCheckInClick() {
                finish();
            }

            @Override
            public void onEnterKey(EditText editText) {
                // Enter and text changes both refilter from the master list using the new keyword.
                keyword = editText.getText().toString();
                adapter.setKeyword(keyword);
                adapter.setResults(filterResults());
            }

            @Override
            public void onSpeakClick(){

                KeyboardUtils.hideKeyboard(SearchMoreResultActivity.this);

                // Built once per activity and reused on later taps.
                if(soundDialog == null){

                    soundDialog = new SoundDialog.Builder(SearchMoreResultActivity.this)
                            .setListener(new SoundDialog.Listener() {



                                // Collects recognized pieces across the callbacks of one utterance
                                // and is cleared after the final result.
                                String speechText = "";
                                @Override
                                public void onStartPressed() {

                                    // When requestPermissions returns true, this press returns
                                    // without starting the recognizer.
                                    if (PermissionUtils.requestPermissions(SearchMoreResultActivity.this,
                                            0x1234,
                                            new String[]{"android.permission.RECORD_AUDIO"})) {
                                        return;
                                    }

                                    JmtApplication.getInstance2().startListening(new RecognizerListener() {
                                        @Override
                                        public void onVolumeChanged(int i, byte[] bytes) {
                                            // Divides the level by 50 for the dialog; for example,
                                            // a level of 10 gives 0.2.
                                            float volume = (float) i / 50;
                                            DebugLog.log("volume==" +volume);
                                            DebugLog.log("volume==" +bytes.toString());
                                            soundDialog.setVolume(volume);
                                        }

                                        @Override
                                        public void onBeginOfSpeech() {
                                            DebugLog.log("onBeginOfSpeech--------------");
                                        }

                                        @Override
                                        public void onEndOfSpeech() {
                                            DebugLog.log("onEndOfSpeech--------------");
                                        }

                                        @Override
                                        public void onResult(RecognizerResult recognizerResult, boolean b) {
                                            // Takes the w of the first cw candidate from each ws
                                            // slot and skips pieces that are empty or contain the
                                            // full-width full stop. A JSON error keeps the pieces
                                            // appended before it.
                                            if (!TextUtils.isEmpty(recognizerResult.getResultString())) {
                                                try {
                                                    JSONObject object = new JSONObject(recognizerResult.getResultString());
                                                    JSONArray data = object.getJSONArray("ws");
                                                    for (int i = 0; i < data.length(); i++) {
                                                        JSONObject wsObject;
                                                        wsObject = data.getJSONObject(i);
                                                        JSONArray cwArray = wsObject.getJSONArray("cw");
                                                        wsObject = cwArray.getJSONObject(0);
                                                        String text = wsObject.getString("w");
                                                        if (!TextUtils.isEmpty(text) && !text.contains("。")) {
                                                            speechText += text;
                                                        }

                                                    }


                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // On the final result this block only updates the
                                            // action bar text and closes the dialog; it makes no
                                            // filtering call. Empty text leaves the dialog open,
                                            // and the buffer is reset in both cases.
                                            if (b) {
                                                if (!TextUtils.isEmpty(speechText)) {
                                                    actionBar.setSearchContent(speechText);
                                                    soundDialog.stopRecording();
                                                    soundDialog.dismiss();
                                                }
                                                speechText = "";
                                            }
                                        }

                                        @Override
                                        public void onError(SpeechError speechError) {
                                            // Errors show a retry toast, stop recording and close
                                            // the dialog.
                                            ToastUtils.show(getBaseContext(), "您还没说话或者音量太小，请重试");
                                            soundDialog.stopRecording();
                                            soundDialog.dismiss();

                                            DebugLog.log("onError==" + speechError.getErrorDescription());
                                        }

                                        @Override
                                        public void onEvent(int i, int i1, int i2, Bundle bundle) {

                                        }
                                    });


                                }

                                @Override
                                public void onStop(int duration) {

                                }

                                @Override
                                public void onCancel() {

                                }
                            }).build();
                }

                Handler handler =new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        soundDialog.show();
                    }
                };
                // The dialog is shown 300 ms after the keyboard hide request, through a Handler on
                // the clicking thread's looper.
                handler.sendEmptyMessageDelayed(1,300);

            }
            @Override
            public void onScanClick() {

            }

            @Override
            public void onSearchTextChanged(String s) {
                keyword =s;
                adapter.setKeyword(keyword);
                adapter.setResults(filterResults());

            }

            @Override
            public void onGo2SearchClick() {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the adapter's current list, which differs from the master
                    // list after filtering, so the item is taken from the adapter.
                    Object item = adapter.getResults().get(position);
                    // Apps launch with info JSON holding web_type 2 and the app name, and this
                    // info is written into the tapped bean itself, replacing its previous value.
                    if(item instanceof AppBean){
                        AppBean app = (AppBean) item;
                        JSONObject object = new JSONObject();
                        try {
                            object.put("web_type",2);
                            object.put("app_name",app.getAppName());
                            app.info = object.toString();
                        } catch (JSONException e) {
                            // If building the JSON fails, the launch still goes ahead with
                            // whatever info the bean already held.
                            e.printStackTrace();
                        }
                        new AppLauncher(SearchMoreResultActivity.this, app, null, null).launch();

                    }else if(item instanceof HotNewsBean){
                        // News rows are wrapped in a new AppBean with framework type 1, the detail
                        // URL and info JSON carrying web_type 4, the title, and the subtitle as
                        // summary. SearchResultBean and String rows match neither branch and do
                        // nothing on tap.
                        HotNewsBean news = (HotNewsBean)item;
                        AppBean app = new AppBean();
                        app.setFrameworkType(1);
                        app.setAppUrl(news.getDetailUrl());

                        JSONObject object = new JSONObject();
                        try {
                            object.put("web_type",4);
                            object.put("title",news.getTitle());
                            object.put("summary",news.getSubTitle());
                            app.info = object.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        new AppLauncher(SearchMoreResultActivity.this, app, null, null).launch();
                    }

            }
        });

    }

    /**
     * Keeps SearchResultBean and String entries unconditionally, and keeps app or news entries
     * whose name or title contains the keyword, with case-sensitive matching. Example: the keyword
     * "map" with apps "Maps" and "map tool" keeps only "map tool" plus the SearchResultBean; an
     * empty keyword keeps everything, because every string contains "".
     */
    final List<Object> filterResults(){
        // A new list is built on each call, so the master list is never altered.
        List<Object> r =new ArrayList<>();
        for(Object o:results){
            if(o instanceof SearchResultBean){
                r.add(o);
            }else if(o instanceof AppBean){
                AppBean bean = (AppBean)o;
                if(bean.getAppName().contains(keyword)){
                    r.add(o);
                }
            }else if(o instanceof HotNewsBean){
                HotNewsBean bean =(HotNewsBean)o;
                if(bean.getTitle().contains(keyword)){
                    r.add(o);
                }
            }else if(o instanceof String){
                r.add(o);
            }
        }

        return r;
    }

}
