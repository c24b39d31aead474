// Stand-in for the app's missing backend: the served methods of FriendsServlet (FriendsService). The lists leave out
// the caller and come in pages of 20 from offset.
package backend;

import com.Prirofen.Prirofen.Models.Server.Friends.Images.Images;
import com.Prirofen.Prirofen.Models.Server.Friends.User.UserInformation;
import com.Prirofen.Prirofen.Models.Server.Friends.User.UserInformationV2;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;

import java.util.ArrayList;
import java.util.Map;
import java.util.HashMap;
import java.util.Comparator;
import java.util.Collections;
import java.util.List;

public class FriendsServlet {

    private static final int PAGE = 20;

    private final Store store;

    FriendsServlet(Store store) {
        this.store = store;
    }

    public ArrayList<Integer> getMyFriends(KeySet keySet, int mode) {
        Store.Member member = store.member(keySet);
        return member == null ? null : new ArrayList<Integer>(member.follows);
    }

    /**
     * Members whose nick holds the text, letters compared without case.
     */
    public ArrayList<UserInformation> searchByNickname(KeySet keySet, String text, int offset) {
        Store.Member caller = store.member(keySet);
        if (caller == null || text == null) return null;
        ArrayList<UserInformation> users = new ArrayList<UserInformation>();
        for (Store.Member member : page(caller, "nick", text.toLowerCase(), offset)) {
            UserInformation user = new UserInformation();
            user.pk = member.pk;
            user.nick = member.nick;
            user.profileImage = store.picture(member);
            user.profileSound = member.sound;
            user.flag = member.flag;
            user.myFriend = caller.follows.contains(member.pk) ? 1 : 0;
            users.add(user);
        }
        return users;
    }

    /**
     * Members with a profile picture.
     */
    public ArrayList<UserInformationV2> recommendPicture(KeySet keySet, int offset, int version) {
        return recommend(keySet, "picture", null, offset);
    }

    /**
     * Members with a recorded voice.
     */
    public ArrayList<UserInformationV2> recommendSound(KeySet keySet, int offset, int version) {
        return recommend(keySet, "sound", null, offset);
    }

    /**
     * The newest members.
     */
    public ArrayList<UserInformationV2> recommendNewbie(KeySet keySet, int offset, int version) {
        return recommend(keySet, "newbie", null, offset);
    }

    /**
     * Members of that country.
     */
    public ArrayList<UserInformationV2> recommendCountry(KeySet keySet, int offset, String country, int version) {
        return recommend(keySet, "country", country, offset);
    }

    /**
     * The member's three newest drawings.
     */
    public ArrayList<Images> get3Images(KeySet keySet, int userPk, int version) {
        Store.Member member = store.member(userPk);
        if (store.member(keySet) == null || member == null) return null;
        ArrayList<Images> images = new ArrayList<Images>();
        List<Store.Image> all = new ArrayList<Store.Image>(store.images.values());
        for (int i = all.size() - 1; i >= 0 && images.size() < 3; i--) {
            Store.Image image = all.get(i);
            if (image.owner == member.pk && image.kind.equals("gallery")) {
                Images item = new Images();
                item.imagePk = image.pk;
                item.imagePath = image.url;
                images.add(item);
            }
        }
        return images;
    }

    private ArrayList<UserInformationV2> recommend(KeySet keySet, String kind, String country, int offset) {
        Store.Member caller = store.member(keySet);
        if (caller == null) return null;
        ArrayList<UserInformationV2> users = new ArrayList<UserInformationV2>();
        for (Store.Member member : page(caller, kind, country, offset)) {
            UserInformationV2 user = new UserInformationV2();
            user.pk = member.pk;
            user.nick = member.nick;
            user.profileImage = store.picture(member);
            user.profileSound = member.sound;
            user.flag = member.flag;
            user.myFriend = caller.follows.contains(member.pk) ? 1 : 0;
            user.imageArray = get3Images(keySet, member.pk, 0);
            users.add(user);
        }
        return users;
    }

    /**
     * One page of the other members of a kind (nick: holding the word; picture, sound; newbie: all; country: of the
     * word), newest first.
     */
    private List<Store.Member> page(Store.Member caller, String kind, String word, int offset) {
        ArrayList<Store.Member> found = new ArrayList<Store.Member>();
        for (Store.Member member : store.members) {
            boolean fits = kind.equals("nick") ? member.nick != null && member.nick.toLowerCase().contains(word)
                    : kind.equals("picture") ? member.image != null
                    : kind.equals("sound") ? member.sound != null
                    : kind.equals("country") ? word != null && word.equals(member.flag)
                    : true;
            if (member != caller && fits) found.add(0, member);
        }
        return found.subList(Math.min(offset, found.size()), Math.min(offset + PAGE, found.size()));
    }

    /**
     * Top 100: members by the likes their gallery drawings got, each with their three most liked drawings.
     */
    public ArrayList<UserInformationV2> mostRecivedLikeUser(KeySet keySet, int version) {
        Store.Member viewer = store.member(keySet);
        final Map<Store.Image, Integer> liked = new HashMap<Store.Image, Integer>();
        final Map<Store.Member, Integer> received = new HashMap<Store.Member, Integer>();
        for (Store.Image image : store.images.values()) {
            int count = image.likes.size();
            if (!image.kind.equals("gallery") || count == 0) continue;
            liked.put(image, count);
            Store.Member owner = store.member(image.owner);
            received.put(owner, count + (received.containsKey(owner) ? received.get(owner) : 0));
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
            user.profileImage = store.picture(member);
            user.profileSound = member.sound;
            user.flag = member.flag;
            user.myFriend = Store.myFriend(viewer, member);
            user.imageArray = new ArrayList<Images>();
            for (Store.Image drawing : drawings) {
                if (drawing.owner != member.pk || user.imageArray.size() == 3) continue;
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
