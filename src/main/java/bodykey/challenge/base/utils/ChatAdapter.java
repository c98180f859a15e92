/*
 * Shows chat messages in a list, one recycled row per message, holding the list it is given, not a
 * copy. Each row shows the sender's nickname and profile photo, looked up by UID in the
 * challenge's member list, plus the message text and a send time reformatted from a UTC timestamp.
 * The views of each row are cached in a ViewHolder stored as the row's tag, so findViewById runs
 * only when a row is first inflated.
 */
package bodykey.challenge.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bodykey.base.common.Util;
import bodykey.challenge.R;
import bodykey.challenge.base.vo.ChallengeChatVO;
import bodykey.challenge.base.vo.ChallengeInfoMemberVO;
import bodykey.challenge.base.vo.ChallengeInfoVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ChatAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater liLayoutInflater;
    /**
     * The same list object the caller passed in, so items the caller adds show up once it calls
     * notifyDataSetChanged.
     */
    private ArrayList<ChallengeChatVO> m_listChat;
    private ChallengeInfoVO mChallengeInfo;

    public ChatAdapter(Context ctx, ArrayList<ChallengeChatVO> listChat, ChallengeInfoVO challengeInfo) {
        mContext = ctx;
        liLayoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_listChat = listChat;
        mChallengeInfo = challengeInfo;
    }

    @Override
    public int getCount() {
        return m_listChat.size();
    }

    @Override
    public Object getItem(int position) {
        return m_listChat.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted before a row.
        return position;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means there is no recycled row to reuse, so one is inflated and its
        // holder built; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            convertView = liLayoutInflater.inflate(R.layout.challenge_chat_item, parent, false);
            holder = new ViewHolder();

            holder.imgChatProfilePhoto = (ImageView) convertView.findViewById(R.id.imgChatProfilePhoto);
            holder.tvSingleChatName = (TextView) convertView.findViewById(R.id.tvSingleChatName);
            holder.tvSingleChatMessage = (TextView) convertView.findViewById(R.id.tvSingleChatMessage);
            holder.tvSingleChatMessageSendTime = (TextView) convertView.findViewById(R.id.tvSingleChatMessageSendTime);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Starts as the sender's UID and is replaced by the nickname of the first member whose UID
        // matches. With no match, the UID itself is shown and strImage stays empty.
        String strName = m_listChat.get(position).getUID();
        String strImage = "";
        for (int i = 0; i < mChallengeInfo.getMemberList().size(); i++) {
            if (((ChallengeInfoMemberVO) mChallengeInfo.getMemberList().get(i)).getUID().equals(strName)){
                strName = ((ChallengeInfoMemberVO) mChallengeInfo.getMemberList().get(i)).getNickName();
                strImage = ((ChallengeInfoMemberVO) mChallengeInfo.getMemberList().get(i)).getProfileImage();
                break;
            }
        }
        holder.tvSingleChatName.setText(strName);
        holder.tvSingleChatMessage.setText(m_listChat.get(position).getMessage());
        Util.setDownloadImg(mContext, strImage, holder.imgChatProfilePhoto, R.drawable.image_t_default_no_image);
        // Set on every bind, recycled or new, so every row gets the same oval background.
        holder.imgChatProfilePhoto.setBackground(new ShapeDrawable(new OvalShape()));
        
        String strDatetime = ConvertDateFromISO8691(m_listChat.get(position).getMessageSendTime());
        holder.tvSingleChatMessageSendTime.setText(strDatetime);

        return convertView;
    }

    /**
     * Parses the source as yyyy-MM-dd'T'HH:mm:ss'Z' and reformats it. For example,
     * 2020-03-05T14:07:00Z is read as 14:07 GMT and then printed in the device's default time zone
     * on a 12-hour clock with an English AM/PM marker.
     */
    public String ConvertDateFromISO8691(String strSource) {
        String strDatetime = strSource;
        SimpleDateFormat sdfParseISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // The Z is quoted as a literal, so the zone is not read from the text; setting GMT here is
        // what makes the parsed time UTC.
        sdfParseISO.setTimeZone(TimeZone.getTimeZone("GMT"));
        SimpleDateFormat sdfFormat = new SimpleDateFormat("M\u6708 d\u65e5, yy hh:mm a", Locale.ENGLISH);

        try {
            Date date = sdfParseISO.parse(strSource);
            strDatetime = sdfFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return strDatetime;
    }

    /**
     * Caches one row's child views so recycled rows skip the lookups.
     */
    static class ViewHolder {
        ImageView imgChatProfilePhoto;
        TextView tvSingleChatName;
        TextView tvSingleChatMessage;
        TextView tvSingleChatMessageSendTime;
    }
}
