package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Receives the outcome of AdNetwork.showAdInGroup.
 */
public interface AdListener {
}
