package `in`.gov.evtator.siwan.dutymonitor

import java.io.File
import java.net.Socket

/** Starts stubs/server.py on port 805 once per test JVM unless one already runs; stops it at exit. */
object StubServer {
    private var process: Process? = null

    @Synchronized
    fun ensure() {
        if (process != null || listening()) return
        process = ProcessBuilder("python3", File("stubs/server.py").absolutePath).inheritIO().start()
        Runtime.getRuntime().addShutdownHook(Thread { process?.destroy() })
        repeat(50) { if (listening()) return; Thread.sleep(100) }
        error("stub server did not start")
    }

    private fun listening() = runCatching { Socket("127.0.0.1", 805).close() }.isSuccess
}
