/*
 * Shows a list of entries fetched from a server, where tapping a button in any row opens the
 * `_04_pm` screen for that entry. `onCreate` opens an encrypted SQLCipher database and reads fixed
 * rows of `TABLE_ATAN` and `TABLE_SET` to build the server URLs. It then creates a Volley queue
 * whose TLS trusts only the certificate in a raw resource, and calls `mhrm()`. `mhrm()` POSTs to
 * the server and fills the parallel arrays from the JSON reply, and `ItemAdapter` renders those
 * arrays row by row. The `bref` view re-runs the fetch, and `pm_unblock()` refreshes the list
 * after a successful reply. Both requests overwrite the shared `listener` and `error` fields each
 * time they are built.
 */
package ata.zeki.chat;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

public class _15_mfroshan extends ListActivity {
    int j;
    int i;
    int k;
    String intent,psn,sha7;
    ProgressBar pb;
    File databaseFile;
    ListView list;
    /**
     * Parallel arrays indexed by list position: entry i of each comes from JSON object i, and all
     * are reallocated together on every successful fetch.
     */
    private String[] ids,numbers,names,as3,as4,as5,as6,as7,as8,as9,as10,as11,as12,as13,as14,as15,as16;
    SQLiteDatabase mydb;
    Cursor allrows;
    TextView tv4,bref;
    private String modir1;

    int stch;
    int dar;
    Globals global=new Globals();
    String dbName=global.dbname;
    String vname=global.vname;
    int vcode=Integer.valueOf(global.vcode);
    String poshe=global.poshe;
    String taghirat1=global.taghirat1;
    /**
     * `listUrl` keeps this relative default unless `onCreate` manages to read the address row and
     * replace it with a full URL.
     */
    String adres="",listUrl="jadid/17_mfroshan.php",soundName="ding1",aaa="",psn2="",snmodir="";
    String pm_unblock="13_pm_unblock.php",id="",s1="",s2="",s3="",s4="",s5="",s6="",s7="",s8="",s9="",s10="",s11="",s12="",s13="",s14="",s15="",s16="" ;
    RequestQueue request ;
    int optionCount=1;
    int waitSeconds;
    Response.Listener<String> listener = null;
    Response.ErrorListener error=null;
    int itemCount=0;
    int hostIndex=0;
    int pageIndex=0;
    /**
     * Used as an offset in `onCreate`, where `8 - rowOffset` = 7 selects the row holding the base
     * address.
     */
    int rowOffset=1;
    int dbclk,rpt;
    int count;
    String data1=null; String data2=null; String data3=null; String data4=null;
    String snshot="",nameshot="";

