/*
 * Vertical list built directly from child views rather than through an adapter. init inflates one
 * row per item and takes each row's text from the ListCallback. Row taps go back to that callback
 * by position. Backgrounds and dividers are chosen so the rows read as one group with distinct
 * top, middle and bottom rows. getItem and getSize read the list passed to init.
 */
package com.pelvobex.android.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvobex.android.sdk.util.PelvoBexUtils;
import com.pelvobex.android.sdk.util.CommonUtil;

import java.util.ArrayList;

public class PelvoBexListView extends LinearLayout {

    ArrayList items;
    ListCallback callback;

    public PelvoBexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PelvoBexListView(Context context) {
        super(context);
    }

    /**
     * Rows are appended without removing existing children, so calling init again adds a second
     * set; a null or empty list adds nothing.
     */
    public void init(final ArrayList list, final ListCallback callback) {
        this.items = list;
        this.callback = callback;
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        this.setOrientation(LinearLayout.VERTICAL);
        if (CommonUtil.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                View view = mInflater.inflate(PelvoBexUtils.getLayoutId("pelvobex_view_listitem"), null);
                TextView mContentView = (TextView) view.findViewById(PelvoBexUtils.getViewId("mContentView_pelvobex_view_listitem"));
                TextView mInfoView = (TextView) view.findViewById(PelvoBexUtils.getViewId("mInfoView_pelvobex_view_listitem"));
                ImageView mIconView = (ImageView) view.findViewById(PelvoBexUtils.getViewId("mIconView_pelvobex_view_listitem"));
                View mSlideView = view.findViewById(PelvoBexUtils.getViewId("mSlideView_pelvobex_view_listitem"));
                // Without a callback, rows get no text and no click handler.
                if (callback != null) {
                    mContentView.setText(callback.getItemText(i));
                    // no info text is supplied for plain list items
                    String itemInfo = null;
                    // Since itemInfo is always null here, every row hides the info text and shows
                    // the icon.
                    if (CommonUtil.isNotEmpty(itemInfo)) {
                        mInfoView.setText(null);
                        mInfoView.setVisibility(View.VISIBLE);
                        mIconView.setVisibility(View.GONE);
                    } else {
                        mInfoView.setVisibility(View.GONE);
                        mIconView.setVisibility(View.VISIBLE);
                    }
                    view.setOnClickListener(new ListItemClickListener(this, i));
                }
                // Backgrounds follow position: a single item uses the all drawable; otherwise row
                // 0 is top, the last row is bottom and the rest are mid, so three rows give top,
                // mid, bottom.
                if (1 == list.size()) {
                    mSlideView.setVisibility(View.INVISIBLE);
                    view.setBackgroundResource(PelvoBexUtils.getDrawableId("pelvobex_menu_bg_listitem_all"));
                } else if (list.size() > 1) {
                    // The divider is shown under every row except the last.
                    if (i < list.size() - 1) {
                        mSlideView.setVisibility(View.VISIBLE);
                    } else {
                        mSlideView.setVisibility(View.INVISIBLE);
                    }
                    if (i == 0) {
                        view.setBackgroundResource(PelvoBexUtils.getDrawableId("pelvobex_menu_bg_listitem_top"));
                    } else if ((list.size() - 1) == i) {
                        view.setBackgroundResource(PelvoBexUtils.getDrawableId("pelvobex_menu_bg_listitem_bottom"));
                    } else {
                        view.setBackgroundResource(PelvoBexUtils.getDrawableId("pelvobex_menu_bg_listitem_mid"));
                    }
                }
                this.addView(view);
            }
        }
    }

    /**
     * Returns null before init or for positions at or past the end.
     */
    public Object getItem(int position) {
        if (null != items && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Zero until init has been given a list.
     */
    public int getSize() {
        return null != items ? items.size() : 0;
    }

}
