/*
 * Holds one list row's strings, copied unchanged from the reply's SN, EventType, EventDuration and
 * EventDurationTime fields.
 */
package bodykey.sleep.ui.sleepdetail;

public class SleepDetailData {
  public String strSleepType;
  public String strDuration;
  public String strTimes;
  public String strSN;

  public SleepDetailData(String _strSN, String _strSleepType, String _strDuration, String _strTimes) {
    strSN = _strSN;
    strSleepType = _strSleepType;
    strTimes = _strTimes;
    strDuration = _strDuration;
  }
}
