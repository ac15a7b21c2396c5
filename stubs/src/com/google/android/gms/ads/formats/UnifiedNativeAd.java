/*
 * Stand-in for Google Mobile Ads' native ad (play-services-ads): an ad service that is not rebuilt here.
 * Feed cards can hold one; no ad is ever loaded.
 */
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
}
