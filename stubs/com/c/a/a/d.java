/*
 * Stand-in for com.c.a.a.d (an obfuscated class of a library that no registry serves): only a type.
 * The discount lists make one and pass it on where a DisplayOptions is taken; no member is called.
 */
package com.c.a.a;

import com.imageloader.library.core.DisplayOptions;

public class d extends DisplayOptions {
}
