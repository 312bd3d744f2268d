package com.altefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.altefen.activity.LoginActivity;
import com.altefen.bean.ClientSetting;
import com.altefen.fragment.AltefenPref;
import com.altefen.rest.RestServiceClient;
import com.altefen.stub.BankStubServer;
import com.altefen.tools.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Starts the stub server on a free port, points the app's settings at it, and drives the app's
 * AsyncTasks and main looper until they are done.
 */
public abstract class AppTest {
    protected BankStubServer stub;
    protected PausedExecutorService executor;
    protected Application app;
    protected String settingsJson;

    @Before
    public void startStub() throws Exception {
        stub = new BankStubServer();
        int port = stub.start(0);
        app = RuntimeEnvironment.getApplication();
        settingsJson = new String(Files.readAllBytes(Paths.get("src/main/assets/settings.json")), StandardCharsets.UTF_8)
                .replace("127.0.0.1:8085", "127.0.0.1:" + port);
        setClientSetting(settingsJson);
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stopStub() {
        stub.stop();
        executor.shutdownNow();
    }

    protected AltefenPref pref() {
        return new AltefenPref(app);
    }

    protected void setClientSetting(String json) {
        pref().setClientSetting(new Gson().fromJson(json, ClientSetting.class));
    }

    /**
     * Runs background work and the main looper until neither has anything left.
     */
    protected void settle() {
        for (int i = 0; i < 100; i++) {
            int ran = executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            if (ran == 0 && executor.runAll() == 0) {
                return;
            }
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /**
     * Taps row i of the list, as a user would.
     */
    protected void tapRow(Activity activity, int listId, int i) {
        ListView list = activity.findViewById(listId);
        View row = list.getAdapter().getView(i, null, list);
        list.performItemClick(row, i, i);
        settle();
    }

    /**
     * The newest alert that is showing, not counting progress dialogs.
     */
    protected static AlertDialog alert() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    protected static String alertMessage() {
        AlertDialog dialog = alert();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    protected void pressAlert(int button) {
        alert().getButton(button).performClick();
        settle();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Logs in through the login screen and opens the dashboard it starts.
     */
    protected Activity login(String userName, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.et_username, userName);
        type(login, R.id.et_password, password);
        click(login, R.id.bt_login);
        return next(login);
    }

    /**
     * Posts a request for the logged-in user straight to the stub's NIBSS API, as another of the
     * user's devices would, and returns the id of the transaction it recorded.
     */
    protected int postTransaction(String path, String json) throws Exception {
        Utils.getNibssApiPayload(new RestServiceClient("test").postBinaryToken(pref().getClientSetting().getNibssClientApiURL() + path,
                json, "Altefen:" + pref().getSessionID()));
        JsonArray transactions = stub.state().getAsJsonArray("transactions");
        return transactions.get(transactions.size() - 1).getAsJsonObject().get("Id").getAsInt();
    }

    /**
     * Starts the activity that the given one asked for.
     */
    protected Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
