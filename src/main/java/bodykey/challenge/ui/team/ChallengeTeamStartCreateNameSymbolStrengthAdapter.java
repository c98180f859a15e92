/*
 * Renders each SymbolVO as a square grid cell showing its drawable, with a check overlay visible
 * only when the item is checked. Cell size is a fifth of the screen width, measured once in the
 * constructor from the Activity's display. Cells are recycled through a ViewHolder tag, so getView
 * rebinds the image and the overlay visibility on every call.
 */
package bodykey.challenge.ui.team;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import bodykey.challenge.R;

import java.util.ArrayList;

public class ChallengeTeamStartCreateNameSymbolStrengthAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SymbolVO> dataVo;
	private DisplayMetrics mMetrics;

	/**
	 * The context must be an Activity, or the cast below throws ClassCastException. The list is
	 * kept by reference, so later changes to its items appear after notifyDataSetChanged.
	 */
	public ChallengeTeamStartCreateNameSymbolStrengthAdapter(Context context, ArrayList<SymbolVO> dataVo) {
		mContext = context;
		this.dataVo = dataVo;

		mMetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
	}

	@Override
	public int getCount() {
		return dataVo.size();
	}

	@Override
	public Object getItem(int position) {
		return dataVo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// For example, a 1080 px wide screen gives 216 px square cells, five per screen width.
		final int rowWidth = mMetrics.widthPixels / 5;
		FrameLayout frame;

		if (convertView == null) {

			frame = new FrameLayout(mContext);
			frame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

			ImageView imgView = new ImageView(mContext);
			imgView.setLayoutParams(new AbsListView.LayoutParams(rowWidth, rowWidth));
			imgView.setScaleType(ImageView.ScaleType.CENTER);
			imgView.setPadding(1, 1, 1, 1);

			ImageView imgViewChk = new ImageView(mContext);
			imgViewChk.setLayoutParams(new AbsListView.LayoutParams(rowWidth, rowWidth));
			imgViewChk.setScaleType(ImageView.ScaleType.CENTER);
			imgViewChk.setPadding(1, 1, 1, 1);
			// The overlay image is set once at creation, and only its visibility changes per bind.
			imgViewChk.setImageResource(R.drawable.icon_simbol_pressed);

			// Adding the overlay second stacks it above the symbol image in the frame.
			frame.addView(imgView);
			frame.addView(imgViewChk);

			holder = new ViewHolder();
			holder.flImg = frame;
			holder.ivImg = imgView;
			holder.ivChk = imgViewChk;

			convertView = holder.flImg;
			convertView.setTag(holder);
		} else {
			// A recycled cell reuses the views saved in its tag instead of building new ones.
			holder = (ViewHolder) convertView.getTag();
		}

		SymbolVO mData = dataVo.get(position);

		holder.ivImg.setImageResource(mData.getImageIdl());
		// Visibility is set both ways because a recycled cell may still show the previous item's
		// check.
		if (mData.isCheck()) holder.ivChk.setVisibility(View.VISIBLE);
		else holder.ivChk.setVisibility(View.GONE);

		return convertView;
	}

	static class ViewHolder {
		FrameLayout flImg;
		ImageView ivImg;
		ImageView ivChk;
	}
}
