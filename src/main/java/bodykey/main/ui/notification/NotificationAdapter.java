/*
 * Binds a list of ChallengeNoticeVO notices to rows showing a profile image, nickname, message and
 * date, each with a delete button. setData replaces the whole list and setDelete removes one
 * entry, and both refresh the list view. The delete button forwards the notice ID to the hosting
 * Notification activity, which asks the server and, on success, calls setDelete.
 */
package bodykey.main.ui.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bodykey.base.common.Util;
import bodykey.base.interfaces.ChallengeNoticeVO;
import bodykey.bodykey.R;

import java.util.ArrayList;

public class NotificationAdapter extends BaseAdapter {
    // Adapter에 추가된 데이터를 저장하기 위한 ArrayList
    private ArrayList<ChallengeNoticeVO> notiList = new ArrayList<ChallengeNoticeVO>();

    // Adapter에 사용되는 데이터의 개수를 리턴. : 필수 구현
    @Override
    public int getCount() {
        return notiList.size() ;
    }

    // position에 위치한 데이터를 리턴.
    @Override
    public Object getItem(int position) {
        return notiList.get(position);
    }

    // position을 아이템 ID로 리턴.
    @Override
    public long getItemId(int position) {
        // Row IDs are just positions, so they shift when a row is removed.
        return position;
    }

    // position에 위치한 데이터를 화면에 출력하는데 사용될 View를 리턴. : 필수 구현
    @Override
    public View getView (final int position, View convertView, ViewGroup parent) {
        // The delete button casts this context to Notification, so the adapter only works inside
        // that activity.
        final Context context = parent.getContext();

        // Layout을 inflate하여 convertView 참조 획득.
        final ChallengeNoticeVO listViewItem = notiList.get(position);

            // Recycled rows skip inflation, but every widget, including the delete listener, is
            // rebound below, so nothing from the row's previous item remains.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
                convertView = inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_notification_notification_adapter, parent, false);
            }

            // 화면에 표시될 View(Layout이 inflate된)으로부터 위젯에 대한 참조 획득

            ImageView ivProfile = (ImageView)convertView.findViewById(com.dornetra.taiwan.R.id.ivProfile);
            Util.setDownloadImg(context,listViewItem.getProfileImage(),ivProfile,bodykey.base.R.drawable.image_default_no_image);

            TextView tvName = (TextView) convertView.findViewById(R.id.tv_challenge_ui_notification_adapter_name) ;
                tvName.setText(listViewItem.getNickName());

            TextView tvMesssage = (TextView) convertView.findViewById(R.id.tv_challenge_ui_notification_adapter_message) ;
                tvMesssage.setText(listViewItem.getMessage());

            TextView tvDate = (TextView) convertView.findViewById(R.id.tv_challenge_ui_notification_adapter_date) ;
                tvDate.setText(listViewItem.getNoticeDate());

            Button btnDelete = (Button) convertView.findViewById(R.id.btn_challenge_ui_notification_adapter_delete) ;
                // The listener captures this row's item, not its position, so it deletes the right
                // notice even after other rows are removed.
                btnDelete.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick ( View v ) {
                        ((Notification)context).DeleteNoticeData(listViewItem.getNoticeID());
                    }
                });

        return convertView;
    }

    // 아이템 데이터 설정
    public void setData(ArrayList<ChallengeNoticeVO> list){
        // Keeps the caller's list object itself, so later setDelete calls change the caller's list
        // as well.
        notiList = list;
        notifyDataSetChanged();
    }

    /**
     * Removes only the first notice with a matching ID; an ID not in the list changes nothing.
     */
    public void setDelete(String notiID){
       for(ChallengeNoticeVO noti : notiList){
           if(noti.getNoticeID().equals(notiID)){
               notiList.remove(noti);
               notifyDataSetChanged();
               // Breaking right after remove ends the for-each before its iterator would detect
               // the change and throw ConcurrentModificationException.
               break;
           }
       }
    }
}
