/*
 * Declares an empty final class with no fields or methods.
 */
package com.melleren.meefon;

public final class Placeholder {
}
