/*
 * Fetches one help text, with the language and key placed as path segments. getService builds a
 * new proxy on each call, and the Response wrapper lets callers check the status before reading
 * the body.
 */
package syvitro.silverlife.data.helptext;

import syvitro.silverlife.data.SensaraAPI;
import syvitro.silverlife.data.helptext.pojo.HelpText;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public class HelpTextAPI extends SensaraAPI {

    public static Service getService() {
        return getRetrofit().create(Service.class);
    }

    public interface Service {
        @GET("helptext/{language}/{key}")
        Observable<Response<HelpText>> getHelpText(
                @Path("language") String language,
                @Path("key") String key);
    }
}
