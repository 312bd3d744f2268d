/*
 * Declares an empty final class in this package, with no state or behavior.
 */
package com.altefen.activity;

public final class SplashActivity$$ExternalSyntheticBackport0 {
}
