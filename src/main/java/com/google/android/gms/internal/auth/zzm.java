/*
 * Callback contract through which a status and an account change events response are delivered.
 */
package com.google.android.gms.internal.auth;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

import shared.AccountChangeEventsResponse;

public interface zzm extends IInterface {
    void zzb(Status status, AccountChangeEventsResponse response);
}
