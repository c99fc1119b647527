/*
 * Shows one conversation's messages as a list, backed by a local SQLCipher database that is
 * refreshed from a server. onCreate builds an HTTPS request queue whose trust store holds only the
 * certificate from a raw resource, opens the database, reads settings rows from TABLE_ATAN, and
 * then calls pm0. pm0 posts the first two launch extras to a server script and inserts each
 * returned JSON object into TABLE_PM2. ref rebuilds a set of parallel String arrays from that
 * table, newest row first, and the inner adapter reads those arrays by position to draw each row.
 * The arrays, the open database and the cursors are shared activity fields, so ref must fill them
 * before the adapter draws, and mypm must be set from the extras before pm0's request is sent.
 */
package ata.zeki.chat;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

public class _04_pm2 extends ListActivity {
    /**
     * Parallel arrays filled by ref. Slot u in every array describes the same TABLE_PM2 row, and
     * the adapter reads them with the list position, so they must always be reallocated together
     * with the same length.
     */
    private String[] payam2;
    private String[] snyou2;
    private String[] tarikh2;
    private String[] saat2;
    private String[] esm2;
    private String[] sim2;
    private String[] android2;
    private String[] goshi2;
    private String[] no2;
    private String[] sn2;
    private String[] shek2;
    private String[] psn_1;
    private String[] psn_2;
    private String[] index_in;
    private String[] index_up;
    private String[] index_new;
    private String[] version2;

    /**
     * Launch extras passed under key_name. Entries 0 and 1 are posted to the server by pm0, entry
     * 1 is also compared with each row's psn_1 value in getView, and entry 2 is shown as the
     * title.
     */
    private String[] mypm;

    Cursor allrows;
    Cursor allrows2;
    SQLiteDatabase mydb;
    ListView list;
    int i;
    int j;
    int w;
    int v;
    int h;
    int count;
    int dar;
    int s;
    int p;
    int daryaft;
    int kpk;
    int k;
    int rpt;
    int id;
    int lent;
    EditText et1;
    File databaseFile;

    ProgressBar prg1;
    TextView tvtitr;
    Button bkhndn;
    /**
     * Database name, path parts and version values come from Globals. vcode is parsed when the
     * activity object is constructed, so a non-numeric global.vcode throws NumberFormatException
     * before onCreate runs.
     */
    Globals global = new Globals();
    String dbName = global.dbname;
    String vname = global.vname;
    String poshe = global.poshe;
    int vcode= Integer.valueOf(global.vcode);
    String taghirat1 = global.taghirat1;
    String adres = "";
    int a98 = 1;

    /**
     * This is the default relative path. onCreate replaces it with a full URL built from the
     * stored address, so this relative value is only requested if reading the settings rows fails.
     */
    String pm0 = "jadid/0000_pm2.php";
    String pm_bg = "";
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
    String psn2 = "";


    /**
     * Holds a readable dump of the last response. The listener rebuilds it from empty on every
     * response.
     */
    String araye = "";
    int oc = 1;
    String inbox_new = "";

    RequestQueue request;
    Response.Listener<String> listener = null;
    Response.ErrorListener error = null;
    String snn = "9";
    String atanValue = "";
    String psn;
    String sha7;
    String time;
    String intent;
    int breaking=0;


