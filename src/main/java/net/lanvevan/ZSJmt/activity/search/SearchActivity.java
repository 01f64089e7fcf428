/*
 * Hosts a search screen that stacks a history fragment and a results fragment in one container and
 * switches which of them is visible. Typed or spoken keywords go to the history fragment's search
 * method, and showSearchResult later loads a result list into the results fragment and brings it
 * forward. Pressing back on the results view returns to history instead of closing. Speech input
 * goes through a sound dialog that is built on first use; its recognizer callbacks assemble the
 * spoken text piece by piece before searching with it. The visibility helpers look fragments up by
 * tag and expect initFragments to have added both fragments during onResume.
 */
package net.lanvevan.ZSJmt.activity.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.EditText;

import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.util.keyboard.KeyboardUtils;
import com.obbevo.baselib.util.permission.PermissionUtils;
import com.obbevo.baselib.view.dialog.SoundDialog;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import java.util.List;

import net.lanvevan.ZSJmt.JmtApplication;
import net.lanvevan.ZSJmt.R;
import net.lanvevan.ZSJmt.activity.BaseActivity;
import net.lanvevan.ZSJmt.fragment.search.SearchHistoryFragment;
import net.lanvevan.ZSJmt.fragment.search.SearchResultFragment;
import net.lanvevan.middlelib.view.actionbar.SearchActionbar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    SearchActionbar actionBar;
    /**
     * Built on the first microphone tap and reused afterwards, so its listener and the text that
     * listener accumulates live as long as the activity.
     */
    SoundDialog soundDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the fragment setup has to cope with
        // fragments that are already attached.
        initFragments();
    }

    @Override
    public void onBackPressed() {
        // Index 1 means the results fragment is showing, and back then swaps to history while the
        // activity stays open. Example: after a search shows results, one back press shows history
        // and a second one finishes.
        if (getCurrentIndex() == 1) {
            showFragment(0);
        } else {
        super.onBackPressed();
        }
    }

    @Override
    protected void initViews() {
        actionBar = (SearchActionbar)findViewById(R.id.sab_m_act_search);
    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Builds one transaction that attaches both fragments to the content container on the first
     * pass. On later resumes it restores the history view unless SearchResultFragment.itemClicked
     * is set.
     */
    private void initFragments(){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft= manager.beginTransaction();

        SearchResultFragment resultFragment = (SearchResultFragment)manager.findFragmentByTag(
                SearchResultFragment.TAG);
        // A fragment found by tag is reused, so a second copy is never added under the same tag.
        if(resultFragment == null){
            resultFragment = new SearchResultFragment();
        }
        if(resultFragment.isAdded()){
            // The static itemClicked flag is read here before the history branch below clears it,
            // so the results stay visible while the flag is set; moving the reset earlier would
            // hide them.
            if(!SearchResultFragment.itemClicked){
                ft.hide(resultFragment);
            }


        }else{
            // On the first pass both fragments are added and neither is hidden in this
            // transaction, so both start out visible and getCurrentIndex reports 0.
            ft.add(
                    R.id.fl_m_act_search_p_content,
                    resultFragment,
                    SearchResultFragment.TAG);
        }


        SearchHistoryFragment historyFragment = (SearchHistoryFragment)manager.findFragmentByTag(
                SearchHistoryFragment.TAG);
        if(historyFragment == null){
            historyFragment = new SearchHistoryFragment();
        }
        if(historyFragment.isAdded()){
            if(!SearchResultFragment.itemClicked){
                ft.show(historyFragment);
            }else{
                    // Consumes the flag so the next resume goes back to the default history view.
                    // Example: if the flag is true on a resume, results stay shown and history is
                    // left untouched; on the following resume the flag is false.
                    SearchResultFragment.itemClicked = false;
            }

        }else{
            ft.add(
                    R.id.fl_m_act_search_p_content,
                    historyFragment,
                    SearchHistoryFragment.TAG);
        }


        // The transaction is scheduled rather than run at once, so tag lookups elsewhere see these
        // fragments only after it executes.
        ft.commit();

    }

    // index 0 shows the history list, any other index the results
    private void showFragment(int index){
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        SearchResultFragment resultFragment = (SearchResultFragment)manager.findFragmentByTag(
                SearchResultFragment.TAG);

        SearchHistoryFragment historyFragment = (SearchHistoryFragment)manager.findFragmentByTag(
                SearchHistoryFragment.TAG);
        // Both lookups above assume initFragments has already added the fragments, and the swap
        // hides one and shows the other in a single transaction.
        if(index == 0){
        ft.hide(resultFragment);
        ft.show(historyFragment);
        }else{
            ft.hide(historyFragment);
        ft.show(resultFragment);
        }
        ft.commit();


    }

    /**
     * Derives the index from the history fragment's visibility alone: 0 when it is visible,
     * otherwise 1, even if the results fragment is hidden too.
     */
    private int  getCurrentIndex(){
        FragmentManager manager = getSupportFragmentManager();

        SearchHistoryFragment historyFragment = (SearchHistoryFragment)manager.findFragmentByTag(
                SearchHistoryFragment.TAG);
        return historyFragment.isVisible()?0:1;

    }

    /**
     * Uses the same index convention as showFragment and returns whatever the manager holds under
     * the tag, which callers cast to the concrete fragment type.
     */
    final Fragment getFragment(int index){
        FragmentManager manager = getSupportFragmentManager();

        if(index == 0){
            return manager.findFragmentByTag(SearchHistoryFragment.TAG);
        }else{
            return manager.findFragmentByTag(SearchResultFragment.TAG);
        }

    }

    @Override
    protected void initListeners() {
        actionBar.setOnClickEvent(new SearchActionbar.OnSearchActionListener() {
            @Override
            public void onCheckInClick() {
                // The action bar's check-in button closes the search screen.
                finish();

            }

            @Override
            public void onEnterKey(EditText editText) {
                String keywords = editText.getText().toString();
                // The history fragment runs the search for both typed and spoken keywords.
                SearchHistoryFragment fragment = (SearchHistoryFragment)getFragment(0);
                fragment.search(keywords);
            }

            @Override
            public void onSpeakClick() {
                // The keyboard is asked to hide before the dialog is scheduled to appear below.
                KeyboardUtils.hideKeyboard(SearchActivity.this);

                if(soundDialog == null){

                    soundDialog = new SoundDialog.Builder(SearchActivity.this)
                            .setListener(new SoundDialog.Listener() {



                                // Accumulates recognized pieces across the onResult calls of one
                                // utterance. It is a field of this listener, so it survives
                                // between callbacks, and it is cleared after the last result.
                                String speechText = "";
                                @Override
                                public void onStartPressed() {

                                    // When requestPermissions returns true, this press ends
                                    // without starting the recognizer, and nothing in this
                                    // listener starts it later.
                                    if (PermissionUtils.requestPermissions(SearchActivity.this,
                                            0x1234,
                                            new String[]{"android.permission.RECORD_AUDIO"})) {
                                        return;
                                    }

                                    // Listening runs through the recognizer held by the
                                    // application object, and the callbacks below update the
                                    // dialog and the text.
                                    JmtApplication.getInstance2().startListening(new RecognizerListener() {
                                        @Override
                                        public void onVolumeChanged(int i, byte[] bytes) {
                                            // Scales the recognizer's integer level by 50 for the
                                            // dialog; for example, a level of 25 becomes 0.5.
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
                                            DebugLog.log("onEndOfSpeech==" + speechText);
                                        }

                                        @Override
                                        public void onResult(RecognizerResult recognizerResult, boolean b) {
                                            // Each partial result is JSON whose ws array holds
                                            // word slots, and only the w of the first cw candidate
                                            // in each slot is taken. Example: slots whose w values
                                            // are "open" and "。" append only "open", because
                                            // pieces containing the full-width full stop are
                                            // dropped.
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
                                                    // A malformed result keeps whatever pieces were
                                                    // appended before the slot that failed.
                                                    e.printStackTrace();
                                                }
                                            }
                                            // b marks the last result of the utterance. Non-empty
                                            // text triggers the search, is copied into the action
                                            // bar and closes the dialog, while empty text leaves
                                            // the dialog open. The text is cleared either way, so
                                            // the next utterance starts fresh.
                                            if (b) {
                                                if (!TextUtils.isEmpty(speechText)) {
                                                    SearchHistoryFragment fragment = (SearchHistoryFragment)getFragment(0);
                                                    fragment.search(speechText);
                                                    actionBar.setSearchContent(speechText);
                                                    soundDialog.stopRecording();
                                                    soundDialog.dismiss();
                                                }
                                                speechText = "";
                                            }
                                        }

                                        @Override
                                        public void onError(SpeechError speechError) {
                                            // Any recognizer error shows a retry toast, stops
                                            // recording and closes the dialog.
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

                // The Handler binds to the looper of the thread running this click, and the dialog
                // appears 500 ms later.
                Handler handler =new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        soundDialog.show();
                    }
                };
                handler.sendEmptyMessageDelayed(1,500);

            }

            @Override
            public void onScanClick() {

            }

            @Override
            public void onSearchTextChanged(String s) {
                // Any edit in the search box switches back to the history fragment, hiding the
                // earlier results.
                showFragment(0);


            }

            @Override
            public void onGo2SearchClick() {

            }
        });
    }

    public SearchActionbar getSearchActionbar() {
        return actionBar;
    }

    /**
     * Fills the results fragment and swaps it in front of history. commitAllowingStateLoss does
     * not throw if the activity's state has already been saved, but the change may then be lost
     * when the state is restored.
     */
    public void showSearchResult(List<Object> results, String keywords){
        SearchResultFragment resultFragment =(SearchResultFragment)getSupportFragmentManager().findFragmentByTag(
                SearchResultFragment.TAG);
        resultFragment.showResults(results,keywords);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(getSupportFragmentManager().findFragmentByTag(SearchHistoryFragment.TAG));
        ft.show(resultFragment);
        ft.commitAllowingStateLoss();
    }
}
