// Stand-in for the Leanplum SDK's FCM token listener service: subclassed by the app; registering
// the token with Leanplum is left out.
package com.leanplum;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class LeanplumPushFcmListenerService extends FirebaseInstanceIdService {
}
