/*
 * Fetches pages of message rows from a server over TLS that trusts one bundled certificate, caches
 * them in an encrypted SQLCipher database and shows them as a list. onCreate opens the database,
 * empties the two cache tables and builds the request URL from an address stored in TABLE_ATAN;
 * the page and search buttons then move the page offset, empty the cache and call khandan2.
 * khandan2 posts the two numeric fields plus the offset, inserts each returned row into
 * TABLE_INBOX2 and then calls ref. ref copies that table into parallel arrays and adds per-row
 * counts from TABLE_PM2, and PayamAdapter reads those arrays by position, so ref must finish
 * before the adapter is set.
 */
package ata.zeki.chat;

import android.app.ListActivity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
 * A list screen whose rows come from the parallel arrays below, which ref fills and PayamAdapter
 * reads by the same position index.
 */
public class _05_khandan2 extends ListActivity {
    File databaseFile;
    SQLiteDatabase mydb;
    Cursor allrows;
    Cursor allrows2;
    /**
     * Parallel per-row arrays: ref allocates every one with the same length, the row count of
     * TABLE_INBOX2, so one position addresses the same message in all of them.
     */
    private String[] payam2;
    private String[] tarikh2;
    private String[] esm2;
    private String[] index_in;
    private String[] index_up;
    private String[] index_new;
    private String[] psn_1;
    private String[] psn_2;
    private String[] sim2;
    private String[] saat2;
    private String[] android2;
    private String[] shek2;
    private String[] sn2;
    private String[] version2;
    private String[] snyou2;
    private String[] no2;
    private String[] goshi2;
    /**
     * Database name, folder name and path prefix all come from Globals; the last two are joined
     * into the request URL in onCreate.
     */
    Globals global = new Globals();
    String dbName = global.dbname;
    String vname = global.vname;
    String poshe = global.poshe;
    /**
     * Subtracted from the 1-based row number used when reading TABLE_ATAN, giving a 0-based cursor
     * position.
     */
    int rowOffset = 1;
    String adres = "";
    /**
     * Full request URL for khandan2. It stays empty if reading the database in onCreate fails.
     */
    String khandan2="";
    /**
     * Row offset sent to the server. It moves in steps of 10, and the label shows page / 10 + 1.
     */
    int page = 0;
    int daryaft = 0;
    int i, j, k, p, h, s, kpk, lent, dar, rpt, count, id, v, w;
    int oc = 1;
    String intent, psn;
    String pm_bg = "";
    String time;
    ListView list;
    TextView tvbadi,et3;
    TextView tvghabli;
    EditText et1,et2;
    /**
     * Holds the fields of the JSON object currently being handled, overwritten on each loop pass
     * in the response listener.
     */
    private String s1 = "",s2 = "",s3 = "",s4 = "",s5 = "",s6 = "",s7 = "",s8 = "",s9 = "",s10 = "",s11 = "",s12 = "",s13 = "",s14 = "",s15 = "";
    String psn2="",araye="";
    Button bkhndn,bpaste1,bpaste2;
    ProgressBar pb1;
    /**
     * Volley queue created in onCreate with the certificate-pinned socket factory. Every request
     * from this screen goes through it.
     */
    RequestQueue request;
    String inbox_new = "";
    Response.Listener<String> listener = null;
    Response.ErrorListener error = null;

