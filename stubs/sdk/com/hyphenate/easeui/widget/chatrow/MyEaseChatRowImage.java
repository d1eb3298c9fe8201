// Stand-in for EaseUI, the Easemob chat UI library (customized build, not served): chat screens built in code.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;

/**
 * A picture message, shown with Glide from its local file. Tapping it hands the picture view
 * and the file's path to the given listener.
 */
public class MyEaseChatRowImage extends EaseChatRow {

    public interface OnClickListener {
        void onClick(ImageView iv, String url);
    }

    private final OnClickListener onClickListener;
    protected ImageView imageView;

    public MyEaseChatRowImage(Context context, EMMessage message, int position, BaseAdapter adapter,
                              OnClickListener onClickListener) {
        super(context, message, position, adapter);
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onInflateView() {
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        int max = (int) (160 * getResources().getDisplayMetrics().density);
        imageView.setMaxWidth(max);
        imageView.setMaxHeight(max);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFindViewById() {
    }

    @Override
    protected void onUpdateView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The picture's local path (null when the message has none).
     */
    protected String imageUrl() {
        EMMessageBody body = message.getBody();
        return body instanceof EMImageMessageBody ? ((EMImageMessageBody) body).getLocalUrl() : null;
    }

    @Override
    protected void onSetUpView() {
        String url = imageUrl();
        if (url == null) {
            imageView.setImageDrawable(null);
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    protected void onBubbleClick() {
        String url = imageUrl();
        if (onClickListener != null && url != null) {
            onClickListener.onClick(imageView, url);
        }
    }
}
