/*
 * Holds a success flag and a message text. The flag starts true unless the two-argument
 * constructor sets it, and both fields are public as well as exposed through getters and setters.
 */
package app.net.model;

public class MessageBean {

    public boolean success = true;
    public String message;

    public MessageBean() {
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public MessageBean(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
