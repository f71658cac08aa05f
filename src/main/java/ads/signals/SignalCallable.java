/*
 * Callable that runs one of several unrelated jobs, chosen by an integer mode fixed at
 * construction, and casts the untyped target to whatever type that mode expects. The modes read
 * view signals, wrap an AnalyticsFlags value, run client-side analytics checks that end in an
 * exception, build an object from AdRequestInfo, run ThreadCanceller work at lowered priority,
 * process a Uri, or wrap a JS reply proxy. A target of the wrong type for the mode fails with
 * ClassCastException only when call() runs.
 */
package ads.signals;

import android.content.Context;
import android.net.Uri;
import android.os.Binder;
import android.os.Process;

import androidx.core.os.OperationCanceledException;

import com.google.android.gms.internal.ads.zzauz;
import com.google.android.gms.internal.ads.zzavb;
import com.google.android.gms.internal.ads.zzavc;
import com.google.android.gms.internal.measurement.zzr;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

import analytics.AnalyticsCallbacks;
import analytics.AnalyticsFlags;
import analytics.AnalyticsManager;
import analytics.AnalyticsRequest;
import analytics.AnalyticsService;
import analytics.ClientState;

import adsruntime.AdRequestInfo;
import adsruntime.AdsSettings;
import jsbridge.JsReplyProxyWrapper;
import loader.ThreadCanceller;

import app.network.AdsHelper;
import app.network.AdsLogger;

public final class SignalCallable implements Callable {
    /**
     * Selects the branch in call(). Values 0 to 5 have their own cases, and any other value takes
     * the default JS-reply-proxy branch.
     */
    public final int mode;
    public Object target;

    /**
     * Fixes mode 1 with target still null, so target must be assigned before call(), because mode
     * 1 reads flags.value from it.
     */
    public SignalCallable() {
        this.mode = 1;
    }

    public SignalCallable(Object obj, int mode) {
        this.mode = mode;
        this.target = obj;
    }

    /**
     * Fixes mode 2, whose branch reaches the AnalyticsManager through the stored service.
     */
    public SignalCallable(AnalyticsService service, AnalyticsRequest request, String string) {
        this.mode = 2;
        this.target = service;
    }

    @Override
    public final Object call() {
        switch (this.mode) {
            case 0:
                return ((SignalJsInterface) this.target).getViewSignals();
            case 1: {
                AnalyticsFlags flags = (AnalyticsFlags) this.target;
                return new zzr(flags.value);
            }
            case 2: {
                AnalyticsManager manager = ((AnalyticsService) this.target).manager;
                // The initialization check, component check and state check run in this order
                // before the throw. A failing check therefore surfaces its own exception instead
                // of the IllegalStateException.
                manager.verifyInitialized();
                ClientState state = manager.clientState;
                AnalyticsManager.checkComponent(state);
                state.checkState();
                ((AnalyticsCallbacks) state.owner).getClass();
                // If all checks pass, mode 2 always throws, so it never returns a value.
                throw new IllegalStateException("Unexpected call on client side");
            }
            case 3: {
                AdRequestInfo req = (AdRequestInfo) this.target;
                String adUnitId = req.settings.adUnitId;
                zzauz arg1 = new zzauz(adUnitId, false);
                Context ctx = req.context;
                zzavb zzu = zzavb.zzu(ctx, arg1);
                return new zzavc(zzu);
            }
            case 4: {
                ThreadCanceller task = (ThreadCanceller) this.target;
                AtomicBoolean canceled = task.cancelled;
                // taskInvoked is set before the priority change and the work, so it is already
                // true even when execute() throws at once.
                task.taskInvoked.set(true);
                try {
                    // On Android a higher number means lower priority, so this pushes the worker
                    // thread down before the work runs.
                    Process.setThreadPriority(10);
                    try {
                        task.work.execute();
                    } catch (OperationCanceledException ite) {
                        // only swallow the cancellation when it was requested
                        boolean thisIsTerrible = !canceled.get();
                        // When cancelled is still false, the OperationCanceledException is
                        // rethrown and caught by the outer catch, which then marks the task
                        // cancelled.
                        if (thisIsTerrible) {
                            throw ite;
                        }
                    }

                    // Sends any binder commands queued by this thread before the result is posted.
                    Binder.flushPendingCommands();
                } catch (Throwable throwable) {
                    try {
                        // On any failure the task is marked cancelled and the throwable is
                        // rethrown. The finally block still calls postResult(null), so that call
                        // happens on both the failing and the normal path.
                        canceled.set(true);
                        throw throwable;
                    } finally {
                        task.postResult(null);
                    }
                }

                // Only the normal path reaches here; the failure path leaves through the rethrow
                // after its own postResult(null).
                task.postResult(null);
                return null;
            }
            case 5: {
                AdsLogger logger = AdsHelper.logger;
                AdsHelper helper = AdsSettings.instance.util;
                Uri uri = (Uri) this.target;
                return AdsHelper.processUri(uri);
            }
            default: {
                // Any mode outside 0 to 5 lands here, so the target must be a
                // JsReplyProxyBoundaryInterface. It is stored on a new wrapper, and that wrapper
                // is returned.
                JsReplyProxyBoundaryInterface o = (JsReplyProxyBoundaryInterface) this.target;
                JsReplyProxyWrapper h = new JsReplyProxyWrapper();
                h.boundaryInterface = o;
                return h;
            }
        }
    }
}
