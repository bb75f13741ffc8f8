/*
 * An empty class with no fields or methods.
 */
package io.solrelio.obledex;

public class MyFirebaseInstanceIDService {
}
