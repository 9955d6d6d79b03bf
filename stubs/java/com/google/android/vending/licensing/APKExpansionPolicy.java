/*
 * Stand-in for the expansion-file policy of Google Play's licensing library, which no registry
 * serves: only the members that the project calls. No licence server answers it, so it never
 * holds an expansion file URL.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class APKExpansionPolicy implements Policy {
    public APKExpansionPolicy(Context context, Obfuscator obfuscator) {
    }

    /** Nothing is kept, so there is nothing to reset. */
    public void resetPolicy() {
    }

    public int getExpansionURLCount() {
        return 0;
    }

    public String getExpansionURL(int index) {
        return null;
    }
}
