/*
 * Supplies a list of name strings through a single getter.
 */
package app.play;

import java.util.List;

public interface NameListSource {
    List<String> getNames();
}
