/*
 * Shows a list of chat managers fetched from a server and lets the user open a private-message
 * screen for any of them. onCreate first reads settings from an encrypted local database: the
 * server address, which becomes the prefix of managerUrl. It then builds a Volley queue whose TLS
 * connections trust only a certificate bundled with the app, and calls mdrn. mdrn POSTs to the
 * server and parses the JSON reply into parallel arrays indexed by list position. ManagerAdapter
 * renders rows from those arrays, and its click handlers query the same database again to decide
 * whether the private-message screen may open. The database and cursor fields are shared by
 * onCreate and every click handler, so onCreate must run its setup before any row exists.
 */
package ata.zeki.chat;

import android.app.ListActivity;
import android.content.ClipboardManager;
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
import android.widget.Button;
import android.widget.ImageView;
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

public class _08_modiran extends ListActivity {

    /**
     * Supplies the database name, app version name and code, and other settings copied in the
     * constructor.
     */
    Globals global;
    String dbName;
    String vname;
    int vcode;
    String poshe;
    String taghirat1;
    String adres;
    /**
     * Shared cursor that onCreate and every row click handler reassign; each use queries, reads
     * one row, then closes it.
     */
    Cursor allrows = null;
    SQLiteDatabase database = null;
    File databaseFile;
    /**
     * Used only in cursor position arithmetic in onCreate; with its value of 1, position 8 -
     * rowOffset is row 7.
     */
    int rowOffset=1;
    /**
     * Starts as a bare script name and becomes a full URL only after onCreate prefixes it with the
     * stored address and version name.
     */
    String managerUrl;
    String id ="";
    String s1 ="";
    String s2 ="";
    String s3 ="";
    String s4 ="";
    String s5 ="";
    String s6 ="";
    String s7 ="";
    String s8 ="";
    String s9 ="";
    String s10 ="";
    String s11 ="";
    String s12 ="";
    String s13 ="";
    String s14 ="";
    String s15 ="";
    int i;int j;int k;int widthIndex;int heightIndex;int count;int pageIndex;int darajeIndex;int stitchCount;
    String data1 = null; String data2 = null;String data3 = null;String data4 = null;


    int repeatCount;int dbClickCount;String intent;
    /**
     * Parallel arrays filled by mdrn: index i holds one field of the i-th JSON object, so all
     * arrays share the length managerCount.
     */
    private String[] ids;
    private String[] numbers;
    private String[] values2;
    private String[] values3;
    private String[] names;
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
    /**
     * Holds each manager's "s15" value, read as a numeric rank and used as a row index into
     * TABLE_DARAJE.
     */
    private String[] ranks;
    Response.Listener<String> listener=null;
    Response.ErrorListener error=null;
    RequestQueue request;
    int managerCount;
    int orderCount;
    String araye;
    ListView list; String soundName;
    ProgressBar progressBar; TextView managerCountView; String psn2;

    /**
     * Integer.valueOf throws NumberFormatException if the vcode setting in Globals is not a
     * decimal number, which would fail creation of the activity.
     */
    public _08_modiran() {
        this.global = new Globals();
        this.dbName = this.global.dbname;
        this.vname = this.global.vname;
        this.vcode = Integer.valueOf(this.global.vcode);
        this.poshe = this.global.poshe;
        this.taghirat1 = this.global.taghirat1;
        this.adres = "";
        this.managerUrl="18_modir_read.php";
        this.orderCount=1; this.psn2=""; soundName="ding1";
        this.managerCount=0;
        this.araye ="";
    }

