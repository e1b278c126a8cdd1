// Stand-in for Fast Android Networking's com.androidnetworking.common.Priority (not served by any
// registry). The stand-in runs every request at once, whatever its priority.
package com.androidnetworking.common;

public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
