/*
 * Keeps a list of activities that can handle an intent, ranked with the help of a history of past
 * choices, and tells registered observers whenever that list changes. Instances are shared per
 * history file name through get(), and the history is read and written by tasks on one background
 * thread. setIntent fills the list from PackageManager. chooseActivity and setDefaultActivity add
 * weighted records, and each new record trims the history, schedules a save and reranks the list.
 * Both locks must be held in the order the code uses: the static lock first, then activitiesLock.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class ShareChooserModel extends DataSetObservable {

    private boolean historyLoaded;
    /**
     * Guards the instances map in get().
     */
    private static final Object lock;
    static final String TAG;
    /**
     * Maps each history file name to its single shared model.
     */
    private static final Map instances;
    /**
     * A single thread, so history reads and writes run one at a time in the order they are
     * submitted.
     */
    private static final Executor executor;

    /**
     * ScoredResolveInfo entries for the current intent, guarded by activitiesLock.
     */
    private final List activities = new ArrayList();
    private Intent intent;
    private ConditionCheck policy;
    final Object activitiesLock = new Object();
    final Context context;
    final Handler handler;
    final String historyFileName;
    /**
     * Records of past choices, oldest first, capped at historySize by trimHistory.
     */
    final List historicalRecords = new ArrayList();
    private int historySize;
    private ListsCallback persister;
    /**
     * get() schedules a history read only while both readRequired and persistRequired are true.
     */
    private boolean readRequired;
    boolean persistRequired;

    private ShareChooserModel(Context context, String fileName) {
        this.persister = new RecentUsageRanker(this, (byte) 0);
        // At most 50 history records are kept.
        this.historySize = 50;
        this.historyLoaded = false;
        this.readRequired = true;
        this.persistRequired = true;
        this.handler = new Handler();
        this.context = context.getApplicationContext();
        // Adds ".xml" only to a non-empty name that lacks it: "share" becomes "share.xml", while
        // "share.xml", an empty name or null are kept as given. With an empty name nothing is ever
        // read or written.
        if ((!TextUtils.isEmpty(fileName)) && (!fileName.endsWith(".xml"))) {
            this.historyFileName = (fileName + ".xml");
            return;
        }
        this.historyFileName = fileName;
    }

    /**
     * Creates the model for a file name on first request and returns the same one afterwards. A
     * new model starts with both flags true, so the first call sets historyLoaded and schedules
     * the history read.
     */
    public static ShareChooserModel get(Context context, String fileName) {
        synchronized (lock) {
            ShareChooserModel activityChooserModel = (ShareChooserModel) instances.get(fileName);
            if (activityChooserModel == null) {
                activityChooserModel = new ShareChooserModel(context, fileName);
                instances.put(fileName, activityChooserModel);
            }
            synchronized (activityChooserModel.activitiesLock) {
                if ((activityChooserModel.readRequired) && (activityChooserModel.persistRequired)) {
                    activityChooserModel.readRequired = false;
                    activityChooserModel.historyLoaded = true;
                    if (!TextUtils.isEmpty(activityChooserModel.historyFileName)) {
                        executor.execute(new PlayerHolder(activityChooserModel, (byte) 0));
                    }
                }
                return activityChooserModel;
            }
        }

    }

    /**
     * Returns false and does nothing if the list rejects the record. Otherwise it trims, schedules
     * a save and reranks; it throws IllegalStateException if historyLoaded was never set by get().
     */
    private boolean addHistoricalRecord(WeightedActivityRecord record) {
        synchronized (this.activitiesLock) {
            if (this.historicalRecords.add(record)) {
                this.persistRequired = true;
                trimHistory();
                // This nested lock is on the same monitor already held; Java locks are reentrant,
                // so it cannot deadlock.
                synchronized (this.activitiesLock) {
                    if (!this.historyLoaded) {
                        throw new IllegalStateException("No preceding call to #readHistoricalData");
                    }
                    if (this.persistRequired) {
                        this.persistRequired = false;
                        // Clearing persistRequired here means get() will not schedule another read
                        // until a later change sets it again.
                        this.readRequired = true;
                        if (!TextUtils.isEmpty(this.historyFileName)) {
                            executor.execute(new PersistHistoryTask(this, (byte) 0));
                        }
                    }
                }
                updateActivities();
                return true;
            }

            return false;
        }
    }

    /**
     * The ranker runs, and observers are notified, only when there are activities; an empty list
     * is left as it is, with no notification.
     */
    final void updateActivities() {
        synchronized (activitiesLock) {
            if ((persister != null) && (!activities.isEmpty())) {
                persister.update(activities, Collections.unmodifiableList(historicalRecords));
                notifyChanged();
            }
            return;
        }
    }

    /**
     * Drops the oldest records from the front. Example: 53 records with a cap of 50 gives j = 3,
     * so the first three are removed; at 50 or fewer, nothing changes.
     */
    final void trimHistory() {
        List records = historicalRecords;
        int i = records.size();
        int j = -historySize + i;
        if (j <= 0) {
            return;
        }
        persistRequired = true;
        for (int k = 0; ; k++) {
            if (k >= j) {
                break;
            }
            records.remove(0);
        }
    }

    public final int getActivityCount() {
        synchronized (activitiesLock) {
            int i = activities.size();
            return i;
        }
    }

    /**
     * Compares by reference, not by equals, and returns -1 when no entry holds that ResolveInfo.
     */
    public final int findActivityIndex(ResolveInfo resolveInfo) {
        List entries = activities;
        int i = entries.size();
        for (int j = 0; ; j++) {
            if (j >= i) {
                return -1;
            }
            if (((ScoredResolveInfo) entries.get(j)).resolveInfo == resolveInfo) {
                return j;
            }
        }
    }

    public final ResolveInfo getActivity(int i) {
        synchronized (activitiesLock) {
            ScoredResolveInfo scoredResolveInfo = (ScoredResolveInfo) activities.get(i);
            return scoredResolveInfo.resolveInfo;
        }
    }

    /**
     * Passing the current intent again does nothing. A new intent rebuilds the list from
     * PackageManager with flags 0 and reranks it, and null empties the list and notifies
     * observers.
     */
    public final void setIntent(Intent newIntent) {
        synchronized (activitiesLock) {
            if (intent != newIntent) {
                intent = newIntent;
                activities.clear();
                if (intent != null) {
                    List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
                    int i = resolveInfos.size();
                    for (int j = 0; j < i; j++) {
                        ResolveInfo resolveInfo = resolveInfos.get(j);
                        activities.add(new ScoredResolveInfo(this, resolveInfo));
                    }
                    updateActivities();
                } else {
                    notifyChanged();
                }
            }
            return;
        }
    }

    public final void setSelectionPolicy(ConditionCheck newPolicy) {
        policy = newPolicy;
    }

    /**
     * Builds an explicit copy of the current intent aimed at the chosen component. When a policy
     * is set and check() is true, it returns null and records nothing; otherwise it records the
     * choice with weight 1.0.
     */
    public final Intent chooseActivity(int i) {
        ScoredResolveInfo chosen = (ScoredResolveInfo) activities.get(i);
        ComponentName componentName = new ComponentName(chosen.resolveInfo.activityInfo.packageName, chosen.resolveInfo.activityInfo.name);
        Intent chosenIntent = new Intent(intent);
        chosenIntent.setComponent(componentName);
        if (policy != null) {
            Intent intentCopy = new Intent(chosenIntent);
            if (policy.check()) {
                return null;
            }
        }
        addHistoricalRecord(new WeightedActivityRecord(componentName, System.currentTimeMillis(), 1.0F));
        return chosenIntent;
    }

    /**
     * Returns the first entry in the ranked list, or null when the list is empty.
     */
    public final ResolveInfo getDefaultActivity() {
        synchronized (activitiesLock) {
            if (!activities.isEmpty()) {
                ScoredResolveInfo first = (ScoredResolveInfo) activities.get(0);
                ResolveInfo resolveInfo = first.resolveInfo;
                return resolveInfo;
            }
            return null;
        }
    }

    /**
     * The new record's weight is the first entry's weight minus the selected entry's weight, plus
     * 5. Example: first 3.0 and selected 1.0 give 3.0 - 1.0 + 5.0 = 7.0.
     */
    public final void setDefaultActivity(int i) {
        ScoredResolveInfo selected = (ScoredResolveInfo) activities.get(i);
        ScoredResolveInfo first = (ScoredResolveInfo) activities.get(0);
        float f = first != null ? first.weight - selected.weight + 5.0F : 1.0F;
        ComponentName componentName = new ComponentName(selected.resolveInfo.activityInfo.packageName, selected.resolveInfo.activityInfo.name);
        addHistoricalRecord(new WeightedActivityRecord(componentName, System.currentTimeMillis(), f));
    }

    static {
        // The lock, map and executor are created when the class loads, before any call to get().
        lock = new Object();
        TAG = ShareChooserModel.class.getSimpleName();
        instances = new HashMap();
        executor = Executors.newSingleThreadExecutor();
    }
}
