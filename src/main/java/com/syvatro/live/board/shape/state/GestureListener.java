/*
 * Empty interface with no methods, used as the gesture listener type.
 */
package com.syvatro.live.board.shape.state;

public interface GestureListener {
}
