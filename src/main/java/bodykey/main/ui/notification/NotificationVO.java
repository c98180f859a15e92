/*
 * Holds one notice's display strings as public fields, without constructors or accessors.
 */
package bodykey.main.ui.notification;

public class NotificationVO {
    public String NickName;
    public String TeamName;
    public String MemberCount;
    public String MemberTotalCount;
    public String NoticeDate;
    public String NoticeMessage;
    public String ChallengeName;
    public String NoticeType;
}
