// Stand-in for Play services' Result: the answer of an API call and its Status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
