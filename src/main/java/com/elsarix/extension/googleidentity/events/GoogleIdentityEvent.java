/*
 * Turns a signed-in account, or an error, into the JSON string that travels as an event's data.
 * The account form copies the profile fields and adds whichever tokens are given. The error form
 * holds a message, a numeric code and an optional description.
 */
package com.elsarix.extension.googleidentity.events;

import com.elsarix.extension.googleidentity.utils.Errors;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Formats the data of the events that the controller dispatches, as JSON strings.
 */
public class GoogleIdentityEvent
{
    public static String formatForEvent( GoogleSignInAccount account )
    {
        // Only the account's own id token is included; the refresh and access tokens are left out.
        return formatForEvent( account, account.getIdToken(), null, null );
    }

    /**
     * The account's fields with the given tokens; a null token is left out.
     */
    public static String formatForEvent( GoogleSignInAccount account, String idToken, String refreshToken, String accessToken )
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put( "id", account.getId() );
            json.put( "email", account.getEmail() );
            json.put( "displayName", account.getDisplayName() );
            json.put( "givenName", account.getGivenName() );
            json.put( "familyName", account.getFamilyName() );
            // The photo is a Uri, so it is stored as its string. With org.json, putting null
            // removes the key, so any absent field, not only a token, is missing from the output.
            json.put( "photoUrl", account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString() );
            json.put( "idToken", idToken );
            json.put( "serverAuthCode", account.getServerAuthCode() );
            json.put( "refreshToken", refreshToken );
            json.put( "accessToken", accessToken );
        }
        catch ( JSONException e )
        {
            // On a JSON error, the fields put so far are still returned.
            Errors.handleException( e );
        }
        return json.toString();
    }

    public static String formatErrorForEvent( String message, int code )
    {
        return formatErrorForEvent( message, code, null );
    }

    public static String formatErrorForEvent( String error, int code, String description )
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put( "error", error );
            json.put( "code", code );
            json.put( "description", description );
        }
        catch ( JSONException e )
        {
            Errors.handleException( e );
        }
        return json.toString();
    }
}
