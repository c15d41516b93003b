/* Stand-in for the MM SDK's native library megjb: empty, so that System.loadLibrary("megjb") finds it. */