    /**
     * Builds a socket factory whose trust manager holds one entry only, the certificate in
     * R.raw.cert. Server certificates are therefore checked against that certificate instead of
     * the system store.
     */
    private SSLSocketFactory newSslSocketFactory() {
        try {
            CertificateFactory cf;
            // On API level M and below the factory comes from the "BC" provider; newer levels use
            // the default provider.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                cf = CertificateFactory.getInstance("X.509", "BC");
            } else {
                cf = CertificateFactory.getInstance("X.509");
            }
            // Bouncy Castle keystore that will hold the trusted certificate
            KeyStore keyStore = KeyStore.getInstance("BKS");
            // Get the raw resource, which contains the trusted certificate
            InputStream cert = this.getApplicationContext().getResources().openRawResource(R.raw.cert);
            Certificate ca = cf.generateCertificate(cert);
            try {
                // Initialize the keystore with the provided trusted certificate
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);
            } finally {
                // Closed in finally so the raw resource stream is released even if adding the
                // entry throws.
                cert.close();
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            // Initialize an SSLContext that trusts the CAs in our TrustManagerFactory
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered. A null SecureRandom lets
            // the platform pick its default.
            sslContext.init(null, tmf.getTrustManagers(), null);
            // Return the newly created socket factory object
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any failure becomes an Error, not an Exception. Because the call in onCreate sits
            // outside the try block, it propagates out of onCreate.
            throw new AssertionError(e);
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump before the activity uses it, so views inflated here
        // pass through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this runs ahead of
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // ADJUST_PAN pans the window when the keyboard opens instead of resizing the layout.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout._05_khandan2);

        bpaste1 = findViewById(R.id.bpaste1);
        bpaste2 = findViewById(R.id.bpaste2);
        pb1 = findViewById(R.id.pb1);
        bkhndn= findViewById(R.id.bkhndn);
        et1 = findViewById(R.id.et1);
        et2 = findViewById(R.id.et2);
        et3 = findViewById(R.id.et3);
        tvbadi = findViewById(R.id.tvbadi);
        tvghabli = findViewById(R.id.tvghabli);

        try {
            // SQLCipher's native libraries must be loaded before any database is opened.
            SQLiteDatabase.loadLibs(_05_khandan2.this);
            databaseFile = getDatabasePath(dbName);
            databaseFile.mkdirs();

            mydb = SQLiteDatabase
                    .openOrCreateDatabase(databaseFile, "DATABASE_PASSWORD", null);
            // Both cache tables are emptied on entry, so the list only ever holds rows from the
            // latest response.
            mydb.execSQL("DELETE FROM TABLE_INBOX2 ");
            mydb.execSQL("DELETE FROM TABLE_pm2 ");

            // the server address is kept in this row of TABLE_ATAN
            allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
            // 8 - rowOffset = 7, the eighth row. Column 1 of that row holds the server address.
            // With fewer rows, getString throws, the toast below is shown and khandan2 stays
            // empty.
            allrows.moveToPosition(8 - rowOffset);
            adres = allrows.getString(1);
            allrows.close();
            // For example, adres "A/", vname "v" and poshe "p/" give "A/v/p/05_khandan2.php".
            khandan2 = adres + vname + "/" + poshe + "05_khandan2.php";

        } catch (Exception e) {
            // One toast covers every failure in this block, whether it comes from opening the
            // database, deleting rows or reading the address.
            Toast.makeText(_05_khandan2.this, "inbox-4", Toast.LENGTH_LONG).show();
        }
        request=Volley.newRequestQueue(this,new HurlStack(null,newSslSocketFactory()));

        // Shows the 1-based page number. An offset of 0 shows 1, and 20 shows 3.
        et3.setText(String.valueOf(page / 10 + 1)) ;

        tvbadi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next page. For example, offset 10 becomes 20 and the label shows 3. The cache is
                // emptied before the request so ref lists only the new page.
                page += 10;
                et3.setText(String.valueOf(page / 10 + 1)) ;
                try {
                    mydb.execSQL("DELETE FROM TABLE_INBOX2 ");
                    mydb.execSQL("DELETE FROM TABLE_pm2 ");
                    khandan2();
                    // The spinner is shown after the request is queued. Only the success path of
                    // the listener hides it.
                    pb1.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Toast.makeText(_05_khandan2.this, "inbox-4", Toast.LENGTH_LONG).show();
                }

            }
        });
        tvghabli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous page is ignored at offset 0, so the offset never goes negative.
                if (page > 0){
                    page -= 10;
                    et3.setText(String.valueOf(page / 10 + 1)) ;
                    try {
                        mydb.execSQL("DELETE FROM TABLE_INBOX2 ");
                        mydb.execSQL("DELETE FROM TABLE_pm2 ");
                        khandan2();
                        pb1.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        Toast.makeText(_05_khandan2.this, "inbox-4", Toast.LENGTH_LONG).show();
                    }
                }


            }
        });

        bkhndn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)

            {
                // Starts a new search from the first page using the current contents of et1 and
                // et2.
                page = 0;
                try {
                    mydb.execSQL("DELETE FROM TABLE_INBOX2 ");
                    mydb.execSQL("DELETE FROM TABLE_pm2 ");
                    khandan2();
                    pb1.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    Toast.makeText(_05_khandan2.this, "inbox-4", Toast.LENGTH_LONG).show();
                }
                // The label is updated after the request is queued. The request reads page only
                // when its parameters are built, which is already 0 here.
                et3.setText(String.valueOf(page / 10 + 1)) ;

            }
        });

        bpaste1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Keeps digits only. "12-34 5" becomes "12345". An empty clipboard gives the text
                // "null", which the regex reduces to "".
                String pasteData = String.valueOf(clipboard.getText()).replaceAll("[^0-9]", "");
                System.out.println(pasteData);
                et1.setText(pasteData);
            }
        });
        bpaste2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                String pasteData = String.valueOf(clipboard.getText()).replaceAll("[^0-9]", "");
                System.out.println(pasteData);
                et2.setText(pasteData);
            }
        });
        // Tapping a date field clears it before new input.
        et1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                et1.setText("");
            }
        });
        et2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                et2.setText("");
            }
        });
        // A click on the page label does nothing.
        et3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
    }
    /**
     * For example, "samsung" with model "SM-X" gives "Samsung SM-X". When the model already starts
     * with the manufacturer, only the capitalized model is returned. The prefix check is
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

    private String capitalize(String s) {//upper-cases the first letter
        // Null or empty input gives "" instead of throwing.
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
     * Row taps are ignored; the copy action lives on the message text inside each row.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }


    /**
     * Rebuilds every row array from TABLE_INBOX2 and installs a new adapter. It runs only after a
     * successful response has been stored.
     */
    private void ref() {
        try {

            allrows=mydb.rawQuery("SELECT * FROM TABLE_INBOX2  ",null);
            int count=allrows.getCount();
            payam2 = new String[count];
            tarikh2 = new String[count];
            sn2 = new String[count];
            saat2 = new String[count];
            tarikh2 = new String[count];
            esm2 = new String[count];
            sim2 = new String[count];
            android2 = new String[count];
            goshi2 = new String[count];
            snyou2 = new String[count];
            no2 = new String[count];
            shek2 = new String[count];
            version2 = new String[count];
            index_in = new String[count];
            index_up=new String[count];
            index_new=new String[count];
            psn_1=new String[count];
            psn_2=new String[count];
            // Every slot starts as "a", so a slot the copy loop below does not overwrite still
            // holds a non-null value.
            for (int i = 0; i < count; i++) {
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
                index_up[i]="a";
                index_new[i]="a";
                psn_1[i]="a";
                psn_2[i]="a";
            }
            int i = 0;
            // Copies rows in reverse order. With 3 rows, cursor row 2 goes to index 0, row 1 to
            // index 1 and row 0 to index 2, so the last inserted row is listed first.
            for (int j = count - 1; j > -1; j--) {
                allrows.moveToPosition(j);
                psn_1[i]=allrows.getString(3);
                psn_2[i]=allrows.getString(4);
                sn2[i] = allrows.getString(1);
                payam2[i] = allrows.getString(2);
                // Column 4 feeds both psn_2 and snyou2.
                snyou2[i] = allrows.getString(4);
                esm2[i] = allrows.getString(5);
                version2[i] = allrows.getString(6);
                goshi2[i] = allrows.getString(7);
                tarikh2[i] = allrows.getString(8);
                saat2[i] = allrows.getString(9);
                sim2[i] = allrows.getString(10);
                // Column 15 goes into android2, which getView compares with "0" to decide whether
                // the new-count badge shows.
                android2[i] = allrows.getString(15);
                shek2[i] = allrows.getString(12);
                // Three counts per row are keyed on the row's column 1 value: rows of TABLE_PM2
                // with that value in s4 (up), in s1 (in), and in s1 with s15 equal to '0' (new).
                allrows2=mydb.rawQuery("SELECT * FROM TABLE_PM2 WHERE s4=?", new String[]{String.valueOf(sn2[i])});
                index_up[i]=String.valueOf(allrows2.getCount());
                allrows2.close();
                allrows2=mydb.rawQuery("SELECT * FROM TABLE_PM2 WHERE s1=?", new String[]{String.valueOf(sn2[i])});
                index_in[i]=String.valueOf(allrows2.getCount());
                allrows2.close();
                allrows2=mydb.rawQuery("SELECT * FROM TABLE_PM2 WHERE s1=? and s15='0'", new String[]{String.valueOf(sn2[i])});
                index_new[i]=String.valueOf(allrows2.getCount());
                allrows2.close();
                i++;
            }
            allrows.close();
            // A new adapter is created on every refresh. Its item count equals the array length,
            // so it always matches the arrays just built.
            setListAdapter(new PayamAdapter());

        } catch (Exception e) {
            // Any failure while reading or counting shows this toast and leaves the previous
            // adapter in place.
            Toast.makeText(_05_khandan2.this, "inbox-2", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * messages list
      */
    public void khandan2() {
        // Runs on the main thread after Volley delivers the response body, expected to be a JSON
        // array of objects with keys id and s1 to s15.
        listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONArray jsonArray = new JSONArray(response);
                    araye = "";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Builds a readable dump of every object's fields, with one "key: value"
                        // line per field and a blank line between objects.
                        araye = araye + " id: " + jsonObject.getString("id")+"\n"+" s1: " + jsonObject.getString("s1")+"\n"+" s2: " + jsonObject.getString("s2")+"\n"+" s3: " + jsonObject.getString("s3")+"\n"+" s4: " + jsonObject.getString("s4")+"\n"+" s5: " + jsonObject.getString("s5")+"\n"+" s6: " + jsonObject.getString("s6")+"\n"+" s7: " + jsonObject.getString("s7")+"\n"+" s8: " + jsonObject.getString("s8")+"\n"+" s9: " + jsonObject.getString("s9")+"\n"+" s10: " + jsonObject.getString("s10")+"\n"+" s11: " + jsonObject.getString("s11")+"\n"+" s12: " + jsonObject.getString("s12")+"\n"+" s13: " + jsonObject.getString("s13")+"\n"+" s14: " + jsonObject.getString("s14")+"\n"+" s15: " + jsonObject.getString("s15")+"\n\n";

                        // getString throws JSONException when a key is missing. That ends the loop
                        // at that object: earlier rows stay inserted, but the spinner stays
                        // visible and ref is not called.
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
                        // org.json returns JSON null as the text "null", so an object whose s2 is
                        // null is skipped with a toast instead of being stored.
                        if (s2.equals("null")) {
                            Toast.makeText(_05_khandan2.this, "null", Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                // Bound parameters store the fifteen values unchanged, in the same
                                // column order as the JSON keys.
                                mydb.execSQL("INSERT INTO TABLE_INBOX2 (s1,s2,s3,s4,s5,s6,s7,s8,s9,s10,s11,s12,s13,s14,s15) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{s1, s2, s3, s4, s5, s6, s7, s8, s9, s10, s11, s12, s13, s14, s15});
                                // Sets s1 of the TABLE_ATAN row with ID 11 to 'pm_1' after each
                                // stored row.
                                mydb.execSQL("UPDATE TABLE_ATAN SET s1 = 'pm_1' WHERE ID = '11'");
                            } catch (Exception e) {
                                Toast.makeText(_05_khandan2.this, "inbox-4", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    // An empty page steps back one page through the previous button. At offset 20
                    // this moves to 10 and sends a new request. At offset 0 the click does
                    // nothing.
                    if (jsonArray.length() == 0) {
                        Toast.makeText(_05_khandan2.this, "پیامی پیدا نشد", Toast.LENGTH_LONG).show();
                        tvghabli.callOnClick();
                    }
                    pb1.setVisibility(View.INVISIBLE);
                    // The list is rebuilt from the table only after all inserts, so the arrays
                    // match the stored rows.
                    ref();
                    item1 = 0;
                } catch (JSONException e) {
                    // Malformed JSON shows this toast. The spinner stays visible and the list is
                    // not rebuilt.
                    Toast.makeText(_05_khandan2.this, "eshkal", Toast.LENGTH_LONG).show();
                }
            }
        };
        error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors hide the spinner and show "eshkal". The cache
                // tables stay empty.
                Log.e("TAG", "Registration Error: " + error.getMessage());
                pb1.setVisibility(View.INVISIBLE);
                Toast.makeText(_05_khandan2.this, "eshkal", Toast.LENGTH_LONG).show();
            }
        };

        // POSTs to the URL built in onCreate. Volley calls getParams when it builds the body, so
        // the fields and offset are read at send time, not when the request is created.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, khandan2, listener, error) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // dates1 and dates2 carry the digit-only contents of the two fields, and dates3
                // carries the row offset.
                params.put("dates1", String.valueOf(et1.getText()));
                params.put("dates2", String.valueOf(et2.getText()));
                params.put("dates3", String.valueOf(page));
                return params;
            }
        };
        // Queued requests run in the background. Both listeners are called back on the main
        // thread, so they can touch views and the database.
        request.add(stringRequest);
    }


    String snn = "9";
    String spareText = "";
    int breaking = 0;
    int item1 = 1;
    /**
     * Backed by payam2 for its count. getView indexes all the other parallel arrays with the same
     * position, so they must share payam2's length, which ref guarantees.
     */
    class PayamAdapter extends ArrayAdapter<String> {


        public PayamAdapter() {
            super(_05_khandan2.this, R.layout.clv_khandan2, payam2);

        }


        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            // A new row is inflated on every call and the recycled view is ignored, so the
            // listener, font and layout settings below are always applied to a fresh view.
            view = inflater.inflate(R.layout.clv_khandan2, parent, false);
            TextView tvread = view.findViewById(R.id.tvread);
            final TextView tvpayam = view.findViewById(R.id.tvpayam);
            final TextView tvtarikh = view.findViewById(R.id.tvtarikh);
            final TextView tvsaat = view.findViewById(R.id.tvsaat);
            final TextView tvversion = view.findViewById(R.id.tvversion);
            final TextView tvesm = view.findViewById(R.id.tvesm);
            final ImageView img = view.findViewById(R.id.img);
            final TextView tvindex_in = view.findViewById(R.id.tvindex_in);
            final TextView tvindex_up = view.findViewById(R.id.tvindex_up);
            final TextView tvpsn1 = view.findViewById(R.id.tvpsn1);
            final TextView tvpsn2 = view.findViewById(R.id.tvpsn2);
            final TextView tvesm2 = view.findViewById(R.id.tvesm2);
            LinearLayout lb = view.findViewById(R.id.lb);
            LinearLayout lba = view.findViewById(R.id.lba);

            // Tapping the message text copies it to the clipboard and confirms with a toast.
            tvpayam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(String.valueOf(tvpayam.getText()));
                    Toast.makeText(getBaseContext(), "کپی شد", Toast.LENGTH_SHORT).show();

                }
            });
            // The font is loaded from assets again for each row drawn.
            Typeface font2 = Typeface.createFromAsset(getAssets(), "Fonts/h2.ttf");
            tvesm.setTypeface(font2);
            tvesm2.setTypeface(font2);
            // The row's outer layout is rotated 180 degrees. The gravity set below applies within
            // that rotated layout.
            lba.setRotation(180);
            tvpayam.setText(String.valueOf(payam2[position]));
            tvversion.setText("شماره کاربری : " + String.valueOf(version2[position]));
            tvsaat.setText(String.valueOf(saat2[position]));
            tvtarikh.setText(String.valueOf(tarikh2[position]));
            tvesm.setText(String.valueOf(esm2[position]));
            tvesm2.setText(String.valueOf(sim2[position]));
            tvindex_in.setText("⬇" + String.valueOf(index_in[position]));
            tvindex_up.setText("⬆" + String.valueOf(index_up[position]));
            tvpsn1.setText(String.valueOf(psn_1[position]));
            tvpsn2.setText(String.valueOf(psn_2[position]));
            // The read badge is collapsed to zero size by default. It is given a size and the
            // new-message count only when android2 is "0".
            tvread.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            if (android2[position].equals("0")) {
                tvread.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tvread.setText(String.valueOf(index_new[position]));
            }

            // Rows whose version2 equals the second field's text get the tinted background and
            // Gravity.LEFT (3); all others get Gravity.RIGHT (5).
            if (version2[position].equals(String.valueOf(et2.getText()))) {
                lb.setBackgroundColor(Color.parseColor("#E0CFE3"));
                lba.setGravity(Gravity.LEFT);
            } else {
                lba.setGravity(Gravity.RIGHT);
            }

            // The values "1" to "40" select drawables stk01 to stk40, so "7" shows stk07. Any
            // other value shows the empty drawable.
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

            return view;

        }
    }
}
