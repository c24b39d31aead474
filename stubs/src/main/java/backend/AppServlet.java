// Stand-in for the app's missing backend: the served methods of AppServlet (AppService).
package backend;

import com.Prirofen.Prirofen.Datas.Splash.Splash;
import com.Prirofen.Prirofen.Models.Server.App.AppInformation.AppInformation;
import com.Prirofen.Prirofen.Models.Server.App.LastNotificationData.LastNotificationData;
import com.Prirofen.Prirofen.Models.Server.App.Notification.Notification;
import com.Prirofen.Prirofen.Models.Server.App.Push.PushV2;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppServlet {

    private static final List<String> IMAGE_TYPES = Arrays.asList("FRIEND_IMAGE", "FRIEND_CONTEST", "EMOTION", "MINI_IMAGE", "LIKE", "SCRAP", "GUEST_BOOK");

    private final Store store;

    AppServlet(Store store) {
        this.store = store;
    }

    public AppInformation checkVersion(String clientVersion, String versionBuild) {
        AppInformation information = new AppInformation();
        information.version = store.version;
        information.versionCode = store.versionCode;
        return information;
    }

    public int getNewNotifications(KeySet keySet) {
        Store.Member member = store.member(keySet);
        int count = 0;
        if (member != null) {
            for (Notification notification : member.notifications) {
                if (notification.read == 0 && notification.notificationPk > member.badgeClearedPk) count++;
            }
        }
        return count;
    }

    public int checkDeviceKey(KeySet keySet, String deviceKey) {
        Store.Member member = store.member(keySet);
        if (member == null) return Splash.CHECK_DEVICE_KEY_ERROR;
        return member.deviceKeys.contains(deviceKey) ? Splash.CHECK_DEVICE_KEY_YES : Splash.CHECK_DEVICE_KEY_NO;
    }

    /**
     * A device key belongs to the member who registered it last.
     */
    public boolean registDeviceKey(KeySet keySet, String pushId, String fcmUuid, String language) {
        Store.Member member = store.member(keySet);
        if (member == null || pushId == null) return false;
        for (Store.Member other : store.members) other.deviceKeys.remove(pushId);
        member.deviceKeys.add(pushId);
        return true;
    }

    public boolean unRegistDeviceKey(KeySet keySet, String fcmUuid) {
        Store.Member member = store.member(keySet);
        return member != null && member.deviceKeys.remove(fcmUuid);
    }

    /**
     * 20 a page, newest first, from offset.
     */
    public ArrayList<Notification> myNotifications(KeySet keySet, int offset) {
        Store.Member member = store.member(keySet);
        if (member == null) return null;
        int from = Math.min(Math.max(offset, 0), member.notifications.size());
        return new ArrayList<Notification>(member.notifications.subList(from, Math.min(from + 20, member.notifications.size())));
    }

    public boolean readMyNotification(KeySet keySet, int notificationPk) {
        Store.Member member = store.member(keySet);
        if (member == null) return false;
        for (Notification notification : member.notifications) {
            if (notification.notificationPk == notificationPk) {
                notification.read = 1;
                return true;
            }
        }
        return false;
    }

    /**
     * The notifications so far no longer count as new (getNewNotifications); they stay unread.
     */
    public boolean badgeCountClear(KeySet keySet) {
        Store.Member member = store.member(keySet);
        if (member == null) return false;
        member.badgeClearedPk = store.lastNotificationPk;
        return true;
    }

    /**
     * What the member's newest notification of this push type shows; null if there is none.
     */
    public LastNotificationData getLastNotificationData10001(KeySet keySet, String pushType, String deviceKey) {
        Store.Member member = store.member(keySet);
        if (member == null) return null;
        for (Notification notification : member.notifications) {
            if (notification.type.equals(pushType)) {
                LastNotificationData data = new LastNotificationData();
                data.nick = notification.nick;
                data.profileImagePath = notification.userImage;
                data.badgeImagePath = notification.badgeImage;
                // Of these types the item is a picture (a drawn message's too); of the others a member.
                Store.Image image = store.image(notification.itemPk);
                if (image != null && IMAGE_TYPES.contains(pushType)) data.contentImagePath = image.url;
                return data;
            }
        }
        return null;
    }

    /**
     * The settings of one of the member's devices, everything on until changed; null for a device not registered to
     * the member.
     */
    public PushV2 getPushSettingsV2(KeySet keySet, String deviceKey, int version) {
        Store.Member member = store.member(keySet);
        if (member == null || !member.deviceKeys.contains(deviceKey)) return null;
        PushV2 push = member.pushSettings.get(deviceKey);
        if (push == null) {
            push = new PushV2();
            push.deviceKey = deviceKey;
            push.deviceType = "GCM";
            push.notice = push.contest = push.friendContest = push.update = push.miniImage = push.friendImage = 1;
            push.badge = push.like = push.followMe = push.emotion = push.scrap = push.guestBook = 1;
            push.profileImage = push.profileSound = 1;
            member.pushSettings.put(deviceKey, push);
        }
        return push;
    }

    public boolean setPushSettingsV2(KeySet keySet, PushV2 push, int version) {
        Store.Member member = store.member(keySet);
        if (member == null || push == null || !member.deviceKeys.contains(push.deviceKey)) return false;
        member.pushSettings.put(push.deviceKey, push);
        return true;
    }
}
