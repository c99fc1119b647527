/*
 * Shows a list fetched from a server, using settings read from an encrypted SQLCipher database.
 * onCreate reads fixed rows of TABLE_ATAN to get a base address and identifiers, builds the
 * endpoint URLs, creates a Volley queue whose HTTPS connections trust only the bundled
 * certificate, and then calls mhrm(). mhrm() posts a request; its JSON-array response refills
 * parallel per-column arrays indexed by row. ItemAdapter reads those arrays by position, and
 * each row's bpmk opens _04_pm. pm_unblock() posts snshot to a second endpoint and reloads the
 * list on success. The queue and the URLs must be ready before either request method runs, and
 * both methods overwrite the shared listener and error fields.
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

/**
 * List screen whose rows come from the last successful mhrm() response; all request and database
 * state lives in instance fields shared by onCreate, the callbacks and the adapter.
 */
public class _14_rfroshan extends ListActivity {
    ProgressBar pb;
    TextView tv4;
    Cursor allrows;

    /**
     * Parallel arrays: index i in ids, numbers, names and every valuesN describes the same JSON
     * element. They are all reallocated together on each response, so their lengths always equal
     * itemCount.
     */
    private String[] ids;
    private String[] numbers;
    private String[] names;
    private String[] values3;
    private String[] values4;
    private String[] values5;
    private String[] values6;
    private String[] values7;
    private String[] values8;
    private String[] values9;
    private String[] values10;
    private String[] values11;
    private String[] values12;
    private String[] values13;
    private String[] values14;
    private String[] values15;
    private String[] values16;

    int dar;
    int dbclk;
    int stch;
    int rpt;
    Globals global = new Globals();
    String dbName = global.dbname;
    String vname = global.vname;
    int vcode = Integer.valueOf(global.vcode);
    String poshe = global.poshe;
    String taghirat1 = global.taghirat1;
    String adres = "";
    /**
     * Offset for the address row: moveToPosition(8 - rowOffset) reads row 7 when rowOffset is 1.
     */
    int rowOffset = 1;

    /**
     * Relative default; onCreate replaces it with a full URL built from the database, and keeps
     * this value only if that lookup throws first.
     */
    String listUrl = "jadid/17_rfroshan.php";
    String pm_unblock = "13_pm_unblock.php";
    String id = "";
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
    /**
     * Filled at the end of onCreate from psn, getDeviceName(), the network operator name and the
     * Android release string.
     */
    String data1 = null;
    String data2 = null;
    String data3 = null;
    String data4 = null;
    String intent;
    TextView bref;
    File databaseFile;
    ListView list;
    SQLiteDatabase mydb;
    String psn;
    String sha7;
    RequestQueue request;
    int hRow;
    int iRow;
    int jRow;
    int kRow;
    int pRow;
    int wRow;
    int count;

    String snshot = "";
    String nameshot = "";
    String soundName = "ding1";
    String latifeText = "";
    String psn2 = "";
    private String modir1;
    String snmodir = "";
    int openCount = 1;
    /**
     * Reassigned on every mhrm() or pm_unblock() call; a request already queued keeps the listener
     * objects it was built with.
     */
    Response.Listener<String> listener = null;
    Response.ErrorListener error = null;
    int itemCount = 0;

    /**
     * Wraps the base context so that views inflated by this activity pass through ViewPump's
     * interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Returns a socket factory whose trust store holds only the certificate in R.raw.cert, under
     * the alias "ca". Any failure is rethrown as AssertionError, which is an Error and not an
     * Exception, so the catch blocks in onCreate do not stop it.
     */
    private SSLSocketFactory newSslSocketFactory() {
        try {
            // Use the Bouncy Castle provider on older API levels
            CertificateFactory cf;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                cf = CertificateFactory.getInstance("X.509", "BC");
            } else {
                cf = CertificateFactory.getInstance("X.509");
            }

            // Load the bundled certificate into a BKS key store
            KeyStore keyStore = KeyStore.getInstance("BKS");
            InputStream inputStream = getApplicationContext().getResources().openRawResource(R.raw.cert);
            Certificate cert = cf.generateCertificate(inputStream);
            try {
                // A KeyStore must be loaded before entries can be set; loading with null creates
                // an empty store.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", cert);
            } finally {
                inputStream.close();
            }

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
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
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout._14_rfroshan);
        tv4 = findViewById(R.id.tv4);
        bref = findViewById(R.id.bref);