    @Override
    protected void attachBaseContext(final Context context) {
        // Wraps the base context so ViewPump intercepts view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }
    /**
     * Builds a socket factory whose trust store holds only the certificate from `R.raw.cert`. Any
     * failure becomes an `AssertionError`, and because `onCreate` calls this outside a try block,
     * that error ends activity creation.
     */
    private SSLSocketFactory newSslSocketFactory() {
        try {
            // Get an instance of the Bouncy Castle KeyStore format
            KeyStore trusted = null;
            CertificateFactory cf = null;
            // On API 23 and below the "BC" provider is requested by name; newer versions take the
            // default X.509 provider.
            if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.M ) {
                cf = CertificateFactory.getInstance("X.509", "BC");
            }else{
                cf = CertificateFactory.getInstance("X.509");
            }
            // Raw resource holding the trusted certificate
            InputStream cert = getApplicationContext().getResources().openRawResource(R.raw.cert);
            Certificate ca;
            try {
                ca = cf.generateCertificate(cert);
                trusted = KeyStore.getInstance("BKS");
                // Loading with nulls initialises an empty keystore; `setCertificateEntry` would
                // throw on an unloaded one.
                trusted.load(null, null);
                trusted.setCertificateEntry("ca", ca);
            } finally {
                // Closes the resource stream even when certificate parsing throws.
                cert.close();
            }
            // Create a TrustManager that trusts the CAs in the KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(trusted);
            // Create an SSLContext that uses our TrustManager
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null `SecureRandom`
            // uses the default source.
            context.init(null, tmf.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before `setContentView`, since window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout._15_mfroshan);

        tv4 = findViewById(R.id.tv4);

        bref = findViewById(R.id.bref);
        // SQLCipher's native libraries must be loaded before any database is opened.
        SQLiteDatabase.loadLibs(this);
        databaseFile=getDatabasePath(dbName);
        databaseFile.mkdirs();
        mydb = SQLiteDatabase.openOrCreateDatabase(databaseFile, "qaqaqa", null);

        // Settings are read by fixed row position: row 5 gives `psn` (column 3) and `sha7` (column
        // 4). This read has no try block, so a table with fewer than six rows makes `getString`
        // throw out of `onCreate`.
        allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
        allrows.moveToPosition(5);
        psn= String.valueOf(allrows.getString(3));
        sha7= String.valueOf(allrows.getString(4));
        allrows.close();

        try{
            allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
            allrows.moveToPosition(6);
            psn2= String.valueOf(allrows.getString(3));

            // 8 - 1 = 7, so the base address is column 1 of row 7.
            allrows.moveToPosition(8-rowOffset);
            adres = allrows.getString(1);
            allrows.close();

            // The list URL is the address, then `vname`, a slash, `poshe` and the script name. The
            // unblock URL leaves out `poshe`.
            listUrl = adres+vname+"/"+poshe+"17_mfroshan.php";
            pm_unblock = adres+vname+"/13_pm_unblock.php";
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "try_dialog_taghirat", Toast.LENGTH_LONG).show();
        }

        try{
            Cursor cursor = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
            cursor.moveToPosition(14);
            // Row 14, column 2; if the read fails, `aaa` keeps its empty default.
            aaa= cursor.getString(2);
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error_Latife", Toast.LENGTH_LONG).show();
        }

        try{
            Cursor cursor = mydb.rawQuery("SELECT * FROM TABLE_SET", null);
            cursor.moveToPosition(0);
            // First row of `TABLE_SET`, column 1; on failure `modir1` stays null.
            modir1 = cursor.getString(1);
            cursor.close();

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error_Latife", Toast.LENGTH_LONG).show();
        }

        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        String version = android.os.Build.VERSION.RELEASE;
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = telephonyManager.getNetworkOperatorName();
        // When column 3 of row 6 is "1", `psn` is replaced by a fixed value.
        if (psn2.equals("1")) {
            psn="38509268427957";
        }

        // The queue has to exist before `mhrm()` adds to it. Passing a null URL rewriter means
        // URLs are used unchanged.
        request = Volley.newRequestQueue(this,new HurlStack(null, newSslSocketFactory()));

        try{
            // `mhrm()` only queues the request, so this catch covers only exceptions raised while
            // building or adding it. Network failures reach the error listener instead.
            mhrm();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error_Latife", Toast.LENGTH_LONG).show();
        }

        // Looked up after `mhrm()` is called. This still works because Volley delivers the
        // response on the main thread, after `onCreate` has returned.
        pb=findViewById(R.id.pb);

        // `String.valueOf` turns a null value into the text "null" rather than failing.
        data1=String.valueOf(psn);
        data2=String.valueOf(getDeviceName());
        data3=String.valueOf(carrierName);
        data4=String.valueOf(version);

        bref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mhrm();
            }
        });
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only checks that an active network exists, not that it is connected.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Only checks that an active network exists
        return networkInfo != null;
    }

    /** Returns the consumer friendly device name */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix test is case-sensitive. For example, manufacturer "HTC" with model "HTC One"
        // gives "HTC One", while "samsung" with "SM-G960F" gives "Samsung SM-G960F".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    private String capitalize(String s) {
        // Null or empty input gives "". Otherwise only the first character is upper-cased, so
        // "samsung" becomes "Samsung".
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
     * Replaces the shared listeners, then queues a POST whose form body carries `datas1`="0". Each
     * call, including each tap on `bref`, sends a new request.
     */
    public void mhrm(){

        listener = new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                try{
                    JSONArray jsonarray = new JSONArray(response);
                    itemCount = jsonarray.length();
                    // Arrays are sized to the reply's length, so a reply of [] gives a list with
                    // zero rows and a count of 0.
                    ids = new String[itemCount];
                    numbers = new String[itemCount];
                    names = new String[itemCount];
                    as3 = new String[itemCount];
                    as4 = new String[itemCount];
                    as5 = new String[itemCount];
                    as6 = new String[itemCount];
                    as7 = new String[itemCount];
                    as8 = new String[itemCount];
                    as9 = new String[itemCount];
                    as10 = new String[itemCount];
                    as11 = new String[itemCount];
                    as12 = new String[itemCount];
                    as13 = new String[itemCount];
                    as14 = new String[itemCount];
                    as15 = new String[itemCount];
                    as16 = new String[itemCount];

                    // A missing key makes `getString` throw and leaves the loop early. The catch
                    // then shows a toast, while the old adapter and the progress bar stay as they
                    // were.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject object = jsonarray.getJSONObject(i);
                        id = object.getString("id");
                        s1 = object.getString("s1");
                        s2 = object.getString("s2");
                        s3 = object.getString("s3");
                        s4 = object.getString("s4");
                        s5 = object.getString("s5");
                        s6 = object.getString("s6");
                        s7 = object.getString("s7");
                        s8 = object.getString("s8");
                        s9 = object.getString("s9");
                        s10 = object.getString("s10");
                        s11 = object.getString("s11");
                        s12 = object.getString("s12");
                        s13 = object.getString("s13");
                        s14 = object.getString("s14");
                        s15 = object.getString("s15");
                        s16 = object.getString("s16");

                        ids[i] = id;
                        numbers[i] = s1;
                        names[i] = s4;
                        as3[i] = s3;
                        as4[i] = s4;
                        as5[i] = s5;
                        as6[i]=s6;
                        as7[i]=s7;
                        as8[i]=s8;
                        as9[i]=s9;
                        as10[i]=s10;
                        as11[i]=s11;
                        as12[i]=s12;
                        as13[i]=s13;
                        as14[i]=s14;
                        as15[i]=s15;
                        as16[i]=s16;

                    }
                    // A new adapter is needed because the arrays were just reallocated, and
                    // `ItemAdapter` binds to the current `numbers`.
                    setListAdapter(new ItemAdapter());
                    tv4.setText("مقام فروشان : "+String.valueOf(itemCount));
                    pb.setVisibility(View.INVISIBLE);
                    // `INVISIBLE` alone would keep the bar's space, so zero-size layout params
                    // collapse it.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,0);
                    pb.setLayoutParams(param);
                } catch (JSONException jsone) {
                    Toast.makeText(_15_mfroshan.this, "inbox_17", Toast.LENGTH_LONG).show();
                }
            }
        };

        error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // Failures are logged, the progress bar is hidden and a toast is shown; the list
                // is left unchanged.
                Log.e("TAG", "Registration Error: " + e.getMessage());
                pb.setVisibility(View.INVISIBLE);
                Toast.makeText(_15_mfroshan.this, "eshkal", Toast.LENGTH_LONG).show();
            }
        };
        // Volley calls `getParams` while building the body and sends the map form-encoded with the
        // POST.
        StringRequest stringrequest = new StringRequest(Request.Method.POST,listUrl, listener, error) {
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String,String>();
                params.put("datas1","0");

                return params;
            }
        };
        request.add(stringrequest);
    }

    /**
     * Sends the current `snshot` as `datas1` to the unblock URL, replacing the shared listeners
     * exactly as `mhrm()` does.
     */
    public void pm_unblock(){

        listener = new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject object = new JSONObject(response);
                    // A reply without a boolean `error` field throws here; it is printed and shown
                    // as a toast.
                    boolean error = object.getBoolean("error");
                    Log.e("TAG", "Eror==" + String.valueOf(error));
                    if (error == false)
                    {
                        Toast.makeText(getApplicationContext(), "آنبلاک شد", Toast.LENGTH_LONG).show();
                        // On success the list is fetched again so it reflects the change.
                        mhrm();
                    }
                    else {
                        String errmsg = object.getString("error_msg");
                        // "01" is tested first, so a message containing both codes shows the first
                        // toast. Any other message is shown as received.
                        if (errmsg.contains("01")) {
                            Toast.makeText(getApplicationContext(), "لطفا ورودی های خود را کنترل کنید!", Toast.LENGTH_LONG).show();
                        }
                        else if (errmsg.contains("02")) {
                            Toast.makeText(getApplicationContext(), "تکراری است", Toast.LENGTH_LONG).show();
                        }
                        else{
                            Toast.makeText(getApplicationContext(), errmsg, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(_15_mfroshan.this, "inbox_17", Toast.LENGTH_LONG).show();
                }
            }
        };

        error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.e("TAG", "Registration Error: " + e.getMessage());
                Toast.makeText(_15_mfroshan.this, "eshkal", Toast.LENGTH_LONG).show();
            }
        };
        StringRequest stringrequest = new StringRequest(Request.Method.POST,pm_unblock, listener, error) {
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String,String>();
                params.put("datas1",String.valueOf(snshot));

                return params;
            }
        };
        request.add(stringrequest);
    }


    /**
     * Row taps do nothing; only the `bpmk` view inside each row opens the message screen.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }

    /**
     * Backed by `numbers`, so the row count is `numbers.length`. `getView` reads the other arrays at
     * the same position and relies on them all having that length.
     */
    class ItemAdapter extends ArrayAdapter<String> {
        private String color_matn;
        public ItemAdapter() {
            super(_15_mfroshan.this, R.layout.clv_color, numbers);
        }

        public View getView(final int position, final View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            // Inflates a fresh view on every call and never reuses `convertView`.
            View item_view = inflater.inflate(R.layout.clv_color, parent, false);
            TextView bpmk = item_view.findViewById(R.id.bpmk);
            TextView tv_latife = item_view.findViewById(R.id.tv_latife);
            TextView tv_num = item_view.findViewById(R.id.tv_num);
            TextView tvid = item_view.findViewById(R.id.tvid);
            LinearLayout l5 = item_view.findViewById(R.id.l5);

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

                    String nameatan="";

                    // Column 3 of row 2 is read; if that fails, `nameatan` stays "".
                    try {
                        allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
                        allrows.moveToPosition(2);
                        nameatan = allrows.getString(3);
                        allrows.close();

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "chat_21", Toast.LENGTH_LONG).show();
                    }

                    // The extra is ordered as the row's `numbers` value, an empty string,
                    // `nameatan` and the row's id, and is passed to `_04_pm` under "key_name".
                    String[] stringArray = {numbers[position],"",nameatan,String.valueOf(ids[position])};

                    Intent i = new Intent(getApplicationContext(), _04_pm.class);
                    i.putExtra("key_name",stringArray);
                    startActivity(i);
                }
            });

            tv_latife.setText(String.valueOf(names[position]));
            tv_num.setText("کد کاربری : "+String.valueOf(ids[position]));
            // The row number is 1-based, so position 0 shows "1".
            tvid.setText(String.valueOf(position+1));

            return item_view;
        }
    }

}
