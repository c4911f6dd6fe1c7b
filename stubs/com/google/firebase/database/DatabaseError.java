/*
 * Stand-in for the Firebase Realtime Database error type. The in-memory database never fails a
 * read, so none is ever made; the type is here for the listeners' onCancelled. Not the real SDK.
 */
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
