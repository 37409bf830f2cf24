// Stand-in for Firebase Authentication's signed-in user: the app calls none of its members.
package com.google.firebase.auth;

public class FirebaseUser {
}
