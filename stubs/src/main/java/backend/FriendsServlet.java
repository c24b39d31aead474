package backend;

import com.Prirofen.Prirofen.Models.Server.Friends.Images.Images;
import com.Prirofen.Prirofen.Models.Server.Friends.User.UserInformationV2;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    /**
     * Top 100: members by the likes their gallery drawings got, each with their three most liked drawings.
     */
    public ArrayList<UserInformationV2> mostRecivedLikeUser(KeySet keySet, int version) {
        Store.Member viewer = store.member(keySet);
        final Map<Store.Image, Integer> liked = new HashMap<Store.Image, Integer>();
        final Map<Store.Member, Integer> received = new HashMap<Store.Member, Integer>();
        for (Store.Image image : store.images) {
            int count = store.reactions(store.likes, image.pk).size();
            if (!image.kind.equals("gallery") || count == 0) continue;
            liked.put(image, count);
            received.put(image.owner, count + (received.containsKey(image.owner) ? received.get(image.owner) : 0));
        }
        List<Store.Image> drawings = new ArrayList<Store.Image>(liked.keySet());
        Collections.sort(drawings, new Comparator<Store.Image>() {
            @Override
            public int compare(Store.Image a, Store.Image b) {
                int more = liked.get(b) - liked.get(a);
                return more != 0 ? more : b.pk - a.pk;
            }
        });
        List<Store.Member> members = new ArrayList<Store.Member>(received.keySet());
        Collections.sort(members, new Comparator<Store.Member>() {
            @Override
            public int compare(Store.Member a, Store.Member b) {
                int more = received.get(b) - received.get(a);
                return more != 0 ? more : a.pk - b.pk;
            }
        });

        ArrayList<UserInformationV2> users = new ArrayList<UserInformationV2>();
        for (Store.Member member : members.subList(0, Math.min(100, members.size()))) {
            UserInformationV2 user = new UserInformationV2();
            user.pk = member.pk;
            user.nick = member.nick;
            user.profileImage = member.image;
            user.profileSound = member.sound;
            user.flag = member.flag;
            user.myFriend = Store.myFriend(viewer, member);
            user.imageArray = new ArrayList<Images>();
            for (Store.Image drawing : drawings) {
                if (drawing.owner != member || user.imageArray.size() == 3) continue;
                Images image = new Images();
                image.imagePk = drawing.pk;
                image.imagePath = drawing.url;
                user.imageArray.add(image);
            }
            users.add(user);
        }
        return users;
    }
}
