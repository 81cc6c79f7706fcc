package br.com.telvidor.medprescricao.credentials;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import br.com.telvidor.medprescricao.user.data.User;
import io.reactivex.Observable;

/**
 * Keeps the logged user's credentials in the app's preferences. Kotlin callers use both the
 * property and the getter forms, hence Java.
 */
public class UserCredentialsUseCase {
    private static final String KEY_USER_CREDENTIALS = "USER_CREDENTIALS";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public UserCredentialsUseCase(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** The saved user, or null when nobody is logged in. */
    public User getUserCredentials() {
        String json = preferences.getString(KEY_USER_CREDENTIALS, null);
        return json == null ? null : gson.fromJson(json, User.class);
    }

    public boolean isLogged() {
        return getUserCredentials() != null;
    }

    /** Nobody logged in counts as free. */
    public boolean isFreeUser() {
        User user = getUserCredentials();
        return user == null || user.isFreeUser();
    }

    /** Saves the user on subscription and emits it once it is stored. */
    public Observable<User> saveUser(User user) {
        return Observable.fromCallable(() -> {
            preferences.edit().putString(KEY_USER_CREDENTIALS, gson.toJson(user)).commit();
            return user;
        });
    }

    /** Forgets the saved user, as on logout. */
    public void clearUserCredentials() {
        preferences.edit().remove(KEY_USER_CREDENTIALS).commit();
    }
}
