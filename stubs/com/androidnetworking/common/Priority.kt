// Stand-in for Fast Android Networking's com.androidnetworking.common.Priority (not served by any registry here).
// The stand-in runs every request at once; the priority is only kept.
package com.androidnetworking.common

enum class Priority { LOW, MEDIUM, HIGH, IMMEDIATE }
