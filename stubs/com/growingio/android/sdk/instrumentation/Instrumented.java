// Stand-in for com.growingio.android.sdk.instrumentation.Instrumented (GrowingIO Android SDK),
// written from the app's callers (CollectionExamFragment); not the library's code.
package com.growingio.android.sdk.instrumentation;

/**
 * Marks a method into which analytics hooks (VdsAgent calls) were put. It has no effect.
 */
public @interface Instrumented {
}
