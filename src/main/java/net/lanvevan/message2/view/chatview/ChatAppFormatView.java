/*
 * Shows a multi-item app message built from the transmission content's type-2 list. The first item
 * fills a header with a title and a background image, and each later item becomes an inflated foot
 * row appended to footLayout. Every head and foot view carries its list index as a tag, which
 * click handlers pass with the message id to MessageAction.handleItemClick, while long presses
 * report the message id to the listener inherited from ChatBaseView. Backgrounds are chosen by
 * position, so a lone item and top, middle and bottom items each get their own selector.
 */
package net.lanvevan.message2.view.chatview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.lanvevan.message.R;
import net.lanvevan.message2.helper.MessageAction;
import net.lanvevan.middlelib.db.message.LinkMessageBean;
import net.lanvevan.middlelib.db.message.TransmissionContent;

public class ChatAppFormatView extends ChatBaseView {

    private ImageView bgImage;
    private TextView titleText;
    private LinearLayout footLayout;
    private RelativeLayout headLayout;

    public ChatAppFormatView(Context context) {
        super(context);
    }

    /**
     * Runs inside the base constructor; inflating into contentFrame attaches the layout there and
     * returns that frame, so the lookups search it.
     */
    @Override
    protected void initView() {
        super.initView();
        View v = LayoutInflater.from(context).inflate(R.layout.view_chat_app_format, contentFrame);
        bgImage = (ImageView) v.findViewById(R.id.iv_m_view_chat_app_format_p_bg);
        titleText = (TextView) v.findViewById(R.id.tv_m_view_chat_app_format_p_title);
        footLayout = (LinearLayout) v.findViewById(R.id.ll_m_view_chat_app_format_p_foot_layout);
        headLayout = (RelativeLayout) v.findViewById(R.id.rl_m_view_chat_app_format_p_head);
    }

    @Override
    public void setData(final LinkMessageBean message) {
        super.setData(message);

        // A missing link anywhere in this chain, or an empty type-2 list, returns after
        // super.setData has set the time line, leaving the head and foot views untouched.
        if (message == null || message.getContentBean() == null || message.getContentBean().getTransmissionBean() == null
                || message.getContentBean().getTransmissionBean().getContent() == null || message.getContentBean().getTransmissionBean().getContent().getContents4Type2() == null
                || message.getContentBean().getTransmissionBean().getContent().getContents4Type2().isEmpty()) {
            return;
        }

        List<TransmissionContent.ContentsBean4Type2> contents = message.getContentBean().getTransmissionBean().getContent().getContents4Type2();

        // The first item fills the head, the rest are appended as foot items; each tag holds the item index
        for (int iIndex = 0; iIndex < contents.size(); iIndex++) {
            final TransmissionContent.ContentsBean4Type2 content = contents.get(iIndex);
            // Index 0 goes to the head; for example a list of three items gives the head plus foot
            // rows tagged 1 and 2.
            if (0 == iIndex) {
                headLayout.setTag(Integer.valueOf(iIndex));
                titleText.setText(content.getContent());
                // Without an image URL Glide is not called, so bgImage keeps whatever drawable it
                // already had.
                if (!TextUtils.isEmpty(content.getImg())) {
                    Glide
                            .with(context)
                            .load(content.getImg())
                            .dontAnimate()
                            .placeholder(R.drawable.ic_loading)
                            .error(R.drawable.ic_pic_error)
                            .centerCrop()
                            .into(bgImage);
                }
                headLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The loop variable is not final and cannot be captured by this inner
                        // class, so the index travels through the view tag and is unboxed from the
                        // Integer here.
                        MessageAction.handleItemClick(message.getMsgId(), (Integer) (arg0.getTag()));
                    }
                });
                headLayout.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View arg0) {
                        if (onMessageLongClickListener != null) {
                            onMessageLongClickListener.onMessageLongClick(message.getMsgId());
                        }
                        return true;
                    }
                });
            } else {
                // Each foot row is a fresh view from createFootItem, with its own tag and
                // listeners that mirror the head's.
                View footItem = createFootItem(content);
                footItem.setTag(Integer.valueOf(iIndex));
                footItem.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        MessageAction.handleItemClick(message.getMsgId(), (Integer) (arg0.getTag()));

                    }
                });
                footItem.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View arg0) {
                        if (onMessageLongClickListener != null) {
                            onMessageLongClickListener.onMessageLongClick(message.getMsgId());
                        }
                        return true;
                    }
                });

                if (footItem != null) {
                    // The last item gets the bottom selector and all others the middle one; with
                    // three items, index 1 gets middle and index 2 gets bottom.
                    if (iIndex == contents.size() - 1) {
                        footItem.setBackgroundResource(R.drawable.chat_msg_app_item_bottom_selector);
                    } else {
                        footItem.setBackgroundResource(R.drawable.chat_msg_app_item_middle_selector);
                    }
                    footLayout.addView(footItem);
                }
            }
        }
        // A one-item list uses the single selector for the head, a longer list the top selector;
        // an empty list never reaches here because of the early return.
        if (contents.size() == 1) {
            headLayout.setBackgroundResource(R.drawable.chat_msg_app_item_single_selector);
        } else if (contents.size() > 1) {
            headLayout.setBackgroundResource(R.drawable.chat_msg_app_item_top_selector);
        }

    }

    /**
     * Inflates one foot row with no parent, so it gets layout params only when footLayout.addView
     * adds it; the row image is hidden when the item has no image URL and otherwise loaded with
     * the same Glide settings as the header.
     */
    private View createFootItem(final TransmissionContent.ContentsBean4Type2 content) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_chat_app_format_foot_item, null);
        TextView itemTitle = (TextView) view.findViewById(R.id.tv_m_view_chat_app_format_foot_item_p_item_title);
        ImageView itemImage = (ImageView) view.findViewById(R.id.iv_m_view_chat_app_format_foot_item_p_img);
        itemTitle.setText(content.getContent());
        if (TextUtils.isEmpty(content.getImg())) {
            itemImage.setVisibility(View.GONE);
        } else {
            itemImage.setVisibility(View.VISIBLE);
            Glide
                    .with(context)
                    .load(content.getImg())
                    .dontAnimate()
                    .placeholder(R.drawable.ic_loading)
                    .error(R.drawable.ic_pic_error)
                    .centerCrop()
                    .into(itemImage);
        }
        return view;
    }

    /**
     * Supplies one long-press menu entry in place of the base class's null.
     */
    @Override
    public String[] getLongClickItem() {
        return new String[]{""};
    }

}
