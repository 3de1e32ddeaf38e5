/*
 * Exercises DateHelper's conversions between typed dates, display dates and ISO "yyyy-MM-dd"
 * strings. Robolectric locale qualifiers set the expected field order: pt-BR parses and displays
 * day first, and en-US month first. Impossible calendar days, such as 31 April or 29 February in a
 * non-leap year, give an empty string. The remaining tests cover ISO padding, date comparison, and
 * month and year bounds taken from the current date.
 */
package app.fuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateHelperTest {

    private DateHelper helper() {
        return new DateHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    @Config(qualifiers = "pt-rBR")
    public void dayFirstCountriesParseAndDisplayDayFirstAndRejectImpossibleDays() {
        DateHelper dates = helper();
        // In day-first order "5/3/2024" is 5 March, and the output is zero-padded to "2024-03-05";
        // 2024 is a leap year, so 29/02 is accepted while 2023 rejects it.
        assertEquals("2024-03-05", dates.parseDate("5/3/2024"));
        assertEquals("", dates.parseDate("31/04/2024"));
        assertEquals("2024-02-29", dates.parseDate("29/02/2024"));
        assertEquals("", dates.parseDate("29/02/2023"));
        assertEquals("", dates.parseDate("not a date"));
        assertEquals("05/03/2024", dates.toDisplayDate("2024-03-05"));
        // Input that cannot be parsed as ISO comes back unchanged instead of blank.
        assertEquals("garbage", dates.toDisplayDate("garbage"));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void monthFirstCountriesParseAndDisplayMonthFirst() {
        DateHelper dates = helper();
        // The same string read month first is 5 March, so "04/31" (31 April) is refused here.
        assertEquals("2024-03-05", dates.parseDate("03/05/2024"));
        assertEquals("", dates.parseDate("04/31/2024"));
        assertEquals("03/05/2024", dates.toDisplayDate("2024-03-05"));
    }

    @Test
    public void isoConversionAndComparison() {
        DateHelper dates = helper();
        // Only the first three slash-separated fields are used and padded, so trailing text is
        // ignored, while fewer than three fields gives "".
        assertEquals("2021-03-05", dates.toIsoDate("2021/3/5/Posto Central"));
        assertEquals("", dates.toIsoDate("2021/3"));
        // Comparison is by date value, not text: "2021-3-5" comes before "2021-12-01" although the
        // character "3" sorts after "1". An unparseable side makes the result 0.
        assertTrue(dates.compareDates("2021-3-5", "2021-12-01") < 0);
        assertTrue(dates.compareDates("2022-01-01", "2021-12-31") > 0);
        assertEquals(0, dates.compareDates("bad", "2021-12-31"));
    }

    @Test
    public void monthAndYearRangesFollowTheCalendar() {
        DateHelper dates = helper();
        Calendar now = Calendar.getInstance();
        // Expected values are built from Calendar.getInstance(), so the test does not depend on a
        // fixed run date.
        String prefix = String.format("%d-%02d-", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        assertEquals(prefix + "01", dates.getFirstDayOfMonth());
        // getActualMaximum gives the real length of the current month, for example 29 in a leap
        // February.
        assertEquals(prefix + String.format("%02d", now.getActualMaximum(Calendar.DAY_OF_MONTH)), dates.getLastDayOfMonth());
        assertEquals(now.get(Calendar.YEAR) + "-01-01", dates.getFirstDayOfYear());
        assertEquals(now.get(Calendar.YEAR) + "-12-31", dates.getLastDayOfYear());
        assertEquals(String.format("%s%02d", prefix, now.get(Calendar.DAY_OF_MONTH)), dates.getToday());
    }
}
