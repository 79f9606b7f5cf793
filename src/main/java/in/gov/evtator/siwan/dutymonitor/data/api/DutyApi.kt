/*
 * Declares the Retrofit endpoints the app calls, one suspend function per HTTP request, each
 * returning the decoded response body. Read-only lists use GET, some with query parameters. Login,
 * location pings and photo-less attendance reports send a JSON body with POST. Photo uploads are
 * multipart: the file is one part and every other field is its own RequestBody.
 */
package `in`.gov.evtator.siwan.dutymonitor.data.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface DutyApi {
    @GET("api/app/latest")
    suspend fun latestApp(): AppVersionResponse

    @GET("api/config")
    suspend fun appConfig(): AppConfig

    @GET("api/dm/processions")
    suspend fun dmProcessions(): List<DmProcession>

    @GET("api/dm/locations")
    suspend fun dmLocations(@Query("processionId") processionId: Int): List<DmLocation>

    @GET("api/dm/officers")
    suspend fun dmOfficers(@Query("checkpointId") checkpointId: Int): List<DmOfficer>

    /**
     * Retrofit leaves out a query parameter whose value is null, so calling with the defaults
     * sends neither mediaType nor date.
     */
    @GET("api/media")
    suspend fun allMedia(
        @Query("mediaType") mediaType: String? = null,
        @Query("date") date: String? = null,
    ): List<MediaItem>

    @GET("api/media/mine")
    suspend fun myMedia(): List<MediaItem>

    @POST("api/auth/login")
    suspend fun login(@Body body: LoginRequest): LoginResponse

    @GET("api/duties/mine")
    suspend fun myDuties(): List<DutyCard>

    @POST("api/location")
    suspend fun ping(@Body body: LocationPingRequest): LocationPingResponse

    @Multipart
    @POST("api/attendance")
    suspend fun uploadAttendance(
        @Part file: MultipartBody.Part,
        @Part("dutyAssignmentId") dutyAssignmentId: RequestBody,
        @Part("latitude") latitude: RequestBody,
        @Part("longitude") longitude: RequestBody,
    ): AttendanceUploadResponse

    @Multipart
    @POST("api/media")
    suspend fun uploadMedia(
        @Part file: MultipartBody.Part,
        @Part("mediaType") mediaType: RequestBody,
        @Part("dutyAssignmentId") dutyAssignmentId: RequestBody,
        @Part("caption") caption: RequestBody,
        @Part("latitude") latitude: RequestBody,
        @Part("longitude") longitude: RequestBody,
    ): MediaUploadResponse

    /**
     * Missed and failed reports share one request and response type and differ only in path.
     */
    @POST("api/attendance/missed")
    suspend fun attendanceMissed(@Body body: AttendanceNoPhotoRequest): AttendanceUploadResponse

    @POST("api/attendance/failed")
    suspend fun attendanceFailed(@Body body: AttendanceNoPhotoRequest): AttendanceUploadResponse
}
