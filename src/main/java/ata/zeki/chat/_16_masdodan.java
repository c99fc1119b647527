/*
 * Shows a list of blocked users fetched from a server and lets the user release one of them.
 * onCreate reads connection settings and identifiers from rows of an encrypted local database,
 * builds the server URLs from them, creates a Volley queue pinned to a bundled certificate, and
 * calls mhrm to load the list. mhrm parses the JSON array into parallel per-column arrays that
 * ItemAdapter reads by row position. A tap on a row's button stores that row's numbers value in
 * snshot and calls find_mas2, which posts it and, on success, clicks bref to run mhrm again and
 * refresh the list. Both request methods overwrite the shared listener and error fields before
 * building their requests.
 */
package ata.zeki.chat;

import android.app.ListActivity;
import android.content.Context;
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

public class _16_masdodan extends ListActivity {

    TextView bref;

    SQLiteDatabase mydb ;
    Cursor allrows ;
    File databaseFile ;
    /**
     * Globals supplies dbName, vname, vcode, poshe and taghirat1 when the activity is constructed;
     * vcode goes through Integer.valueOf, so a non-numeric value throws NumberFormatException
     * during instantiation.
     */
    Globals global = new Globals();
    String dbName = global.dbname;
    int count;
    int repeatCount;
    /**
     * Cursor positions below are written as a row number minus rowOffset, so 6 - 1 gives index 5
     * and 8 - 1 gives index 7.
     */
    int rowOffset = 1;
    String vname = global.vname;
    int vcode = Integer.valueOf(global.vcode);
    String poshe = global.poshe;
    String taghirat1 = global.taghirat1;
    String adres = "";
    /**
     * Relative defaults; onCreate replaces both with full URLs read from the database and these
     * stay only if that read fails.
     */
    String listUrl = "jadid/17_masdodan.php"; // adres sahifeye masdod karbaran
    String find_mas2 = "jadid/20_find_mas2.php"; // adres sahifeye azad sazi karbar masdod
    // data baraye sahifeye masdodan

    String id = "";
    String s1= "";
    String s2= "";
    String s3= "";
    String s4= "";
    String s5= "";
    String s6= "";
    String s7= "";
    String s8= "";
    String s9= "";
    String s10= "";
    String s11= "";
    String s12= "";
    String s13= "";
    String s14= "";
    String s15= "";
    String s16= "";
    String data1 = null ;
    String data2 = null ;
    String data3 = null ;
    String data4 = null ;
    /**
     * Set by a row's button just before find_mas2 runs and sent as the d1_sn parameter, so it
     * holds the most recently tapped row's numbers value.
     */
    String snshot = "" ;
    String nameshot = "" ;
    String soundName = "ding1";
    String latifeValue ="";
    String serial2 = "";
    int dar;
    int dbclk;
    int h;
    int i;
    String intent;
    int j;
    int k;
    int p;
    int stch;
    int w;
    /**
     * Parallel arrays indexed by list position, reallocated to the response length on each
     * successful load and read by ItemAdapter; numbers also fixes the adapter's row count.
     */
    private String[] numbers, names, column3, column4, column5, column6, column7, column8, column9, column10, column11,
            column12, column13, column14, column15, column16;

    // Data Members For ListView
    private String[] ids;

    String serial;

    /**
     * Built once in onCreate with the pinned socket factory; both request methods add to it, so it
     * must exist before mhrm first runs.
     */
    RequestQueue request;

    TextView countText;
    //ListView
    ListView list;
    private String modir1;
    int openCount = 1;
    String hashKey;

    String snmodir = "";

    ProgressBar pb;
    int itemCount = 0;

