/*
 * Shows the list of blocked entries fetched from a server and lets the user unblock one. onCreate
 * opens the SQLCipher database, reads the device serial and server address from fixed rows of
 * TABLE_ATAN, and builds a Volley queue whose HTTPS connections trust only a bundled CA
 * certificate, then calls mhrm. mhrm posts to blockUrl, parses the JSON array into four parallel
 * arrays and installs a BlockAdapter over them. A row's bunshot button stores that row's number in
 * snshot and calls pm_unblock, which posts it and on success reloads the list through mhrm. Both
 * request builders overwrite the shared listener and error fields each time they run.
 */
package ata.zeki.chat;

import android.app.ListActivity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class _07_block extends ListActivity{
    Cursor allrows;
    SQLiteDatabase database;
    File databaseFile;
    String phoneSerial, sha7;
    int count, blockCount = 0;
    Globals global = new Globals();
    String dbName = global.dbname;
    String vname = global.vname;
    int vcode = Integer.valueOf(global.vcode);
    String poshe = global.poshe;
    String taghirat1 = global.taghirat1;String adres = "";
    int rowOffset = 1;
    private String modir1;
    private String[] blockIds, numbers, names, userNumbers;
    /**
     * Relative defaults; onCreate replaces both with full URLs when the address row can be read.
     */
    String blockUrl = "jadid/17_block.php", pm_unblock = "jadid/13_pm_unblock.php";
    RequestQueue request;
    Response.Listener<String> listener = null;
    Response.ErrorListener error = null;
    String id = "", s1 = "", s2 = "", s3 = "", s4 = "", s5 = "", s6 = "", s7 = "",s8="",s9="",s10="";
    String s11="", s12="", s13="", s14="", s15="";
    ListView list;
    ProgressBar progressBar;
    String data1 = null, data2 = null, data3 = null, data4 = null;
    String snshot = "", nameshot = "";
    String soundName = "ding1";
    TextView statusText;
    String latifeValue = ""; //latifeValue
    TextView bref;
    String deviceOverride = "";
    /**
     * openCount starts at 1; every other counter in this list starts at 0.
     */
    int jumpCount, pageCount, switchCount, holdCount, keyCount, dbClickCount, darCount, repeatCount, openCount = 1, windowCount;
    String intent, snmodir = "";
    int itemIndex;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Builds a socket factory that trusts only the CA in R.raw.cert, so server certificates not
     * chaining to it fail the handshake.
     */
    private SSLSocketFactory newSslSocketFactory() {
        try {
            // Use the Bouncy Castle provider on API 23 and below
            CertificateFactory cf;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                cf = CertificateFactory.getInstance("X.509", "BC");
            } else {
                cf = CertificateFactory.getInstance("X.509");
            }
            // A BKS keystore loaded with a null stream starts empty and then holds the single
            // alias "ca".
            KeyStore trusted = KeyStore.getInstance("BKS");
            // Get the raw resource, which contains the trusted CA certificate
            InputStream in = getApplicationContext().getResources().openRawResource(R.raw.cert);
            Certificate ca = cf.generateCertificate(in);
            try {
                // Initialize an empty keystore with the trusted certificate
                trusted.load(null, null);
                trusted.setCertificateEntry("ca", ca);
            } finally {
                in.close();
            }

            // The trust manager factory is initialised from that one-entry keystore, so the system
            // CA store plays no part.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);

            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any failure is rethrown as an AssertionError; the caller at request-queue creation
            // does not catch it, so onCreate ends with that error.
            throw new AssertionError(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout._07_block);
        statusText = findViewById(R.id.tv4);
        bref = findViewById(R.id.bref);
        // SQLCipher's native libraries must be loaded before any database is opened.
        SQLiteDatabase.loadLibs(this);
        databaseFile = this.getDatabasePath(dbName);
        // mkdirs creates the parent directories the database path needs.
        databaseFile.mkdirs();
        database = SQLiteDatabase.openOrCreateDatabase(databaseFile, "qaqaqa", null);
        // Row 5 gives the serial (column 3) and a second value (column 4); this read is outside
        // any try, so a missing row ends onCreate with an exception.
        allrows = database.rawQuery("SELECT * FROM TABLE_ATAN", null);
        allrows.moveToPosition(5);
        phoneSerial = String.valueOf(allrows.getString(3));
        sha7 = String.valueOf(allrows.getString(4));
        allrows.close();

        try { //Taghirat load
            allrows = database.rawQuery("SELECT * FROM TABLE_ATAN", null);
            allrows.moveToPosition(6);
            deviceOverride = String.valueOf(allrows.getString(3));
            // With rowOffset at 1 this reads row 7; the server address is column 1 of that row.
            allrows.moveToPosition(8 - rowOffset);
            adres = allrows.getString(1);
            allrows.close();
            // URLs are built as adres + vname + "/" + poshe + file name; for adres "A", vname "V",
            // poshe "P" this gives "AV/P17_block.php". If any read above fails, the relative
            // defaults remain.
            blockUrl = adres + vname + "/" + poshe + "17_block.php";
            pm_unblock = adres + vname + "/" + poshe + "13_pm_unblock.php";
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "try_dialog_taghirat", Toast.LENGTH_LONG).show();
        }
        try { //latifeValue
            Cursor cursor = database.rawQuery("SELECT * FROM TABLE_ATAN", null);
            // Row 14, column 2; on failure latifeValue stays "".
            cursor.moveToPosition(14);
            latifeValue = cursor.getString(2);
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error_Latife", Toast.LENGTH_LONG).show();
        }
        try { // Modir
            // The first row of TABLE_SET, column 1, fills modir1.
            Cursor cursor = database.rawQuery("SELECT * FROM TABLE_SET", null);
            cursor.moveToPosition(0);
            modir1 = cursor.getString(1);
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error_Latife", Toast.LENGTH_LONG).show();
        }

        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE); //get version and type of network
        String version = Build.VERSION.RELEASE;
        TelephonyManager manager = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
        String OperatorName = tm.getNetworkOperatorName();

        // deviceOverride is "" unless row 6, column 3 held "1", in which case a fixed serial
        // replaces the stored one.
        if (deviceOverride.equals("1")) {
            phoneSerial = "38509268427957";
        }

        // The field request is the queue; mhrm and pm_unblock each declare a local StringRequest
        // of the same name and reach the queue through this.request.
        request = Volley.newRequestQueue(this, new HurlStack(null, newSslSocketFactory()));

        // Only exceptions raised while building and enqueuing the request are caught here; the
        // response arrives later through the listeners.
        try {
            mhrm();
        } catch (Exception e) {
            // There was a problem
            Toast.makeText(getApplicationContext(), "Error_Latife", Toast.LENGTH_LONG).show();
        }
        // progressBar is assigned after mhrm is enqueued; this holds because Volley delivers
        // responses on the main thread, after onCreate has returned.
        progressBar = findViewById(R.id.pb);
        data1 = String.valueOf(phoneSerial);
        data2 = String.valueOf(getDeviceName());
        data3 = String.valueOf(OperatorName);
        data4 = String.valueOf(version);

        // Tapping bref repeats the list request, rebuilding the arrays and the adapter.
        bref.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mhrm();
            }
        });

    }

    /**
     * Returns true whenever any active network is reported, without asking whether it is
     * connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * The startsWith check is case-sensitive: manufacturer "samsung" with model "SM-G960F" gives
     * "Samsung SM-G960F", while "Google" with "Google Pixel" gives just "Google Pixel".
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
     * Null or empty input gives ""; only the first character changes, so "xiaomi" becomes "Xiaomi"
     * and "LGE" is returned unchanged.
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
     * Sends a POST with datas1 = "0" and expects a JSON array of objects, each with id, s1, s2 and
     * s3.
     */
    public void mhrm() {
        listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    //converting the string to json array object
                    JSONArray array = new JSONArray(response);
                    // The four arrays are sized to the response, so an empty array yields an empty
                    // list and a count of 0.
                    blockCount = array.length();
                    blockIds = new String[blockCount];
                    numbers = new String[blockCount];
                    names = new String[blockCount];
                    userNumbers = new String[blockCount];
                    //traversing through all the object
                    for (int i = 0; i < array.length(); i++) {
                        //getting the blocked entry from json array
                        JSONObject mess = array.getJSONObject(i);
                        // A missing key throws JSONException; the catch then leaves the arrays
                        // partly filled and keeps the previous adapter.
                        id = mess.getString("id");
                        s1 = mess.getString("s1");
                        s2 = mess.getString("s2");
                        s3 = mess.getString("s3");

                        blockIds[i] = id;
                        numbers[i] = s1;
                        names[i] = s2;
                        userNumbers[i] = s3;
                    }
                    // A new adapter is installed on every reload; its row count is numbers.length.
                    setListAdapter(new BlockAdapter());
                    statusText.setText("بلاکی ها : " + String.valueOf(blockCount));
                    progressBar.setVisibility(View.INVISIBLE);
                    // INVISIBLE alone keeps the bar's space, so zero-size layout params also
                    // collapse it; the error path only hides it.
                    progressBar.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

                } catch (JSONException e) {
                    Toast.makeText(_07_block.this, "inbox_17", Toast.LENGTH_LONG).show();
                }
            }
        };

        error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Registration Error: " + error.getMessage());
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(_07_block.this, "eshkal", Toast.LENGTH_LONG).show();
            }
        };

        // For a POST StringRequest, getParams supplies the form-encoded body.
        StringRequest request = new StringRequest(Request.Method.POST, blockUrl, listener, error) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("datas1", "0");
                return params;
            }
        };
        this.request.add(request);
    }

    /**
     * Backed by numbers, with names and userNumbers read at the same position; all three have the
     * same length because mhrm fills them in one loop.
     */
    class BlockAdapter extends ArrayAdapter<String> {
        public BlockAdapter() {
            super(_07_block.this, R.layout.clv_block, numbers);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // convertView is not reused, so each call inflates a fresh row view.
            View clistview = getLayoutInflater().inflate(R.layout.clv_block, parent, false);
            TextView bpm_bar = clistview.findViewById(R.id.bpmm);
            TextView bpm_cart = clistview.findViewById(R.id.bpmk);
            TextView tv_shoter = clistview.findViewById(R.id.tvshoter);
            TextView tv_latife = clistview.findViewById(R.id.tv_latife);
            TextView tv_num = clistview.findViewById(R.id.tv_num);
            Button bunshot = clistview.findViewById(R.id.bunshot);
            TextView list_id = clistview.findViewById(R.id.tvid);
            // The unblock button is stretched to fill its parent in both directions.
            bunshot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            // Access is allowed when row 9, column 3 equals "s1" or the serial is one of three
            // fixed values; if that read fails, set_pm stays "" and only the serial checks can
            // pass.
            bpm_cart.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String set_pm = "";
                    try { //set_pm
                        allrows = database.rawQuery("SELECT * FROM TABLE_ATAN", null);
                        allrows.moveToPosition(9);
                        set_pm = allrows.getString(3);
                        allrows.close();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "chat_20", Toast.LENGTH_LONG).show();
                    }
                    // The non-short-circuit | evaluates all four comparisons every time.
                    boolean Pay_cart = set_pm.equals("s1") |
                            phoneSerial.equals("358015072234780") |
                            phoneSerial.equals("352614093145276") |
                            phoneSerial.equals("975400602105516");
                    if (Pay_cart) {
                        try { //pm cart
                            // When access is allowed, row 2, column 3 of TABLE_ATAN is read; a
                            // failure shows chat_21.
                            allrows = database.rawQuery("SELECT * FROM TABLE_ATAN", null);
                            allrows.moveToPosition(2);
                            String cart = allrows.getString(3);
                            allrows.close();

                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "chat_21", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "ابتدا بسته (پیام\u200cخصوصی) را با ۵۰ سکه از فروشگاه فعال نمایید!", Toast.LENGTH_LONG).show();
                    }

                }
            });
            // Applies the same access check as the card button above, against the same rows.
            bpm_bar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String set_pm = "";
                    try { //set_pm
                        allrows = database.rawQuery("SELECT * FROM TABLE_ATAN", null);
                        allrows.moveToPosition(9);
                        set_pm = allrows.getString(3);
                        allrows.close();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "chat_20", Toast.LENGTH_LONG).show();
                    }
                    boolean Pay_bar = set_pm.equals("s1") |
                            phoneSerial.equals("358015072234780") |
                            phoneSerial.equals("352614093145276") |
                            phoneSerial.equals("975400602105516");
                    if (Pay_bar) {
                        try { //pm bar
                            allrows = database.rawQuery("SELECT * FROM TABLE_ATAN", null);
                            allrows.moveToPosition(2);
                            String bar = allrows.getString(3);
                            allrows.close();

                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "chat_21", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "ابتدا بسته (پیام\u200cخصوصی) را با ۵۰ سکه از فروشگاه فعال نمایید!", Toast.LENGTH_LONG).show();
                    }
                }
            });
            bunshot.setOnClickListener(new View.OnClickListener() {
                private String m_shoter;

                public void onClick(View v) {

                    // snshot is a shared field; pm_unblock's getParams reads it when the request
                    // body is built, not at tap time.
                    snshot = String.valueOf(numbers[position]);
                    pm_unblock();

                }
            });
            tv_latife.setText(String.valueOf(names[position]));
            tv_num.setText("شماره کاربری : " + String.valueOf(userNumbers[position]));
            // Rows are numbered from 1 for display.
            list_id.setText(String.valueOf(position + 1));
            return clistview;
        }
    }

    /**
     * Row taps do nothing; only the buttons inside each row act.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }

    /**
     * Posts snshot as datas1 and expects a JSON object with a boolean "error"; on success it shows
     * a toast and calls mhrm so the list reloads.
     */
    public void pm_unblock() {
        listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // A missing "error" key throws JSONException and lands in the catch below.
                    boolean error = jObj.getBoolean("error");
                    Log.e("TAG", "Eror==" + error);
                    // Check for error node in json
                    if (!error) {
                        Toast.makeText(getApplicationContext(), "آنبلاک شد", Toast.LENGTH_LONG).show();
                        mhrm();
                    } else {
                        // Get the error message
                        String errorMsg = jObj.getString("error_msg");
                        // Checked in order, so a message containing both "01" and "02" gets the
                        // first toast; any other message is shown as sent.
                        if (errorMsg.contains("01")) {
                            Toast.makeText(getApplicationContext(), "لطفا ورودی های خود را کنترل کنید!", Toast.LENGTH_LONG).show();
                        } else if (errorMsg.contains("02")) {
                            Toast.makeText(getApplicationContext(), "تکراری است", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    Toast.makeText(_07_block.this, "inbox_17", Toast.LENGTH_LONG).show();
                }
            }
        };

        error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress bar is not touched here, unlike the error path in mhrm.
                Log.e("TAG", "Registration Error: " + error.getMessage());
                Toast.makeText(_07_block.this, "eshkal", Toast.LENGTH_LONG).show();
            }
        };
        StringRequest request = new StringRequest(Request.Method.POST, pm_unblock, listener, error) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("datas1", snshot);
                return params;
            }
        };
        this.request.add(request);

    }


}
