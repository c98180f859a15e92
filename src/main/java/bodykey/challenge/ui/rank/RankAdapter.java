/*
 * Renders the flat ranking list, one row per RankingVO, showing a padded rank, picture, name,
 * score and how far the player moved since the previous ranking. setData swaps in a new list and
 * refreshes the view. The current user's row is marked by getIsMyRanking and drawn taller and
 * shaded, with bold rank and score. Rows are split into two view types by that flag, so the list
 * recycles each kind only into rows of the same kind.
 */
package bodykey.challenge.ui.rank;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bodykey.base.interfaces.RankingVO;
import bodykey.challenge.R;
import bodykey.challenge.ui.graph.NoGraphPerson;

import java.util.ArrayList;
import java.util.Locale;

public class RankAdapter extends BaseAdapter {

    /**
     * Starts empty, so the list shows no rows until setData is called.
     */
    private ArrayList<RankingVO> rankList = new ArrayList<RankingVO>();

    @Override
    public int getCount() {
        return rankList.size();
    }

    @Override
    public Object getItem(int position) {
        return rankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns, here 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return rankList.get(position).getIsMyRanking() ? 1 : 0;
    }

    /**
     * The given list is kept by reference, not copied; notifyDataSetChanged makes the ListView ask
     * for the count and the views again.
     */
    public void setData(ArrayList<RankingVO> list) {
        this.rankList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        final RankingVO listViewItem = rankList.get(position);
        // A null convertView means no recycled row is available, so a new one is inflated;
        // otherwise the old row's widgets are reused and overwritten below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with attachToRoot false gives the row AbsListView.LayoutParams,
            // which the cast further down relies on.
            convertView = inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_rank_rank_adapter_rank, parent, false);
        }

        // The rank text must be numeric, as Integer.valueOf throws otherwise; it is zero-padded to
        // two digits, so 7 shows as "07" and 12 stays "12", and Locale.US keeps the digits ASCII.
        String no = String.format(Locale.US, "%02d", Integer.valueOf(listViewItem.getRanking()));
        TextView tvRank = (TextView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_ranking);
        tvRank.setText(no);

        NoGraphPerson ivIcon = (NoGraphPerson) convertView.findViewById(R.id.iv_main_ui_rank_adapter_rank_icon);
        // The recycled row's picture is cleared first, so a failed or invalid load shows the
        // default picture, not the previous player's.
        ivIcon.loadPicture(listViewItem.getImage());

        TextView tvName = (TextView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_name);
        tvName.setText(listViewItem.getName());

        TextView tvScore = (TextView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_score);
        tvScore.setText(listViewItem.getAchieveValue());

        ImageView ivRankArrowUp = (ImageView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_change_arrow_up);                  //랭킹 순위 상승 표시
        ImageView ivRankArrowDown = (ImageView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_change_arrow_down);              //랭킹 순위 하강 표시
        TextView tvChangeNumber = (TextView) convertView.findViewById(R.id.tv_main_ui_rank_adapter_rank_change_number);

        // Both ranks are parsed as ints for the change calculation; a larger previous number means
        // the player moved up.
        int intRanking = Integer.valueOf(listViewItem.getRanking());
        int intPrevRanking = Integer.valueOf(listViewItem.getPrevRanking());
        // Ranking 3 with previous 5 gives 2, shown as "2" in red with the up arrow. Ranking 5 with
        // previous 3 gives -2, shown as "2" in blue with the down arrow. Equal ranks show "-".
        int changeRank = intPrevRanking - intRanking;

        if(changeRank > 0) {
            tvChangeNumber.setTextColor(Color.rgb(230, 40, 44));
            tvChangeNumber.setText(String.valueOf(Math.abs(changeRank)));
            ivRankArrowUp.setVisibility(View.VISIBLE);
            ivRankArrowDown.setVisibility(View.INVISIBLE);
        } else if(changeRank < 0) {
            tvChangeNumber.setTextColor(Color.rgb(81, 144, 247));
            tvChangeNumber.setText(String.valueOf(Math.abs(changeRank)));
            ivRankArrowUp.setVisibility(View.INVISIBLE);
            ivRankArrowDown.setVisibility(View.VISIBLE);
        } else{
            tvChangeNumber.setTextColor(Color.rgb(95, 110, 121));
            tvChangeNumber.setText("-");
            ivRankArrowUp.setVisibility(View.INVISIBLE);
            ivRankArrowDown.setVisibility(View.INVISIBLE);
        }

        // Only the current user's row is restyled here, and because it has its own view type, its
        // recycled view comes back only for another such row.
        if (listViewItem.getIsMyRanking()) {
            final AbsListView.LayoutParams layoutParam = (AbsListView.LayoutParams) convertView.getLayoutParams();
            // 75 dp is converted to pixels for this screen, for example 150 px at a density of 2.
            layoutParam.height = getPixelFromDp(context, 75);
            convertView.setLayoutParams(layoutParam);

            convertView.setBackgroundColor(Color.rgb(241, 242, 244));
            tvRank.setTypeface(null, Typeface.BOLD);
            tvScore.setTypeface(null, Typeface.BOLD);
        }

        return convertView;
    }

    private int getPixelFromDp(Context con, float dp) {
        // applyDimension scales by the display density and the int cast drops the fraction, so 75
        // dp at density 1.5 gives 112.5 and then 112.
        int result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, con.getResources().getDisplayMetrics());
        return result;
    }
}
