/*
 * Stand-in for com.imageloader.library.core.DisplayOptions, from a library that no registry
 * serves: only a type (the discount lists pass one to their adapters; no member is called).
 */
package com.imageloader.library.core;

public class DisplayOptions {
}
