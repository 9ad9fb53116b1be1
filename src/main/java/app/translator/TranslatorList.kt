/*
 * Holds an ordered list of Translator instances as one value.
 */
package app.translator

import app.translation.Translator

class TranslatorList(val translators: List<Translator>)
