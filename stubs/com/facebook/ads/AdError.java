/*
 * Stand-in for the Facebook Audience Network ad service (not served here): the error handed to
 * InterstitialAdListener.onError when a load fails, which every load does.
 */
package com.facebook.ads;

/**
 * Empty in this stub; the real class carries an error code and message.
 */
public class AdError {
}
