package bodykey.base.flag;

/**
 * 빌드 대상 앱을 지정하는 플래그입니다.
 */
public class Flag
{
    /**
     * Static final, so one target holds for the whole run. Edit this line to build for another
     * app.
     */
    public static final APP APP_2                   = APP.BODYKEY_SEA;
}
