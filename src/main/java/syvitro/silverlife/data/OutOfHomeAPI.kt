/*
 * Wraps the absence configuration endpoints for the current gateway: listing, deleting and
 * creating absences. Each public member reads the gateway from GatewayHolder when it is called and
 * puts it in the URL path. The Retrofit service is created lazily once and then shared.
 */
package syvitro.silverlife.data

import syvitro.silverlife.data.pojo.outofhome.NewOutOfHome
import syvitro.silverlife.data.pojo.outofhome.OutOfHome
import app.helpers.GatewayHolder
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import rx.Observable
import rx.schedulers.Schedulers

object OutOfHomeAPI : SensaraAPI() {

    /**
     * Created on first use from SensaraAPI's Retrofit, then reused for every later call.
     */
    private val service: Service by lazy {
        SensaraAPI.getRetrofit().create(Service::class.java)
    }

    /**
     * Null when GatewayHolder holds no gateway; the service calls receive that null unchanged.
     */
    private val gateway: String? get() = GatewayHolder.getGateway()?.gateway

    /**
     * Built on each access, so the gateway is read at that moment. Only this call is moved to the
     * io scheduler.
     */
    val list: Observable<OutOfHome> get() = service
        .getList(gateway)
        .subscribeOn(Schedulers.io())

    /**
     * Unlike list, this runs on the caller's scheduler; the absence's id fills the absenceId path
     * segment.
     */
    fun removeAbsence(absence: OutOfHome.Absence): Observable<Response<Void>>
            = service.removeAbsence(gateway, absence.id)

    fun saveAbsence(absence: NewOutOfHome): Observable<Response<Void>>
            = service.saveAbsence(gateway, absence)

    private interface Service {

        @GET("config/{gateway}/absence")
        fun getList(
            @Path("gateway") gateway: String?
        ): Observable<OutOfHome>

        @DELETE("config/{gateway}/absence/{absenceId}")
        fun removeAbsence(
            @Path("gateway") gateway: String?,
            @Path("absenceId") absenceId: Int?
        ): Observable<Response<Void>>

        @POST("config/{gateway}/absence")
        fun saveAbsence(
            @Path("gateway") gateway: String?,
            @Body absence: NewOutOfHome
        ): Observable<Response<Void>>
    }
}
