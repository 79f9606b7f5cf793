/*
 * JSON body for login, carrying the mobile number and password.
 */
package `in`.gov.evtator.siwan.dutymonitor.data.api

data class LoginRequest(
    val mobileNumber: String,
    val password: String,
)
