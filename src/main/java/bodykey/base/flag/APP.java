package bodykey.base.flag;

/**
 * Each build targets one of these apps. Flag.APP_2 picks which one.
 */
public
enum APP
{
    //인바디 전용
    INBODY,

    //한국코어 전용
    BODYKEY_KOREA,

    //동남아 전용
    BODYKEY_SEA
}