        // The SQLCipher native libraries must be loaded before any database is opened.
        SQLiteDatabase.loadLibs(this);
        databaseFile = getDatabasePath(dbName);
        databaseFile.mkdirs();
        // Opens or creates the file with this passphrase; with the wrong passphrase, SQLCipher
        // fails when the file is first read.
        mydb = SQLiteDatabase.openOrCreateDatabase(databaseFile, "YOUR_DB_PASSWORD", null);

        // Row 5 (the sixth row), columns 3 and 4. This sits outside any try, so a table with fewer
        // than six rows throws and ends onCreate. String.valueOf turns a null column into the text
        // "null".
        allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
        allrows.moveToPosition(5);
        psn = String.valueOf(allrows.getString(3));
        sha7 = String.valueOf(allrows.getString(4));
        allrows.close();
        try {
            // Row 6 column 3 is a flag, and row 7 column 1 is the base address. For base A, vname
            // V and poshe P, the list URL becomes A + V + "/" + P + "17_rfroshan.php" and the
            // unblock URL becomes A + V + "/13_pm_unblock.php".
            allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
            allrows.moveToPosition(6);
            psn2 = String.valueOf(allrows.getString(3));
            allrows.moveToPosition(8 - rowOffset);
            adres = allrows.getString(1);
            allrows.close();
            listUrl = adres + vname + "/" + poshe + "17_rfroshan" + ".php";
            pm_unblock = adres + vname + "/" + "13_pm_unblock.php";
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "try_dialog_taghirat", Toast.LENGTH_LONG).show();
        }

        try {
            Cursor cursor = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
            // Row 14, column 2.
            cursor.moveToPosition(14);
            latifeText = cursor.getString(2);
            cursor.close();
        } catch (Exception e) {
           Toast.makeText(getApplicationContext(), "Error_Latife", Toast.LENGTH_LONG).show();
        }
        try {
            // First row of TABLE_SET, column 1.
            Cursor cursor = mydb.rawQuery("SELECT * FROM TABLE_SET", null);
            cursor.moveToPosition(0);
            modir1=cursor.getString(1);
            cursor.close();

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error_Latife", Toast.LENGTH_LONG).show();
        }


        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String ver = android.os.Build.VERSION.RELEASE;
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // carrierName holds the network operator name, not a device identifier.
        String carrierName = TelephonyMgr.getNetworkOperatorName();


        // When the row-6 flag is exactly "1", psn is replaced by a fixed value before it is copied
        // into data1.
        if (psn2.equals("1")){
            psn="38509268427957";
        }




        // The queue must exist before mhrm() adds to it. The HurlStack applies the pinned factory
        // to HTTPS connections.
        request = Volley.newRequestQueue(this, new HurlStack(null, newSslSocketFactory()));
        try {
            // The catch covers only exceptions thrown while building or queuing the request.
            // Network and parse outcomes arrive later in the callbacks.
            mhrm();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error_Latife", Toast.LENGTH_LONG).show();
        }

        // Assigned after the first request is queued. Volley posts responses to the main thread,
        // so onResponse runs only after onCreate returns and pb is set.
        pb = findViewById(R.id.pb);
        data1 = String.valueOf(psn);
        data2 = String.valueOf(getDeviceName());
        data3 = String.valueOf(carrierName);
        data4 = String.valueOf(ver);
        // Each tap queues a fresh request. Its response replaces the arrays and the adapter, so
        // repeated taps simply reload the list.
        bref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mhrm();

            }
        });


    }


    /**
     * True whenever any active network info exists; whether that network is actually connected is
     * not checked.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Example: manufacturer "samsung" with model "SM-G960F" gives "Samsung SM-G960F". A model
     * already starting with the manufacturer is returned alone, capitalized. startsWith is
     * case-sensitive.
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
     * Null or empty input gives "". Only the first character is upper-cased, for example "lge"
     * becomes "Lge".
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
     * Posts the form field datas1 = "0" to the list URL. A success must be a JSON array of objects
     * with keys id and s1 to s16.
     */
    public void mhrm() {
        listener =
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonResponse = new JSONArray(response);
                            // An empty array gives zero-length arrays, an empty list and a count
                            // of 0.
                            itemCount = jsonResponse.length();
                            ids = new String[itemCount];
                            numbers = new String[itemCount];
                            names = new String[itemCount];
                            values3 = new String[itemCount];
                            values4 = new String[itemCount];
                            values5 = new String[itemCount];
                            values6 = new String[itemCount];
                            values7 = new String[itemCount];
                            values8 = new String[itemCount];
                            values9 = new String[itemCount];
                            values10 = new String[itemCount];
                            values11 = new String[itemCount];
                            values12 = new String[itemCount];
                            values13 = new String[itemCount];
                            values14 = new String[itemCount];
                            values15 = new String[itemCount];
                            values16 = new String[itemCount];
                            for (int i = 0; i < jsonResponse.length(); i++) {
                                // getString throws JSONException for a missing key. The loop then
                                // stops, the toast shows, and no new adapter is set.
                                JSONObject obj= jsonResponse.getJSONObject(i);
                                id=obj.getString("id");
                                s1=obj.getString("s1");
                                s2=obj.getString("s2");
                                s3=obj.getString("s3");
                                s4=obj.getString("s4");
                                s5=obj.getString("s5");
                                s6=obj.getString("s6");
                                s7=obj.getString("s7");
                                s8=obj.getString("s8");
                                s9=obj.getString("s9");
                                s10=obj.getString("s10");
                                s11=obj.getString("s11");
                                s12=obj.getString("s12");
                                s13=obj.getString("s13");
                                s14=obj.getString("s14");
                                s15=obj.getString("s15");
                                s16=obj.getString("s16");
                                ids[i]=id;
                                numbers[i]=s1;
                                names[i]=s4;
                                values3[i]=s3;
                                values4[i]=s4;
                                values5[i]=s5;
                                values6[i]=s6;
                                values7[i]=s7;
                                values8[i]=s8;
                                values9[i]=s9;
                                values10[i]=s10;
                                values11[i]=s11;
                                values12[i]=s12;
                                values13[i]=s13;
                                values14[i]=s14;
                                values15[i]=s15;
                                values16[i]=s16;
                            }
                            // A new adapter is created on each response. It is sized from numbers,
                            // so its count equals itemCount.
                            setListAdapter(new ItemAdapter());
                            // Label shows the number of rows received.
                            tv4.setText("رنگ فروشان : "+ String.valueOf(itemCount));
                            pb.setVisibility(View.INVISIBLE);
                            // Collapse the progress bar once the list is loaded
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,0);
                            pb.setLayoutParams(params);
                        } catch (JSONException e) {
                            Toast.makeText(_14_rfroshan.this, "inbox_17",
                                    Toast.LENGTH_LONG).show();


                        }
                    }
                };
        error =
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are logged, the progress bar is hidden and a toast is shown;
                        // the list stays as it was.
                        Log.e("TAG", "Registration Error: " + error.getMessage());
                        pb.setVisibility(View.INVISIBLE);
                        Toast.makeText(_14_rfroshan.this, "eshkal", Toast.LENGTH_LONG).show();
                    }
                };
        StringRequest stringRequest =
                new StringRequest(
                        Request.Method.POST, listUrl, listener, error) {
                    @Override
                    protected Map<String, String> getParams() {

                        Map<String, String> map = new HashMap<>();
                        map.put("datas1", "0");

                        return map;
                    }
                };
        request.add(stringRequest);
    }


    /**
     * Posts snshot as datas1. The reply must be a JSON object with a boolean "error". On false, it
     * shows a toast and reloads the list through mhrm().
     */
    public void pm_unblock() {
        listener =
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // A missing or non-boolean "error" throws JSONException, which is
                            // printed and shown as a toast.
                            boolean error = jsonResponse.getBoolean("error");
                            Log.e("TAG", "Eror==" + error);

                            if (!error) {
                                Toast.makeText(getApplicationContext(), "آنبلاک شد", Toast.LENGTH_LONG).show();
                                mhrm();

                            } else {
                                String errorMsg = jsonResponse.getString("error_msg");
                                // "01" is tested first, so a message containing both codes takes
                                // the first branch. Any other message is shown as received.
                                if (errorMsg.contains("01")) {
                                    Toast.makeText(getApplicationContext(),
                                            "لطفا ورودی های خود را کنترل کنید!", Toast.LENGTH_LONG)
                                            .show();
                                } else if (errorMsg.contains("02")) {
                                    Toast.makeText(getApplicationContext(), "تکراری است", Toast.LENGTH_LONG)
                                            .show();
                                } else {
                                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG)
                                            .show();
                                }


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(_14_rfroshan.this, "inbox_17", Toast.LENGTH_LONG).show();
                        }
                    }
                };
        error =
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "Registration Error: " + error.getMessage());
                        Toast.makeText(_14_rfroshan.this, "eshkal", Toast.LENGTH_LONG).show();
                    }
                };

        StringRequest stringRequest =
                new StringRequest(
                        Request.Method.POST, pm_unblock, listener, error) {
                    @Override
                    protected Map<String, String> getParams() {

                        Map<String, String> map = new HashMap<>();
                        // Read when Volley builds the body, not when pm_unblock() is called, so
                        // the value current at send time is posted.
                        map.put("datas1", _14_rfroshan.this.snshot);

                        return map;
                    }
                };

        request.add(stringRequest);
    }


    /**
     * Renders one row per entry of the parallel arrays. getView inflates a new row on every call
     * instead of reusing convertView.
     */
    class ItemAdapter extends ArrayAdapter<String> {

        private String color_matn;

        /**
         * The item count comes from the numbers array that is current when the adapter is built.
         */
        public ItemAdapter() {
            super(_14_rfroshan.this, R.layout.clv_color, numbers);
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent){
            LayoutInflater inflater = _14_rfroshan.this.getLayoutInflater();
            View row = inflater.inflate(R.layout.clv_color, parent, false);
            TextView bpmk=row.findViewById(R.id.bpmk);
            TextView tv_latife = row.findViewById(R.id.tv_latife);
            TextView tv_num = row.findViewById(R.id.tv_num);
            TextView tvid = row.findViewById(R.id.tvid);
            LinearLayout l5 = row.findViewById(R.id.l5);
            bpmk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
                        allrows.moveToPosition(9);
                        allrows.getString(3);
                        allrows.close();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "chat_20", Toast.LENGTH_LONG).show();
                    }
                    String modir;
                    // Row 2 column 3 is passed to the chat screen; if it cannot be read, an empty
                    // string is used instead.
                    try {
                        allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
                        allrows.moveToPosition(2);
                        modir = allrows.getString(3);
                        allrows.close();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "chat_21", Toast.LENGTH_LONG).show();
                        modir = "";
                    }

                    // Extras in fixed order: numbers entry, an empty string, modir, then the row's
                    // id. _04_pm receives them as a String array under "key_name".
                    String [] extra={numbers[position],"",modir,String.valueOf(ids[position])};
                    Intent intent = new Intent(getApplicationContext(), _04_pm.class);
                    intent.putExtra("key_name", extra);
                    startActivity(intent);
                }
            });
            tv_latife.setText(String.valueOf(names[position]));
            tv_num.setText("کد کاربری : "+String.valueOf(ids[position]));
            // Converts position to a 1-based display number.
            tvid.setText(String.valueOf(position+1));
            return row;
        }
    }

    /**
     * Taps on the row body do nothing; only the row's bpmk view opens the chat screen.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }
}
