/*
 * Holds one sleep event as strings. SleepGraphMake reads EVENT_TIME as "H:M", EVENT_DURATION as
 * whole minutes, EVENT_TYPE to pick the line color, and SN as the "Result" value, where "0" stops
 * the drawing.
 */
package bodykey.sleep.main.graph;

public class ClsSleepDayVO
{
    private String EVENT_TIME;
    private String EVENT_DURATION;
    private String EVENT_TYPE;
    private String SN;
    
    public String getEVENT_TIME()
    {
        return EVENT_TIME;
    }
    public void setEVENT_TIME(String eVENT_TIME)
    {
        EVENT_TIME = eVENT_TIME;
    }
    public String getEVENT_DURATION()
    {
        return EVENT_DURATION;
    }
    public void setEVENT_DURATION(String eVENT_DURATION)
    {
        EVENT_DURATION = eVENT_DURATION;
    }
    public String getEVENT_TYPE()
    {
        return EVENT_TYPE;
    }
    public void setEVENT_TYPE(String eVENT_TYPE)
    {
        EVENT_TYPE = eVENT_TYPE;
    }
    public String getSN()
    {
        return SN;
    }
    public void setSN(String sN)
    {
        SN = sN;
    }
}
