package app.util2

inline val Throwable.isProcessCanceled: Boolean
  get() {
    // Matches by name, so the IntelliJ class need not be on the classpath, and walks superclasses
    // so subclasses also match.
    var type: Class<*>? = this::class.java
    while (type != null) {
      if (type.canonicalName == "com.intellij.openapi.progress.ProcessCanceledException") {
        return true
      }
      type = type.superclass
    }
    return false
  }

// Rethrows the given throwable as is; the return type lets callers write `throw throwUnchecked(e)`
@Suppress("ExceptionRaisedInUnexpectedLocation")
@PublishedApi internal fun throwUnchecked(e: Throwable): RuntimeException {
  throw e
}
