// Stand-in for the TGPA SDK's upload of one event (name and values as JSON) to its report server,
// used by report.TdmReporter when neither TDM nor Beacon reports: the server can't be had here, so
// the event is logged (tag "TGPA_Report") and dropped.
package ellelor;

import android.os.AsyncTask;
import android.util.Log;

public class ReportTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... event) {
        Log.i("TGPA_Report", "not uploaded (no report server): " + event[0] + " " + event[1]);
        return null;
    }
}
