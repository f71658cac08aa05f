/*
 * Receives binder transactions for the account change events callback interface and turns code 2
 * into a zzb call with the decoded Status and response. Any other code is left unhandled by
 * returning false.
 */
package com.google.android.gms.internal.auth;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;

import shared.AccountChangeEventsResponse;

public abstract class zzl extends zzb implements zzm {
    public zzl() {
        super("com.google.android.gms.auth.account.data.IGetAccountChangeEventsCallback");
    }

    @Override // com.google.android.gms.internal.auth.zzb
    public final boolean zza(int code, Parcel data, Parcel reply, int flags) {
        if (code != 2) {
            return false;
        }
        // Reads must follow the sender's write order: Status first, then the response.
        Status status = (Status) zzc.zza(data, Status.CREATOR);
        AccountChangeEventsResponse response = (AccountChangeEventsResponse) zzc.zza(data, AccountChangeEventsResponse.CREATOR);
        zzc.zzb(data);
        zzb(status, response);
        return true;
    }
}
