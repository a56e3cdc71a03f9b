/*
 * Bridges ActionScript to one GoogleIdentityController. Each function name in the map runs a
 * controller method through a shared wrapper, which turns the method's Boolean or String result
 * into an FREObject. The controller is created with the context as its IExtensionContext, so the
 * events it raises come back through dispatchEvent. From construction until dispose, the
 * controller is registered with the AIR activity wrapper for activity results; dispose unregisters
 * it before disposing the controller.
 */
package com.elsarix.extension.googleidentity;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.googleidentity.controller.GoogleIdentityController;
import com.elsarix.extension.googleidentity.controller.GoogleIdentityOptions;
import com.elsarix.extension.googleidentity.utils.Errors;

import java.util.HashMap;
import java.util.Map;

/**
 * Native context that maps each ActionScript call to the controller, and receives the AIR
 * activity's results for it while it lives.
 */
public class GoogleIdentityContext
        extends FREContext
        implements IExtensionContext
{
    /**
     * Like FREFunction but declared to throw, so the lambdas can call getAsString and getProperty;
     * the checked exceptions those calls throw then reach the wrapper's catch.
     */
    private interface Call
    {
        Object run( FREObject[] args ) throws Exception;
    }

    /**
     * Field initializers run before the constructor body, so the controller exists by the time it
     * is registered.
     */
    private final GoogleIdentityController _controller = new GoogleIdentityController( this );

    public GoogleIdentityContext()
    {
        AndroidActivityWrapper.GetAndroidActivityWrapper().addActivityResultListener( _controller );
    }

    /**
     * The event name travels in the level field and the data in the code field.
     */
    @Override
    public void dispatchEvent( String event, String data )
    {
        dispatchStatusEventAsync( data, event );
    }

    @Override
    public void dispose()
    {
        // Unregistering first means the wrapper no longer calls the controller once it is
        // disposed.
        AndroidActivityWrapper.GetAndroidActivityWrapper().removeActivityResultListener( _controller );
        _controller.dispose();
    }

    @Override
    public Map<String, FREFunction> getFunctions()
    {
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        functions.put( "isSupported", function( args -> _controller.isSupported() ) );
        functions.put( "setup", function( args -> _controller.setup( options( args[0] ) ) ) );
        functions.put( "isSignedIn", function( args -> _controller.isSignedIn() ) );
        functions.put( "signIn", function( args -> _controller.signIn() ) );
        functions.put( "signInSilently", function( args -> _controller.signInSilently() ) );
        functions.put( "signOut", function( args -> _controller.signOut() ) );
        functions.put( "disconnect", function( args -> _controller.disconnect() ) );
        functions.put( "getUser", function( args -> _controller.getUserJSONString() ) );
        // The second argument may be null, which passes a null code to the controller; the first
        // argument must be present.
        functions.put( "getToken", function( args -> _controller.getToken( args[0].getAsString(),
                args[1] == null ? null : args[1].getAsString() ) ) );
        return functions;
    }

    /**
     * Booleans and strings go back as FREObjects; an exception is logged and gives null.
     */
    private static FREFunction function( final Call call )
    {
        return ( context, args ) -> {
            try
            {
                Object result = call.run( args );
                // Any other result type fails the String cast inside the try, so it is logged and
                // gives null, just like a thrown exception.
                return result instanceof Boolean ? FREObject.newObject( (Boolean) result ) : FREObject.newObject( (String) result );
            }
            catch ( Exception e )
            {
                Errors.handleException( e );
                return null;
            }
        };
    }

    /**
     * Reads the options from an ActionScript object whose properties carry the field names.
     */
    private static GoogleIdentityOptions options( FREObject object )
    {
        GoogleIdentityOptions options = new GoogleIdentityOptions();
        // Any read here that throws propagates out of the setup lambda to the wrapper's catch, so
        // setup returns null without calling the controller.
        options.defaultOptions = object.getProperty( "defaultOptions" ).getAsString();
        options.clientID = object.getProperty( "clientID" ).getAsString();
        options.serverClientID = object.getProperty( "serverClientID" ).getAsString();
        FREArray scopes = (FREArray) object.getProperty( "scopes" );
        // The index is a long because getLength and getObjectAt use long.
        for ( long i = 0; i < scopes.getLength(); i++ )
        {
            options.scopes.add( scopes.getObjectAt( i ).getAsString() );
        }
        options.requestProfile = object.getProperty( "requestProfile" ).getAsBool();
        options.requestEmail = object.getProperty( "requestEmail" ).getAsBool();
        options.requestIdToken = object.getProperty( "requestIdToken" ).getAsBool();
        options.requestServerAuthCode = object.getProperty( "requestServerAuthCode" ).getAsBool();
        return options;
    }
}
