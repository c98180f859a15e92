// Part of the stand-in for the app's back end (see StubServer): app version and DB version checks.
package stub.server;

import com.google.gson.JsonObject;

public class AppApi {
    public static void register(Router r) {
        r.add("/act/Activity_Interface_Service/Act_AppCheckWithDBInBody", AppApi::appCheckWithDb);
        r.add("/Challenge/UserService/CheckAppVersion", AppApi::checkAppVersion);
    }

    private static JsonObject release() {
        Store s = Store.get();
        JsonObject o = new JsonObject();
        o.addProperty("LastVer", s.lastVer);
        o.addProperty("Url", s.marketUrl);
        o.addProperty("Exe_Ver", s.exeDbVer);
        o.addProperty("Food_Ver", s.foodDbVer);
        return o;
    }

    /** {os_type, uid} → shape A with LastVer, Url, Exe_Ver, Food_Ver at the top level. */
    static String appCheckWithDb(Request req) {
        return Reply.result(release());
    }

    /** {os_type} → shape B whose Data is an object: Updates reads getJSONObject("Data"). */
    static String checkAppVersion(Request req) {
        return Reply.okObject(release());
    }
}
