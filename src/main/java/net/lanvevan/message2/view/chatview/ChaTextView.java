/*
 * Renders a chat message as one block of text inside the content frame that ChatBaseView supplies,
 * beside a head image view. initView runs from the base constructor and inflates the text layout
 * into contentFrame, so the views exist before setData is called. setData picks which string to
 * show from the message's content bean through a chain of fallbacks, then wires a long press that
 * reports the message id to the inherited listener.
 */
package net.lanvevan.message2.view.chatview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import me.codeboy.android.aligntextview.AlignTextView;

import net.lanvevan.message.R;
import net.lanvevan.middlelib.db.message.LinkMessageBean;
import net.lanvevan.middlelib.db.message.LinkMessageContentBean;
import net.lanvevan.middlelib.db.message.TransmissionBean;
import net.lanvevan.middlelib.db.message.TransmissionContent;

public class ChaTextView extends ChatBaseView {

    private ImageView userHead;
    private AlignTextView contentText;


    public ChaTextView(Context context) {
        super(context);
    }

    /**
     * Runs inside the ChatBaseView constructor; super.initView must come first because it creates
     * contentFrame, which this layout is inflated into.
     */
    @Override
    protected void initView() {
        super.initView();
        View v = LayoutInflater.from(context).inflate(R.layout.view_chat_text, contentFrame);
        userHead = (ImageView) v.findViewById(R.id.iv_m_view_chat_text_p_user_head);
        contentText = (AlignTextView) v.findViewById(R.id.tv_m_view_chat_text_p_text_content);
    }

    @Override
    public void setData(final LinkMessageBean message) {
        super.setData(message);
        LinkMessageContentBean messageContentBean = message.getContentBean();
        TransmissionBean txBean = messageContentBean.getTransmissionBean();
        // Fallback order: plain content text when there is no transmission bean, the sender name
        // when the transmission content or its type is missing, the brief when the type-0 list is
        // null or empty, and otherwise only the first type-0 item's content.
        if (txBean == null) {
            contentText.setText(messageContentBean.getText());
        } else {
            TransmissionContent content = txBean.getContent();
            if (content == null || content.getType() == null) {
                contentText.setText(txBean.getFrom_name());
            } else {
                List<TransmissionContent.ContentsBean4Type0> contentsBean4Type0 = content.getContents4Type0();
                if (contentsBean4Type0 == null || contentsBean4Type0.isEmpty()) {
                    contentText.setText(content.getBrief());
                } else {
                    contentText.setText(contentsBean4Type0.get(0).getContent());
                }

            }
        }

        // The listener field is read when the press happens, so a listener set after setData still
        // receives the event; returning true consumes the long press.
        contentText.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                if (onMessageLongClickListener != null) {
                    onMessageLongClickListener.onMessageLongClick(message.getMsgId());
                }
                return true;
            }

        });
    }

    /**
     * Supplies two long-press menu entries in place of the base class's null.
     */
    @Override
    public String[] getLongClickItem() {
        return new String[]{"", ""};
    }
}
