/*
 * Declares an empty class with no members of its own.
 */
package com.syvatro.live.holder;

public class SessionMarker {
}
