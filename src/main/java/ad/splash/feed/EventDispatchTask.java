/*
 * Runnable that routes one AdEvent, by its type string, to the matching callback on the template
 * that owns the listener. ProdEventListener creates it through runOnMainThread, so every template
 * callback fires on the main thread. Events that are null, have an empty type or have a type with
 * no branch are dropped. For ERROR and ERROR_LOG it unpacks error_message and error_code from the
 * data map. For SERVER_VERIFY, SHOW_FINISHED and COMPLETE it turns raw values into a boolean.
 */
package ad.splash.feed;

import android.text.TextUtils;

import java.util.HashMap;

import ad.splash.core.AdEvent;

public class EventDispatchTask implements Runnable {
    public final AbstractProdTemplate.ProdEventListener listener;
    public final AdEvent event;

    public EventDispatchTask(AbstractProdTemplate.ProdEventListener listener, AdEvent event) {
        this.listener = listener;
        this.event = event;
    }

    @Override
    public void run() {
        // Nothing happens unless the event exists and has a non-empty type.
        if (this.event != null && !TextUtils.isEmpty(this.event.getType())) {
            String type = this.event.getType();
            if (EventTypes.LOADED.equals(type)) {
                this.listener.owner.onLoaded(this.event);
            } else if (EventTypes.STATUS.equals(type)) {
                // The message is stored on the template first, so an onVideoCompleted override can
                // read statusMessage.
                this.listener.owner.statusMessage = this.event.getMessage();
                this.listener.owner.onVideoCompleted();
            } else if (EventTypes.PLAY_STARTED.equals(type)) {
                this.listener.owner.onPlayStarted(this.event);
            } else if (EventTypes.VIDEO_PAUSE.equals(type)) {
                this.listener.owner.onVideoPause(this.event);
            } else if (EventTypes.NATIVE.equals(type)) {
                this.listener.owner.onNativeEvent(this.event);
            } else {
                boolean serverVerified = false;
                int errorCode = 0;
                HashMap data;
                String errorMessage;
                // Missing data gives message "" and code 0, and a missing error_code becomes 0; a
                // non-Integer code would throw ClassCastException. For example, {error_message:
                // "x"} yields reportError("x", 0).
                if (EventTypes.ERROR.equals(type)) {
                    data = (HashMap) this.event.getData();
                    if (data != null) {
                        errorMessage = (String) data.get("error_message");
                        Object code = data.get("error_code");
                        if (code == null) {
                            code = 0;
                        }

                        errorCode = (Integer) code;
                    } else {
                        errorMessage = "";
                    }

                    this.listener.owner.reportError(errorMessage, errorCode);
                } else if (EventTypes.ERROR_LOG.equals(type)) {
                    data = (HashMap) this.event.getData();
                    if (data != null) {
                        errorMessage = (String) data.get("error_message");
                        Object code = data.get("error_code");
                        if (code == null) {
                            code = 0;
                        }

                        errorCode = (Integer) code;
                    } else {
                        errorMessage = "";
                    }

                    this.listener.owner.handleError(errorCode, errorMessage);
                } else if (EventTypes.VIDEO_RESUME.equals(type)) {
                    this.listener.owner.onVideoResume(this.event);
                } else if (EventTypes.EMPTY.equals(type)) {
                    this.listener.owner.onEmptyEvent();
                } else if (EventTypes.VIDEO_START.equals(type)) {
                    this.listener.owner.onVideoStart(this.event);
                } else if (EventTypes.SKIPPED.equals(type)) {
                    this.listener.owner.onSkipped();
                } else if (EventTypes.SERVER_VERIFY.equals(type)) {
                    if (this.event != null) {
                        data = (HashMap) this.event.getData();
                        if (data != null) {
                            // Only the exact String "1" counts as verified. "0", a missing key or
                            // null data all give false, and a non-String value would fail the
                            // cast.
                            String verify = (String) data.get("serverVerify");
                            if ("1".equals(verify)) {
                                serverVerified = true;
                            }
                        }
                    }

                    this.listener.owner.onServerVerify(serverVerified);
                } else if (EventTypes.PLAY.equals(type)) {
                    this.listener.owner.onPlayEvent();
                } else if (EventTypes.REWARD_FINISHED.equals(type)) {
                    this.listener.owner.onRewardFinished();
                } else if (EventTypes.CLICKED.equals(type)) {
                    this.listener.owner.onClicked(this.event);
                } else if (EventTypes.SHOW_FINISHED.equals(type)) {
                    // Success means exactly code 1; for example, code 0 or 2 passes false along
                    // with the message.
                    this.listener.owner
                            .onShowFinished(
                                    this.event.getMessage(), 1 == this.event.getCode() ? true : false);
                } else if (EventTypes.INSTALL.equals(type)) {
                    this.listener.owner.onInstallEvent(this.event.getMessage());
                } else if (EventTypes.DOWNLOAD.equals(type)) {
                    this.listener.owner.onDownloadEvent(this.event.getMessage());
                } else if (EventTypes.OPEN.equals(type)) {
                    this.listener.owner.onOpenEvent(this.event.getMessage());
                } else if (EventTypes.CLOSE.equals(type)) {
                    this.listener.owner.onClose();
                } else if (EventTypes.COMPLETE.equals(type)) {
                    // Uses the same code-1 rule as SHOW_FINISHED.
                    this.listener.owner
                            .onCompleteEvent(
                                    this.event.getMessage(), 1 == this.event.getCode() ? true : false);
                } else if (EventTypes.DETAIL.equals(type)) {
                    this.listener.owner.onEventDetail(this.event);
                } else if (EventTypes.READY.equals(type)) {
                    this.listener.owner.onReady();
                } else if (EventTypes.REWARD_VERIFY.equals(type)) {
                    this.listener.owner.onRewardVerify(this.event);
                } else if (EventTypes.PLAY_ERROR.equals(type)) {
                    this.listener.owner.onPlayError(this.event);
                }
            }
        }
    }
}
