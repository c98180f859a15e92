// Part of the stand-in for the app's back end (see StubServer): the two reply shapes.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Reply {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** Shape A (older /food /exe /act /bca /sleep /report /sea services): Result "1", Msg, payload keys. */
    public static String result(JsonObject payload) {
        JsonObject o = new JsonObject();
        o.addProperty("Result", "1");
        o.addProperty("Msg", "");
        if (payload != null) payload.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o.toString();
    }

    /** Shape A failure: Result "0" and the message. */
    public static String resultFail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("Result", "0");
        o.addProperty("Msg", msg);
        return o.toString();
    }

    /**
     * Shape B (/Challenge/*, /User*): Data holds the JSON text of data as a string; a String is
     * sent as it is, null as "".
     */
    public static String ok(Object data) {
        String text = data == null ? "" : data instanceof String ? (String) data : GSON.toJson(data);
        return shapeB("true", "", text);
    }

    /** Shape B with Data as a nested JSON object, for callers that read getJSONObject("Data"). */
    public static String okObject(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("IsSuccess", "true");
        o.addProperty("ErrorMsg", "");
        o.add("Data", data);
        return o.toString();
    }

    /** Shape B failure: ErrorMsg is a code MSGCODEn that CommonErrorCode turns into text. */
    public static String fail(String code) {
        return shapeB("false", code, "");
    }

    private static String shapeB(String isSuccess, String errorMsg, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("IsSuccess", isSuccess);
        o.addProperty("ErrorMsg", errorMsg);
        o.addProperty("Data", data);
        return o.toString();
    }
}
