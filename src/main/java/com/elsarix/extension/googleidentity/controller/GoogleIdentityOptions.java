package com.elsarix.extension.googleidentity.controller;

import java.util.ArrayList;
import java.util.List;

/**
 * The options that setup builds the sign-in client from, as ActionScript passes them.
 */
public class GoogleIdentityOptions
{
    public String defaultOptions = "";
    public String clientID = "";
    public String serverClientID = "";
    public List<String> scopes = new ArrayList<String>();

    public boolean requestProfile = false;
    public boolean requestEmail = false;
    public boolean requestIdToken = false;
    public boolean requestServerAuthCode = false;
}
