/*
 * Supplies dashboard pages to a ViewPager from one challenge list: page 0 is the main dashboard,
 * page 1 the challenge summary, and each later page a fragment chosen by that entry's challenge
 * type. setData swaps in a new list, moves the first COMMUNITY entry to the end and notifies the
 * pager. The page count equals the list size, so the first two entries stand for the fixed pages.
 * instantiateItem and destroyItem keep a map from position to live fragment for
 * getRegisteredFragment.
 */
package bodykey.main.ui.maindash;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import bodykey.base.interfaces.ChallengeChallengeInfoVO;

import java.util.ArrayList;

public class MainDashFragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * Pages currently created by the pager, keyed by position; entries are added in
     * instantiateItem and removed in destroyItem.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
    private LayoutInflater mInflater;
    private Context mContext;

    private LinearLayout[] tmpDataGraph = null;
    private int[] tmpDataIndex;

    /**
     * Starts empty so getCount returns 0 until setData is called.
     */
    private ArrayList<ChallengeChallengeInfoVO> myChallenge;

    public MainDashFragmentAdapter(FragmentManager fm, Context con ) {
        super(fm);
        mInflater =  LayoutInflater.from(con);
        mContext = con;

        myChallenge = new ArrayList<ChallengeChallengeInfoVO>();
    }

    @Override
    public Fragment getItem(int position) {


        // The first two positions do not read their list entry's type; both pages receive the
        // whole list.
        if(position == 0)
            return new MainDashFragment(mContext, myChallenge);

        if(position == 1)
            return new MainDashChallengeFragment(mContext, myChallenge);


        // The type is compared against fixed strings; any other value, including null, gives a
        // team page.
        if("SINGLE".equals(myChallenge.get(position).getChallengeType()))
            return new MainDashSingleFragment(mContext, myChallenge, position);
        else if("ONE".equals(myChallenge.get(position).getChallengeType()))
            return new MainDashOneToOneFragment(mContext, myChallenge, position);
        else if("COMMUNITY".equals(myChallenge.get(position).getChallengeType()))
            return new MainDashCommunityFragment(mContext, myChallenge, position);
        else if("GROUP".equals(myChallenge.get(position).getChallengeType()))
            return new MainDashGroupToGroupFragment(mContext, myChallenge, position);
        else
            return new MainDashTeamFragment(mContext, myChallenge, position);

    }


    /**
     * Scans from index 2, skipping the fixed pages, and returns the first index whose type
     * matches; if none matches it returns the list size, one past the last page.
     */
    public int getPosition(String type){
        int position = 2;
        for(; position<myChallenge.size(); position++){

            if(myChallenge.get(position).getChallengeType() != null && myChallenge.get(position).getChallengeType().equals(type))
                break;
        }

        return position;
    }

    @Override
    public int getCount() {
        return myChallenge.size();
    }

    public void setData(ArrayList<ChallengeChallengeInfoVO> arr){
        // The passed list itself is kept and reordered, not a copy.
        myChallenge = arr;

        ChallengeChallengeInfoVO tmpInfo = null;
        for(ChallengeChallengeInfoVO item : myChallenge){
            if(item.getChallengeType() != null){
                if(item.getChallengeType().equals("COMMUNITY")){
                    tmpInfo = item;
                    // Moves the first COMMUNITY challenge to the last page; the break right after
                    // is needed because continuing a for-each over a modified ArrayList would
                    // throw.
                    myChallenge.remove(tmpInfo);
                    myChallenge.add(tmpInfo);
                    break;
                }
            }
        }

        tmpDataGraph = new LinearLayout[arr.size()];
        tmpDataIndex  = new int[arr.size()];

        for(LinearLayout item : tmpDataGraph){
            item = null;
        }

        for(int item : tmpDataIndex){
            item = 0;
        }

        // Makes the pager read getCount again and rebuild its pages for the new list.
        notifyDataSetChanged();
    }

    //Page 뷰를 사용할 떈 이근처. 함수를 중복 구현해야함.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Records the fragment the pager has created or restored for this position.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object fragment) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, fragment);
    }

    /**
     * Returns null for positions whose page is not currently created.
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }


}
