/*
 * Process-wide cache of Program values keyed by Int code; every method locks on the object, and
 * putProgram skips null, so a null lookup means the code is absent.
 */
package app.userdata

import com.lanvezo.ott.data.entity.onlinevideo.Program

internal object ProgramCache {
    private val programs = mutableMapOf<Int, Program?>()

    @Synchronized
    fun clear() {
        programs.clear()
    }

    @Synchronized
    fun getProgram(code: Int): Program? {
        return programs[code]
    }

    @Synchronized
    fun putProgram(code: Int, program: Program?) {
        if (null != program) {
            programs[code] = program
        }
    }
}
