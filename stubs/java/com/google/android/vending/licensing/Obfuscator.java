// Stand-in for the licensing library's Obfuscator: what a policy keeps its cached answers with.
package com.google.android.vending.licensing;

public interface Obfuscator {
}
