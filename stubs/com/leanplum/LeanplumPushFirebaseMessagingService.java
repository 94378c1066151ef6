// Stand-in for the Leanplum SDK's FCM messaging service: subclassed by the app; a message is handed
// to the Leanplum stand-in (Leanplum.getReceivedPushes), which shows nothing.
package com.leanplum;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class LeanplumPushFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage != null) {
            // Every message is recorded; the library handles only messages that carry its own push
            // keys.
            Leanplum.pushReceived(remoteMessage.getData());
        }
    }
}
