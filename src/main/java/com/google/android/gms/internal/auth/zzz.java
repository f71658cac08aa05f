/*
 * Binder callback that hands each delivered status and response, together with the task completion
 * source it was built with, to the static zzab.zzf.
 */
package com.google.android.gms.internal.auth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

import shared.AccountChangeEventsResponse;

final class zzz extends zzl {
    final TaskCompletionSource zza;

    public zzz(zzab client, TaskCompletionSource source) {
        this.zza = source;
    }

    @Override // com.google.android.gms.internal.auth.zzm
    public final void zzb(Status status, AccountChangeEventsResponse response) {
        zzab.zzf(status, response, this.zza);
    }
}
