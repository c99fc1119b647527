/*
 * Shows a list of users that the server returns as a JSON array, and lets the user open a private
 * message screen for any of them. onCreate reads setting rows from an encrypted SQLCipher database
 * to build the script URLs. It then builds a Volley queue whose TLS trusts only the bundled
 * certificate and calls mhrm, which posts to listUrl and fills parallel column arrays that
 * ItemAdapter reads by position. pm_unblock shares the listener, error and request fields with
 * mhrm and, on success, calls mhrm again to reload the list.
 */
package ata.zeki.chat;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class _12_makhfian extends ListActivity {

    TextView tv4;
    /*Database Variables*/
    SQLiteDatabase mydb;
    Cursor allrows;
    /**
     * Created in the field initializer. Java runs field initializers in textual order, so the
     * fields below can read global only because it is declared first.
     */
    Globals global = new Globals();
    File databaseFile;

    /*server Settings*/
    String dbName = global.dbname;
    String vname = global.vname;
    int vcode = Integer.valueOf(global.vcode);
    String poshe = global.poshe;
    String taghirat1 = global.taghirat1;
    String adres = "";
    /**
     * Subtracted from row positions in onCreate: 8 - 1 = 7 selects the eighth row of TABLE_ATAN.
     */
    int rowOffset = 1;
    /**
     * Relative default. onCreate replaces it with an absolute URL, but only when the settings rows
     * can be read; otherwise this value stays.
     */
    String listUrl = "17_makhfian.php";
    String pm_unblock = "jadid/13_pm_unblock.php";

    /*CLV Lists Declarations */
    String id = "";
    /**
     * Hold the current JSON object's values only while the mhrm loop runs; afterwards they keep
     * the last object's values.
     */
    String s1 = "";
    String s2 = "";
    String s3 = "";
    String s4 = "";
    String s5 = "";
    String s6 = "";
    String s7 = "";
    String s8 = "";
    String s9 = "";
    String s10 = "";
    String s11 = "";
    String s12 = "";
    String s13 = "";
    String s14 = "";
    String s15 = "";
    String s16 = "";
    /*CLV Arrays Declarations*/
    private String[] ids;
    private String[] numbers;
    private String[] names;
    private String[] column3;
    private String[] column4;
    private String[] column5;
    private String[] column6;
    private String[] column7;
    private String[] column8;
    private String[] column9;
    private String[] column10;
    private String[] column11;
    private String[] column12;
    private String[] column13;
    private String[] column14;
    private String[] column15;
    private String[] column16;
    String data1 = null;
    String data2 = null;
    String data3 = null;
    String data4 = null;
    /**
     * pm_unblock sends this value as the datas1 form field.
     */
    String snshot = "";
    String nameshot = "";
    String soundName = "ding1";
    String aaa = "";
    String psn2 = "";
    private String modir1;
    String snmodir = "";
    int oc = 1;
    /**
     * Shared slots that mhrm and pm_unblock each overwrite. A StringRequest keeps the listeners it
     * was built with, so replacing these fields does not redirect a request already queued.
     */
    Response.Listener<String> listener = null;
    Response.ErrorListener error = null;
    int itemCount = 0;
    /*Volley Variables*/
    RequestQueue request;
    /*ProgressBar Variables*/
    ProgressBar pb;
    /*Others*/
    ListView list;
    TextView bref;
    String sha7;
    String intent;
    String psn;
    int count;
    int dar, stch, h, w, dbclk, p, rpt, i, j, k;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump can intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Builds a socket factory whose trust store holds only the certificate in R.raw.cert, so
     * servers are accepted only if their chain leads to it. Any failure becomes an AssertionError,
     * which crashes onCreate because the queue is built there.
     */
    private SSLSocketFactory newSslSocketFactory() {
        try {
            // Certificate factory, using the Bouncy Castle provider on older releases
            CertificateFactory cf;
            // On API 23 and below, the factory is requested from the "BC" provider; newer releases
            // use the default provider.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                cf = CertificateFactory.getInstance("X.509", "BC");
            } else {
                cf = CertificateFactory.getInstance("X.509");
            }
            // Get the bundled certificate
            KeyStore keyStore = KeyStore.getInstance("BKS");
            InputStream cert = getApplicationContext().getResources().openRawResource(R.raw.cert);
            Certificate ca = cf.generateCertificate(cert);
            try {
                // Load the certificate into the KeyStore
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);
            } finally {
                cert.close();
            }
            // Initialize the TrustManagerFactory with this certificate
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            // Create an SSLContext that uses our TrustManager
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null SecureRandom selects
            // the default source.
            context.init(null, tmf.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must come before setContentView; requesting a window feature after content is set throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout._12_makhfian);

        tv4 = findViewById(R.id.tv4);
        bref = findViewById(R.id.bref);

        /*Database Code*/
        SQLiteDatabase.loadLibs(this);
        databaseFile = getDatabasePath(dbName);
        databaseFile.mkdirs();
        mydb = SQLiteDatabase.openOrCreateDatabase(databaseFile, "qaqaqa", null);
        // Positions are zero-based, so position 5 is the sixth row. This read is outside any try,
        // so a table with fewer than six rows makes getString throw and onCreate fail.
        allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
        allrows.moveToPosition(5);
        psn = String.valueOf(allrows.getString(3));
        sha7 = String.valueOf(allrows.getString(4));
        allrows.close();

        try {
            allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
            allrows.moveToPosition(6);
            psn2 = String.valueOf(allrows.getString(3));

            // Column 1 of the eighth row holds the base address. The URLs are plain concatenation,
            // so adres must end with a slash: base B and folder V give B + V + "/17_makhfian.php".
            allrows.moveToPosition(8 - rowOffset);
            adres = allrows.getString(1);
            allrows.close();

            listUrl = adres + vname + "/" + "17_makhfian.php";
            // Unlike listUrl, this URL inserts poshe between the version folder and the script
            // name.
            pm_unblock = adres + vname + "/" + poshe + "13_pm_unblock.php";
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "try_dialog_taghirat", Toast.LENGTH_LONG).show();
        }

        // A missing fifteenth row only shows a toast; aaa then keeps its empty default.
        try {
            Cursor cursor = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
            cursor.moveToPosition(14);
            aaa = cursor.getString(2);
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error_Latife", Toast.LENGTH_LONG).show();
        }

        // modir1 comes from the first row of TABLE_SET; a failure leaves it null and only shows a
        // toast.
        try {
            Cursor cursor = mydb.rawQuery("SELECT * FROM TABLE_SET", null);
            cursor.moveToPosition(0);
            modir1 = cursor.getString(1);
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error_Latife", Toast.LENGTH_LONG).show();
        }

        TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String version = Build.VERSION.RELEASE;

        TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperatorName = tMgr.getNetworkOperatorName();

        // When psn2 is "1", the fixed value replaces the psn read from row 5.
        if (psn2.equals("1")) {
            psn = "38509268427957";
        }
        /*Volley Code*/
        request = Volley.newRequestQueue(this, new HurlStack(null, newSslSocketFactory()));

        // Only exceptions thrown while queuing are caught here. Network and parse failures arrive
        // later through the listeners.
        try {
            mhrm();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error_Latife", Toast.LENGTH_LONG).show();
        }

        // Safe to look up after mhrm: Volley delivers responses on the main thread, which is busy
        // until onCreate returns.
        pb = findViewById(R.id.pb);
        // String.valueOf turns a null into the text "null" rather than leaving null.
        data1 = String.valueOf(psn);
        data2 = String.valueOf(getDeviceName());
        data3 = String.valueOf(networkOperatorName);
        data4 = String.valueOf(version);


        // Each tap reruns mhrm, which reallocates the arrays and installs a new adapter.
        bref.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mhrm();

            }
        });

    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // True when any active network is reported, without checking that it is actually
        // connected.
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Example: manufacturer "abc" with model "abc Z1" gives "Abc Z1"; model "Z1" gives "Abc Z1"
     * too. startsWith is case-sensitive, so "ABC Z1" with manufacturer "abc" gives "Abc ABC Z1".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Returns "" for null or empty input, and changes only the first character: "xy" becomes "Xy",
     * "Xy" is returned as is.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Posts datas1 = "0" to listUrl and expects a JSON array of objects that each have the keys
     * id and s1 to s16. One missing key throws JSONException, which aborts the whole parse: a
     * toast is shown, the adapter is not replaced and the progress bar stays visible.
     */
    public void mhrm() {

        listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Sizes every array and is later shown in tv4 as the row count.
                    itemCount = jsonArray.length();

                    /*CLV Item Declarations*/
                    ids = new String[itemCount];
                    numbers = new String[itemCount];
                    names = new String[itemCount];
                    column3 = new String[itemCount];
                    column4 = new String[itemCount];
                    column5 = new String[itemCount];
                    column6 = new String[itemCount];
                    column7 = new String[itemCount];
                    column8 = new String[itemCount];
                    column9 = new String[itemCount];
                    column10 = new String[itemCount];
                    column11 = new String[itemCount];
                    column12 = new String[itemCount];
                    column13 = new String[itemCount];
                    column14 = new String[itemCount];
                    column15 = new String[itemCount];
                    column16 = new String[itemCount];
                    // This loop variable shadows the count field.
                    for (int count = 0; count < jsonArray.length(); count++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(count);

                        /*Data*/
                        id = jsonObject.getString("id");
                        s1 = jsonObject.getString("s1");
                        s2 = jsonObject.getString("s2");
                        s3 = jsonObject.getString("s3");
                        s4 = jsonObject.getString("s4");
                        s5 = jsonObject.getString("s5");
                        s6 = jsonObject.getString("s6");
                        s7 = jsonObject.getString("s7");
                        s8 = jsonObject.getString("s8");
                        s9 = jsonObject.getString("s9");
                        s10 = jsonObject.getString("s10");
                        s11 = jsonObject.getString("s11");
                        s12 = jsonObject.getString("s12");
                        s13 = jsonObject.getString("s13");
                        s14 = jsonObject.getString("s14");
                        s15 = jsonObject.getString("s15");
                        s16 = jsonObject.getString("s16");
                        /*Items*/
                        ids[count] = id;
                        // The columns take s1 to s16 in order, except names, which takes s4 like
                        // column4. getView shows numbers through the adapter and names in
                        // tv_latife.
                        numbers[count] = s1;
                        names[count] = s4;
                        column3[count] = s3;
                        column4[count] = s4;
                        column5[count] = s5;
                        column6[count] = s6;
                        column7[count] = s7;
                        column8[count] = s8;
                        column9[count] = s9;
                        column10[count] = s10;
                        column11[count] = s11;
                        column12[count] = s12;
                        column13[count] = s13;
                        column14[count] = s14;
                        column15[count] = s15;
                        column16[count] = s16;
                    }
                    // A new adapter each time; it is backed by numbers, so the list has itemCount
                    // rows.
                    setListAdapter(new ItemAdapter());
                    tv4.setText("شوت مخفی داران : " + String.valueOf(itemCount));
                    pb.setVisibility(View.INVISIBLE);
                    // Zero width and height collapse the progress bar so it no longer takes space
                    // once loading ends.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
                    pb.setLayoutParams(params);
                } catch (JSONException e) {
                    Toast.makeText(_12_makhfian.this, "inbox_17", Toast.LENGTH_LONG).show();
                }
            }
        };
        /*Error Listener*/
        error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are logged, the progress bar is hidden and a toast is shown; the list
                // stays unchanged.
                Log.e("TAG", "Registration Error: " + error.getMessage());
                pb.setVisibility(View.INVISIBLE);
                Toast.makeText(_12_makhfian.this, "eshkal", Toast.LENGTH_LONG).show();
            }

        };
        /*Script URL*/
        StringRequest stringRequest = new StringRequest(Request.Method.POST, listUrl, listener, error) {
            /*Send Post Details To Server*/
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the form-encoded POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("datas1", "0");
                return params;
            }
        };
        request.add(stringRequest);
    }

    /**
     * Row count comes from numbers, the array passed to super; the other arrays are read at the
     * same position, so all must have been filled by the same response.
     */
    class ItemAdapter extends ArrayAdapter<String> {
        private String color_matn;

        public ItemAdapter() {
            super(_12_makhfian.this, R.layout.clv_color, numbers);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = getLayoutInflater();
            // A new row is inflated on every call; convertView is never reused.
            View row = inflater.inflate(R.layout.clv_color, parent, false);

            TextView bpmk = row.findViewById(R.id.bpmk);
            TextView tvmalek = row.findViewById(R.id.tvmalek);
            TextView tv_latife = row.findViewById(R.id.tv_latife);
            TextView tv_num = row.findViewById(R.id.tv_num);
            TextView tvid = row.findViewById(R.id.tvid);

            LinearLayout l5 = row.findViewById(R.id.l5);

            bpmk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Reads column 3 of the tenth row; a missing row only shows a toast and
                        // the click goes on.
                        allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
                        allrows.moveToPosition(9);
                        allrows.getString(3);
                        allrows.close();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "chat_20", Toast.LENGTH_LONG).show();
                    }
                    String storedValue;
                    // Column 3 of the third row is passed on. It defaults to "" on failure so the
                    // message screen still opens.
                    try {
                        allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
                        allrows.moveToPosition(2);
                        storedValue = allrows.getString(3);
                        allrows.close();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "chat_21", Toast.LENGTH_LONG).show();
                        storedValue = "";
                    }
                    // Extra layout read by _04_pm: [0] the row's numbers value, [1] empty, [2] the
                    // stored value, [3] the user id.
                    String[] vdb = new String[4];
                    vdb[0] = numbers[position];
                    vdb[1] = "";
                    vdb[2] = storedValue;
                    vdb[3] = String.valueOf(ids[position]);
                    Intent intent = new Intent(getApplicationContext(), _04_pm.class);
                    intent.putExtra("key_name", vdb);
                    startActivity(intent);
                }
            });
            // Only the row whose id is exactly "1" gets the extra label in tvmalek.
            if (String.valueOf(ids[position]).equals("1")) {
                tvmalek.setText("(مالک\u200cچت)");
            }
            tv_latife.setText(String.valueOf(names[position]));
            tv_num.setText("کد کاربری : " + String.valueOf(ids[position]));
            // One-based display number: position 0 shows "1".
            tvid.setText(String.valueOf(position + 1));

            return (row);
        }

    }

    /**
     * Empty override: tapping a list item does nothing; only the bpmk view in each row reacts.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }

    /**
     * Posts snshot as datas1 to the pm_unblock URL. It expects a JSON object with a boolean
     * "error" and, when error is true, an "error_msg" string. On success it shows a toast and
     * calls mhrm to reload the list.
     */
    public void pm_unblock() {

        listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // If the key is missing, getBoolean throws; the catch below prints the stack
                    // trace and shows a toast.
                    boolean error = jsonObject.getBoolean("error");
                    Log.e("TAG", "Eror==" + error);
                    if (!error) {
                        Toast.makeText(getApplicationContext(), "آنبلاک شد", Toast.LENGTH_LONG).show();
                        mhrm();

                    } else {
                        String errorMsg = jsonObject.getString("error_msg");
                        // "01" is tested first, so a message containing both codes gets the first
                        // text. A message with neither code is shown as the server sent it.
                        if (errorMsg.contains("01")) {
                            Toast.makeText(getApplicationContext(), "لطفا ورودی های خود را کنترل کنید!", Toast.LENGTH_LONG).show();
                        } else if (errorMsg.contains("02")) {
                            Toast.makeText(getApplicationContext(), "تکراری است", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(_12_makhfian.this, "inbox_17", Toast.LENGTH_LONG).show();
                }
            }
        };
        /*Error Listener*/
        error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are logged and shown in a toast; the list is not reloaded.
                Log.e("TAG", "Registration Error: " + error.getMessage());
                Toast.makeText(_12_makhfian.this, "eshkal", Toast.LENGTH_LONG).show();
            }
        };
        /*Script URL*/
        StringRequest stringRequest = new StringRequest(Request.Method.POST, pm_unblock, listener, error) {
            /*Send Post Details To Server*/
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("datas1", snshot);
                return params;
            }
        };
        request.add(stringRequest);
    }
}
