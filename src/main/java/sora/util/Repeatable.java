/*
 * Callback a Repeater invokes each tick; returning false stops repeating.
 */
package sora.util;

public interface Repeatable {
    public boolean repeat(int adjustmentValue, int adjustmentType);
}//Repeatable
