// Stand-in for the app's missing backend: the served methods of GuestBookServlet (GuestBookService), drawn messages
// on a member's guest book. Parameters are named for what the app sends in them.
package backend;

import com.Prirofen.Prirofen.Models.Server.GuestBook.DetailImage.DetailImageInformation;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;

import java.util.ArrayList;

public class GuestBookServlet {

    private final Store store;

    GuestBookServlet(Store store) {
        this.store = store;
    }

    /**
     * The new message's pk; 0 for an unknown caller or owner. The owner is told (Store.newMessage).
     */
    public int guestBookImageUpload(KeySet mKeySet, int ownerPk, byte[] imageByteArray, int version) {
        Store.Member member = store.member(mKeySet);
        Store.Member owner = store.member(ownerPk);
        if (member == null || owner == null || imageByteArray == null || imageByteArray.length == 0) return 0;
        return store.newMessage(member, owner, imageByteArray).image.pk;
    }

    /**
     * The messages on ownerPk's guest book, newest first, 15 from offset.
     */
    public ArrayList<DetailImageInformation> guestBookImageList(KeySet mKeySet, int ownerPk, int offset, int version) {
        Store.Member member = store.member(mKeySet);
        if (member == null) return null;
        ArrayList<DetailImageInformation> list = new ArrayList<DetailImageInformation>();
        int skipped = 0;
        for (int i = store.messages.size() - 1; i >= 0 && list.size() < 15; i--) {
            Store.Message message = store.messages.get(i);
            if (message.owner.pk == ownerPk && skipped++ >= offset) list.add(information(message, member));
        }
        return list;
    }

    public DetailImageInformation detailGuestBookImage(KeySet mKeySet, int detailImagePk, int version) {
        Store.Member member = store.member(mKeySet);
        Store.Message message = message(detailImagePk);
        return member == null || message == null ? null : information(message, member);
    }

    /**
     * The owner has read it.
     */
    public boolean readMyGuestBookImage(KeySet mKeySet, int detailImagePk, int version) {
        Store.Message message = message(detailImagePk);
        if (message == null || message.owner != store.member(mKeySet)) return false;
        message.read = true;
        return true;
    }

    /**
     * The owner removes it from the guest book.
     */
    public boolean myGuestBookImageDelete(KeySet mKeySet, int detailImagePk, int version) {
        Store.Message message = message(detailImagePk);
        return message != null && message.owner == store.member(mKeySet) && store.messages.remove(message);
    }

    /**
     * The author takes it back.
     */
    public boolean guestBookMyImageDelete(KeySet mKeySet, int detailImagePk, int version) {
        Store.Message message = message(detailImagePk);
        return message != null && store.member(mKeySet) != null && message.image.owner == store.member(mKeySet).pk && store.messages.remove(message);
    }

    private Store.Message message(int pk) {
        for (Store.Message message : store.messages) {
            if (message.image.pk == pk) return message;
        }
        return null;
    }

    /**
     * message as viewer sees it.
     */
    private DetailImageInformation information(Store.Message message, Store.Member viewer) {
        Store.Member author = store.member(message.image.owner);
        DetailImageInformation information = new DetailImageInformation();
        information.detailImagePk = message.image.pk;
        information.mUserInformation.userPk = author.pk;
        information.mUserInformation.nick = author.nick;
        information.mUserInformation.national = author.flag;
        information.mUserInformation.imagePath = store.picture(author);
        information.mUserInformation.myFriend = Store.myFriend(viewer, author);
        information.state = message.image.state;
        information.soundPath = "";
        information.imagePath = message.image.url;
        information.read = message.read ? 1 : 0;
        information.datetime = message.image.datetime;
        information.guestBookOwnerPk = message.owner.pk;
        return information;
    }
}
