// Stand-in for the Google Mobile Ads SDK: the status that initialize hands back.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
