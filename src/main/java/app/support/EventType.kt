/*
 * Analytics.track stores a constant's name as text, so renaming a constant changes the values of
 * new rows.
 */
package app.support

enum class EventType { Click, Startup, Actshow, Resume }
