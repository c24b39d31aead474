package backend;

import com.Prirofen.Prirofen.Datas.Splash.Splash;
import com.Prirofen.Prirofen.Models.Server.App.AppInformation.AppInformation;
import com.Prirofen.Prirofen.Models.Server.App.Notification.Notification;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;

/**
 * Stand-in for the app's missing backend: the served methods of AppServlet (AppService).
 */
public class AppServlet {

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
                if (notification.read == 0) count++;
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
}
