/*
 * Wraps Google Sign-In for an extension context: setup builds sign-in options and a client, and
 * the other calls act on that client and report their outcomes as named events through the
 * context's dispatchEvent. setup must run first, since signIn, signInSilently, signOut and
 * disconnect return false and do nothing until it has. Interactive sign-in launches an activity
 * whose result comes back through onActivityResult, while silent sign-in completes on a task
 * listener, and both end in handleSignInResult. getToken exchanges a server auth code for tokens
 * over HTTP and reports the reply asynchronously, so its return value only says the request was
 * sent.
 */
package com.elsarix.extension.googleidentity.controller;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.googleidentity.events.GoogleIdentityEvent;
import com.elsarix.extension.googleidentity.utils.Errors;
import com.elsarix.extension.googleidentity.utils.Logger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleIdentityController
        extends ActivityStateListener
{

    private static final String TAG = GoogleIdentityController.class.getSimpleName();


    /**
     * Request code that tags the sign-in activity launch, so onActivityResult can pick out its own
     * result from others delivered to the same activity.
     */
    private static final int RC_SIGN_IN = 5432345;


    /**
     * Bridge to the host that supplies the activity and carries events back; dispose clears it.
     */
    private IExtensionContext _extContext;

    public GoogleIdentityController( IExtensionContext extensionContext )
    {
        this._extContext = extensionContext;
    }

    /**
     * Clears the setup flag along with the client, so the guarded calls return false after
     * disposal instead of reaching the null client.
     */
    public void dispose()
    {
        _isSetup = false;
        _client = null;
        _extContext = null;
    }


    /**
     * Reports support unconditionally; no platform check is made.
     */
    public boolean isSupported()
    {
        return true;
    }


    ////////////////////////////////////////////////////////////////////////////
    //
    //  CONTROLLER FUNCTIONS
    //
    ////////////////////////////////////////////////////////////////////////////




    private boolean _isSetup = false;
    /**
     * Kept from setup so getToken can reuse the server client ID.
     */
    private GoogleIdentityOptions _options = null;
    /**
     * Created in setup and used by signIn, signInSilently, signOut and disconnect; null before
     * setup and after dispose.
     */
    private GoogleSignInClient _client = null;


    /**
     * Builds sign-in options from the given settings, creates the client for the host activity and
     * marks the controller ready; it always returns true, and the setupcomplete event is
     * dispatched before it returns.
     */
    public boolean setup( GoogleIdentityOptions options )
    {
        Logger.d( TAG, "setup( [%s, %s, %s, %s] )", options.defaultOptions, options.clientID, options.serverClientID, options.scopes.toString() );
        _options = options;

        GoogleSignInOptions.Builder gsoBuilder;

        // Any value other than games_sign_in falls back to the default sign-in preset.
        if ( options.defaultOptions.equals( "games_sign_in" ) ) {
            gsoBuilder = new GoogleSignInOptions.Builder( GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN );
        }
        else {
            gsoBuilder = new GoogleSignInOptions.Builder( GoogleSignInOptions.DEFAULT_SIGN_IN );
        }
        if ( _options.requestProfile ) {
            gsoBuilder.requestProfile();
        }
        if ( _options.requestEmail )
        {
            gsoBuilder.requestEmail();
        }
        if ( options.requestIdToken )
        {
            // An ID token is requested only when a server client ID is given, so an empty ID skips
            // the request even when requestIdToken is true.
            if ( options.serverClientID.length() > 0 ) {
                gsoBuilder.requestIdToken( options.serverClientID );
            }
        }
        if ( options.requestServerAuthCode )
        {
            // Same rule as the ID token: with an empty server client ID no server auth code is
            // requested, which later leaves getToken without a stored code.
            if ( options.serverClientID.length() > 0 ) {
                gsoBuilder.requestServerAuthCode( options.serverClientID );
            }
        }
        // Each scope string becomes its own requested scope; an empty list adds none.
        for ( String scope : options.scopes )
        {
            gsoBuilder.requestScopes( new Scope( scope ) );
        }
        GoogleSignInOptions gso = gsoBuilder.build();

        _client = GoogleSignIn.getClient(_extContext.getActivity(), gso);

        // Set only after the client exists, so a guarded call never finds the flag true with a
        // null client.
        _isSetup = true;
        // The event carries an empty JSON object as its payload.
        _extContext.dispatchEvent( "googleidentity:setupcomplete", "{}" );

        return true;
    }




    /**
     * True only when setup has run and Google Sign-In has a cached account for the activity; the
     * flag is checked first, so no lookup happens before setup.
     */
    public boolean isSignedIn()
    {
        Logger.d( TAG, "isSignedIn()" );
        boolean signedIn = false;
        if ( _isSetup && GoogleSignIn.getLastSignedInAccount(_extContext.getActivity()) != null )
        {
            signedIn = true;
        }
        return signedIn;
    }




    /**
     * Starts the interactive sign-in screen; true means it was launched, not that sign-in
     * succeeded, which arrives later as a signin or error event through onActivityResult.
     */
    public boolean signIn()
    {
        Logger.d( TAG, "signIn()" );
        boolean success = false;

        if ( _isSetup )
        {
            Intent signInIntent = _client.getSignInIntent();
            _extContext.getActivity().startActivityForResult( signInIntent, RC_SIGN_IN );
            success = true;
        }

        return success;
    }


    /**
     * Tries to sign in without UI; the outcome is reported from the task listener through
     * handleSignInResult, so the return value only reflects whether the attempt started.
     */
    public boolean signInSilently()
    {
        Logger.d( TAG, "signInSilently()" );
        boolean success = false;

        if ( _isSetup )
        {
            Task<GoogleSignInAccount> task = _client.silentSignIn();
            task.addOnCompleteListener( new OnCompleteListener<GoogleSignInAccount>()
            {
                public void onComplete( @NonNull Task<GoogleSignInAccount> task )
                {
                    handleSignInResult( task );
                }
            } );

            success = true;
        }

        return success;
    }



    /**
     * Signs out on the client and dispatches signout when the task finishes; the listener does not
     * look at the task result, so the event fires whether or not it succeeded.
     */
    public boolean signOut()
    {
        Logger.d( TAG, "signOut()" );
        boolean success = false;

        if ( _isSetup )
        {
            _client.signOut()
                    .addOnCompleteListener( new OnCompleteListener<Void>()
                    {
                        public void onComplete( @NonNull Task<Void> task )
                        {
                            _extContext.dispatchEvent( "googleidentity:signout", "{}" );
                        }
                    } );
            success = true;
        }

        return success;
    }




    /**
     * Revokes the app's access for the account; as with signOut, the disconnect event fires on
     * completion regardless of task success.
     */
    public boolean disconnect()
    {
        Logger.d( TAG, "disconnect()" );
        boolean success = false;

        if ( _isSetup )
        {
            _client.revokeAccess()
                    .addOnCompleteListener( new OnCompleteListener<Void>()
                    {
                        public void onComplete( @NonNull Task<Void> task )
                        {
                            _extContext.dispatchEvent( "googleidentity:disconnect", "{}" );
                        }
                    } );
            success = true;
        }

        return success;
    }




    /**
     * Returns the cached account formatted as an event string, or an empty string when no account
     * is cached; unlike the other calls it does not check setup.
     */
    public String getUserJSONString()
    {
        Logger.d( TAG, "getUser()" );
        String result = "";

        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount( _extContext.getActivity() );
        if ( acct != null )
        {
            result = GoogleIdentityEvent.formatForEvent( acct );
        }

        return result;
    }




    /**
     * Posts an authorization-code exchange to Google's OAuth token endpoint and reports tokens or
     * failure through events; it returns true once the request is queued and false when not signed
     * in.
     */
    public boolean getToken( final String clientSecret, String authCode )
    {
        Logger.d( TAG, "getToken()" );
        boolean success = false;

        if ( isSignedIn() )
        {
            // Final so the callback can still read the account's ID token and format the event
            // after the response arrives.
            final GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount( _extContext.getActivity() );

            OkHttpClient client = new OkHttpClient();
            // When authCode is null the server auth code stored on the signed-in account is used,
            // which depends on setup having requested one.
            RequestBody body = new FormEncodingBuilder()
                    .add( "grant_type", "authorization_code" )
                    .add( "client_id", _options.serverClientID )
                    .add( "client_secret", clientSecret )
                    .add( "redirect_uri", "" )
                    .add( "code", (authCode==null) ? acct.getServerAuthCode() : authCode )
                    .build();
            Request request = new Request.Builder()
                    .url( "https://www.googleapis.com/oauth2/v4/token" )
                    .post( body )
                    .build();


            // enqueue sends the request without blocking the caller, so both callbacks dispatch
            // their events later from the HTTP client's thread.
            client.newCall( request ).enqueue( new Callback() {

                @Override
                public void onFailure( Request request, IOException e )
                {
                    // Network failures carry code 1000, which sets them apart from errors reported
                    // in the server's reply, which use 0.
                    _extContext.dispatchEvent( "googleidentity:token:failed",
                            GoogleIdentityEvent.formatErrorForEvent( e.getMessage(),
                                    1000, e.getLocalizedMessage() )
                    );
                }

                @Override
                public void onResponse( Response response )
                        throws IOException
                {
                    try
                    {
                        String resp = response.body().string();
                        JSONObject jsonObject = new JSONObject( resp );
                        // A reply holding an error field counts as failure; error and
                        // error_description default to empty strings when absent.
                        if ( jsonObject.has( "error" ) )
                        {
                            String error = "";
                            String error_description = "";
                            if ( jsonObject.has( "error" ) ) {
                                error = jsonObject.getString( "error" );
                            }
                            if ( jsonObject.has( "error_description" ) ) {
                                error_description = jsonObject.getString( "error_description" );
                            }
                            _extContext.dispatchEvent( "googleidentity:token:failed",
                                                        GoogleIdentityEvent.formatErrorForEvent( error, 0, error_description )
                                                    );
                        }
                        else
                        {
                            // Missing reply fields fall back: the ID token to the one cached on
                            // the account, the refresh and access tokens to null.
                            _extContext.dispatchEvent( "googleidentity:token:updated",
                                    GoogleIdentityEvent.formatForEvent( acct,
                                            jsonObject.has("id_token") ? jsonObject.getString("id_token") : acct.getIdToken(),
                                            jsonObject.has("refresh_token") ? jsonObject.getString("refresh_token") : null,
                                            jsonObject.has("access_token") ? jsonObject.getString("access_token") : null
                                    )
                            );
                        }
                    }
                    catch ( JSONException x )
                    {
                        // A body that is not JSON is a failed server reply.
                        Errors.handleException( x );
                        _extContext.dispatchEvent( "googleidentity:token:failed",
                                GoogleIdentityEvent.formatErrorForEvent( x.getMessage(), 0, x.getLocalizedMessage() )
                        );
                    }

                }

            } );


            success = true;
        }

        return success;
    }






    /////////////////////////////////////////////////////////////////////////////
    //
    //  INTERNAL
    //
    /////////////////////////////////////////////////////////////////////////////


    private void handleSignInResult( Task<GoogleSignInAccount> task )
    {
        // getResult rethrows a failed task's ApiException so its status code can be reported; any
        // other failure is reported with status 0.
        try {
            GoogleSignInAccount account = task.getResult( ApiException.class );

            _extContext.dispatchEvent( "googleidentity:signin", GoogleIdentityEvent.formatForEvent( account ) );

        } catch ( ApiException e ) {
            checkAccountOrDispatchError( e.getMessage(), e.getStatusCode() );
        } catch ( Exception e ) {
            checkAccountOrDispatchError( e.getMessage(), 0 );
        }
    }


    /**
     * Before reporting an error, looks for a cached account; if one exists the attempt is reported
     * as a signin instead, so a failed call while an account is cached does not surface as an
     * error.
     */
    private void checkAccountOrDispatchError( String errorMessage, int statusCode )
    {
        try
        {
            Context context = _extContext.getActivity();
            if ( context != null )
            {
                final GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount( context );
                if ( lastSignedInAccount != null )
                {
                    _extContext.dispatchEvent( "googleidentity:signin", GoogleIdentityEvent.formatForEvent( lastSignedInAccount ) );
                    return;
                }
            }
        }
        catch ( Exception e ) {}

        // Reached when there is no activity, no cached account, or the lookup threw, since
        // exceptions from the lookup are swallowed.
        _extContext.dispatchEvent( "googleidentity:error", GoogleIdentityEvent.formatErrorForEvent( errorMessage, statusCode ) );
    }







    /////////////////////////////////////////////////////////////////////////////
    //
    //  ACTIVITY RESULT HANDLERS
    //
    /////////////////////////////////////////////////////////////////////////////


    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // Calls the base handler first, then acts only on results tagged with RC_SIGN_IN; other
        // request codes are left to the base class.
        super.onActivityResult( requestCode, resultCode, data );
        if ( requestCode == RC_SIGN_IN )
        {
            // Turns the returned intent into a task holding either the account or its error, so
            // failed sign-ins reach the error path in handleSignInResult.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent( data );
            handleSignInResult( task );
        }
    }

}
