// Stand-in for the Baidu ad SDK's core: the extra callback a reward video listener may implement to
// hear the server's verification of the reward.
package ad.sdk.internal.api.core.reward;

public interface SurfaceVisibilityListener {

    void onServerVerify(boolean succeeded);
}
