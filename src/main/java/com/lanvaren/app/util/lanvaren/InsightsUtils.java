/*
 * Helpers for insight screens that pick the breakdown titled Casts, collect metric titles and
 * order metrics by percent, highest first. They live on a single Companion object reached through
 * the static instance field.
 */
package com.lanvaren.app.util.lanvaren;

import com.lanvaren.app.model.insights.audience.MetricData;
import com.lanvaren.app.model.insights.interactions.BreakDown;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

public final class InsightsUtils {

    public static final Companion instance = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        /**
         * Public entry used to create the shared instance; the argument is ignored.
         */
        public Companion(Object marker) {
            this();
        }

        /**
         * Linear scan returning the first breakdown whose title equals "Casts" exactly, or null
         * when none does, including for an empty list; the list itself must not be null.
         */
        public final BreakDown findCastsBreakdown(List<? extends BreakDown> breakdowns) {
            Intrinsics.checkParameterIsNotNull(breakdowns, "breakdowns");
            Iterator iterator = breakdowns.iterator();
            Object obj;
            while (true) {
                if (iterator.hasNext()) {
                    obj = iterator.next();
                    if (Intrinsics.areEqual(((BreakDown) obj).getTitle(), "Casts"))
                        break;
                } else {
                    obj = null;
                    break;
                }
            }

            return (BreakDown) obj;
        }

        public final List<String> listTitles(List<MetricData> metricData) {
            Intrinsics.checkParameterIsNotNull(metricData, "metricData");
            // Sized to the list's size when it is a Collection, 10 otherwise; the titles, nulls
            // included, are then copied into a new mutable list.
            Collection<String> titles = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(metricData, 10));
            for (MetricData data : metricData) {
                titles.add(data.getTitle());
            }

            return CollectionsKt.toMutableList(titles);
        }

        public final List<MetricData> sortByPercent(List<? extends MetricData> list) {
            Intrinsics.checkParameterIsNotNull(list, "list");
            // Sorts ascending with PercentComparator, then reverses, giving descending order:
            // percents 10, 40, 25 become 10, 25, 40 and then 40, 25, 10. The sort is stable, so
            // equal percents end up in the reverse of their input order.
            return CollectionsKt.reversed(CollectionsKt.sortedWith(list, new InsightsUtils.Companion.PercentComparator()));
        }

        // Orders metric data by percent, ascending
        public static final class PercentComparator<T> implements Comparator<T> {
            @Override
            public final int compare(T a, T b) {
                return ComparisonsKt.compareValues(((MetricData) a).getPercent(), ((MetricData) b).getPercent());
            }
        }
    }
}
