/*
 * Declares a public class with no fields or methods of its own, so it keeps no state.
 */
package com.telroro.LeListening.gson;

public class JsonBuilder {

}
