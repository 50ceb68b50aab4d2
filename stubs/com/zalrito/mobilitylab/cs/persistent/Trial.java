// Stand-in for the host's Trial.
package com.zalrito.mobilitylab.cs.persistent;

public class Trial {
}
