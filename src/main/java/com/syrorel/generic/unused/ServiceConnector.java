/*
 * A class with no fields or methods, so it holds no state and does nothing.
 */
package com.syrorel.generic.unused;

public class ServiceConnector {
}
