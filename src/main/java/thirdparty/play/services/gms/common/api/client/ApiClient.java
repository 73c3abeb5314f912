package thirdparty.play.services.gms.common.api.client;

import libs.play.services.core.common.api.Api;

/** The client an API call runs against. */
public interface ApiClient extends Api.BaseClient {
}
