/*
 * Names the two submitters that SubmitRegistry can hold.
 */
package submit;

public enum SubmitKey { LoggerSubmit, StatisticsSubmit }
