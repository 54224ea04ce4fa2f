/*
 * Unit tests of two InsightsUtils helpers on hand-built model objects: finding the breakdown that
 * the content totals come from, and ranking audience metrics by percent without changing the list
 * passed in.
 */
package com.lanvaren.app.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.lanvaren.app.ServerTestCase;
import com.lanvaren.app.model.insights.audience.MetricData;
import com.lanvaren.app.model.insights.interactions.BreakDown;
import com.lanvaren.app.util.lanvaren.InsightsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InsightsUtilsTest extends ServerTestCase {

    private static BreakDown breakDown(String title) {
        BreakDown breakDown = new BreakDown();
        breakDown.setTitle(title);
        return breakDown;
    }

    private static MetricData metric(String title, double percent) {
        MetricData metric = new MetricData();
        metric.setTitle(title);
        metric.setPercent(percent);
        return metric;
    }

    @Test
    public void theContentTotalsComeFromTheBreakdownTitledCastsOrFromNone() {
        BreakDown casts = breakDown("Casts");
        // The title must be exactly "Casts" and the first match wins. Of two breakdowns titled
        // "Casts", the earlier one is returned, checked by identity, and lowercase "casts" matches
        // nothing, giving null.
        assertSame(casts, InsightsUtils.instance.findCastsBreakdown(Arrays.asList(breakDown("Opinions"), casts, breakDown("Casts"))));
        assertNull(InsightsUtils.instance.findCastsBreakdown(Arrays.asList(breakDown("Opinions"), breakDown("casts"))));
    }

    @Test
    public void audienceRowsRankByPercentHighestFirstAndLeaveTheAnswerAsItCame() {
        List<MetricData> genders = Arrays.asList(metric("Male", 20), metric("Female", 50.5), metric("Other", 29.5));
        // Percents 50.5, 29.5 and 20 rank as Female, Other, Male.
        assertEquals(Arrays.asList("Female", "Other", "Male"), InsightsUtils.instance.listTitles(InsightsUtils.instance.sortByPercent(genders)));
        // The input list keeps its order, so sortByPercent does not reorder the list it is given.
        assertEquals(Arrays.asList("Male", "Female", "Other"), InsightsUtils.instance.listTitles(genders));
    }
}
