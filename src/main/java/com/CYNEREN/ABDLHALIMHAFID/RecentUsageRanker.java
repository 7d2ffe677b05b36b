/*
 * Ranks share targets by recent use: update zeroes each candidate's weight and indexes candidates
 * by package name. It then adds each usage record's weight to the matching candidate, from the end
 * of the record list with decay, and sorts the candidate list in place. When two candidates share
 * a package name, only the later one gets scored.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//Implement the update method
final class RecentUsageRanker implements ListsCallback {
    /**
     * Maps package name to candidate, and is cleared on each update so no score carries over.
     */
    private final Map scores;
    final ShareChooserModel owner;

    private RecentUsageRanker(ShareChooserModel sharechoosermodel) {
        this.owner = sharechoosermodel;
        scores = new HashMap();
    }

    RecentUsageRanker(ShareChooserModel sharechoosermodel, byte marker) {
        this(sharechoosermodel);
    }

    @Override
    public final void update(List list, List list1) {
        Map map = scores;
        map.clear();
        int i = 0;
        for(int j = list.size(); i < j; i++) {
            ScoredResolveInfo scoredresolveinfo = (ScoredResolveInfo)list.get(i);
            scoredresolveinfo.weight = 0.0F;
            map.put(scoredresolveinfo.resolveInfo.activityInfo.packageName, scoredresolveinfo);
        }

        // Walk records from newest to oldest; each matched record counts 0.95 times the previous one
        float f = 1.0F;
        for(int k = -1 + list1.size(); k >= 0; k--) {
            WeightedActivityRecord weightedactivityrecord = (WeightedActivityRecord)list1.get(k);
            ScoredResolveInfo scoredresolveinfo1 = (ScoredResolveInfo)map.get(weightedactivityrecord.activity.getPackageName());
            if(scoredresolveinfo1 != null) {
                scoredresolveinfo1.weight = f * weightedactivityrecord.weight + scoredresolveinfo1.weight;
                // Only matched records shrink the factor: three matches of weight 1 add 1, 0.95
                // and 0.9025.
                f *= 0.95F;
            }
        }

        // The order comes from ScoredResolveInfo's natural ordering, applied after the weights
        // above are set.
        Collections.sort(list);
    }
}
