/*
 * Builds a themed single-choice list dialog by reusing the alert dialog's generic layout. create()
 * hides the button row, empties the content area and puts a list there. The list's adapter draws
 * each item as a text row with a check drawable on the right, and only the row at checkIndex gets
 * it. Tapping a row dismisses the dialog first and then reports the position to the listener, if
 * one is set. The check mark does not move on a tap; the listener decides what the choice means.
 */
package net.lorleto.dialog.theme1;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lorleto.dialog.R;

/**
 * Single-choice list dialog: a title and one row per item; the row at checkIndex carries a check
 * mark. Tapping a row tells the listener the row index.
 */
public class ListDialogTheme1 extends Dialog {

    public interface OnDialogItemClickListener {
        void onDialogItemClick(Dialog dialog, int item);
    }

    public ListDialogTheme1(Context ctx) {
        super(ctx, R.style.Theme_Light_CustomDialog_Blue);
        setContentView(R.layout.theme1_common_dialog_generic);
    }

    public static class Builder {

        protected Context mContext;
        protected String mTitle;
        /**
         * -1 matches no row, so by default nothing is checked; an index past the end of the list
         * also checks nothing.
         */
        protected int mCheckIndex = -1;
        /**
         * Starts empty, so create() without setItems shows an empty list.
         */
        protected List<String> mItems = new ArrayList<String>();
        protected OnDialogItemClickListener mListener;

        public Builder(Context ctx) {
            mContext = ctx;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setCheckIndex(int checkIndex) {
            mCheckIndex = checkIndex;
            return this;
        }

        public Builder setItems(List<String> items) {
            // A null list becomes an empty one; a given list is kept by reference and read by the
            // adapter, not copied.
            mItems = items == null ? new ArrayList<String>() : items;
            return this;
        }

        public Builder setItems(int arrayResId) {
            // Reads the resources through the context given to the constructor and copies the
            // array into a modifiable list.
            mItems = new ArrayList<String>(Arrays.asList(mContext.getResources().getStringArray(arrayResId)));
            return this;
        }

        public Builder setListener(OnDialogItemClickListener listener) {
            mListener = listener;
            return this;
        }

        public ListDialogTheme1 create() {
            final ListDialogTheme1 dialog = new ListDialogTheme1(mContext);
            TextView title = (TextView) dialog.findViewById(R.id.dialog_tv_title);
            title.setText(mTitle);
            dialog.findViewById(R.id.dialog_layout_title).setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
            dialog.findViewById(R.id.dialog_layout_button).setVisibility(View.GONE);

            ViewGroup content = (ViewGroup) dialog.findViewById(R.id.dialog_layout_content);
            // The generic layout's own content is dropped and its padding removed, so the list
            // fills the area edge to edge.
            content.removeAllViews();
            content.setPadding(0, 0, 0, 0);
            View listLayout = LayoutInflater.from(mContext).inflate(R.layout.theme1_include_dialog_simplelist, content, false);
            content.addView(listLayout);
            ListView listView = (ListView) listLayout.findViewById(R.id.listview);
            // The list reference and check index are captured here, so setItems or setCheckIndex
            // called after create() does not change this dialog's rows.
            final List<String> items = mItems;
            final int checkIndex = mCheckIndex;
            listView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return items.size();
                }

                @Override
                public Object getItem(int position) {
                    return items.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Reuses a recycled row when the ListView offers one. The check drawable is
                    // set or cleared on every call, so a reused row never keeps a mark from
                    // another position.
                    TextView row = (TextView) (convertView != null ? convertView
                            : LayoutInflater.from(mContext).inflate(R.layout.theme1_listitem_dialog, parent, false));
                    row.setText(items.get(position));
                    row.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            position == checkIndex ? R.drawable.theme1_ic_common_check : 0, 0);
                    return row;
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dialog is closed before the listener runs, and mListener is read at tap
                    // time, so a listener set after create() is the one called.
                    dialog.dismiss();
                    if (mListener != null) {
                        mListener.onDialogItemClick(dialog, position);
                    }
                }
            });
            return dialog;
        }
    }
}
