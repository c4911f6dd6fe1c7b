/*
 * Stand-in for the Firebase sign-in service: email and password accounts kept in memory for the
 * process, each with its own uid. Not the real SDK.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Creates the account and signs it in; fails where an account has that email already. */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (users.containsKey(key)) {
            return Tasks.forException(new IllegalStateException("The email address is already in use"));
        }
        users.put(key, new FirebaseUser(UUID.randomUUID().toString().replace("-", "")));
        passwords.put(key, password);
        return signInWithEmailAndPassword(email, password);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (!users.containsKey(key) || !passwords.get(key).equals(password)) {
            return Tasks.forException(new IllegalArgumentException("Wrong email or password"));
        }
        final FirebaseUser user = users.get(key);
        currentUser = user;
        return Tasks.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }
}
