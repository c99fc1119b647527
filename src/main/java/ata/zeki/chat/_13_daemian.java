/*
 * Fetches a list of users from the server and lets the user open a private-message screen with any
 * of them. onCreate opens the encrypted SQLCipher database and reads fixed rows of TABLE_ATAN and
 * TABLE_SET to get the server base address and identity values. It then builds a Volley queue that
 * trusts only a bundled certificate and calls mhrm. mhrm posts to listUrl and, on success, fills
 * the parallel arrays ids, numbers, names and col3..col16 and installs ItemAdapter, whose
 * rows read those arrays by position. pm_unblock posts to a second endpoint and calls mhrm again
 * on success, so the list refreshes.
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

public class _13_daemian extends ListActivity {

    /**
     * ids, numbers, names and col3..col16 are parallel: index i in each holds element i of the last
     * parsed JSON array. All are reallocated together in mhrm's listener, so their lengths equal
     * itemCount. They stay null until the first response is parsed.
     */
    private String[] ids;
    private String[] numbers;
    private String[] names;
    private String[] col3;
    private String[] col4;
    private String[] col5;
    private String[] col6;
    private String[] col7;
    private String[] col8;
    private String[] col9;
    private String[] col10;
    private String[] col11;
    private String[] col12;
    private String[] col13;
    private String[] col14;
    private String[] col15;
    private String[] col16;
    TextView tv4, bref;
    ListView list;
    Cursor allrows;
    SQLiteDatabase mydb;
    File databaseFile;
    Globals global = new Globals();
    String dbName = global.dbname;
    String vname = global.vname;
    /**
     * Parsed when the activity is constructed; a non-numeric global.vcode makes Integer.valueOf
     * throw NumberFormatException before onCreate runs.
     */
    int vcode = Integer.valueOf(global.vcode);
    String poshe = global.poshe;
    String taghirat1 = global.taghirat1;
    String adres = "";
    /**
     * Used as moveToPosition(8 - rowOffset), so the server address is read from row 7.
     */
    int rowOffset = 1;
    /**
     * Only oc is given an explicit 1; the other ints start at the Java default of 0.
     */
    int hSlot, jIndex, dbclk, pIndex, wIndex, loopIndex, rpt, kIndex, dar, count, stch, oc = 1;
    ProgressBar pb;
    String sha7, intent;
    //volley
    RequestQueue request;
    /**
     * These bare names are the defaults. onCreate replaces them with adres + vname + "/..." and
     * leaves them unchanged if reading the address row throws.
     */
    String listUrl = "17_daemian.php";
    String pm_unblock = "13_pm_unblock.php";
    //for json
    String id = "", s1 = "", s2 = "", s3 = "", s4 = "", s5 = "", s6 = "", s7 = "";
    String s8 = "", s9 = "", s10 = "", s11 = "", s12 = "", s13 = "", s14 = "";
    String s15 = "", s16 = "";
    /**
     * snshot is the value pm_unblock sends as datas1.
     */
    String data1 = null, data2 = null, data3 = null, data4 = null, snshot = "", nameshot = "", psn, soundName = "ding1", aaa = "", psn2 = "";
    private String modir1;
    String snmodir = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to every view
        // this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    Response.Listener<String> listener = null;
    Response.ErrorListener error = null;

    /**
     * Parses R.raw.cert as X.509, stores it under alias "ca" in an empty BKS keystore, and
     * initializes a TrustManagerFactory from that keystore alone. A TLS context built from those
     * trust managers makes sockets that accept only chains ending at that certificate. Any failure
     * becomes an AssertionError, and onCreate calls this without a catch.
     */
    private SSLSocketFactory newSslSocketFactory() {
        try {
            // Use the Bouncy Castle provider on older Android versions
            CertificateFactory cf;
            // On API 23 (M) and below, the "BC" provider is requested by name; newer versions use
            // the default provider.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                cf = CertificateFactory.getInstance("X.509", "BC");
            } else {
                cf = CertificateFactory.getInstance("X.509");
            }
            // Load the bundled certificate into a BKS store as the only trusted CA
            KeyStore trusted = KeyStore.getInstance("BKS");
            InputStream in = getApplicationContext().getResources().openRawResource(R.raw.cert);
            Certificate ca = cf.generateCertificate(in);
            try {
                // load(null, null) initializes an empty keystore; setCertificateEntry on an
                // unloaded keystore throws KeyStoreException.
                trusted.load(null, null);
                trusted.setCertificateEntry("ca", ca);
            } finally {
                in.close();
            }
            // Initialize the TMF as you normally do, and add the trusted CAs from our store
            TrustManagerFactory tmf;
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(trusted);
            // Get an SSL context, and use the TMF to create the SSL socket
            SSLContext context = SSLContext.getInstance("TLS");
            // A null key-manager array means no client certificate is offered, and a null
            // SecureRandom selects the default source.
            context.init(null, tmf.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or Android throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout._13_daemian);
        tv4 = findViewById(R.id.tv4);
        bref = findViewById(R.id.bref);
        // Native SQLCipher libraries must be loaded before any database is opened.
        SQLiteDatabase.loadLibs(this);
        databaseFile = getDatabasePath(dbName);
        databaseFile.mkdirs();
        mydb = SQLiteDatabase.openOrCreateDatabase(databaseFile, "DATABASE_PASSWORD", null);
        // Row 5 of TABLE_ATAN gives psn (column 3) and sha7 (column 4). This read has no try, so a
        // table with fewer than six rows throws and stops onCreate.
        allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
        allrows.moveToPosition(5);
        psn = String.valueOf(allrows.getString(3));
        sha7 = String.valueOf(allrows.getString(4));
        allrows.close();
        // Row 6 column 3 gives psn2 and row 7 column 1 gives the server base. For example, adres
        // "A/" and vname "V" give listUrl "A/V/17_daemian.php". If any step throws, a toast
        // appears and both URLs keep their bare defaults.
        try {
            allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
            allrows.moveToPosition(6);
            psn2 = String.valueOf(allrows.getString(3));
            allrows.moveToPosition(8 - rowOffset);
            adres = allrows.getString(1);
            allrows.close();
            listUrl = adres+vname+"/17_daemian.php";
            pm_unblock = adres+vname+"/13_pm_unblock.php";
        } catch (Exception q) {
            Toast.makeText(getApplicationContext(), "try_dialog_taghirat", Toast.LENGTH_LONG).show();
        }
        // Each optional read has its own try, so a missing row only shows a toast and leaves the
        // field at its initial value.
        try {
            Cursor cursor = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
            cursor.moveToPosition(14);
            aaa = cursor.getString(2);
            cursor.close();
        } catch (Exception esp) {
            Toast.makeText(getApplicationContext(), "Error_Latife", Toast.LENGTH_LONG).show();
        }
        try {
            Cursor cursor = mydb.rawQuery("SELECT * FROM TABLE_SET", null);
            cursor.moveToPosition(0);
            modir1 = cursor.getString(1);
            cursor.close();
        } catch (Exception esp) {
            Toast.makeText(getApplicationContext(), "Error_Latife", Toast.LENGTH_LONG).show();
        }
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String OsVersion = Build.VERSION.RELEASE;
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the name of the network operator the device is registered with.
        String carrierName = telephonyManager.getNetworkOperatorName();
        // This override happens before data1 copies psn, so data1 gets the fixed value whenever
        // row 6 holds "1".
        if (psn2.equals("1"))
            psn = "38509268427957";
        // The queue must exist before mhrm adds to it. Every request sent through it uses the
        // pinned socket factory.
        request = Volley.newRequestQueue(this, new HurlStack(null, newSslSocketFactory()));
        try {
            // mhrm only enqueues the request. Volley delivers the response on the main thread
            // after onCreate returns, so pb, assigned just below, is set before the listener uses
            // it.
            mhrm();
        } catch (Exception esp) {
            Toast.makeText(getApplicationContext(), "Error_Latife", Toast.LENGTH_LONG).show();
        }
        pb = findViewById(R.id.pb);
        // These copy identity and device values as strings; String.valueOf turns a null value into
        // the text "null".
        data1 = String.valueOf(psn);
        data2 = String.valueOf(getDeviceName());
        data3 = String.valueOf(carrierName);
        data4 = String.valueOf(OsVersion);
        // Each tap re-runs mhrm, which fetches the list again and installs a new adapter.
        bref.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mhrm();
            }
        });
    }
    /**
     * Backed by numbers, so the row count is numbers.length; getView reads ids and names at the
     * same index and relies on the arrays staying parallel. A new row view is inflated on every call,
     * and convertView is never reused.
     */
    class ItemAdapter extends ArrayAdapter<String> {
        private String color_matn;

        public ItemAdapter() {
            super(_13_daemian.this, R.layout.clv_color, numbers);
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View listItemView = getLayoutInflater().inflate(R.layout.clv_color,parent,false);
            TextView tvmalek = listItemView.findViewById(R.id.tvmalek);
            TextView tvnum, bpmk, tv_latife, tvid;
            LinearLayout l5;
            bpmk = listItemView.findViewById(R.id.bpmk);
            tv_latife = listItemView.findViewById(R.id.tv_latife);
            tvnum = listItemView.findViewById(R.id.tv_num);
            tvid = listItemView.findViewById(R.id.tvid);
            l5 = listItemView.findViewById(R.id.l5);
            // Opens _04_pm with the string array extra "key_name": [numbers value, "", own name
            // from row 2 column 3 of TABLE_ATAN, user id]. If the name row cannot be read, a toast
            // is shown and an empty name is sent.
            bpmk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
                        allrows.moveToPosition(9);
                        allrows.getString(3);
                        allrows.close();
                    } catch (Exception q) {
                        Toast.makeText(getApplicationContext(), "chat_20", Toast.LENGTH_LONG).show();
                    }
                    String name;
                    try {
                        allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
                        allrows.moveToPosition(2);
                        name = allrows.getString(3);
                        allrows.close();
                    } catch (Exception q) {
                        Toast.makeText(getApplicationContext(), "chat_21", Toast.LENGTH_LONG).show();
                        name = "";
                    }
                    // position is the final parameter captured by the listener, so each row's
                    // button reads its own index when tapped.
                    String dataIntent[] = {numbers[position], "", name, String.valueOf(ids[position])};
                    Intent intent = new Intent(getApplicationContext(), _04_pm.class);
                    intent.putExtra("key_name", dataIntent);
                    startActivity(intent);
                }
            });
            // Id "1" gets the owner label. Rows are never recycled, so no else branch is needed to
            // clear the label.
            if (String.valueOf(ids[position]).equals("1")) {
                tvmalek.setText("(مالک\u200cچت)");
            }
            tv_latife.setText(String.valueOf(names[position]));
            tvnum.setText("کد کاربری : "+String.valueOf(ids[position]));
            // Shows a 1-based rank: position 0 displays "1".
            tvid.setText(String.valueOf(position+1));
            return (listItemView);
        }
    }

    /**
     * Returns true whenever any active network exists, without checking whether that network is
     * connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
    /**
     * If the model already starts with the manufacturer, only the model is used. For example,
     * manufacturer "acme" and model "acme X1" give "Acme X1", and model "X1" gives "Acme X1". The
     * prefix check is case-sensitive.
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
     * Uppercases only the first character; null or empty input returns "", and a string that
     * already starts with a capital is returned unchanged.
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
     * Set from each parsed response; it sizes the arrays and feeds the count label.
     */
    int itemCount = 0;
    /**
     * Posts datas1="0" to listUrl and expects a JSON array of objects, each with string keys id
     * and s1..s16. A missing key throws JSONException, which shows a toast and skips the adapter
     * swap, but the arrays have already been reallocated by then.
     */
    public void mhrm(){
        listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response){
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    itemCount = jsonArray.length();
                    ids = new String[itemCount];
                    numbers = new String[itemCount];
                    names = new String[itemCount];
                    col3 = new String[itemCount];
                    col4 = new String[itemCount];
                    col5 = new String[itemCount];
                    col6 = new String[itemCount];
                    col7 = new String[itemCount];
                    col8 = new String[itemCount];
                    col9 = new String[itemCount];
                    col10 = new String[itemCount];
                    col11 = new String[itemCount];
                    col12 = new String[itemCount];
                    col13 = new String[itemCount];
                    col14 = new String[itemCount];
                    col15 = new String[itemCount];
                    col16 = new String[itemCount];
                    // Each element i is copied into slot i of every array, which keeps them
                    // aligned for the adapter.
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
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
                        ids[i] = id;
                        numbers[i] = s1;
                        names[i] = s4;
                        col3[i] = s3;
                        col4[i] = s4;
                        col5[i] = s5;
                        col6[i] = s6;
                        col7[i] = s7;
                        col8[i] = s8;
                        col9[i] = s9;
                        col10[i] = s10;
                        col11[i] = s11;
                        col12[i] = s12;
                        col13[i] = s13;
                        col14[i] = s14;
                        col15[i] = s15;
                        col16[i] = s16;
                    }
                    // Each successful response installs a new adapter in place of the previous one
                    // and shows the item count in tv4.
                    setListAdapter(new ItemAdapter());
                    tv4.setText("ضد شوت دائمی داران : "+ String.valueOf(itemCount));
                    // The bar is hidden and resized to 0x0 so it takes no layout space; nothing
                    // here shows it again on later refreshes.
                    pb.setVisibility(View.INVISIBLE);
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(0, 0);
                    pb.setLayoutParams(linearParams);
                } catch (JSONException e) {
                    Toast.makeText(_13_daemian.this, "inbox_17", Toast.LENGTH_LONG).show();
                }
            }
        };
        error = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are logged, the progress bar is hidden and a toast is
                // shown; the list is left unchanged.
                Log.e("TAG", "Registration Error: " + error.getMessage());
                pb.setVisibility(View.INVISIBLE);
                Toast.makeText(_13_daemian.this, "eshkal", Toast.LENGTH_LONG).show();
            }
        };
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, listUrl, listener, error){
            @Override
            protected Map<String, String> getParams() { //to send data as post
                Map<String, String> params = new HashMap<String, String>();
                params.put("datas1", "0");
                return params;
            }
        };
        request.add(stringRequest);

    }
    /**
     * Posts datas1=snshot and expects a JSON object with a boolean "error". On success it shows a
     * toast and calls mhrm to reload the list. Otherwise error_msg is matched against "01" and
     * then "02", so a message containing both gets the first text, and any other message is shown
     * as received. A reply with no "error" key is printed as a stack trace and shown as a toast.
     */
    public void pm_unblock() {
        listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    Log.e("TAG", "Eror==" + error);
                    if (!error) {
                        Toast.makeText(getApplicationContext(), "آنبلاک شد", Toast.LENGTH_LONG).show();
                        mhrm();                          //refresh the list
                    } else {
                        String errorMsg = jObj.getString("error_msg");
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
                    Toast.makeText(_13_daemian.this, "inbox_17", Toast.LENGTH_LONG).show();
                }
            }
        };
        error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Registration Error: " + error.getMessage());
                Toast.makeText(_13_daemian.this, "eshkal", Toast.LENGTH_LONG).show();
            }
        };
        // Here pm_unblock names the String URL field, not this method; Java keeps fields and
        // methods in separate namespaces.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, pm_unblock, listener, error) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("datas1", snshot);
                return params;
            }
        };
        request.add(stringRequest);
    }
    /**
     * Left empty, so tapping a row itself does nothing; only the bpmk button inside each row acts.
     */
    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
    }
}
