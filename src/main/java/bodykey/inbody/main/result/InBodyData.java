/*
 * Holds one measurement row as a pair of strings: its datetime and its weight.
 */
package bodykey.inbody.main.result;

public class InBodyData
{
	public String strDatetime;
	public String strWeight;

	/**
	 * 생성자
	 */
	public InBodyData(String _strDatetime, String _strWeight)
	{
		strDatetime = _strDatetime;
		strWeight = _strWeight;
	}

}
