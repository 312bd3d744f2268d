/*
 * Shows the splash screen and starts four startup tasks at once: a 6-second timer, a runtime
 * permission request, a branch-list download and, when the client setting asks for it, a download
 * of the NIP settings. Each task sets its own readiness flag. launchInitialActivity moves on only
 * once all four flags are true, so whichever task finishes last triggers navigation. Client
 * settings are read from the bundled settings.json into the preferences first, because later steps
 * read them back from there. The branch list built by the download is handed to the next screen as
 * JSON.
 */
package com.altefen.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altefen.R;
import com.altefen.activity.ui.slider.SliderActivity;
import com.altefen.bean.BranchBean;
import com.altefen.bean.ClientSetting;
import com.altefen.bean.NameValuePair;
import com.altefen.bean.NibssSetting;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.services.AltefenService;
import com.altefen.tools.Common;
import com.altefen.tools.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {
    Handler handler;
    /**
     * Filled by BranchList; its onPreExecute replaces this list with a fresh one holding a
     * placeholder entry (id -1, "Select Branch") at index 0.
     */
    ArrayList<BranchBean> lstBranchBean;
    private AltefenPref altefenPref;
    /**
     * Shared by both background tasks, so it must be created before either task is executed.
     */
    public RestServiceClient restClient = null;
    /**
     * One readiness flag per startup task; each is set on the main thread (handler callback,
     * permission result or onPostExecute), so the check in launchInitialActivity sees them in
     * order.
     */
    boolean isBranchesLoaded = false, isPermissionGranted = false, isTimerElapsed = false, isNipSettingsLoaded = false;
    /**
     * Every permission this build wants; the permission result handler checks against this list
     * again.
     */
    private ArrayList<String> allPermissions = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set; if the package lookup fails, it falls back to "1.0".
        String strVersion = getVersion();
        altefenPref = new AltefenPref(this);
        // Must run before the tasks at the end of onCreate execute, since both use restClient.
        initRestClient();
        setContentView(R.layout.activity_splash);
        setVersion(strVersion);

        // Must come before the getClientSetting calls below and before BranchList, which read the
        // API URL, the NIBSS flag and the slider flag from the stored setting.
        loadClientSettings();


        handler = new Handler();
        // Minimum splash time of 6000 ms: even if every other task finishes sooner, navigation
        // waits for this callback.
        handler.postDelayed(() -> {
            isTimerElapsed = true;
            Log.i("Handler elapsed: ", "");
            launchInitialActivity();
        }, 6000);

        allPermissions.add(Manifest.permission.READ_PHONE_STATE);

        String applicationName = getApplicationId();
        Log.i("ApplicationName", applicationName);
        // A package id containing "client" asks only for READ_PHONE_STATE. Any other id also asks
        // for CAMERA plus one image permission picked by SDK level: READ_MEDIA_IMAGES from
        // TIRAMISU (API 33) on, WRITE_EXTERNAL_STORAGE below it.
        if(applicationName.contains("client")){
            // do nothing
        }else {
            allPermissions.add(Manifest.permission.CAMERA);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                allPermissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            } else {
                allPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        // Both NIP options start as false on every launch, so only a current TRUE value from
        // LoadNipSettings can turn them on.
        altefenPref.setUseNipPIN(false);
        altefenPref.setsendTokenThroughEmail(false);

        // When nothing is missing, the flag is set without calling launchInitialActivity, because
        // the 6-second timer cannot have fired yet.
        ArrayList<String> permissionsToAsk = findUnAskedPermissions(allPermissions);
        //get the permissions that are not granted yet

        if (permissionsToAsk.size() > 0) {
            requestPermissions(permissionsToAsk);
        }else{
            isPermissionGranted = true;
        }

        // Without the NIBSS client, the NIP flag is set at once so the gate does not wait for a
        // task that never runs.
        if(altefenPref.getClientSetting().getUseNIBSSClient()) {
            new LoadNipSettings().execute();
        }else{
            isNipSettingsLoaded = true;
        }

        // The branch download runs on every launch, whatever the permission or setting state.
        new BranchList().execute();
    }

    /**
     * The pending timer must not start the next screen from a splash that is gone.
     */
    @Override
    protected void onDestroy() {
        // Passing null clears every pending post on this handler, not only the timer runnable.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Shows a message dialog whose OK and Cancel buttons run the given listeners.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(SplashActivity.this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.label_ok), okListener)
                .setNegativeButton(getString(R.string.cancel_label), cancelListener)
                .create()
                .show();
    }

    /**
     * Returns, in input order, the permissions from wanted that are not granted right now; the
     * list is empty when all are granted.
     */
    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList();

        for (String permission : wanted) {
            if (!hasPermission(permission)) {
                result.add(permission);
            }
        }
        if(result.size() > 0){
            Log.i("Permissions", String.join(",", result));
        }

        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList deniedPermission = new ArrayList();
        // Recomputed from allPermissions and the current grant state rather than from
        // grantResults, so it reflects what is granted after this dialog.
        ArrayList<String> unApproved = findUnAskedPermissions(allPermissions);

        switch (requestCode) {
            // PERM_ALL_PERMISSIONS_RESULT is the request code used by requestPermissions(ArrayList)
            // below; other codes are ignored.
            case Common.PERM_ALL_PERMISSIONS_RESULT:{
                    for (String permission : unApproved) {
                        if (!hasPermission(permission)) {
                            deniedPermission.add(permission);
                        }
                    }
                    // Example: camera refused and phone state allowed gives deniedPermission =
                    // [CAMERA], which is asked for again on OK.
                    if(deniedPermission.size() > 0){
                        if(Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M){
                            showMessageOKCancel("These permissions are mandatory for the application. Please allow access.",
                                    (dialog, which) -> requestPermissions(deniedPermission),
                                    (dialog, which) -> closeApp());
                        }else{
                            // The system asks for a rationale for the first denied permission
                            // unless it was denied for good; then it can no longer be requested
                            // here, and the app closes.
                            if (shouldShowRequestPermissionRationale((String) deniedPermission.get(0))) {
                                showMessageOKCancel("These permissions are mandatory for the application. Please allow access.",
                                        (dialog, which) -> requestPermissions(deniedPermission),
                                        (dialog, which) -> closeApp());
                            } else {
                                new AlertDialog.Builder(SplashActivity.this)
                                        .setMessage("These permissions are mandatory for the application. Please allow access in the app settings.")
                                        .setPositiveButton(getString(R.string.label_ok), (dialog, which) -> closeApp())
                                        .setCancelable(false)
                                        .show();
                            }
                        }

                    }else{
                        // Everything is granted: mark the flag and try to move on; navigation
                        // still waits for any task that is not done.
                        isPermissionGranted = true;
                        launchInitialActivity();
                    }
                }
            }


    }
    /**
     * Turns the list into an array for the platform call. An empty list sends no request, so no
     * result callback follows.
     */
    private void requestPermissions(ArrayList<String> permissions){
        if(permissions.size() > 0) {
            String[] newPermissions = new String[permissions.size()];
            permissions.toArray(newPermissions);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From M on the activity's own method is used; older levels go through
                // ActivityCompat.
                requestPermissions(newPermissions, Common.PERM_ALL_PERMISSIONS_RESULT);
            } else {
                ActivityCompat.requestPermissions(this, newPermissions, Common.PERM_ALL_PERMISSIONS_RESULT);
            }
        }
    }

    private boolean hasPermission(String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) ==
                android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Formats Common.USER_AGENT with the app version to build the user agent for every REST call.
     */
    public void initRestClient(){
        String VERSION = Utils.getAppVersion(SplashActivity.this);
        String userAgent = String.format(Common.USER_AGENT, VERSION);
        restClient = new RestServiceClient(userAgent);
    }

    /**
     * Reads the whole settings.json asset: the buffer is sized from available() and filled by one
     * read, then decoded as UTF-8 and parsed by Gson into a ClientSetting stored in preferences.
     * If the asset cannot be opened or read, only a log entry is written and nothing is stored.
     */
    private void loadClientSettings(){
        String json = null;
        try {
            InputStream is = getAssets().open("settings.json");
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();

            Log.i("ClientSettings", ex.getMessage());
        }

        if(json != null) {
            Gson gson = new Gson();
            ClientSetting clientSetting = gson.fromJson(json, ClientSetting.class);
            altefenPref.setClientSetting(clientSetting);
        }else{
            Log.i("Info", "loadClientSettings: json: null");
        }
    }

    private void setVersion(String strVersion)
    {
        TextView tv_Version = findViewById(R.id.tv_version);
        // Fills the version label by formatting R.string.label_version with the version name.
        tv_Version.setText(""+String.format(getString(R.string.label_version),strVersion));
    }
    private String getVersion()
    {
        String result="1.0";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            result=pInfo.versionName;
            Log.i("Package Name: ", getPackageName());
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Falls back to "com.altefen.none" when the lookup throws; that id lacks "client", so the full
     * permission set is asked for.
     */
    private String getApplicationId()
    {
        String result="com.altefen.none";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            result=pInfo.packageName;
            Log.i("Package Name: ", getPackageName());
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Downloads the branch list into lstBranchBean, then marks branches as loaded and tries to
     * launch, after a dialog if the download failed.
     */
    private class BranchList extends AsyncTask<String, Void, Boolean> {

        String errorMessage;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // The session id is sent with an "Altefen:" prefix.
                String sessionId = "Altefen:" + altefenPref.getSessionID();
                String branchUrl= altefenPref.getClientSetting().getApiURL()+ Common.urlBranchList;
                String jsonData= Utils.getAltefenApiPayload(restClient.getCommonForBranchList(branchUrl,sessionId));
                Gson gson = new Gson();
                // The API payload is parsed as a list of NameValuePair, and each entry is copied
                // into a BranchBean after the placeholder.
                ArrayList<NameValuePair> arrlstNameValuePair = gson.fromJson(jsonData, new TypeToken<List<NameValuePair>>() {}.getType());
                for (NameValuePair nameValuePair: arrlstNameValuePair) {
                    BranchBean branchBean = new BranchBean();
                    branchBean.setName(nameValuePair.getName());
                    branchBean.setId(nameValuePair.getId());
                    lstBranchBean.add(branchBean);
                }
                // A size of 1 or less means only the placeholder is there. For example, an empty
                // server array leaves size 1 and fails with "Branches not found."
                if(lstBranchBean == null || lstBranchBean.size() <= 1){
                    throw new Exception("Branches not found.");
                }

            } catch (Exception ex) {

                ex.printStackTrace();
                // Any failure, including a parse or network error, ends the task with false; the
                // exception message becomes the dialog text.
                errorMessage = ex.getMessage();
                Log.i("Branch List Error",ex.getMessage());
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {

            // Runs on the UI thread before doInBackground, so the list and its placeholder exist
            // before the background adds entries.
            lstBranchBean = new ArrayList<BranchBean>();
            BranchBean branchBean = new BranchBean();
            branchBean.setId(-1);
            branchBean.setName("Select Branch");
            lstBranchBean.add(branchBean);

        }

        @Override
        protected void onPostExecute(Boolean success) {


            // A failed download shows the error, but OK still marks branches as loaded and
            // continues. The next screen then gets whatever the list holds, at least the
            // placeholder.
            if (!success) {
                new AlertDialog.Builder(SplashActivity.this)
                        .setTitle(getString(R.string.label_error))
                        .setMessage(errorMessage)
                        .setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                isBranchesLoaded = true;
                                launchInitialActivity();
                            }
                        })
                        .setCancelable(false)
                        .show();
            } else {
                isBranchesLoaded = true;
                launchInitialActivity();
            }


        }
    }

    /**
     * Does nothing until all four flags are true. Then it serializes lstBranchBean to JSON and
     * passes it as the "branches" extra.
     */
    private void launchInitialActivity() {
        if(isPermissionGranted && isBranchesLoaded && isTimerElapsed && isNipSettingsLoaded ) {

            // The client setting's slider flag picks the slider screen; otherwise the login screen
            // opens directly.
            if(altefenPref.getClientSetting().isUseSlider()){
                Intent intent = new Intent(SplashActivity.this, SliderActivity.class);
                Gson gson = new Gson();
                String arrBranchBean = gson.toJson(lstBranchBean);
                intent.putExtra("branches", arrBranchBean);
                startActivity(intent);
            }else{
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                Gson gson = new Gson();
                String arrBranchBean = gson.toJson(lstBranchBean);
                intent.putExtra("branches", arrBranchBean);
                startActivity(intent);
            }

            // Finishing removes the splash from the back stack, so Back does not return to it.
            finish();
        }
    }

    /**
     * Fetches NIBSS settings and turns on the NIP PIN and email-token preferences that the server
     * marks TRUE.
     */
    private class LoadNipSettings extends AsyncTask<String, Void, Boolean> {

        AltefenService altefenService;
        String errorMessage;
        ArrayList<NibssSetting> arrSettings = new ArrayList<>();

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // If GetSettings throws, arrSettings keeps its initial empty list, so
                // onPostExecute enables nothing.
                arrSettings = altefenService.GetSettings();
            } catch (Exception ex) {
                errorMessage = ex.getMessage();
                ex.printStackTrace();

                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            altefenService = new AltefenService(altefenPref, restClient);
        }

        @Override
        protected void onPostExecute(Boolean success) {

            // Runs whether or not the fetch succeeded; errorMessage is not shown, so a failure
            // only leaves both options false.
            for ( NibssSetting n:arrSettings) {
                // The key must match exactly, but the value is compared case-insensitively, so
                // "true" or "True" also turns the option on.
                if( n.getSettingsKey().equals("Use_PIN_On_Mobile_Transfer") && n.getSettingsValue().toUpperCase().equals("TRUE") ) {
                    altefenPref.setUseNipPIN(true);
                }

                if( n.getSettingsKey().equals("Email_PIN_On_Mobile_Transfer") && n.getSettingsValue().toUpperCase().equals("TRUE") ) {
                    altefenPref.setsendTokenThroughEmail(true);
                }
            }

            // Set even after a failure, so the NIP settings never block navigation.
            isNipSettingsLoaded = true;
            launchInitialActivity();

        }
    }

}
