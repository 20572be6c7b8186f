package com.garrario.mobileviewer2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Adapter for the live grid: four channel cells of one page
 */
final class ChannelLogoAdapter extends BaseAdapter {

	/**
	 * Owner monitor view
	 */
	final ViewMonitorLIVE monitor;

	/**
	 * Grid view item context
	 */
	private Context context = null;

	/**
	 * Bitmap content array
	 */
	private Bitmap[] bitmaps = null;

	/**
	 * Logo image shown when a grid has no bitmap
	 */
	private Bitmap logoBitmap = null;

	/**
	 * Current page number
	 */
	private int page = 0;

	/**
	 * Constructor
	 * 
	 * @param monitor
	 *            Owner monitor view
	 * @param context
	 *            Context
	 */
	public ChannelLogoAdapter(ViewMonitorLIVE monitor, Context context) {
		this.monitor = monitor;
		Log.i("LIVE", "Adapter : ChannelLogoAdapter");

		this.context = context;

		// Four grids per page, as in the page arithmetic of LiveStateTask and LiveFrameTask.
		bitmaps = new Bitmap[4];
		for (int i = 0; i < 4; i++) {
			bitmaps[i] = null;
		}
		// Pages are 1-based: page 1 labels its cells CH. 1 to CH. 4.
		page = 1;
		// The logo is decoded once here and reused for every empty grid; release() recycles it.
		logoBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.chlogo);
	}

	/**
	 * To release resource
	 */
	public final void release() {
		// Empties the cells and notifies the grid while the array still exists. Once it is null,
		// getCount returns 0.
		if (bitmaps != null) {
			for (int i = 0; i < bitmaps.length; i++) {
				bitmaps[i] = null;
			}
			notifyDataSetChanged();
		}
		this.bitmaps = null;
		this.context = null;

		// Recycled only after the cells stopped referring to frame bitmaps. No logo can be drawn
		// after this.
		this.logoBitmap.recycle();
		this.logoBitmap = null;
	}

	/**
	 * set current page number
	 * 
	 * @param page
	 *            page number
	 */
	public final void setChannelGroup(int page) {
		// Only the CH. labels depend on the page, not the bitmaps held.
		this.page = page;
	}

	/**
	 * @param slot
	 *            Grid index to be updated, 0 to 3
	 * @param bitmap
	 *            Target Bitmap, null for the logo
	 */
	public final void setChannelImage(int slot, Bitmap bitmap) {
		// slot must be 0 to 3, or the array access throws. The grid is not notified, so the image
		// shows on the next getView.
		this.bitmaps[slot] = bitmap;
	}

	/**
	 * @return Grid view count
	 */
	@Override
	public final int getCount() {
		// 0 after release, so the grid then shows no cells.
		return (bitmaps != null) ? bitmaps.length : 0;
	}

	/**
	 * @param position
	 *            Grid position
	 * @return The Bitmap will be displayed on specific grid view
	 */
	@Override
	public final Object getItem(int position) {
		// null for a cell that shows the logo.
		return bitmaps[position];
	}

	/**
	 * @param position
	 *            Position of item on grid
	 * @return Unused item ID
	 */
	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Set channel number to "CH. n" for the current page, and the background
	 * to the grid bitmap if exists, channel logo if not
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return Grid view
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// inflate gridview item layout
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// A new item view is inflated on every call, because convertView is not reused.
		FrameLayout itemEntry = (FrameLayout) layoutInflater.inflate(R.layout.multiview_item_view, null);
		TextView chNumView = (TextView) itemEntry.findViewById(R.id.channel_num);
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Grid cells are sized from the monitor's current grid dimensions.
		param.width = monitor.screenGridWidth;
		param.height = monitor.screenGridHeight;

		itemEntry.setLayoutParams(param);

		// set channel number: page 2, position 1 gives (2-1)*4 + 2 = CH. 6
		chNumView.setText("CH. " + (((page - 1) * 4) + (position + 1))); //$NON-NLS-1$

		// set item to bitmap if exists, logo if not
		if (bitmaps[position] == null) {
			// Every empty cell shares the one decoded logo, each through its own drawable.
			itemEntry.setBackgroundDrawable(new BitmapDrawable(logoBitmap));
		} else {
			itemEntry.setBackgroundDrawable(new BitmapDrawable(bitmaps[position]));
		}

		itemEntry.invalidate();

		return itemEntry;
	}
}
