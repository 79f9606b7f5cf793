package `in`.gov.evtator.siwan.dutymonitor.data

import `in`.gov.evtator.siwan.dutymonitor.data.api.DutyCard
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** ताज़ा ड्यूटी सूची सुनने वालों तक पहुँचाता है; आख़िरी सूची replay होती है */
object DutyRefreshBus {
    private val _updates = MutableSharedFlow<List<DutyCard>>(replay = 1, extraBufferCapacity = 1)
    val updates: SharedFlow<List<DutyCard>> = _updates.asSharedFlow()

    fun publish(duties: List<DutyCard>) {
        _updates.tryEmit(duties)
    }
}
