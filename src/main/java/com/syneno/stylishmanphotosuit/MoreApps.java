/*
 * Fetches a list of promoted apps over HTTP with Volley and stores their names, icon strings and
 * links in three parallel static lists. getAppInfo only queues the request on the shared queue
 * from tshliveGlobal. The lists are filled later, in the response callback, so they stay null
 * until the first response arrives and readers must allow for that.
 */
package com.syneno.stylishmanphotosuit;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreApps {

    /**
     * Parallel to applogos and appsLink: index i in all three lists describes the same app entry.
     */
    public static ArrayList<String> appnames;
    public static ArrayList<String> applogos;
    public static ArrayList<String> appsLink;

    public static void getAppInfo() {
        String tag_json_obj = "json_obj_req";
        // When the system property is set, it replaces the default endpoint.
        String url = System.getProperty("moreapps.applist.url", "http://apps.example/api/all/applist/15");
        Log.e("url : ", " :: " + url);

        StringRequest jsonObjReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The lists are replaced before parsing. A malformed or not-found response
                // therefore leaves them empty, and a failure partway through the array keeps only
                // the entries read before it.
                appnames = new ArrayList<>();
                applogos = new ArrayList<>();
                appsLink = new ArrayList<>();
                try {
                    JSONObject mainobj = new JSONObject(response);
                    JSONObject djobj = mainobj.getJSONObject("d");
                    // Entries are read only when d.User equals "found", ignoring case.
                    if (djobj.getString("User").equalsIgnoreCase("found")) {
                        JSONArray resultarr = djobj.getJSONArray("result");
                        for (int i = 0; i < resultarr.length(); i++) {
                            JSONObject mobile = resultarr.getJSONObject(i);
                            appnames.add(mobile.getString("App_Name"));
                            applogos.add(mobile.getString("Icon"));
                            appsLink.add(mobile.getString("Link"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Get More Apps  ", "Error: " + error.getMessage());
                error.getCause();
                error.printStackTrace();
            }
        });
        // Uses a 20000 ms timeout, one retry and Volley's default backoff multiplier.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        tshliveGlobal.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }
}
