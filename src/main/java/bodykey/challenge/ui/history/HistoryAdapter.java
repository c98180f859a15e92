/*
 * PagerAdapter that turns a list of ChallengeHistoryVO into one inflated card per page. Each page
 * view is built fresh in instantiateItem, added to the container and returned as the page key.
 * Because the view is its own key, isViewFromObject compares by identity and destroyItem simply
 * removes it. The isBodykey flag decides whether the season row is filled or hidden. The challenge
 * type decides whether the rank field shows a win/lose result or a ranking.
 */
package bodykey.challenge.ui.history;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.base.interfaces.ChallengeHistoryVO;
import bodykey.challenge.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * HistoryAdapter
 *
 */
public class HistoryAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<ChallengeHistoryVO> alHistoryData;
    /**
     * Set only by the constructor that takes a boolean; the list constructor leaves it false, so
     * pages built that way hide the season row.
     */
    private boolean isBodykey = false;

    /**
     * HistoryAdapter Constructor
     *
     * @param context
     * @param alHistoryData
     */
    public HistoryAdapter(Context context,
                          ArrayList<ChallengeHistoryVO> alHistoryData) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // The given list is stored directly, so getCount and instantiateItem read that same list
        // object.
        this.alHistoryData = alHistoryData;
    }

    /**
     * HistoryAdapter Constructor
     *
     * @param context
     * @param isBodykey
     */
    public HistoryAdapter(Context context, boolean isBodykey) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.alHistoryData = new ArrayList<ChallengeHistoryVO>();
        this.isBodykey = isBodykey;
    }

    /**
     * setData
     *
     * @param alHistoryData
     */
    public void setData(ArrayList<ChallengeHistoryVO> alHistoryData) {
        // Replaces the whole list and notifies the pager, which then calls getCount again and
        // rebuilds its pages.
        this.alHistoryData = alHistoryData;
        this.notifyDataSetChanged();
    }

    /**
     * getCount
     *
     * @return size
     */
    @Override
    public int getCount() {
        return this.alHistoryData.size();
    }

    /**
     * isViewFromObject
     *
     * @param view
     * @param object
     * @return boolean
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the root view itself as the key, so an identity check is the
        // whole match.
        return view == object;
    }

    /**
     * instantiateItem
     *
     * @param container
     * @param position
     * @return rootView
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup rootView = (ViewGroup) mInflater.inflate(
                R.layout.layout_bodykeychallengeapp_challenge_ui_history_history_adapter,
                container, false);

        ChallengeHistoryVO historyItem = this.alHistoryData.get(position);

        // Title
        TextView tvTitle = ((TextView) rootView.findViewById(R.id.ll_challenge_ui_history_adapter_title));
        tvTitle.setText(historyItem.getChallengeTitle());

        // Date
        TextView tvDate = ((TextView) rootView.findViewById(R.id.ll_challenge_ui_history_adapter_date));
        // State and end date are joined by a comma and a space, so state S and end date E show as
        // "S, E".
        tvDate.setText(historyItem.getChallengeState() + ", " + historyItem.getEndDate());

        // Season
        if (isBodykey) {
            ImageView ivSeasonIcon = ((ImageView) rootView.findViewById(R.id.iv_challenge_ui_history_adapter_icon));
            // Only an exact "SINGLE" type gets the single mark; every other type, including a
            // lowercase spelling, gets the team mark.
            if (historyItem.getChallengeType().equals("SINGLE")) {
                ivSeasonIcon.setImageResource(R.drawable.challenge_singlemark);
            } else {
                ivSeasonIcon.setImageResource(R.drawable.challenge_teammark);
            }

            TextView tvSeason = (TextView) rootView.findViewById(R.id.tv_challenge_ui_history_adapter_season);
            // The season label is the localized season string, a space, then the season value.
            String str_Season = this.mContext.getResources().getString(R.string.bodykeychallengeapp_challenge_ui_history_season) + " " + historyItem.getSeason();
            tvSeason.setText(str_Season);
        } else {
            LinearLayout llSeason = (LinearLayout) rootView.findViewById(R.id.ll_challenge_ui_history_adapter_season);
            llSeason.setVisibility(View.GONE);
        }

        // Rank
        TextView tvRank = (TextView) rootView.findViewById(R.id.ll_challenge_ui_history_adapter_rank_data);

        // For ONE and GROUP types the rank field shows the result text with a result-unit label.
        // Any other type shows the ranking instead and keeps the layout's default unit and colour.
        if (historyItem.getChallengeType().equals("ONE") || historyItem.getChallengeType().equals("GROUP")) {
            tvRank.setText(historyItem.getResult());

            TextView tvResult = (TextView) rootView.findViewById(R.id.ll_challenge_ui_history_adapter_rank_unit);
            tvResult.setText(this.mContext.getResources().getString(R.string.bodykeychallengeapp_challenge_ui_history_result));

            // The comparison is case-insensitive through Locale.US upper-casing, so "win" or "Win"
            // gets colour (181, 53, 52); any other result gets (90, 177, 244).
            if (historyItem.getResult().toUpperCase(Locale.US).equals("WIN")) {
                tvRank.setTextColor(Color.rgb(181, 53, 52));
            } else {
                tvRank.setTextColor(Color.rgb(90, 177, 244));
            }
        } else {
            tvRank.setText(historyItem.getRanking());
        }

        // Steps
        TextView tvSteps = (TextView) rootView.findViewById(R.id.ll_challenge_ui_history_adapter_steps_data);
        tvSteps.setText(historyItem.getAchieveValue());

        // The view is added here and removed in destroyItem, so the container holds exactly the
        // pages the pager currently keeps alive.
        container.addView(rootView);
        return rootView;
    }

    /**
     * destroyItem
     *
     * @param container
     * @param position
     * @param object
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((View) object));
    }
}
