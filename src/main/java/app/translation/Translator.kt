package app.translation

/**
 * An entry of [app.translator.TranslatorList]; its callers use no members.
 */
interface Translator
