/*
 * Displays a rich-text card with a title, a brief, an optional image and a "more" row. setData
 * takes title and text from the content bean when there is no transmission content, and otherwise
 * takes the transmission brief as the title, overridden by the fields of the first type-5 item
 * when one exists. The more text keeps a fixed prompt unless a type-5 item supplies its own. Long
 * presses anywhere on the card report the message id to the inherited listener, and clicks on the
 * more row forward the stored item index to MessageAction.handleItemClick.
 */
package net.lanvevan.message2.view.chatview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevo.baselib.util.log.DebugLog;
import com.bumptech.glide.Glide;

import java.util.List;

import net.lanvevan.message.R;
import net.lanvevan.message2.helper.MessageAction;
import net.lanvevan.middlelib.db.message.LinkMessageBean;
import net.lanvevan.middlelib.db.message.TransmissionContent;

public class ChatAppRichTxtView extends ChatBaseView {

    private TextView titleText;
    private TextView briefText;
    private TextView moreText;

    private LinearLayout moreLayout;
    private ImageView imageView;
    private LinearLayout contentLayout;

    public ChatAppRichTxtView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        View v = LayoutInflater.from(context).inflate(R.layout.view_chat_rich_text, contentFrame);
        titleText = (TextView) v.findViewById(R.id.tv_m_view_chat_rich_text_p_title);
        briefText = (TextView) v.findViewById(R.id.tv_m_view_chat_rich_text_p_brief);
        moreText = (TextView) v.findViewById(R.id.tv_m_view_chat_rich_text_p_more);
        moreLayout = (LinearLayout) v.findViewById(R.id.ll_m_view_chat_rich_text_p_more);
        imageView = (ImageView) v.findViewById(R.id.iv_m_view_chat_rich_text_p_img_content);
        contentLayout = (LinearLayout) v.findViewById(R.id.ll_m_view_chat_rich_text_p_contnet);
    }

    @Override
    public void setData(final LinkMessageBean message) {
        super.setData(message);

        // Defaults used when the chosen source does not set a value; the three texts are applied
        // together only at the end.
        String title = "";
        String brief = "";
        String more = "点击查看全文";

        DebugLog.log(message.getContent() + "");

        // Set before the content branch, so the long press works whichever source supplies the
        // texts.
        contentLayout.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                if (onMessageLongClickListener != null) {
                    onMessageLongClickListener.onMessageLongClick(message.getMsgId());
                }
                return true;
            }

        });

        // With no transmission content the content bean's title and text are shown, and no click
        // handler is set on moreLayout in this call.
        if (message.getContentBean().getTransmissionBean() == null || message.getContentBean().getTransmissionBean().getContent() == null) {
            title = message.getContentBean().getTitle();
            brief = message.getContentBean().getText();
        } else {
            TransmissionContent content = message.getContentBean().getTransmissionBean().getContent();

            // The transmission brief stays the title only when no type-5 item overrides it below.
            title = content.getBrief();

            final List<TransmissionContent.ContentsBean4Type5> contentsBean4Type5 = content.getContents4Type5();

            if (null != contentsBean4Type5 && !contentsBean4Type5.isEmpty()) {
                TransmissionContent.ContentsBean4Type5 con = contentsBean4Type5.get(0);
                // Tag holds the item index passed to the click handler
                moreLayout.setTag(Integer.valueOf(0));
                title = con.getContent().getTitle();
                brief = con.getContent().getBrief();
                more = con.getContent().getMore();
                // Image visibility changes only when a type-5 item exists; otherwise imageView
                // keeps its previous visibility.
                if (TextUtils.isEmpty(contentsBean4Type5.get(0).getImg())) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    Glide
                            .with(context)
                            .load(contentsBean4Type5.get(0).getImg())
                            .dontAnimate()
                            .placeholder(R.drawable.ic_loading)
                            .error(R.drawable.ic_pic_error)
                            .centerCrop()
                            .into(imageView);
                }
            }
            moreLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // While the tag is null, which holds until a type-5 item has set it, a click
                    // does nothing.
                    if (arg0.getTag() != null) {
                        MessageAction.handleItemClick(message.getMsgId(), (Integer) (arg0.getTag()));
                    }
                }
            });
        }

        titleText.setText(title);
        briefText.setText(brief);
        moreText.setText(more);
    }

    @Override
    public String[] getLongClickItem() {
        return new String[]{""};
    }
}
