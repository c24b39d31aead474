// Stand-in for the app's missing backend: the served methods of ProfileServlet (ProfileService).
package backend;

import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.Prirofen.Prirofen.Models.Server.Profile.DetailProfile.DetailProfileInformation;
import com.Prirofen.Prirofen.Models.Server.Profile.DetailProfile.DetailProfileInformationVersion10001;
import com.Prirofen.Prirofen.Models.Server.Profile.ImageList.ImageListVersion10002;
import com.Prirofen.Prirofen.Models.Server.Profile.Share.ImagesVersion10002;
import com.Prirofen.Prirofen.Models.Server.Profile.Share.UserInformation;

import java.util.ArrayList;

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
        profile.userImagePath = store.picture(member);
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
        profile.userImagePath = store.picture(member);
        profile.national = member.flag;
        profile.profileSound = member.sound == null ? "" : member.sound;
        profile.myFriend = Store.myFriend(viewer, member);
        if (viewer == member) profile.me = 1;
        profile.profileUserFriends = member.follows.size();
        profile.friendsOfProfileUser = store.followers(member);
        return profile;
    }

    public ImageListVersion10002 profileUserImageListVersion10002(KeySet keySet, String sort, int userPk, int offset) {
        return imageList(keySet, "gallery", userPk, offset);
    }

    /**
     * Photos: what the member uploaded to no exhibition.
     */
    public ImageListVersion10002 profileUserPictureListVersion10002(KeySet keySet, String sort, int userPk, int offset) {
        return imageList(keySet, "photo", userPk, offset);
    }

    /**
     * What the member scrapped, newest first.
     */
    public ImageListVersion10002 profileUserScrapListVersion10002(KeySet keySet, int userPk, int offset) {
        return imageList(keySet, null, userPk, offset);
    }

    /**
     * Whom the member follows.
     */
    public ArrayList<UserInformation> profileUserFriends(KeySet keySet, int userPk, int offset) {
        Store.Member member = store.member(userPk);
        if (member == null) return null;
        ArrayList<UserInformation> users = new ArrayList<UserInformation>();
        for (int pk : member.follows) users.add(user(store.member(pk), store.member(keySet)));
        return users;
    }

    /**
     * Who follows the member.
     */
    public ArrayList<UserInformation> friendsOfProfileUser(KeySet keySet, int userPk, int offset) {
        Store.Member member = store.member(userPk);
        if (member == null) return null;
        ArrayList<UserInformation> users = new ArrayList<UserInformation>();
        for (Store.Member other : store.members) {
            if (other.follows.contains(userPk)) users.add(user(other, store.member(keySet)));
        }
        return users;
    }

    /**
     * The caller's voice; its URL ends in the file's own name, under which the app keeps its copy.
     */
    public boolean profileSoundUpload(KeySet keySet, byte[] sound) {
        Store.Member member = store.member(keySet);
        if (member == null || sound == null || sound.length == 0) return false;
        String url = store.saveFile(sound, "m4a");
        member.sound = url.substring(0, url.indexOf('?'));
        return true;
    }

    /**
     * A page of 15 of the member's images of that kind (null: the ones the member scrapped), newest first.
     */
    private ImageListVersion10002 imageList(KeySet keySet, String kind, int userPk, int offset) {
        Store.Member viewer = store.member(keySet);
        ArrayList<Store.Image> found = new ArrayList<Store.Image>();
        for (Store.Image image : store.images.values()) {
            if (kind == null ? Store.find(image.scraps, store.member(userPk)) != null : image.kind.equals(kind) && image.owner == userPk) {
                found.add(0, image);
            }
        }
        ImageListVersion10002 list = new ImageListVersion10002();
        for (Store.Image image : found.subList(Math.min(offset, found.size()), Math.min(offset + 15, found.size()))) {
            ImagesVersion10002 images = new ImagesVersion10002();
            UserInformation owner = user(store.member(image.owner), viewer);
            images.userPk = owner.userPk;
            images.nick = owner.nick;
            images.userImagePath = owner.userImagePath;
            images.national = owner.national;
            images.myFriend = owner.myFriend;
            images.imagePk = image.pk;
            images.galleryImagePath = image.url;
            images.datetime = image.datetime;
            images.state = image.state;
            images.scrap = image.scraps.size();
            list.mImages.add(images);
        }
        return list;
    }

    /**
     * member as the viewer sees it: myFriend -1 for the viewer, 1 if followed, else 0.
     */
    private UserInformation user(Store.Member member, Store.Member viewer) {
        UserInformation user = new UserInformation();
        user.userPk = member.pk;
        user.nick = member.nick;
        user.userImagePath = store.picture(member);
        user.national = member.flag;
        user.myFriend = Store.myFriend(viewer, member);
        return user;
    }
}
