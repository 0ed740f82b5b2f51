/*
 * Stand-in for the ad SDK (com.google.ads), which no registry serves. No ad network is
 * reached here and no ad is ever received.
 */
package com.google.ads;

public interface Ad {
}
