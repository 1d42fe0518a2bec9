// Stands in for the monitor SDK's error report value (outside code).
package report;

public final class ErrorInfo {
    public final String message;
    public final long time;

    public ErrorInfo(String message) {
        this.message = message;
        this.time = System.currentTimeMillis();
    }
}
