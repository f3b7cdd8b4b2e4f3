// Stand-in for TuSdk's TuAnimType, written for this project from the app's calls.
package org.lasque.tusdk.impl.type;

public enum TuAnimType {
    fade
}
