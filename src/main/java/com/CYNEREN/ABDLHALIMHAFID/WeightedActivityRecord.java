/*
 * Holds an Android component name together with a long time and a float weight, all in final
 * fields. It provides value-based equals and hashCode and a readable toString. Equal records
 * always hash alike, since both methods use the same three fields in the same way.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;

import java.math.BigDecimal;

public final class WeightedActivityRecord
{

    public WeightedActivityRecord(ComponentName componentname, long l, float f)
    {
        activity = componentname;
        time = l;
        weight = f;
    }

    public WeightedActivityRecord(String s, long l, float f)
    {
        // ComponentName.unflattenFromString returns null for a string without a slash separator,
        // which leaves activity null; equals and hashCode both accept that.
        this(ComponentName.unflattenFromString(s), l, f);
    }

    public boolean equals(Object obj)
    {
        boolean flag;
        boolean flag1;
        if(this == obj)
            flag = true;
        else
        if(obj == null)
            flag = false;
        else
        if(getClass() != obj.getClass())
            flag = false;
        else
        {
            WeightedActivityRecord weightedactivityrecord = (WeightedActivityRecord)obj;
            if(activity == null)
            {
                if(weightedactivityrecord.activity != null)
                    flag1 = false;
                else
                    flag1 = true;
            } else
            {
                flag1 = activity.equals(weightedactivityrecord.activity);
            }
            // Weights are compared by bit pattern, so two NaN weights count as equal while 0.0f
            // and -0.0f do not.
            if(!flag1)
                flag = false;
            else
            if(time != weightedactivityrecord.time)
                flag = false;
            else
            if(Float.floatToIntBits(weight) != Float.floatToIntBits(weightedactivityrecord.weight))
                flag = false;
            else
                flag = true;
        }
        return flag;
    }

    public int hashCode()
    {
        int i;
        int j;
        if(activity == null)
            i = 0;
        else
            i = activity.hashCode();
        // XOR with the upper 32 bits folds the whole long into the int. For example, a null
        // activity, time 0 and weight 0f give 31*31 = 961, then 961*31 + 0 = 29791.
        j = 31 * (i + 31) + (int)(time ^ time >>> 32);
        return j * 31 + Float.floatToIntBits(weight);
    }

    public String toString()
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("[").append("; activity:").append(activity);
        stringbuilder.append("; time:").append(time);
        // new BigDecimal throws for NaN or infinity, so those values print via String.valueOf;
        // other weights print as their exact binary value, e.g. 0.1f shows as
        // 0.100000001490116119384765625.
        stringbuilder.append("; weight:").append(Float.isNaN(weight) || Float.isInfinite(weight)
                ? String.valueOf(weight) : new BigDecimal(weight).toString());
        stringbuilder.append("]");
        return stringbuilder.toString();
    }

    public final ComponentName activity;
    public final long time;
    public final float weight;
}
