/*
 * A callback with one method, check(), that answers yes or no.
 */
package com.CYNEREN.ABDLHALIMHAFID;

public interface ConditionCheck
{
    boolean check();
}
