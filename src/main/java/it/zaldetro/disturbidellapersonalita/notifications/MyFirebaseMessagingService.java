/*
 * Declares a Firebase messaging service that adds nothing to the inherited behaviour.
 */
package it.zaldetro.disturbidellapersonalita.notifications;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
}
