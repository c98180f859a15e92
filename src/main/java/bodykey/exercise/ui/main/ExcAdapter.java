/*
 * Supplies list rows for a list of Exercise entries, showing each entry's name; when a search term
 * was given, the name first passes through CommonFc.txtPointReplace for the term's lower-case and
 * upper-case forms before being rendered as HTML.
 */
package bodykey.exercise.ui.main;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.base.interfaces.Exercise;
import bodykey.bodykey.R;

import java.util.ArrayList;

public class ExcAdapter extends BaseAdapter {
    Activity cntx;
    private ArrayList<Exercise> exerciseArrayList;
    String search;
    static class ViewHolder {
        TextView txt_searchtitle;

    }
    /**
     * The list is kept by reference, so getCount and getItem see later changes the caller makes to
     * it.
     */
    public ExcAdapter(Activity context, ArrayList<Exercise> results, String search) { // 생성자를 통해 context, 목록, 검색어를 받음
        this.cntx = context;
        this.exerciseArrayList = results;
        this.search=search;
    }
    @Override
    public int getCount() {
        return this.exerciseArrayList.size();
    }
    @Override
    public Object getItem(int position) {
        return this.exerciseArrayList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return this.exerciseArrayList.size();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = this.cntx.getLayoutInflater(); //  LayoutInflater () --> 인플레이터는 실제 XML레이아웃을 만든다.
        View row; // 행
        // A new row is inflated on every call; convertView is not reused.
        row = inflater.inflate(R.layout.listview_searchlist_item, null); // 행 레이아웃을 inflate한다.
        TextView tv = (TextView) row.findViewById(R.id.searchtitle);
        String str="";
        String title="";
        if(this.search!=null && this.search!="") {
            // 검색어를 소문자, 대문자 형태 모두 강조 표시
            str= CommonFc.txtPointReplace( this.exerciseArrayList.get(position).getExeName(), search.toLowerCase());
            // The second replacement works on the output of the first, so both case forms of the
            // term are handled in one string.
            title= CommonFc.txtPointReplace(str, search.toUpperCase());
            tv.setText(Html.fromHtml(title));
        }else{
            // Without a search term the name is still parsed as HTML.
            tv.setText(Html.fromHtml(this.exerciseArrayList.get(position).getExeName()));
        }
        return row;

    }

}
