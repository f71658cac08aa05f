/*
 * Contract for saving a password credential described by an AccountRequest, returning a Task.
 */
package auth.signin;

import com.google.android.gms.tasks.Task;

public interface CredentialSaver {

    Task savePassword(AccountRequest request);
}
