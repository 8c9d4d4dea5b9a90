package fm.qingting.common.exception

/**
 * Wraps an error that was caught, so that it can be thrown in debug mode or handed to the reporter.
 */
class CaughtException : RuntimeException {
    constructor(cause: Throwable) : super(cause)

    constructor(message: String, cause: Throwable) : super(message, cause)
}
