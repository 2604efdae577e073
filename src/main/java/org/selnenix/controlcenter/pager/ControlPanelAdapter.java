/*
 * Supplies a ViewPager with exactly two pages. Position 0 inflates the control layout and builds a
 * PagerControlPanel; any other position inflates the music layout and builds a PagerMusicView.
 * Each inflated view is its own page key, so isViewFromObject compares by equality and destroyItem
 * just removes it. refresh uses both page objects, so both pages must have been instantiated
 * before it is called.
 */
package org.selnenix.controlcenter.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.selnenix.controlcenter.R;

public class ControlPanelAdapter extends PagerAdapter {

	private Context context;
	private LayoutInflater inflater;
	private PagerControlPanel controlPanel;
	private PagerMusicView musicPanel;
	private View parentView;

	public ControlPanelAdapter(Context context, View parentView) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.parentView = parentView;
	}

	public void refresh() {
		controlPanel.refreshStates();
		musicPanel.loadPlaylist();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		if (position == 0) {
			view = inflater.inflate(R.layout.pager_control_panel, container,
					false);
			// parentView goes in as the clear view, where the panel finds its RAM-clear overlay
			// and icon.
			controlPanel = new PagerControlPanel(context, view, parentView);
		} else {
			view = inflater.inflate(R.layout.pager_popup_music, container, false);
			musicPanel = new PagerMusicView(view, context);
		}
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

}
