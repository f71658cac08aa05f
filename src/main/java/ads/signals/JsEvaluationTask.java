/*
 * Runnable that passes its stored script to evaluateJavascript on the owner's host web view. The
 * result callback is null, so any value the script produces is discarded.
 */
package ads.signals;

public final class JsEvaluationTask implements java.lang.Runnable {
    public final int mode;
    public final ScriptHost owner;
    public final java.lang.String script;

    public JsEvaluationTask(ScriptHost owner, java.lang.String str, int i) {
        this.mode = i;
        this.owner = owner;
        this.script = str;
    }

    @Override
    public final void run() {
        int i = this.mode;
        java.lang.String str = this.script;
        ScriptHost owner = this.owner;
        // The 0 branch and the default branch make the same call, so the mode value does not
        // change what runs.
        switch (i) {
            case 0:
                owner.host.webView.evaluateJavascript(str, null);
                return;

            default:
                owner.host.webView.evaluateJavascript(str, null);
                return;
        }
    }
}
