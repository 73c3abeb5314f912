/*
 * Passes SDK readiness back to one template: onReady calls that template's initProxy.
 */
package ad.splash.feed;

/**
 * Told by SdkManager that the ad core is ready: the template builds its dispatcher then.
 */
public class SdkInitListener {
    public final AbstractProdTemplate template;

    public SdkInitListener(AbstractProdTemplate template) {
        this.template = template;
    }

    public void onReady() {
        template.initProxy();
    }
}
