/*
 * Stand-in for Google Play services Tasks (not served): called when a task finishes.
 */
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

public interface OnCompleteListener<T> {

    void onComplete(@NonNull Task<T> task);
}
