/*
 * A single level, which Analytics.log takes in BackgroundTest.
 */
package support;

public enum LogLevel { Error }
