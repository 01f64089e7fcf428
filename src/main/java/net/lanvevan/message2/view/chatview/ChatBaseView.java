/*
 * Base row shared by the chat message views: it inflates a common layout holding a time line and a
 * content frame that subclasses fill, and it keeps the bound message and an optional long-press
 * listener. The constructor calls initView, so a subclass override runs during base construction
 * and must call super.initView first to obtain contentFrame. setData stores the message and shows
 * the formatted time, hiding the line when that text is null or empty; subclasses call it before
 * filling their own views.
 */
package net.lanvevan.message2.view.chatview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.lanvevan.message.R;
import net.lanvevan.message2.listener.OnMessageLongClickListener;
import net.lanvevan.middlelib.db.message.LinkMessageBean;

public class ChatBaseView extends LinearLayout {
    protected Context context;
    protected LinkMessageBean message;
    protected OnMessageLongClickListener onMessageLongClickListener;

    protected FrameLayout contentFrame;
    protected TextView timeText;
    /**
     * When set, the next link click in URLSpanNotUnderLine is swallowed and the flag is reset, so
     * only one click is suppressed per setting.
     */
    protected boolean suppressClick = false;

    public ChatBaseView(Context context) {
        super(context);
        this.context = context;
        // Dispatches to the subclass override before the subclass constructor body has run.
        this.initView();
    }

    protected void initView() {
        View v = LayoutInflater.from(context).inflate(R.layout.view_chat_base, this);
        contentFrame = (FrameLayout) v.findViewById(R.id.fl_m_view_chat_base_p_content);
        timeText = (TextView) v.findViewById(R.id.tv_m_view_chat_base_p_time);
    }

    public void setData(final LinkMessageBean message) {
        this.message = message;
        if (TextUtils.isEmpty(message.getDateTimeFormat())) {
            timeText.setVisibility(View.GONE);
        } else {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(message.getDateTimeFormat());
        }
    }

    public OnMessageLongClickListener getOnMessageLongClickListener() {
        return onMessageLongClickListener;
    }

    public void setOnMessageLongClickListener(OnMessageLongClickListener onMessageLongClickListener) {
        this.onMessageLongClickListener = onMessageLongClickListener;
    }

    /**
     * The base row offers no long-press menu; subclasses return their own arrays.
     */
    public String[] getLongClickItem() {
        return null;
    }

    /**
     * URL span drawn without an underline; a click opens its URL with an ACTION_VIEW intent unless
     * suppressClick was set on the owning view.
     */
    private class URLSpanNotUnderLine extends URLSpan {
        ChatBaseView chatView;

        @Override
        public void updateDrawState(TextPaint ds){
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            if(chatView.suppressClick){
                chatView.suppressClick = false;
            }
            else{
                // startActivity throws when no app can handle the intent; the exception is caught
                // and a long toast is shown instead.
                try{
                    Uri uri = Uri.parse(getURL());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    chatView.getContext().startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(chatView.getContext(), "没有找到相应的应用打开", Toast.LENGTH_LONG).show();
                }
            }
        }

        protected URLSpanNotUnderLine(){
            super((String) null);
        }
    }
}
