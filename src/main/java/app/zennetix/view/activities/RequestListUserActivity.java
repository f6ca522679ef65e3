/*
 * Reuses RequestListActivity's layout, loading and list code and overrides three of its methods.
 * It supplies a different title and the user-requests address built from the same session account
 * type. Conversion goes through ConversionHelper.getRequestsUserList, whose beans give the days
 * left by getRemaining rather than getRemaining_days.
 */
package app.zennetix.view.activities;

import app.zennetix.model.RequestListUserBean;
import app.zennetix.network.ConversionHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** The wish requests the signed-in user has sent to celebrities. */
public class RequestListUserActivity extends RequestListActivity {

    @Override
    protected String screenTitle() {
        return "My requests";
    }

    @Override
    protected String requestsUrl() {
        return "https://api.example/api/v1/wish/get-user-requests/" + session.get("account_type") + "/0/100";
    }

    @Override
    protected List<Row> rows(JSONObject json) {
        List<Row> rows = new ArrayList<>();
        for (RequestListUserBean r : ConversionHelper.getRequestsUserList(json)) {
            rows.add(new Row(r.getName(), r.getProfile_pic(), r.getEvent_type(), r.getWish_to(), r.getEvent_date(),
                    r.getMessage(), r.getStatus(), r.getRemaining()));
        }
        return rows;
    }
}
