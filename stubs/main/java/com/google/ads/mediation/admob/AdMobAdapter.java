/*
 * Stand-in for the Mobile Ads SDK's AdMob adapter class, which only names the network whose
 * extras a request carries.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
