/*
 * The two modes a caller can pass to ExecutorFactory.newExecutor.
 */
package app.executor;

public enum ExecutorMode {
    LOW_POWER,
    HIGH_SPEED
}
