/*
 * Maps the five names ActionScript calls to the OK extension's native functions: init, login,
 * logout, and showing and hiding a progress bar. getFunctions builds a new map holding new
 * function instances on every call, so nothing in the map itself carries over between calls.
 */
package com.elrivex.ane.odnoklassniki;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elrivex.ane.odnoklassniki.control.progress.HideProgressBar;
import com.elrivex.ane.odnoklassniki.control.progress.ShowProgressBar;
import com.elrivex.ane.odnoklassniki.funcs.InitFunction;
import com.elrivex.ane.odnoklassniki.funcs.LoginFunction;
import com.elrivex.ane.odnoklassniki.funcs.LogoutFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Native context that exposes the OK functions to ActionScript. Its dispose does nothing.
 */
public class OdnoklassnikiExtensionContext extends FREContext {

    @Override
    public void dispose() {

    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        // Keys must match the names the ActionScript side passes when it calls a function.
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        functions.put("init", new InitFunction());
        functions.put("login", new LoginFunction());
        functions.put("logout", new LogoutFunction());
        functions.put("showProgressBar", new ShowProgressBar());
        functions.put("hideProgressBar", new HideProgressBar());
        return functions;
    }
}
