package lib.app.common;

import app.core.AppConfig;

/**
 * AppConfig seen from lib code: ApiConfig.developBaseUrl is AppConfig.developBaseUrl (one static
 * field), so the host SplashActivity compares is the one the requests use.
 */
public class ApiConfig extends AppConfig {
}
