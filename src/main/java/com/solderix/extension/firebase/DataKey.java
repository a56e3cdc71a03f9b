/*
 * Keys that GCFirebaseMessagingService reads from an incoming message's data map; imageResource
 * carries a drawable resource name, not an address.
 */
package com.solderix.extension.firebase;

class DataKey {
    static final String TITLE = "title";
    static final String TITLE_LOCALIZATION_KEY = "titleLocalizationKey";
    static final String BODY = "body";
    static final String BODY_LOCALIZATION_KEY = "bodyLocalizationKey";
    static final String IMAGE_RESOURCE_KEY = "imageResource";
}
