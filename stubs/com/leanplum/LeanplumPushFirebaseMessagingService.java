// Stand-in for the Leanplum SDK's FCM messaging service: subclassed by the app; Leanplum's own
// handling of its messages is left out (it shows nothing).
package com.leanplum;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class LeanplumPushFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }
}
