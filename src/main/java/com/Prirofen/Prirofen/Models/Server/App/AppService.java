/*
 * Declares the server calls the app makes for device keys, push settings, popups, notifications
 * and version checks. It gives no implementation. Every method except checkVersion takes a KeySet
 * as its first argument. Push settings come in three shapes, Push, PushVersion10001 and PushV2,
 * and each shape has its own setter and getter. Popups likewise come from three getters, which
 * return Popup, Popup10001 and PopupVersion10002.
 */
package com.Prirofen.Prirofen.Models.Server.App;

import com.Prirofen.Prirofen.Models.Server.App.AppInformation.AppInformation;
import com.Prirofen.Prirofen.Models.Server.App.LastNotificationData.LastNotificationData;
import com.Prirofen.Prirofen.Models.Server.App.Notification.Notification;
import com.Prirofen.Prirofen.Models.Server.App.Popup.Popup;
import com.Prirofen.Prirofen.Models.Server.App.Popup.Popup10001;
import com.Prirofen.Prirofen.Models.Server.App.Popup.PopupVersion10002;
import com.Prirofen.Prirofen.Models.Server.App.Push.Push;
import com.Prirofen.Prirofen.Models.Server.App.Push.PushV2;
import com.Prirofen.Prirofen.Models.Server.App.Push.PushVersion10001;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;

import java.util.ArrayList;

public interface AppService {

    @SuppressWarnings({"WeakerAccess", "unused"})
    boolean registDeviceKey(KeySet keySet, String pushId, String fcmUuid, String language);

    @SuppressWarnings({"WeakerAccess", "unused"})
    boolean updateDeviceKey(KeySet keySet, String oldFcmUuid, String newFcmUuid);

    @SuppressWarnings({"WeakerAccess", "unused"})
    boolean unRegistDeviceKey(KeySet keySet, String fcmUuid);

    @SuppressWarnings({"WeakerAccess", "unused"})
    boolean badgeCountClear(KeySet keySet);

    /**
     * The V2 setter and getter both pass an int version alongside the PushV2 data.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    boolean setPushSettingsV2(KeySet keySet, PushV2 push, int version);

    /**
     * The getter selects by deviceId, where the older getters take an fcmUuid.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    PushV2 getPushSettingsV2(KeySet keySet, String deviceId, int version);

    @SuppressWarnings({"WeakerAccess", "unused"})
    boolean setPushSettings(KeySet keySet, Push push);

    @SuppressWarnings({"WeakerAccess", "unused"})
    PushVersion10001 getPushSettingsVersion10001(KeySet keySet, String fcmUuid);

    @SuppressWarnings({"WeakerAccess", "unused"})
    boolean setPushSettingsVersion10001(KeySet keySet, PushVersion10001 push);

    @SuppressWarnings({"WeakerAccess", "unused"})
    Push getPushSettings(KeySet keySet, String fcmUuid);

    @SuppressWarnings({"WeakerAccess", "unused"})
    Popup10001 getPopup10001(KeySet keySet);

    /**
     * The only popup getter that takes a manufacturer string, which matches the manufacturer field
     * in PopupVersion10002.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    PopupVersion10002 getPopupVersion10002(KeySet keySet, String manufacturer);

    @SuppressWarnings({"WeakerAccess", "unused"})
    Popup getPopup(KeySet keySet);

    /**
     * Returns an int count-style value rather than a list; the notifications themselves come from
     * myNotifications.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    int getNewNotifications(KeySet keySet);

    @SuppressWarnings({"WeakerAccess", "unused"})
    ArrayList<Notification> myNotifications(KeySet keySet, int startPageCount);

    @SuppressWarnings("unused")
    boolean readMyNotification(KeySet keySet, int notificationSequence);

    @SuppressWarnings({"WeakerAccess", "unused"})
    LastNotificationData getLastNotificationData(KeySet keySet, String fcmUuid);

    /**
     * Unlike getLastNotificationData, this variant takes a language and a deviceKey instead of an
     * fcmUuid.
     */
    LastNotificationData getLastNotificationData10001(KeySet keySet, String language, String deviceKey);

    /**
     * Returns an int rather than a boolean, so callers must go by the implementation's meaning of
     * each value.
     */
    int checkDeviceKey(KeySet keySet, String deviceKey);

    /**
     * Needs no KeySet; it takes the client's version and build strings and returns an
     * AppInformation.
     */
    AppInformation checkVersion(String clientVersion, String versionBuild);
}
