/*
 * Grid adapter for MenuItem entries: each cell shows the item's icon file as the button background
 * when it decodes, and otherwise the default button drawable with the item's title. Layout, id and
 * drawable resources are looked up by name through CommonUtil with the given package name. Cells
 * reuse convertView when the grid supplies one.
 */
package com.pelvobex.android.sdk.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelvobex.android.sdk.core.MenuItem;
import com.pelvobex.android.sdk.util.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class MenuGridAdapter extends BaseAdapter {
	private static final String TAG = MenuGridAdapter.class.getSimpleName();
	private Context context;
	private String packageName;
	/**
	 * Raw list that must hold MenuItem objects; getView casts each entry and throws
	 * ClassCastException on any other type.
	 */
	private ArrayList items;

	LayoutInflater inflater;

	public MenuGridAdapter(Context context, String packageName, ArrayList items) {
		this.context = context;
		this.packageName = packageName;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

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

		// A recycled convertView may still hold an earlier item's icon or hidden title, so each
		// path below sets both the button background and the title's visibility again.
		MenuItem item = (MenuItem) items.get(position);
		View view = convertView;

		if (view == null)
			view = inflater.inflate(CommonUtil.getLayoutResourceId(context, packageName,
					"pelvobex_view_menugrid_item"), null);

		Button mBtnView = (Button) view
				.findViewById(CommonUtil.getIdResourceId(context, packageName,
						"mBtnView_pelvobex_view_menugrid_item"));

		TextView mTextView = (TextView) view
				.findViewById(CommonUtil.getIdResourceId(context, packageName,

				"mTextView_pelvobex_view_menugrid_item"));

		// iconPath is the downloaded icon file. When that file decodes, the image replaces the
		// title text.
		String path = item.iconPath;

		boolean hasDrawable = false;
		if (CommonUtil.isNotEmpty(path)) {
			File imgFile = new File(path);
			if (imgFile.exists()) {
				// Decodes the full image rather than only its bounds, and allocates a fresh temp
				// buffer of 32 * 1024 = 32768 bytes on each decode.
				BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
				decodeOptions.inJustDecodeBounds = false;

				// 在内存不足时垃圾回收，可回收
				decodeOptions.inPurgeable = true;
				decodeOptions.inInputShareable = true;
				// 解码时使用的临时缓存区
				decodeOptions.inTempStorage = new byte[32 * 1024];
				decodeOptions.inDither = false;
				Bitmap imageBitmap = null;
				FileInputStream fs = null;
				// A missing or unopenable file leaves fs null, so no decode happens and the cell
				// falls back to the title.
				try {
					fs = new FileInputStream(imgFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (fs != null) {
					try {
						// The decode goes through the file descriptor, and the finally block
						// closes the stream whether or not decoding throws.
						imageBitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(),
								null, decodeOptions);
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (fs != null) {
							try {
								fs.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				

				// decodeFileDescriptor returns null for data it cannot decode, which also leads to
				// the title fallback below.
				if (imageBitmap != null) {
					hasDrawable = true;
					Drawable d = new BitmapDrawable(imageBitmap);
					mBtnView.setBackgroundDrawable(d);
					mTextView.setVisibility(View.GONE);
				}

			}
		}
		if (!hasDrawable) {
			bindItem(mBtnView, mTextView, item.title);
		}

		return view;
	}

	/**
	 * Restores the default button drawable and a visible title, undoing an icon left on a recycled
	 * view.
	 */
	private void bindItem(Button mBtnView, TextView mTextView, String title) {
		mBtnView.setBackgroundResource(CommonUtil.getDrawableResourceId(context, packageName,
				"pelvobex_menu_grid_btn_default"));
		mTextView.setText(title);
		mTextView.setVisibility(View.VISIBLE);
	}
}
