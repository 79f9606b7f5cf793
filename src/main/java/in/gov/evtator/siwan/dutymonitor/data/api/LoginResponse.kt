/*
 * Reply to login. Token, message and profile are nullable, so check each one.
 */
package `in`.gov.evtator.siwan.dutymonitor.data.api

data class LoginResponse(
    val success: Boolean,
    val token: String?,
    val message: String?,
    val profile: OfficerProfile?,
)
