// Stand-in for the ad service's ad request (the ad SDK is served by no registry here).
package com.google.ads;

/**
 * Empty in this stub; the SDK's request carries targeting and test settings.
 */
public class AdRequest {
}
