// Part of the stand-in for the app's back end (see StubServer): its in-memory state (accounts,
// chat rooms).
package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    private static final Store INSTANCE = new Store();

    public static Store get() {
        return INSTANCE;
    }

    /** Accounts by UID. */
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Chat messages by room id, oldest first (ChallengeChatVO fields). */
    public final Map<String, List<JsonObject>> chat = new LinkedHashMap<>();
    private int nextUid = 1001;

    /** App release data (Act_AppCheckWithDBInBody, CheckAppVersion); LastVer "1.0" = the manifest's. */
    public String lastVer = "1.0";
    public String marketUrl = "market://details?id=com.dornetra.taiwan";
    public String foodDbVer = "20180101";
    public String exeDbVer = "20180101";

    public synchronized void reset() {
        accounts.clear();
        chat.clear();
        nextUid = 1001;
    }

    public synchronized Account newAccount() {
        Account a = new Account(String.valueOf(nextUid++));
        accounts.put(a.uid, a);
        return a;
    }

    public synchronized Account byUid(String uid) {
        return accounts.get(uid);
    }

    /** Dashes and spaces in the number are ignored. */
    public synchronized Account byPhone(String phone) {
        String p = phone.replaceAll("[-\\s]", "");
        if (p.isEmpty()) return null;
        for (Account a : accounts.values()) {
            if (a.telHp.replaceAll("[-\\s]", "").equals(p)) return a;
        }
        return null;
    }

    public synchronized Account byEmail(String email) {
        if (email.trim().isEmpty()) return null;
        for (Account a : accounts.values()) {
            if (a.email.equalsIgnoreCase(email.trim())) return a;
        }
        return null;
    }

    public synchronized void addChat(String room, JsonObject message) {
        chat.computeIfAbsent(room, k -> new ArrayList<>()).add(message);
    }

    public synchronized List<JsonObject> chatOf(String room) {
        return new ArrayList<>(chat.getOrDefault(room, new ArrayList<>()));
    }
}