    /**
     * Builds the socket factory used by the Volley queue. The certificate from R.raw.cert becomes
     * the only entry of an in-memory keystore, so TLS accepts only server chains that validate
     * against it. Any failure, such as a missing resource or provider, is rethrown as
     * AssertionError. Because onCreate calls this while creating the request queue, that error
     * ends onCreate.
     */
    private SSLSocketFactory newSslSocketFactory() {
        try {

            // Get an instance of the Bouncy Castle KeyStore format
            KeyStore trusted = null;
            CertificateFactory cf;

            // Up to API 23 the certificate factory is requested from the BC provider by name, and
            // later versions use the default provider. Both branches use a BKS keystore.
            if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.M){
                cf = CertificateFactory.getInstance("X.509", "BC");
                trusted = KeyStore.getInstance("BKS");
            }else{
                cf = CertificateFactory.getInstance("X.509");
                trusted = KeyStore.getInstance("BKS");
            }


            // Get the raw resource, which contains the trusted certificate
            InputStream in = getApplicationContext().getResources().openRawResource(R.raw.cert);
            Certificate ca = cf.generateCertificate(in);

            try {
                // Initialize an empty keystore with the provided trusted certificate
                trusted.load(null, null);
                // load(null, null) must come first: a KeyStore that has never been loaded throws
                // KeyStoreException on setCertificateEntry.
                trusted.setCertificateEntry("ca", ca);
            } finally {
                in.close();
            }

            // Pass the keystore to the TrustManagerFactory. It is responsible
            // for the verification of the server certificate.

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);

            // Create an SSLContext that trusts the CAs in our KeyStore
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // selects the default source.
            context.init(null, tmf.getTrustManagers(), null);

