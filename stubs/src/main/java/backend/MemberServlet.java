// Stand-in for the app's missing backend: the served methods of MemberServlet (MemberService). Parameters are named
// for what the app sends in them.
package backend;

import com.Prirofen.Prirofen.Datas.Splash.Splash;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.Prirofen.Prirofen.Models.Server.Member.MemberSet;

public class MemberServlet {

    private final Store store;

    MemberServlet(Store store) {
        this.store = store;
    }

    /**
     * "인증완료" once the mail sent for this key was confirmed (Backend.confirmEmail), else a verification mail
     * counts as sent for this key.
     */
    public String emailCheck(String key, String email, String language) {
        if (key != null && key.equals(store.confirmedKeys.get(email))) return "인증완료";
        store.mailedKeys.put(email, key);
        return "메일 전송";
    }

    /**
     * The email's member, made on its first login, once its mail was confirmed for this key.
     */
    public MemberSet emailLogin(String key, String email) {
        if (key == null || !key.equals(store.confirmedKeys.get(email))) return null;
        Store.Member member = store.memberByEmail(email);
        if (member == null) {
            member = store.newMember();
            member.email = email;
            member.nick = Splash.DEFAULT_NICK;
        }
        return memberSet(member);
    }

    public boolean setFlag(KeySet mKeySet, String flag) {
        Store.Member member = store.member(mKeySet);
        if (member == null || flag == null) return false;
        member.flag = flag;
        return true;
    }

    /**
     * The member of that provider account, made on its first login.
     */
    public MemberSet thirdPartyAppsLogin10001(String provider, String providerUserId, String email) {
        Store.Member member = store.memberByProvider(provider, providerUserId);
        if (member == null) {
            member = store.newMember();
            member.provider = provider;
            member.providerId = providerUserId;
            member.nick = Splash.DEFAULT_NICK;
        }
        return memberSet(member);
    }

    /**
     * The member of that provider account; if there is none, the caller's member (or a new one) takes it.
     */
    public KeySet thirdPartyAppsReLogin(KeySet mKeySet, String provider, String providerUserId, String email) {
        Store.Member member = store.memberByProvider(provider, providerUserId);
        if (member == null) {
            member = store.member(mKeySet);
            if (member == null) {
                member = store.newMember();
                member.nick = Splash.DEFAULT_NICK;
            }
            member.provider = provider;
            member.providerId = providerUserId;
        }
        KeySet keySet = new KeySet();
        keySet.accessKey = member.accessKey;
        keySet.secretKey = member.secretKey;
        return keySet;
    }

    /**
     * Follows friendPk and tells them so.
     */
    public boolean addFriendship(KeySet mKeySet, int friendPk) {
        Store.Member member = store.member(mKeySet);
        Store.Member friend = store.member(friendPk);
        if (member == null || friend == null || friend == member) return false;
        if (member.follows.add(friendPk)) store.notify(friend, member, "FOLLOW_ME", member.pk);
        return true;
    }

    public boolean breakFriendship(KeySet mKeySet, int friendPk) {
        Store.Member member = store.member(mKeySet);
        return member != null && member.follows.remove(friendPk);
    }

    public boolean setMyProfileImage(KeySet mKeySet, byte[] profileImageByte) {
        Store.Member member = store.member(mKeySet);
        if (member == null || profileImageByte == null || profileImageByte.length == 0) return false;
        member.image = store.saveFile(profileImageByte, "png");
        return true;
    }

    public boolean setNickName(KeySet mKeySet, String nick) {
        Store.Member member = store.member(mKeySet);
        if (member == null || nick == null || nick.trim().length() == 0) return false;
        member.nick = nick;
        return true;
    }

    public boolean setPresetCharacter(KeySet mKeySet, int presetCharacter) {
        Store.Member member = store.member(mKeySet);
        if (member == null || presetCharacter < 1) return false;
        member.character = presetCharacter;
        return true;
    }

    private MemberSet memberSet(Store.Member member) {
        MemberSet memberSet = new MemberSet();
        memberSet.accessKey = member.accessKey;
        memberSet.secretKey = member.secretKey;
        memberSet.nick = member.nick;
        memberSet.profileImage = store.picture(member);
        return memberSet;
    }
}
