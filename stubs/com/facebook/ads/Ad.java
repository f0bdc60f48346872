/*
 * Stand-in for the Facebook Audience Network ad service (not served here): the ad handed to
 * listeners. No ad is ever delivered.
 */
package com.facebook.ads;

/**
 * Empty in this stub, unlike the real Audience Network interface, which declares methods such as
 * destroy and getPlacementId.
 */
public interface Ad {
}
