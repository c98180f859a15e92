package bodykey.challenge.ui.rank;

import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicReference;

import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.ui.Players;
import stub.server.ChallengeApi;
import testsupport.StandIn;

/**
 * Test helper for the ranking screens: figures the players store (the band's steps), matches made
 * as the screens make them, mission keys claimed as the key list claims them, and list rows.
 */
public final class Standings {
    /**
     * The constructor is private because the class only holds static helpers.
     */
    private Standings() {
    }

    /** Today's band steps of a player (the stand-in's today), as the app uploads them after a sync. */
    public static void steps(String uid, int walk) {
        LocalDate d = ChallengeApi.today();
        AtomicReference<Object> box = new AtomicReference<>();
        try {
            JSONObject row = new JSONObject().put("UID", uid).put("Year", String.valueOf(d.getYear()))
                    .put("Month", String.valueOf(d.getMonthValue())).put("Day", String.valueOf(d.getDayOfMonth()))
                    .put("Time", "23").put("Minute", "-1").put("Walk", String.valueOf(walk)).put("Run", "0")
                    .put("WalkKcal", "100").put("RunKcal", "0");
            InbodyMainUrl.Act_SendRawData(StandIn.capture(box), new JSONArray().put(row));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        // Waiting here makes the upload land before the caller reads any ranking.
        StandIn.await(box);
    }

    /** A started 1:1 room: a opens it, invites b, b accepts, a starts. */
    public static void oneRoom(String a, String b) {
        Players.call("JoinChallenge", "UID", a, "ChallengeID", "104", "ChallengeType", "ONE");
        Players.call("CreateTeam", "UID", a, "ChallengeID", "104", "ChallengeType", "ONE");
        Players.call("InviteMember", "UID", a, "ChallengeID", "104", "Members", new String[] {b});
        // b accepts the first invitation in its list, which is a's only if b held no earlier
        // invitation.
        String id = Players.info(b, "ONE").getInvitationList().get(0).getInvitationID();
        // Acceptance goes by invitation id, and only after it can a start the now-full room.
        Players.call("AcceptInvitation", "UID", b, "InvitationID", id);
        Players.call("StartChallenge", "UID", a, "ChallengeID", "104", "ChallengeType", "ONE");
    }

    /** GetMissionKey as the key list sends it; the reply envelope. */
    public static JSONObject claim(String uid, String missionId, String missionDate) {
        AtomicReference<Object> box = new AtomicReference<>();
        try {
            ClsMainUrl.GetMissionKey(StandIn.capture(box), new JSONObject().put("UID", uid)
                    .put("MissionID", missionId).put("MissionDate", missionDate));
            // The reply's data is parsed as a JSON envelope, which holds IsSuccess on success or
            // ErrorMsg on refusal.
            return new JSONObject(((InbodyResponseCode) StandIn.await(box)).getData().toString());
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** A row of a list as its adapter draws it, once the list holds more than position rows. */
    public static View row(final ListView list, final int position) {
        // The list fills after a server reply, so the wait lasts until the adapter exists and has
        // a row at position.
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        // A null convertView makes the adapter inflate a fresh row for that position, with its
        // click listeners set.
        return list.getAdapter().getView(position, null, list);
    }
}