            // Create an SSLSocketFactory from our SSLContext
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout._04_pm2);
        tvtitr = findViewById(R.id.tvtitr);
        bkhndn = findViewById(R.id.bkhndn);
        et1 = findViewById(R.id.et1);
        prg1 = findViewById(R.id.prg1);
        // HurlStack gets a null URL rewriter and the custom factory, so every request sent through
        // this queue uses the restricted trust store.
        request = Volley.newRequestQueue(this, new HurlStack(null, newSslSocketFactory()));




        // mypm stays null when there are no extras. getParams and getView both index mypm without
        // a null check.
        final Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            mypm = extras.getStringArray("key_name");
            // mypm[2] is read outside any try block, so an array with fewer than three entries
            // throws here.
            tvtitr.setText(mypm[2]);
        }


        // loadLibs loads SQLCipher's native libraries and must run before the first database call.
        try {
            SQLiteDatabase.loadLibs(_04_pm2.this);
            databaseFile = this.getDatabasePath(dbName);
            databaseFile.mkdirs();
            // mydb stays open for the life of the activity. ref, onListItemClick and the response
            // listener all reuse it.
            mydb = SQLiteDatabase.openOrCreateDatabase(databaseFile, "qaqaqa", null);
            allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
            // Settings are read by row position, not by key. Row 5 supplies psn and sha7 from
            // columns 3 and 4, and row 7 supplies the server address from column 1. If the table
            // has too few rows, getString throws and the catch shows a toast. In that case pm0
            // keeps its default, because row 7 is never reached.
            allrows.moveToPosition(5);
            psn = String.valueOf(allrows.getString(3));
            sha7 = String.valueOf(allrows.getString(4));
            allrows.close();



            allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
            allrows.moveToPosition(7);
            adres = allrows.getString(1);
            allrows.close();
            // Example: with stored address A, vname V and poshe P, requests go to A + V + "/" + P
            // + "0000_pm2.php".
            pm0 = adres + vname + "/" + poshe + "0000_pm2.php";
        } catch (Exception e) {
            Toast.makeText(_04_pm2.this, "inbox_07", Toast.LENGTH_LONG).show();
        }

        // pm0 is called after the URL is built so the request uses the full address. Volley
        // delivers the response later on the main thread, and the list is filled then.
        pm0();
        bkhndn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });




    }

    /**
     * Reads column 3 of settings row 2 into atanValue. It then opens another instance of this
     * same activity with the clicked row's sn2 and esm2 values, atanValue and "1" as key_name. In
     * the new screen these become mypm[0], mypm[1], the title, and an unused fourth entry. position
     * indexes ref's arrays because the adapter is backed by payam2, which has the same length.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        try {
            allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
            allrows.moveToPosition(2);
            atanValue = allrows.getString(3);
            allrows.close();
        } catch (Exception e) {
            Toast.makeText(_04_pm2.this, "inbox_07", Toast.LENGTH_LONG).show();
        }
        try {
            // If reading the settings fails, atanValue keeps its previous value, which starts
            // empty. String.valueOf turns a null column into the text "null".
            String[] key_name = new String[] {sn2[position],esm2[position],String.valueOf(atanValue),"1"};
            Intent inchat = new Intent(_04_pm2.this, _04_pm2.class);
            inchat.putExtra("key_name", key_name);
            startActivity(inchat);
        } catch (Exception e) {
            Toast.makeText(_04_pm2.this, "inbox_08", Toast.LENGTH_LONG).show();
        }
        try{
            // ref reloads this screen's list after the new screen has been started.
            ref();

        }catch (Exception e){
            Toast.makeText(_04_pm2.this, "inbox_09", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Example: manufacturer "acme" with model "acme X1" gives "Acme X1", because the model already
     * starts with the manufacturer. Model "Z2" gives "Acme Z2".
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
     * Only the first character changes. Null or empty input gives "", and a string that already
     * starts upper-case is returned unchanged.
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
     * Rebuilds every parallel array from TABLE_PM2 and installs a new adapter, all on the main
     * thread. Each row also needs three count queries, so n rows cost 3n+1 queries. Any exception
     * shows a toast and leaves the previous adapter in place.
     */
    private void ref() {



        try {
            allrows = mydb.rawQuery("SELECT * FROM TABLE_PM2  " , null);
            // ajz sizes all the arrays. With zero rows the arrays are empty and the list shows
            // nothing.
            int ajz = allrows.getCount();
            payam2 = new String[ajz];
            tarikh2 = new String[ajz];
            sn2 = new String[ajz];
            saat2 = new String[ajz];
            tarikh2 = new String[ajz];
            esm2 = new String[ajz];
            sim2 = new String[ajz];
            android2 = new String[ajz];
            goshi2 = new String[ajz];
            snyou2 = new String[ajz];
            no2= new String[ajz];
            shek2= new String[ajz];
            version2= new String[ajz];
            index_in = new String[ajz];
            index_up = new String[ajz];
            index_new = new String[ajz];
            psn_1 = new String[ajz];
            psn_2 = new String[ajz];

            // Every slot is pre-filled with "a", so a slot the copy loop does not reach is never
            // null when getView calls equals on it.
            for (int i = 0;i<ajz;i++){
                sn2[i] = "a";
                payam2[i] = "a";
                snyou2[i] = "a";
                esm2[i] = "a";
                version2[i] = "a";
                goshi2[i] = "a";
                tarikh2[i] = "a";
                sim2[i] = "a";
                saat2[i] = "a";
                android2[i] = "a";
                shek2[i] = "a";
                index_in[i] = "a";
                index_up[i] = "a";
                index_new[i] = "a";
                psn_1[i] = "a";
                psn_2[i] = "a";



            }
            // Rows are read newest first
            int o = ajz-1;
            // o walks the cursor from the last row down to 0 while u fills slots from 0 upward.
            // With 3 rows, cursor rows 2, 1 and 0 land in slots 0, 1 and 2.
            int u = 0;

            while (o>-1){
                allrows.moveToPosition(o);

                // SELECT * columns are read by position, so the table's column order must match
                // these indexes. Column 4 feeds both psn_2 and snyou2.
                psn_1[u] = allrows.getString(3);
                psn_2[u] = allrows.getString(4);
                sn2[u] = allrows.getString(1);
                payam2[u] = allrows.getString(2);
                snyou2[u] = allrows.getString(4);
                esm2[u] = allrows.getString(5);
                version2[u] = allrows.getString(6);
                goshi2[u] = allrows.getString(7);
                tarikh2[u] = allrows.getString(8);
                saat2[u] = allrows.getString(9);
                sim2[u] = allrows.getString(10);
                android2[u] = allrows.getString(15);
                shek2[u] = allrows.getString(12);
                // Three counts are taken over the whole table, keyed by this row's column 1 value:
                // rows whose s4 equals it (index_up), rows whose s1 equals it (index_in), and rows
                // whose s1 equals it with s15 '0' (index_new). Example: a value that appears as s1
                // in 5 rows, 2 of them with s15 '0', and as s4 in 3 rows shows down 5, up 3 and an
                // unread count of 2.
                allrows2 = mydb.rawQuery("SELECT * FROM TABLE_PM2 WHERE s4=?", new String[] {String.valueOf(sn2[u])});
                index_up[u] = String.valueOf(allrows2.getCount());
                allrows2.close();
                allrows2 = mydb.rawQuery("SELECT * FROM TABLE_PM2 WHERE s1=?", new String[] {String.valueOf(sn2[u])});
                index_in[u] = String.valueOf(allrows2.getCount());
                allrows2.close();
                allrows2 = mydb.rawQuery("SELECT * FROM TABLE_PM2 WHERE s1=? and s15='0'", new String[] {String.valueOf(sn2[u])});
                index_new[u] = String.valueOf(allrows2.getCount());
                allrows2.close();
                o = o-1;
                u = u+1;
            }
            allrows.close();

            // The adapter's constructor captures the current payam2 array. That is why each ref
            // builds a new adapter after reallocating the arrays, rather than reusing the old one.
            setListAdapter(new PmListAdapter());
            // The progress bar is hidden only when the rebuild succeeds.
            prg1.setVisibility(View.INVISIBLE);
        } catch (Exception e21) {
            Toast.makeText(_04_pm2.this, "inbox-2", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Sends one POST carrying mypm[0] and mypm[1] to the URL in pm0. Every usable object in the
     * reply becomes a TABLE_PM2 row.
     */
    public void pm0() {

        // The response must be a JSON array of objects with keys id and s1 to s15. getString
        // throws JSONException for any missing key, which ends the whole loop and drops the later
        // objects. Rows already inserted before that point stay in the table.
        listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    araye = "";
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        araye +=
                                " id: " + jsonObject.getString("id") +
                                        "\n s1: " + jsonObject.getString("s1") +
                                        "\n s2: " + jsonObject.getString("s2") +
                                        "\n s3: " + jsonObject.getString("s3") +
                                        "\n s4: " + jsonObject.getString("s4") +
                                        "\n s5: " + jsonObject.getString("s5") +
                                        "\n s6: " + jsonObject.getString("s6") +
                                        "\n s7: " + jsonObject.getString("s7") +
                                        "\n s8: " + jsonObject.getString("s8") +
                                        "\n s9: " + jsonObject.getString("s9") +
                                        "\n s10: " + jsonObject.getString("s10") +
                                        "\n s11: " + jsonObject.getString("s11") +
                                        "\n s12: " + jsonObject.getString("s12") +
                                        "\n s13: " + jsonObject.getString("s13") +
                                        "\n s14: " + jsonObject.getString("s14") +
                                        "\n s15: " + jsonObject.getString("s15") +
                                        "\n\n";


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
                        // An object whose s2 is the text "null", which org.json's getString
                        // returns for a JSON null, is not stored.
                        if (!s2.equals("null")){
                            try{
                                // Values are bound as parameters rather than written into the SQL
                                // text. This code does no duplicate check, so every accepted
                                // object is inserted as a new row. Any insert error shows the
                                // inbox-3 toast and the loop goes on.
                                mydb.execSQL("INSERT INTO TABLE_PM2 (s1,s2,s3,s4,s5,s6,s7,s8,s9,s10,s11,s12,s13,s14,s15) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {s1,s2,s3,s4,s5,s6,s7,s8,s9,s10,s11,s12,s13,s14,s15});
                                // ref runs after each insert and once more after the loop, so n
                                // accepted objects rebuild the list n+1 times. The final call also
                                // refreshes the list when the array is empty.
                                ref();
                            }catch (Exception e8){
                                Toast.makeText(_04_pm2.this, "inbox-3", Toast.LENGTH_LONG).show();
                            }
                        }
                    } //end loop

                    ref();
                } catch (JSONException e) {
                    Toast.makeText(_04_pm2.this, "eshkal", Toast.LENGTH_LONG).show();
                }
            }
        };

        // Network and HTTP errors hide the progress bar and show "eshkal". ref is not called on
        // this path, so the list keeps its contents.
        error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("TAG", "Registration Error: " + error.getMessage());
                prg1.setVisibility(View.INVISIBLE);
                Toast.makeText(_04_pm2.this, "eshkal", Toast.LENGTH_LONG).show();
            }
        };

        // Volley calls getParams when it builds the request body, so mypm is read when the request
        // is sent, not when it is created.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, pm0, listener, error) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // String.valueOf turns a null element into the text "null" instead of throwing. A
                // null mypm array still throws.
                params.put("datas1", String.valueOf(mypm[0]));
                params.put("datas2", String.valueOf(mypm[1]));
                return params;
            }
        };

        request.add(stringRequest);
    }




    /**
     * An inner class, so it can read the activity's parallel arrays directly. The row count comes
     * from the payam2 array captured in the constructor, and getView indexes the other arrays with
     * the same position, so they must be at least as long.
     */
    class PmListAdapter extends ArrayAdapter<String> {

        public PmListAdapter() {
            super(_04_pm2.this, R.layout.clv_pm2, payam2);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Each call inflates a fresh row from the layout, so every row starts from the layout
            // defaults. That is why the background set below for the matching sender needs no
            // reset in the else branch.
            View row = getLayoutInflater().inflate(R.layout.clv_pm2, parent, false);
            TextView tvread = row.findViewById(R.id.tvread);
            TextView tvpayam = row.findViewById(R.id.tvpayam);
            TextView tvtarikh = row.findViewById(R.id.tvtarikh);
            TextView tvsaat = row.findViewById(R.id.tvsaat);
            TextView tvversion = row.findViewById(R.id.tvversion);
            TextView tvesm = row.findViewById(R.id.tvesm);
            ImageView img = row.findViewById(R.id.img);

            TextView tvindex_in = row.findViewById(R.id.tvindex_in);
            TextView tvindex_up = row.findViewById(R.id.tvindex_up);
            TextView ivdel = row.findViewById(R.id.ivdel);
            TextView tvpsn1 = row.findViewById(R.id.tvpsn1);
            TextView tvpsn2 = row.findViewById(R.id.tvpsn2);
            LinearLayout lb = row.findViewById(R.id.lb);
            LinearLayout lba = row.findViewById(R.id.lba);

            // The font is loaded from assets for every row and applied only to tvread.
            tvread.setTypeface(Typeface.createFromAsset(_04_pm2.this.getAssets(),"Fonts/h2.ttf"));
            tvpayam.setText((String.valueOf(payam2[position])));
            tvversion.setText("شماره کاربری : " + (String.valueOf(version2[position])));
            tvsaat.setText((String.valueOf(saat2[position])));
            tvtarikh.setText((String.valueOf(tarikh2[position])));
            tvesm.setText((String.valueOf(esm2[position])));
            tvindex_in.setText("\u2B07" + (String.valueOf(index_in[position])));
            tvindex_up.setText("\u2B06" + (String.valueOf(index_up[position])));
            tvpsn1.setText(String.valueOf(psn_1[position]));
            tvpsn2.setText(String.valueOf(psn_2[position]));
            // tvread is collapsed to 0 by 0 by default. It gets wrap-content size and the
            // index_new count only when the row's column 15 value is "0".
            tvread.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

            if (android2[position].equals("0")) {

                tvread.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tvread.setText((String.valueOf(index_new[position])));
            }

            // Own messages are highlighted and aligned to the left
            if (psn_1[position].equals(mypm[1])) {

                lb.setBackgroundColor(Color.parseColor("#CFE3CD"));
                lba.setGravity(Gravity.LEFT);
            }else{
                lba.setGravity(Gravity.RIGHT);
            }


            // shek2 holds column 12. The exact texts "1" through "40" select drawables stk01 to
            // stk40. Any other text, such as "01" or " 1", falls through to the empty drawable.
            if (shek2[position].equals("1")) {
                img.setImageResource(R.drawable.stk01);
            } else if (shek2[position].equals("2")) {
                img.setImageResource(R.drawable.stk02);
            } else if (shek2[position].equals("3")) {
                img.setImageResource(R.drawable.stk03);
            } else if (shek2[position].equals("4")) {
                img.setImageResource(R.drawable.stk04);
            } else if (shek2[position].equals("5")) {
                img.setImageResource(R.drawable.stk05);
            } else if (shek2[position].equals("6")) {
                img.setImageResource(R.drawable.stk06);
            } else if (shek2[position].equals("7")) {
                img.setImageResource(R.drawable.stk07);
            } else if (shek2[position].equals("8")) {
                img.setImageResource(R.drawable.stk08);
            } else if (shek2[position].equals("9")) {
                img.setImageResource(R.drawable.stk09);
            } else if (shek2[position].equals("10")) {
                img.setImageResource(R.drawable.stk10);
            } else if (shek2[position].equals("11")) {
                img.setImageResource(R.drawable.stk11);
            } else if (shek2[position].equals("12")) {
                img.setImageResource(R.drawable.stk12);
            } else if (shek2[position].equals("13")) {
                img.setImageResource(R.drawable.stk13);
            } else if (shek2[position].equals("14")) {
                img.setImageResource(R.drawable.stk14);
            } else if (shek2[position].equals("15")) {
                img.setImageResource(R.drawable.stk15);
            } else if (shek2[position].equals("16")) {
                img.setImageResource(R.drawable.stk16);
            } else if (shek2[position].equals("17")) {
                img.setImageResource(R.drawable.stk17);
            } else if (shek2[position].equals("18")) {
                img.setImageResource(R.drawable.stk18);
            } else if (shek2[position].equals("19")) {
                img.setImageResource(R.drawable.stk19);
            } else if (shek2[position].equals("20")) {
                img.setImageResource(R.drawable.stk20);
            } else if (shek2[position].equals("21")) {
                img.setImageResource(R.drawable.stk21);
            } else if (shek2[position].equals("22")) {
                img.setImageResource(R.drawable.stk22);
            } else if (shek2[position].equals("23")) {
                img.setImageResource(R.drawable.stk23);
            } else if (shek2[position].equals("24")) {
                img.setImageResource(R.drawable.stk24);
            } else if (shek2[position].equals("25")) {
                img.setImageResource(R.drawable.stk25);
            } else if (shek2[position].equals("26")) {
                img.setImageResource(R.drawable.stk26);
            } else if (shek2[position].equals("27")) {
                img.setImageResource(R.drawable.stk27);
            } else if (shek2[position].equals("28")) {
                img.setImageResource(R.drawable.stk28);
            } else if (shek2[position].equals("29")) {
                img.setImageResource(R.drawable.stk29);
            } else if (shek2[position].equals("30")) {
                img.setImageResource(R.drawable.stk30);
            } else if (shek2[position].equals("31")) {
                img.setImageResource(R.drawable.stk31);
            } else if (shek2[position].equals("32")) {
                img.setImageResource(R.drawable.stk32);
            } else if (shek2[position].equals("33")) {
                img.setImageResource(R.drawable.stk33);
            } else if (shek2[position].equals("34")) {
                img.setImageResource(R.drawable.stk34);
            } else if (shek2[position].equals("35")) {
                img.setImageResource(R.drawable.stk35);
            } else if (shek2[position].equals("36")) {
                img.setImageResource(R.drawable.stk36);
            } else if (shek2[position].equals("37")) {
                img.setImageResource(R.drawable.stk37);
            } else if (shek2[position].equals("38")) {
                img.setImageResource(R.drawable.stk38);
            } else if (shek2[position].equals("39")) {
                img.setImageResource(R.drawable.stk39);
            } else if (shek2[position].equals("40")) {
                img.setImageResource(R.drawable.stk40);
            } else {
                img.setImageResource(R.drawable.empty);
            }
            return row;
        }
    }
}
