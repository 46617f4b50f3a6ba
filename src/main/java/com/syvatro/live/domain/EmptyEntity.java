/*
 * Declares a class with no fields or methods, so instances carry no data.
 */
package com.syvatro.live.domain;

public class EmptyEntity {
}
