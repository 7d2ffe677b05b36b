/*
 * Callback that is given a new list and an old list together in one update call.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import java.util.List;

public interface ListsCallback {
    void update(List newItems, List oldItems);
}
