/*
 * Stand-in for the MPAndroidChart library (early 3.0 API) that no registry here serves: only the
 * members that the graph fragments call, written from those callers.
 */
package com.github.mikephil.charting.highlight;

/** Marks a touched entry; the listeners read the entry itself. */
public class Highlight {
}
