/*
 * Plain mutable record describing one challenge: its dates, texts, join and closed flags, a
 * progress percent (default 70) with its color, a quest list and team members held as graph data.
 */
package bodykey.challenge.ui.maindash;

import android.graphics.Color;

import bodykey.challenge.ui.graph.GraphData;

import java.util.ArrayList;

public class MyChallenge {
	public String BackgroundURL = null;
	
	public boolean isOfficialType = true;
	public String startDate;
	public String endDate;
	public String info;
	public String title;
	public int userIcon;
	public String userName;
	public String joinNumber;
	public boolean isSingle = false;
	public boolean joinState = false;
	public boolean isClosed = false;
	
	public String challengeName = "";
	public String challengeData = "";
	public int percent = 70;
	public int color = Color.parseColor("#8DC63F");
	
	public ArrayList<MyChallengeQuest> questList;
	public ArrayList<GraphData> teamMember;
	
	public String imgUrl;
}
