/*
 * Remote call that, when run against a connected client, casts it to zzi, takes its service as zzp
 * and sends the stored request there. It also passes a zzz callback that will complete the
 * supplied task source.
 */
package com.google.android.gms.internal.auth;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import shared.AccountChangeEventsRequest;

public final class zzu implements RemoteCall {
    public final zzab zza;
    public final AccountChangeEventsRequest zzb;

    public zzu(zzab client, AccountChangeEventsRequest request) {
        this.zza = client;
        this.zzb = request;
    }

    @Override // com.google.android.gms.common.api.internal.RemoteCall
    public final void accept(Object clientObject, Object taskSource) {
        ((zzp) ((zzi) clientObject).getService()).zze(new zzz(this.zza, (TaskCompletionSource) taskSource), this.zzb);
    }
}
