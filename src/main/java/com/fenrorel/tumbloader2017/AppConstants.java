/*
 * Declares an empty final class with no fields or methods.
 */
package com.fenrorel.tumbloader2017;

public final class AppConstants {
}
