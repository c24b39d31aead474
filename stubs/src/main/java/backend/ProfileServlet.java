package backend;

import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.Prirofen.Prirofen.Models.Server.Profile.DetailProfile.DetailProfileInformation;
import com.Prirofen.Prirofen.Models.Server.Profile.DetailProfile.DetailProfileInformationVersion10001;

/**
 * Stand-in for the app's missing backend: the served methods of ProfileServlet (ProfileService).
 */
public class ProfileServlet {

    private final Store store;

    ProfileServlet(Store store) {
        this.store = store;
    }

    public DetailProfileInformation myProfile(KeySet keySet) {
        Store.Member member = store.member(keySet);
        if (member == null) return null;
        DetailProfileInformation profile = new DetailProfileInformation();
        profile.userPk = member.pk;
        profile.nick = member.nick;
        profile.userImagePath = member.image;
        profile.national = member.flag;
        profile.myFriend = -1;
        profile.me = 1;
        profile.profileUserFriends = member.follows.size();
        profile.friendsOfProfileUser = store.followers(member);
        return profile;
    }

    public DetailProfileInformationVersion10001 myProfileVersion10001(KeySet keySet) {
        Store.Member member = store.member(keySet);
        return member == null ? null : profile(member, member);
    }

    public DetailProfileInformationVersion10001 whosProfileVersion10001(KeySet keySet, int profileUserPk) {
        Store.Member member = store.member(profileUserPk);
        return member == null ? null : profile(member, store.member(keySet));
    }

    /**
     * member's profile as the viewer (null for an unknown caller) sees it.
     */
    private DetailProfileInformationVersion10001 profile(Store.Member member, Store.Member viewer) {
        DetailProfileInformationVersion10001 profile = new DetailProfileInformationVersion10001();
        profile.userPk = member.pk;
        profile.nick = member.nick;
        profile.userImagePath = member.image;
        profile.national = member.flag;
        profile.profileSound = member.sound == null ? "" : member.sound;
        if (viewer == member) {
            profile.myFriend = -1;
            profile.me = 1;
        } else {
            profile.myFriend = viewer != null && viewer.follows.contains(member.pk) ? 1 : 0;
        }
        profile.profileUserFriends = member.follows.size();
        profile.friendsOfProfileUser = store.followers(member);
        return profile;
    }
}
