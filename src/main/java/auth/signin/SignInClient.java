/*
 * Entry points for sign-in: beginSignIn takes a CredentialRequest and getSignInIntent takes a
 * SignInIntentRequest, each returning a Task.
 */
package auth.signin;

import com.google.android.gms.tasks.Task;

public interface SignInClient {

    Task beginSignIn(CredentialRequest request);


    Task getSignInIntent(SignInIntentRequest request);


}
