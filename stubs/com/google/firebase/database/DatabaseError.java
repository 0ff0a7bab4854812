// Stand-in for the Firebase Realtime Database client: a failed read, which the in-memory tree never has.
package com.google.firebase.database;

public class DatabaseError {
}
