/*
 * Plain data holder of public mutable fields with no behavior; isTeam starts false.
 */
package bodykey.challenge.ui.graph;

public class GraphData {
    public String name;
    public String data;
    public int color;
    public int pos;
    public int imgUrl;
    public int percent;
    public boolean isTeam = false;
}
