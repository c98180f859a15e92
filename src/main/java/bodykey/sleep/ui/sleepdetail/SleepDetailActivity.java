/*
 * Shows one day's list of sleep events and lets the user step one day back or forward. onCreate
 * reads the date from the intent, finds the views, fills the date labels and requests that day's
 * data. Each arrow click moves calDay, copies the new date into SleepActivity's static fields and
 * requests again. The reply arrives on a Handler, fills the ListView through
 * SleepDetailDataAdapter, and todayChk then restores the arrows. Year, Month (1-based) and Day
 * follow calDay and supply both the request date and the labels.
 */
package bodykey.sleep.ui.sleepdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.bodykey.R;
import bodykey.sleep.main.SleepActivity;

import com.microsoft.azure.engagement.activity.EngagementActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SleepDetailActivity extends EngagementActivity implements View.OnClickListener
{
  ListView listView;
  SleepDetailDataAdapter Adapter;
  LayoutInflater inflater;

  ArrayList<SleepDetailData> Items;

  private Context mContext;

  private String m_strUID;

  View footer;

  ImageButton btnPrev, btnNext;

  private TextView txt_date, txt_week, txt_year;
  private Calendar calDay = Calendar.getInstance();
  /**
   * Month is kept 1-based, one more than Calendar.MONTH, so each write back to calDay subtracts
   * one.
   */
  int Year = calDay.get(Calendar.YEAR), Month = calDay.get(Calendar.MONTH) + 1, Day = calDay.get(Calendar.DAY_OF_MONTH);

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    CommonFc.log(this.getClass());
    super.onCreate(savedInstanceState);

    overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

    setContentView(R.layout.sleep_detail_activity);

    TextView titleTv = (TextView) findViewById(R.id.tv_common_ui_header_title);
    titleTv.setText(R.string.sleepDetail);

    ImageView back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
    back.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        finish();
      }
    });

    Intent intent = getIntent();
    // Each extra falls back to today's value; Month - 1 turns the month back into Calendar's
    // 0-based form.
    Year = intent.getIntExtra("nYear", calDay.get(Calendar.YEAR));
    Month = intent.getIntExtra("nMonth", calDay.get(Calendar.MONTH)+1);
    Day = intent.getIntExtra("nDay", calDay.get(Calendar.DAY_OF_MONTH));
    calDay.set(Year, Month - 1, Day);
    mContext = this;
    m_strUID = NemoPreferManager.getMyUID(this);
    
    // Initialize must run before SetDate, which writes into the text views that Initialize looks
    // up.
    Initialize();
    SetDate();
    GetSleepData();
  }

  private void Initialize()
  {
    btnNext = (ImageButton) findViewById(R.id.btn_next);
    btnNext.setOnClickListener(this);
    // Next starts selected, and todayChk sets its real state once the first reply arrives.
    btnNext.setSelected(true);
    
    btnPrev = (ImageButton) findViewById(R.id.btn_prev);
    btnPrev.setOnClickListener(this);
    
    inflater = getLayoutInflater();
    // GetSleepDataSuccess adds this footer to the list for entries whose Result is "0".
    footer = inflater.inflate(R.layout.sleep_detail_footer, (ViewGroup) findViewById(R.id.header));

    txt_date = (TextView) findViewById(R.id.txt_date);
    txt_week = (TextView) findViewById(R.id.txt_week);
    txt_year = (TextView) findViewById(R.id.txt_year);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  @Override
  public void finish()
  {
    super.finish();
    overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId()) {
    case R.id.btnBackHome:
      finish();
      break;
    case R.id.btn_prev:
      // Both arrows stay disabled while a request is pending. todayChk re-enables them once the
      // response arrives, whether it succeeded or failed.
      btnPrev.setClickable(false);
      btnPrev.setAlpha(0.5f);
      btnNext.setClickable(false);
      btnNext.setAlpha(0.5f);
      SetDate(-1);
      GetSleepData();
      break;

    case R.id.btn_next:
      btnPrev.setClickable(false);
      btnPrev.setAlpha(0.5f);
      btnNext.setClickable(false);
      btnNext.setAlpha(0.5f);
      SetDate(1);
      GetSleepData();
      break;
    }
  }

  /**
   * Calendar.add rolls over months and years, so one day back from March 1 lands on the last day
   * of February.
   */
  private void SetDate(int nDayChange)
  {

    calDay.add(calDay.DAY_OF_MONTH, nDayChange);
    Year = calDay.get(Calendar.YEAR);
    Month = calDay.get(Calendar.MONTH) + 1;
    Day = calDay.get(Calendar.DAY_OF_MONTH);
    
    // Shares the selected date with SleepActivity through its static fields.
    SleepActivity.Year = Year;
    SleepActivity.Month = Month;
    SleepActivity.Day = Day;

    SetDate();
  }

  
  @SuppressLint("DefaultLocale")
  private void SetDate()
  {
    // The pattern comes from a string resource but is formatted in Locale.US, so any month or
    // weekday names in it come out in English on every device.
    SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.sleepDate), Locale.US);
    String strDate = sdf.format(calDay.getTime());

    String strKey = CommonFc.todayChk(CommonFc.endDate(),String.format("%4d-%02d-%02d", Year, Month, Day));
    String strWeekDay = CommonFc.SetWeekLocal(this, strKey);
    
    txt_date.setText(strDate);
    txt_week.setText(strWeekDay);
    // %4d pads with spaces, not zeros.
    txt_year.setText(String.format("%4d", Year));
  }
  
  /**
   * Formats minutes with localized unit words and drops the hours part when it is zero. Example:
   * 95 gives "1" + hours + " 35" + mins, 45 gives "45" + mins, and 0 gives "0" + mins.
   */
  private String SetTimesFromMins(int nSource)
  {
    String strWordHours = mContext.getString(R.string.sleepHours);
    String strWordMins = mContext.getString(R.string.sleepMins);
    int nHours = nSource / 60;
    int nMins = nSource % 60;
    String strTimes = "";
    
    if (nHours != 0){
      strTimes = String.format("%d"+strWordHours, nHours);
    }
    
    if (strTimes.isEmpty())
    strTimes = String.format("%d"+strWordMins, nMins);
    else
      strTimes += String.format(" %d"+strWordMins, nMins);
    
    return strTimes;
  }

  private void GetSleepData()
  {
    // handleMessage closes this dialog on both success and failure.
    CommonFc.loadingDialogOpen(this);

    JSONObject input = new JSONObject();
    try
    {
      input.putOpt("uid", m_strUID);
      // The date goes out as year, zero-padded month and zero-padded day, with no separators.
      input.putOpt("date", String.format("%4d%02d%02d", Year, Month, Day));
      input.putOpt("type", "Detail");
    }
    catch (JSONException e)
    {
      e.printStackTrace(); 
    }
      
    // The Handler is built without a Looper argument, so it binds to the looper of the calling UI
    // thread and handleMessage runs where views can be changed.
    InbodyMainUrl.GetSleepData(new Handler()
    {
      @Override
      public void handleMessage(Message msg)
      {
        CommonFc.loadingDialogClose();
        InbodyResponseCode response = (InbodyResponseCode) msg.obj;
        
        if (response.isSuccess())
        {
          // On success the data is a StringBuilder holding a JSON array; if it fails to parse,
          // only the stack trace is printed.
          StringBuilder stringBuilder = (StringBuilder) response.getData();
          OnScreenLog.log((Activity) mContext, "responese = " + stringBuilder.toString());
          
          JSONArray jObj = null;
          try
          {
            jObj = new JSONArray(stringBuilder.toString());
            GetSleepDataSuccess(jObj);
          }
          catch (JSONException e)
          {
            e.printStackTrace(); 
          }
        }
        else
        {
          OnScreenLog.log((Activity) mContext, "responese = " + response.getErrorMsg());
          todayChk();
        }
      }
    }, input);
  }
  
  private void GetSleepDataSuccess(JSONArray jsonArray)
  {
    if(jsonArray != null) 
    {
      try
      {
        // Items and the adapter are rebuilt on every reply; removing the footer first keeps it
        // from being attached twice when the same ListView is refilled.
        Items = new ArrayList<SleepDetailData>();
        listView = null;
        listView = (ListView) findViewById(R.id.listView);
        listView.removeFooterView(footer);
        
        if (jsonArray.length() > 0) {
          for (int i=0;i<jsonArray.length();i++)
          {
            JSONObject json = jsonArray.getJSONObject(i);
            String strResult = json.getString("Result");
            // A "0" Result adds the footer and produces no row.
            if (strResult.equals("0")) {
              listView.addFooterView(footer);
            } else {
              String strSN            = json.getString("SN");
              String strSleepType     = json.getString("EventType");
              String strDuration      = json.getString("EventDuration");
              String strSleepTime     = json.getString("EventDurationTime");
              
              Items.add(new SleepDetailData(strSN, strSleepType, strDuration, strSleepTime));
            }
          }
        }
        
        Adapter = new SleepDetailDataAdapter(mContext, R.layout.sleep_detail_item, Items);
        listView.setAdapter(Adapter);
      }
      catch (Exception e)
      {
        e.printStackTrace(); 
      }      
      
    } else {
      // 값이 없을때 토스트메세지 띄우기
      Toast.makeText(mContext, (String) getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
    }
    
    // 오늘 날짜면 버튼 색상 변경
    todayChk();
  }
  
  /**
   * Prev is re-enabled whenever this runs. Next is disabled and selected when CommonFc.diffOfDate
   * returns 1 for the end date and the selected date, and enabled otherwise; if that check throws,
   * Next keeps its previous state.
   */
  private void todayChk()
  {
    btnPrev.setClickable(true);
    btnPrev.setAlpha(1f);
    try
    {
      if(CommonFc.diffOfDate(CommonFc.endDate(), String.format("%4d-%02d-%02d", Year, Month, Day)) == 1)
      {
        btnNext.setSelected(true);
        btnNext.setClickable(false);
        btnNext.setAlpha(0.5f);
      }
      else
      {
        btnNext.setSelected(false);
        btnNext.setClickable(true);
        btnNext.setAlpha(1f);
      }  
    }
    catch (Exception e)
    {
      e.printStackTrace(); 
    }   
  }
}
