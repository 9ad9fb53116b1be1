/*
 * Event subtype built from a Program; it declares no fields or accessors.
 */
package app.auth2;

import com.lanvezo.ott.data.entity.stream.Program;

public class ProgramEvent extends Event {
    public ProgramEvent(Program program) {
    }
}
