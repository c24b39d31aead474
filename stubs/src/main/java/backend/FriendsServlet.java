package backend;

import com.Prirofen.Prirofen.Models.Server.Member.KeySet;

import java.util.ArrayList;

/**
 * Stand-in for the app's missing backend: the served methods of FriendsServlet (FriendsService).
 */
public class FriendsServlet {

    private final Store store;

    FriendsServlet(Store store) {
        this.store = store;
    }

    public ArrayList<Integer> getMyFriends(KeySet keySet, int mode) {
        Store.Member member = store.member(keySet);
        return member == null ? null : new ArrayList<Integer>(member.follows);
    }
}
