// Stand-in for the WeBank face SDK's verification state machine (not served): the current step and
// when it began, the live-check actions still to do and the one in progress. Each step change calls
// the screen's handler for that step on the main thread; a PREVIEW handler that returns true moves on
// to FINDFACE. Members keep the obfuscated names the app calls.
package com.webank.facelight.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class FaceVerifyStatus {

    /** The steps of a verification. */
    public enum c_2 {
        PREVIEW, FINDFACE, ACTPREPARE, ACTIVEDETECT, LIVEPREPARE, FACELIVE, UPLOAD, OUTOFTIME, ERROR, FINISHED
    }

    /** The live-check actions. */
    public enum b {
        BLINKING, OPENMOUTH, SHAKEHEAD
    }

    /** Action live check, or light reflection live check. */
    public enum Mode {
        ACT, REFLECTION
    }

    /** The screen's step handlers, one a step. */
    public interface OooO0OO {
        boolean d();

        boolean e();

        boolean f();

        boolean g();

        boolean h();

        boolean i();

        boolean j();

        boolean k();

        boolean l();

        boolean m();
    }

    /** The screen's action prompts: open the mouth, shake the head, blink. */
    public interface OooO0o {
        boolean OooO00o();

        boolean b();

        boolean c();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final OooO0OO steps;
    private final OooO0o actions;
    private volatile c_2 step;
    private volatile long stepTime;
    private volatile boolean activeDetecting;
    private final List<b> pendingActions = new ArrayList<>();
    private volatile b action;
    private volatile boolean firstAction;

    public FaceVerifyStatus(OooO0OO steps, OooO0o actions) {
        this.steps = steps;
        this.actions = actions;
    }

    public c_2 OooO() {
        return step;
    }

    /** When the current step or action began, in milliseconds. */
    public long OooOO0() {
        return stepTime;
    }

    public void OooO0OO(final c_2 next) {
        step = next;
        stepTime = System.currentTimeMillis();
        if (next == c_2.PREVIEW || next == c_2.FINDFACE) {
            activeDetecting = false;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(next);
        } else {
            main.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(next);
                }
            });
        }
    }

    private void dispatch(c_2 next) {
        switch (next) {
            case PREVIEW:
                if (steps.d()) {
                    OooO0OO(c_2.FINDFACE);
                }
                break;
            case FINDFACE:
                steps.e();
                break;
            case LIVEPREPARE:
                steps.f();
                break;
            case FACELIVE:
                steps.g();
                break;
            case ACTPREPARE:
                steps.h();
                break;
            case ACTIVEDETECT:
                steps.i();
                break;
            case UPLOAD:
                steps.j();
                break;
            case OUTOFTIME:
                steps.k();
                break;
            case ERROR:
                steps.l();
                break;
            default:
                steps.m();
                break;
        }
    }

    /** Marks the action live check as running. */
    public void OooO0o0(boolean activeDetecting) {
        this.activeDetecting = activeDetecting;
    }

    /** Whether the action live check was running (a time-out then is an action time-out). */
    public boolean OooO0oO() {
        return activeDetecting;
    }

    /**
     * The actions to do, one character each: '1' blink, '2' open the mouth, '3' shake the head;
     * none given means a blink.
     */
    public void OooO0Oo(String activeTypes) {
        pendingActions.clear();
        if (activeTypes != null) {
            for (char c : activeTypes.toCharArray()) {
                if (c == '1') {
                    pendingActions.add(b.BLINKING);
                } else if (c == '2') {
                    pendingActions.add(b.OPENMOUTH);
                } else if (c == '3') {
                    pendingActions.add(b.SHAKEHEAD);
                }
            }
        }
        if (pendingActions.isEmpty()) {
            pendingActions.add(b.BLINKING);
        }
        firstAction = true;
        action = null;
    }

    /** Starts the next action, or the upload when all are done. */
    public void OooOO0O() {
        if (action != null) {
            firstAction = false;
        }
        if (pendingActions.isEmpty()) {
            action = null;
            OooO0OO(c_2.UPLOAD);
            return;
        }
        action = pendingActions.remove(0);
        stepTime = System.currentTimeMillis();
        final b next = action;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (next == b.BLINKING) {
                    actions.c();
                } else if (next == b.OPENMOUTH) {
                    actions.OooO00o();
                } else {
                    actions.b();
                }
            }
        });
    }

    public b OooO0oo() {
        return action;
    }

    /** Whether the action in progress is the first one (the best picture is taken during it). */
    public boolean OooO0o() {
        return firstAction && action != null;
    }
}
