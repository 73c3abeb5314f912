/*
 * Holds the status string that StatusManager uses as the lookup key.
 */
package app.framework.core.status;

/**
 * Names the status an added StatusView stands for.
 */
public class StatusConfig {

    public String status;

    public StatusConfig(String status) {
        this.status = status;
    }
}
