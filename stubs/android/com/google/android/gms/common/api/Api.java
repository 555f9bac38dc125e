// Stand-in for Google Play services' API key (play-services-base), as LocationServices.API.
package com.google.android.gms.common.api;

public final class Api {
}
