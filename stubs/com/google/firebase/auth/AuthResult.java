// Stand-in for Firebase Authentication's sign-in result: the app calls none of its members.
package com.google.firebase.auth;

public class AuthResult {
}
