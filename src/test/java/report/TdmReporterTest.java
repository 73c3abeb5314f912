/*
 * Checks which path TdmReporter.report takes by reading what each path logs through Robolectric's
 * ShadowLog, under the tags "TDM", "Beacon" and "TGPA_Report". No path has a server to send to in
 * these tests, so each one only logs that it did not report.
 */
package report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.chaoyun.TestSupport;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * TdmReporter picks TDM when its id can be read, else Beacon when enabled with a config, else its
 * own upload task.
 */
@RunWith(RobolectricTestRunner.class)
public class TdmReporterTest {

    private final ReportEvent event = new ReportEvent("oaid_fetch");
    private final HashMap<String, String> values = new HashMap<>();

    @Before
    public void setUp() {
        // The reporter's choices live in static fields, so each test starts with TDM unavailable,
        // no checker, Beacon off and no config.
        TdmReporter.tdmAvailable = false;
        TdmReporter.tdmChecker = null;
        TdmReporter.useBeacon = false;
        TdmReporter.config = null;
        // The single value result=0 appears as {result=0} in the TDM and Beacon lines and as JSON
        // {"result":"0"} on the upload path.
        values.put("result", "0");
    }

    @Test
    public void initFindsTdmAndReportsThroughIt() {
        // init alone must set tdmAvailable; the Beacon settings are turned on only afterwards.
        TdmReporter.init();
        assertTrue(TdmReporter.tdmAvailable);
        TdmReporter.useBeacon = true;
        TdmReporter.config = new TdmReporter.ReportConfig();

        TdmReporter.report(event, TdmReporter.ReportMode.ReportNow, values);
        // TDM wins even with Beacon on and a config set, so nothing is logged under "Beacon".
        assertEquals(List.of("not reported (no TDM server): 2007 oaid_fetch {result=0}"), logs("TDM"));
        assertTrue(logs("Beacon").isEmpty());
    }

    @Test
    public void withoutTdmBeaconReportsByModeElseTheTaskUploads() {
        TdmReporter.useBeacon = true;
        TdmReporter.config = new TdmReporter.ReportConfig();
        TdmReporter.report(event, TdmReporter.ReportMode.ReportNow, values);
        TdmReporter.report(event, TdmReporter.ReportMode.ReportLater, values);
        // ReportNow adds " realtime now" to the Beacon line; ReportLater does not.
        assertEquals(List.of("not reported (no Beacon server): oaid_fetch {result=0} realtime now",
                "not reported (no Beacon server): oaid_fetch {result=0}"), logs("Beacon"));

        // Beacon without a config is not used either: the event goes to the upload task, as JSON
        TdmReporter.config = null;
        TdmReporter.report(event, TdmReporter.ReportMode.ReportNow, values);
        // The upload task logs after report has returned, so the test waits for its line before
        // asserting.
        TestSupport.waitUntil(() -> !logs("TGPA_Report").isEmpty());
        assertEquals(List.of("not uploaded (no report server): oaid_fetch {\"result\":\"0\"}"), logs("TGPA_Report"));
        // There are still only the two earlier Beacon lines, so the third report bypassed Beacon.
        assertEquals(2, logs("Beacon").size());
        assertTrue(logs("TDM").isEmpty());
    }

    private static List<String> logs(String tag) {
        // Returns the messages logged under the tag, in the order they were logged.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
