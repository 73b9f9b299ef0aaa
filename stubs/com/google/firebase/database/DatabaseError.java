/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase). The in-process tree
 * never refuses a read, so no error is ever raised.
 */
package com.google.firebase.database;

public class DatabaseError {
}
