// Stand-in for the Baidu ad SDK's core: the settings the ad service sends down. The stand-in service
// sends none, so every value is missing.
package ad.splash.core;

public class ConfigStore {

    public Object getValue(String key) {
        return null;
    }
}
