/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.syvatro.live.holder;

public class PendingMarker {
}