    /**
     * Wraps the base context with ViewPump so that views inflated by this activity pass through
     * its interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    //SSL Pinning
    private SSLSocketFactory newSslSocketFactory() {
        // Builds a trust store holding only the bundled certificate, so HTTPS connections made
        // with the returned factory accept only server chains that validate against it.
        try {
            CertificateFactory cf = null;

            // On API level 23 and below, the "BC" provider is requested explicitly for X.509
            // parsing; newer levels use the platform default.
            if (android.os.Build.VERSION.SDK_INT<=
                    android.os.Build.VERSION_CODES.M)
            {
                cf = CertificateFactory.getInstance("X.509","BC");
            }
            else
            {
                cf = CertificateFactory.getInstance("X.509");
            }
            KeyStore trusted = KeyStore.getInstance("BKS");
            InputStream in = this.getApplicationContext().getResources().openRawResource(R.raw.cert);
            Certificate ca = cf.generateCertificate(in);
            try {
                // Loading with null arguments creates an empty in-memory key store, which then
                // receives the single certificate under the alias "ca".
                trusted.load(null, null);
                trusted.setCertificateEntry("ca", ca);
            } finally {
                in.close();
            }

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);

            SSLContext sslCon=SSLContext.getInstance("TLS");
            sslCon.init(null, tmf.getTrustManagers(), null);

            return sslCon.getSocketFactory();

        } catch (Exception e) {
            // Any failure, such as a missing or unreadable certificate resource, becomes an
            // AssertionError; onCreate calls this without a catch, so creation of the activity
            // fails.
            throw new AssertionError(e);
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because a window feature can no longer be requested
        // once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout._08_modiran);
        managerCountView = findViewById(R.id.tv4);

        try {
            // The SQLCipher native libraries must be loaded before the encrypted database is
            // opened.
            SQLiteDatabase.loadLibs(this);
            this.databaseFile = this.getDatabasePath(this.dbName);
            this.databaseFile.mkdirs();
            this.database = SQLiteDatabase.openOrCreateDatabase(this.databaseFile, "qaqaqa", null);
            this.allrows = this.database.rawQuery("SELECT * FROM TABLE_ATAN", null);
            this.allrows.moveToPosition(5 + this.rowOffset - this.rowOffset);
            this.allrows.close();
            this.allrows = this.database.rawQuery("SELECT * FROM TABLE_ATAN", null);
            // With rowOffset 1 this is row 7; column 1 of that row holds the server address used
            // to build managerUrl.
            this.allrows.moveToPosition(8 - this.rowOffset);
            this.adres = this.allrows.getString(1);
            this.allrows.moveToPosition(6);
            // Column 3 of row 6 is kept in psn2.
            psn2=String.valueOf(this.allrows.getString(3));
            this.allrows.close();
            // For a stored address A and version name V the result is A + V +
            // "/18_modir_read.php", so A is expected to end with a separator.
            this.managerUrl = this.adres+this.vname+"/"+this.managerUrl;
        } catch (Exception localException) {
            // If any database step throws, managerUrl stays a bare file name and the request in
            // mdrn goes to onErrorResponse.
            Toast.makeText(this.getApplicationContext(), "try_dialog_taghirat", Toast.LENGTH_LONG).show();
        }

        TelephonyManager telephonyManager2 = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        String OSversion= Build.VERSION.RELEASE;
        telephonyManager2=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // Carrier name and OS release are later stored in data3 and data4.
        String carrierName = telephonyManager2.getNetworkOperatorName();



        this.psn2.equals("1");
        // Tapping the manager count reloads the list by issuing a new request.
        managerCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mdrn();
            }
        });
        progressBar = findViewById(R.id.pb1);
        progressBar.setMax(100);
        data2=String.valueOf(getDeviceName());
        data3=String.valueOf(carrierName);
        data4=String.valueOf(OSversion);
        // The queue must exist before mdrn runs, and its HurlStack uses the pinned socket factory,
        // so every request from this activity is checked against the bundled certificate.
        request = Volley.newRequestQueue(this, new HurlStack(null, newSslSocketFactory()));
        mdrn();
    }
    /**
     * Left empty because each row's child views carry their own click listeners.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }
    /**
     * Backed by the ids array, so the row count equals ids.length; the other fields come from the
     * parallel arrays at the same position.
     */
    class ManagerAdapter extends ArrayAdapter<String> {
        public ManagerAdapter(){
            super(_08_modiran.this, R.layout.clv_modir, ids);
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            // A new row is inflated on every call instead of reusing convertView, so each row's
            // listeners always capture the current position.
            View row = inflater.inflate(R.layout.clv_modir, parent, false);
            TextView tvLatife = row.findViewById(R.id.tv_latife);
            TextView tvNum = row.findViewById(R.id.tv_num);
            Button bpm = row.findViewById(R.id.bpm);
            TextView tvId = row.findViewById(R.id.tvid);
            TextView tvdrj = row.findViewById(R.id.tvdrj);
            ImageView ivtaj=row.findViewById(R.id.ivtaj);

            // The crown icon, rank label and index label all forward to the name's click handler,
            // so each of them acts like a tap on the name.
            ivtaj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvLatife.callOnClick();
                }
            });
            tvdrj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvLatife.callOnClick();
                }
            });
            tvId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvLatife.callOnClick();
                }
            });
            tvLatife.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // psn stays empty if the query fails, so the private-message check below then
                    // fails as well.
                    String psn="";
                    try {
                        allrows = database.rawQuery("SELECT * FROM TABLE_ATAN", null);
                        allrows.moveToPosition(9);
                        psn=allrows.getString(3);
                        allrows.close();
                    }
                    catch (Exception ozr) {
                        Toast.makeText(getApplicationContext(), "try99", Toast.LENGTH_LONG).show();
                    }

                    // Opens private messaging when column 3 of settings row 9 equals "s1", or when
                    // data1 equals either of two fixed values; "literal".equals(data1) is false
                    // rather than throwing when data1 is null.
                    if(psn.equals("s1")|"355732053697313".equals(data1)|"352614093145276".equals(data1))
                    {
                        String mobile="";
                        try {
                            allrows = database.rawQuery("SELECT * FROM TABLE_ATAN", null);
                            allrows.moveToPosition(2);
                            mobile=allrows.getString(3);
                            allrows.close();
                        }
                        catch (Exception ozr) {
                            Toast.makeText(getApplicationContext(), "try9", Toast.LENGTH_LONG).show();
                        }
                        // The private-message screen receives, under "key_name", an array of the
                        // manager's s1 value, name, the user's own stored mobile value from row 2,
                        // and the manager's id, in that order.
                        String[] passValues = {  numbers[position], names[position], mobile,String.valueOf(ids[position]) };
                        Intent intent = new Intent(getApplicationContext(), _04_pm.class);
                        intent.putExtra("key_name", passValues);
                        startActivity(intent);
                    }
                    else {
                        // The message tells the user to first activate the private-message package
                        // in the store for 50 coins.
                        Toast.makeText(getApplicationContext(), "ابتدا بسته (پیام‌خصوصی) را با ۵۰ سکه از فروشگاه فعال نمایید!", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Tapping the number copies the manager's id, not its s1 value, to the clipboard and
            // shows it in a toast.
            tvNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setText(String.valueOf(ids[position]));
                    Toast.makeText(getBaseContext(), "کپی شد   "+String.valueOf(ids[position]), Toast.LENGTH_SHORT).show();
                }
            });
            // Repeats the name handler's check and launch so the button behaves the same as
            // tapping the name.
            bpm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String psn = "";
                    try {
                        allrows = database.rawQuery("SELECT * FROM TABLE_ATAN", null);
                        allrows.moveToPosition(9);
                        psn = allrows.getString(3);
                        allrows.close();
                    } catch (Exception ozr) {
                        Toast.makeText(getApplicationContext(), "try99", Toast.LENGTH_LONG).show();
                    }
                    if (psn.equals("s1") | "355732053697313".equals(data1) | "352614093145276".equals(data1)) {
                        String mobile="";
                        try {
                            allrows = database.rawQuery("SELECT * FROM TABLE_ATAN", null);
                            allrows.moveToPosition(2);
                            mobile=allrows.getString(3);
                            allrows.close();
                        }catch (Exception ozr) {
                            Toast.makeText(getApplicationContext(), "try9", Toast.LENGTH_LONG).show();
                        }
                        String[] passValues = {  numbers[position], names[position], mobile,String.valueOf(ids[position]) };
                        Intent intent = new Intent(getApplicationContext(), _04_pm.class);
                        intent.putExtra("key_name", passValues);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "ابتدا بسته (پیام‌خصوصی) را با ۵۰ سکه از فروشگاه فعال نمایید!", Toast.LENGTH_LONG).show();
                    }
                }
            });

            tvLatife.setText(String.valueOf(names[position]));
            tvNum.setText("شماره کاربری : "+String.valueOf(ids[position]));
            // Shows a 1-based index: position 0 is displayed as 1.
            tvId.setText(String.valueOf(position+1));

            // A rank of "300" gets the second crown image; for id "1" the next line can replace it
            // with the third.
            if(ranks[position].equals("300")){ivtaj.setImageResource(R.drawable.taj2);}
            // The manager whose id is "1" is labelled as the chat owner with the rank in
            // parentheses, and the title lookup is skipped.
            if(ids[position].equals("1")){tvdrj.setText("مالک‌چت ("+String.valueOf(ranks[position])+")");ivtaj.setImageResource(R.drawable.taj3);}
            else try {
                // For rank "12", row 12 of TABLE_DARAJE is read and shown as its column 1 title
                // followed by " (12)"; if that row does not exist, the catch shows only " (12)".
                int y=Integer.valueOf(ranks[position]);
                allrows = database.rawQuery("SELECT * FROM TABLE_DARAJE", null);
                allrows.moveToPosition(y);
                tvdrj.setText(allrows.getString(1) + " ("+String.valueOf(y)+")");
                allrows.close();
            }catch (Exception ozr) {tvdrj.setText(" ("+Integer.valueOf(ranks[position])+")");}
            return row;
        }
    }

    /**
     * Returns true whenever the system reports an active network, without checking that it can
     * reach the server.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }
    /**
     * If the model already begins with the manufacturer, only the model is returned; for
     * manufacturer "xyz" and model "xyz 5" the result is "Xyz 5".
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
     * Null or empty input gives ""; only the first character is upper-cased, and a string that
     * already starts in upper case comes back unchanged.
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
     * Sends one POST request; the listeners are rebuilt on each call, and Volley invokes them on
     * the main thread, so they can update views directly.
     */
    public void mdrn() {
        listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    araye = "";
                    // Every array is reallocated at the new length on each response, so the old
                    // data is replaced rather than appended to.
                    managerCount = jsonArray.length();
                    ids = new String[managerCount];
                    numbers = new String[managerCount];
                    values2 = new String[managerCount];
                    values3 = new String[managerCount];
                    names = new String[managerCount];
                    values5 = new String[managerCount];
                    values6 = new String[managerCount];
                    values7 = new String[managerCount];
                    values8 = new String[managerCount];
                    values9 = new String[managerCount];
                    values10 = new String[managerCount];
                    values11 = new String[managerCount];
                    values12 = new String[managerCount];
                    values13 = new String[managerCount];
                    values14 = new String[managerCount];
                    ranks = new String[managerCount];
                    // Every object must carry the keys "id" and "s1" to "s15"; a missing key
                    // throws JSONException and ends parsing with the "inbox_17" toast.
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
                        ids[i] = id;
                        numbers[i] = s1;
                        values2[i] = s2;
                        values3[i] = s3;
                        names[i] = s4;
                        values5[i] = s5;
                        values6[i] = s6;
                        values7[i] = s7;
                        values8[i] = s8;
                        values9[i] = s9;
                        values10[i] = s10;
                        values11[i] = s11;
                        values12[i] = s12;
                        values13[i] = s13;
                        values14[i] = s14;
                        ranks[i] = s15;
                    }
                    // A new adapter is set after all arrays are filled, because its constructor
                    // takes the current ids array as its backing list.
                    setListAdapter(new ManagerAdapter());
                    managerCountView.setText("مدیران : " + managerCount);
                    progressBar.setVisibility(View.INVISIBLE);
                    // Zero-size layout parameters make the hidden progress bar take up no space in
                    // the layout as well.
                    progressBar.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                } catch (JSONException e) {
                    Toast.makeText(_08_modiran.this, "inbox_17", Toast.LENGTH_LONG).show();
                }
            }
        };
        error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Registration Error: " + error.getMessage());
                // Here the progress bar is only made invisible, so it still takes up its space in
                // the layout.
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(_08_modiran.this, "eshkal", Toast.LENGTH_LONG).show();
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.POST, managerUrl, listener, error) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The request body always holds the one form field "datas1" set to "0".
                params.put("datas1", "0");
                return params;
            }
        };
        request.add(stringRequest);
    }


}
