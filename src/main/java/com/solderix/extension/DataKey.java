/*
 * Key names for values read from push message data maps; the class is package-private, so only
 * code in this package can use them.
 */
package com.solderix.extension;

class DataKey {
    static final String TITLE = "title";
    static final String TITLE_LOCALIZATION_KEY = "titleLocalizationKey";
    static final String BODY = "body";
    static final String BODY_LOCALIZATION_KEY = "bodyLocalizationKey";
    static final String IMAGE_URL = "imageUrl";
}