    /**
     * Wraps the base context with ViewPump before it is attached, so views this activity inflates
     * pass through ViewPump's interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Builds a TLS socket factory whose only trust anchor is the certificate in R.raw.cert, held
     * in an in-memory BKS keystore under the alias ca, so a server chain that does not lead to it
     * fails the handshake. On API 23 and below the certificate factory comes from the BC provider.
     * Any exception is rethrown as AssertionError, which onCreate does not catch.
     */
    private SSLSocketFactory newSslSocketFactory() {
        try {
            // Get an X.509 certificate factory, from Bouncy Castle on older versions
            CertificateFactory cf;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                cf = CertificateFactory.getInstance("X.509", "BC");
            } else {
                cf = CertificateFactory.getInstance("X.509");
            }
            // Bouncy Castle KeyStore format
            KeyStore trusted = KeyStore.getInstance("BKS");

            InputStream in = getApplicationContext().getResources().openRawResource(R.raw.cert);
            Certificate ca = cf.generateCertificate(in);
            try {
                // Initialize the keystore with the provided trusted certificate
                trusted.load(null, null);
                trusted.setCertificateEntry("ca", ca);
            } finally {
                in.close();
            }

            // Pass the keystore to the SSLSocketFactory. The factory is responsible
            // for the verification of the server certificate.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);

            // Return a new SSLSocketFactory with the trust store so that HttpsURLConnection can later use it
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must run before the content view is set; Android rejects window features requested after
        // that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout._16_masdodan);

        countText = findViewById(R.id.tv4);
        bref = findViewById(R.id.bref);
        // SQLCipher's native libraries have to be loaded before any database is opened.
        SQLiteDatabase.loadLibs(this);
        databaseFile = getDatabasePath(dbName);
        databaseFile .mkdirs();
        mydb = SQLiteDatabase.openOrCreateDatabase(databaseFile, "qaqaqa", null);
        allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
        // Reads index 5 outside any try, so the table must hold at least six rows or onCreate
        // throws.
        allrows.moveToPosition(6 - rowOffset);
        serial = String.valueOf(allrows.getString(3));
        hashKey = String.valueOf(allrows.getString(4));
        allrows.close();

        try{
            allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
            // From here each read sits in its own try, so a missing row only shows a toast and
            // leaves the field at its default.
            allrows.moveToPosition(6);
            serial2 = String.valueOf(allrows.getString(3));
            allrows.moveToPosition(8-rowOffset);
            adres =  allrows.getString(1);
            allrows.close();
            // The URL is adres, vname, a slash, poshe and the page name joined with nothing else
            // between them, so any separator before vname has to be part of adres.
            listUrl =  adres+vname+"/"+poshe+"17_masdodan.php"; // adres sahifeye masdod karbaran
            find_mas2 = adres+vname+"/"+poshe+"20_find_mas2.php"; // adres sahifeye azad sazi karbar masdod
        }catch (Exception e){
            Toast.makeText(getApplicationContext(),"try_dialog_taghirat",Toast.LENGTH_LONG).show();
        }

        try {
            Cursor cursor = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
            cursor.moveToPosition(14);
            latifeValue = cursor.getString(2);
            cursor.close();
        }catch (Exception e){
            Toast.makeText(getApplicationContext(),"Error_Latife",Toast.LENGTH_LONG).show();
        }

        try {
            Cursor cursor = mydb.rawQuery("SELECT * FROM TABLE_SET", null);
            cursor.moveToPosition(0);
            modir1= cursor.getString(1);
            cursor.close();
        }catch (Exception e){
            Toast.makeText(getApplicationContext(),"Error_Latife",Toast.LENGTH_LONG).show();
        }

        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        String release = Build.VERSION.RELEASE;
        TelephonyManager manager = (TelephonyManager)    getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = telephonyManager.getNetworkOperatorName();


        // When the row at index 6 holds "1", the serial later kept in data1 is replaced by a fixed
        // value.
        if (serial2.equals("1")){
            serial = "38509268427957";
        }

        // Routes every request through HurlStack with the pinned factory, so both the list and
        // release calls trust only the bundled certificate.
        request = Volley.newRequestQueue(this, new HurlStack(null, newSslSocketFactory()));

        try {
            // mhrm runs before pb is assigned below; Volley delivers responses on the
            // main thread, which is busy until onCreate returns, so the listener always sees the
            // field set.
            mhrm();
        }catch(Exception e){
            Toast.makeText(getApplicationContext(),"Error_Latife",Toast.LENGTH_LONG).show();
        }

        pb = findViewById(R.id.pb);

        data1 =  String.valueOf(serial);
        data2 =  String.valueOf(getDeviceName());
        data3 =  String.valueOf(carrierName);
        data4 =  String.valueOf(release);

        // bref reloads the list; find_mas2 also triggers it through callOnClick after a successful
        // release.
        bref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mhrm();


            }
        });




    }

    /**
     * Reports only whether an active network exists, not whether it can reach the server.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Example: manufacturer "acme" with model "acme X1" gives "Acme X1", and model "X1" also gives
     * "Acme X1" because the manufacturer is prefixed only when the model does not already start
     * with it; the check is case-sensitive.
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
     * Returns "" for null or empty input and upper-cases only the first character, leaving the
     * rest unchanged.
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
     * Posts datas1=0 to listUrl and expects a JSON array of objects, each with id and s1 through
     * s16.
     */
    public void mhrm() {



        // Response received from the server
        listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    itemCount = jsonArray.length();

                    // Initialising Array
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

                    // getString throws JSONException when any key is missing, which skips
                    // setListAdapter and the count update and shows the error toast instead.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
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
                        // Adding values to Array
                        ids[i] = id;
                        numbers[i] = s1;
                        names[i] = s4;
                        column3[i] = s3;
                        column4[i] = s4;
                        column5[i] = s5;
                        column6[i] = s6;
                        column7[i] = s7;
                        column8[i] = s8;
                        column9[i] = s9;
                        column10[i] = s10;
                        column11[i] = s11;
                        column12[i] = s12;
                        column13[i] = s13;
                        column14[i] = s14;
                        column15[i] = s15;
                        column16[i] = s16;
                    }
                    // Custom Adapter called with column and ids values
                    setListAdapter(new ItemAdapter());

                    countText.setText("مسدودشدگان : "+String.valueOf(itemCount));

                    pb.setVisibility(View.INVISIBLE);
                    // Zero-size layout params collapse the bar so it stops taking space; nothing
                    // restores them, so later refreshes run without a visible bar.
                    LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams( 0,0);
                    pb.setLayoutParams(parameter);

                } catch (JSONException e) {
                    Toast.makeText(_16_masdodan.this,"inbox_17",Toast.LENGTH_LONG).show();
                }
            }
        };
        // if there is any error in receiving response from volley then it will show error
        error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("TAG", "Registration Error: " + error.getMessage());
                pb.setVisibility(View.INVISIBLE);
                Toast.makeText(_16_masdodan.this, "eshkal", Toast.LENGTH_LONG).show();

            }
        };
        // Requesting data from server via POST
        StringRequest stringRequest = new StringRequest(Request.Method.POST, listUrl, listener, error) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMap = new HashMap<String, String>();
                // Volley sends getParams as a form-encoded POST body; the list request carries
                // only this fixed field.
                hashMap.put("datas1", "0");
                return hashMap;
            }
        };
        // Adding the string request to the queue
        request.add(stringRequest);
    }

    /**
     * Posts snshot as d1_sn to find_mas2 and reads a JSON object with a boolean error; snshot must
     * be set first, as the row button does.
     */
    public void find_mas2() {

        // Response received from the server
        listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jsonResponse = new JSONObject(response);
                    boolean error = jsonResponse.getBoolean("error");

                    Log.e("TAG", "Eror==" + error);

                    // On success, clicking bref reruns mhrm so the released user drops out of the
                    // refreshed list.
                    if(!error) {
                        Toast.makeText(getApplicationContext(), "آزاد شد", Toast.LENGTH_LONG).show();

                        bref.callOnClick();

                    }
                    else  {
                        String error_msg = jsonResponse.getString("error_msg");
                        // Checks are by substring and in order, so a message containing both 01
                        // and 02 takes the first branch; any other message is shown as the server
                        // sent it.
                        if(error_msg.contains("01")){
                            Toast.makeText(getApplicationContext(),"لطفا ورودی های خود را کنترل کنید!",Toast.LENGTH_LONG).show();
                        }else if(error_msg.contains("02")){
                            Toast.makeText(getApplicationContext(),"تکراری است",Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(getApplicationContext(), error_msg, Toast.LENGTH_LONG).show();
                        }

                    }



                } catch (JSONException e) {

                    // Malformed JSON is printed and shown as a toast.
                    e.printStackTrace();
                    Toast.makeText(_16_masdodan.this, "inbox_17", Toast.LENGTH_LONG).show();
                }
            }
        };
        // if there is any error in receiving response from volley then it will show error
        error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("TAG", "Registration Error: " + error.getMessage());
                Toast.makeText(_16_masdodan.this, "eshkal", Toast.LENGTH_LONG).show();

            }
        };
        // Requesting data from server via POST

        StringRequest stringRequest = new StringRequest(Request.Method.POST, find_mas2, listener, error) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("d1_sn", snshot);
                return hashMap;
            }
        };

        // Adding the string request to the queue
        request.add(stringRequest);



    }

    /**
     * Whole-row taps do nothing; only the bpmk view inside each row acts.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }

    /**
     * Reads the activity's parallel arrays by position; numbers, passed to the super constructor,
     * sets the row count to that array's length.
     */
    class ItemAdapter extends ArrayAdapter<String> {

        private String color_matn;

        public ItemAdapter() {

            super(_16_masdodan.this, R.layout.clv_masdod, numbers);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.clv_masdod, parent, false);
            final TextView bpmk = view.findViewById(R.id.bpmk);

            final TextView tv_latife = view.findViewById(R.id.tv_latife);
            TextView tv_num = view.findViewById(R.id.tv_num);
            TextView tvid = view.findViewById(R.id.tvid);

            final LinearLayout l5 = view.findViewById(R.id.l5);

            bpmk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The captured position ties the tap to this row, and the array is read when
                    // the tap happens.
                    snshot =String.valueOf(numbers[position]);

                    find_mas2();


                }


            });

            // Each row shows names as its main text, the id after a fixed label, and a 1-based
            // index from position + 1.
            tv_latife.setText(String.valueOf(names[position]));
            tv_num.setText("کد کاربری : "+String.valueOf(ids[position]));
            tvid.setText(String.valueOf(position+1));

            return view;
        }
    }

    /**
     * Shared by mhrm and find_mas2; each call overwrites it before creating its request, and that
     * request keeps its own reference, so an earlier queued request still reaches its own
     * handlers.
     */
    Response.Listener<String> listener = null;

    Response.ErrorListener error = null;

}
