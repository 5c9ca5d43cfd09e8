/*
 * Lists the outcomes an attempt to switch aspects can report.
 */
package me.mellabex.aspects;

public enum AspectSwitchStatus {

    SUCCESS,
    COOLDOWN,
    LOCKED,
    BLOCKED

}
