/*
 * A paged message list screen backed by a local SQLCipher database. It reads a server address from
 * TABLE_ATAN and builds an endpoint URL from it, then POSTs the ID typed in et1, a sort direction
 * and a page offset through a Volley queue whose HTTPS trust is anchored in a bundled certificate.
 * Each JSON response replaces the rows of TABLE_INBOX2. ref() then copies that table into parallel
 * string arrays in reverse order and installs KhandanAdapter, which draws one row per array index.
 * Tapping a row marks it read and opens _05_khandan3.
 */
package ata.zeki.chat;

import android.app.ListActivity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
 * A ListActivity, so setListAdapter in ref() fills the layout's built-in list, and row taps are
 * handled by listeners set inside the adapter.
 */
public class _05_khandan1 extends ListActivity {
    /**
     * One encrypted database handle, opened in onCreate and used by every click handler, the
     * network callback, ref() and the adapter.
     */
    SQLiteDatabase mydb;
    /**
     * allrows is reused by onCreate, ref() and the row click listener, and each of them closes its
     * cursor once it is read.
     */
    Cursor allrows,allrows2;
    int count=0;
    ListView list;
    int dar=0;
    /**
     * Parallel arrays with one slot per TABLE_INBOX2 row, all indexed by list position. ref()
     * rebuilds them together and KhandanAdapter reads them, so they must all have the same length.
     */
    private String[] payam2, tarikh2,sn2,saat2,
            esm2,sim2,android2,goshi2,snyou2,no2,shek2,version2;
    private String index_in[],index_up[],index_new[];
    private String psn_1[],psn_2[];
    int i=0,j=0,k=0;
    int s=0,h=0,kpk=0;
    int v=0;
    int lent=0;
    int w=0;
    int id;
    Globals global= new Globals();
    String dbName=global.dbname;
    String vname=global.vname;
    String poshe=global.poshe;
    File databaseFile;
    String psn,intent,time;
    int p=0;
    ProgressBar pb1;
    EditText et1,et2;
    TextView et3;
    TextView tvup,tvbadi,tvghabli;
    /**
     * Scratch holders for the fifteen fields of the JSON object currently being stored; they are
     * overwritten on every loop pass in the response handler.
     */
    private String s1="", s2="",s3="",s4="",s5="",s6="",s7="",
            s8="",s9="",s10="",s11="",s12="",s13="",s14="",s15="";
    String psn2="",araye="";
    int daryaft,rpt,oc=1;
    /**
     * Either "asc" or "desc"; it is sent as dates2 on the next request and flipped by tvup.
     */
    String from_end="asc";
    Button bpaste1,bpaste2,bkhndn;
    String inbox_new="";
    String adres="";
    String pm_bg="";
    String snn="9";
    String atanValue="";
    int breaking=0;
    int item1=1;

    /**
     * Full endpoint URL, built in onCreate from the stored address, two Globals values and a fixed
     * script name.
     */
    String khaandan1="";


    /**
     * Page offset in steps of 10. It is sent as dates3, and the visible page number is page/10+1,
     * so an offset of 20 shows page 3.
     */
    int page=0;
    /**
     * Subtracted from the ordinal row number 8, giving the zero-based cursor position 7.
     */
    int rowOffset=1;

    /**
     * Created once in onCreate with the pinned socket factory; khandan1() adds every request to
     * this queue.
     */
    RequestQueue request;
    Response.Listener<String> listener = null;
    Response.ErrorListener error = null;

    /**
     * Builds an SSLSocketFactory whose only trust anchor is the certificate in R.raw.cert. The
     * certificate is parsed, stored under the alias "ca" in an in-memory BKS keystore, and fed to
     * the default TrustManagerFactory to initialise a TLS context. A server chain that does not
     * lead back to that certificate fails the handshake.
     */
    private SSLSocketFactory newSslSocketFactory()
    {
        try
        {
            final CertificateFactory cf;
            // On API levels up to Marshmallow the X.509 factory is requested from the "BC"
            // provider by name; later levels use the platform default provider.
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {
                cf = CertificateFactory.getInstance("X.509","BC");
            } else {
                cf = CertificateFactory.getInstance("X.509");
            }

            // loading the CA from an InputStream

            // get a keystore of type BKS
            final KeyStore keyStore = KeyStore.getInstance("BKS");
            // load the certificate from res/raw
            InputStream in = getApplicationContext().getResources().openRawResource( R.raw.cert);
            Certificate ca = cf.generateCertificate(in);

            // init the keystore with the provided trusted certificate

            try {
                // Loading with a null stream creates an empty keystore, which must happen before
                // any entry can be set.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);
            } finally {
                // The finally block closes the raw resource stream even when adding the entry
                // fails.
                in.close();
            }

            final TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);

            final SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // lets the platform choose its own.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        }
        catch (Exception ex)
        {
            // Every checked failure becomes an unchecked AssertionError, so a missing or
            // unparsable certificate stops onCreate instead of letting requests run without the
            // pinned trust.
            throw new AssertionError(ex);
        }
    }



    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the ViewPump library intercept view inflation for this
        // activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout._05_khandan1);

        bpaste1 = findViewById(R.id.bpaste1);
        bpaste2 = findViewById(R.id.bpaste2);
        pb1 = findViewById(R.id.pb1);
        bkhndn = findViewById(R.id.bkhndn);
        et1 = findViewById(R.id.et1);
        et2 = findViewById(R.id.et2);
        et3 = findViewById(R.id.et3);
        tvbadi = findViewById(R.id.tvbadi);
        tvghabli = findViewById(R.id.tvghabli);
        tvup = findViewById(R.id.tvup);
        try {
            // SQLCipher's native libraries must be loaded before any database can be opened.
            SQLiteDatabase.loadLibs(this);
            databaseFile = this.getDatabasePath(dbName);
            databaseFile.mkdirs();
            mydb = SQLiteDatabase.openOrCreateDatabase(databaseFile, "YOUR_DB_PASSPHRASE", null);

            allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
            // Reads column 1 of the eighth TABLE_ATAN row (position 7) as the server address. If
            // the table has fewer rows, the catch below shows a toast and the URL stays unset.
            allrows.moveToPosition(8-rowOffset);
            adres = allrows.getString(1);
            allrows.close();
            khaandan1 =adres+vname+"/"+poshe+"05_khandan1.php";
            // Both working tables are emptied on start, so the list only ever shows rows from this
            // screen's own fetches.
            mydb.execSQL("DELETE FROM TABLE_INBOX2 ");
            mydb.execSQL("DELETE FROM TABLE_pm2 ");
        }catch (Exception e){
            Toast.makeText(this,"start_t", Toast.LENGTH_LONG).show();
        }
        // Shows page 1 at start, because page is 0.
        et3.setText(String.valueOf(page/10+1));

        // The socket factory is built here, before any click can queue a request, so a certificate
        // problem surfaces as soon as the screen opens.
        request = Volley.newRequestQueue(this, new HurlStack(null, newSslSocketFactory()));




        tvup .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing toggles the direction. The arrow is rotated 180 degrees for "asc" and 0
                // for "desc", and a long toast announces the new order. Nothing is fetched until
                // the next load.
                if(from_end.equals("desc")){
                    tvup.setRotation(180);
                    from_end="asc";
                    Toast.makeText(_05_khandan1.this,"از اول به آخر",Toast.LENGTH_LONG).show();
                }else{
                    tvup.setRotation(0);
                    from_end="desc";
                    Toast.makeText(_05_khandan1.this,"از آخر به اول",Toast.LENGTH_LONG).show();
                }
            }
        });

        tvbadi .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves forward one page with no upper bound. An empty response later steps back
                // through tvghabli. The tables are cleared before the request is queued so stale
                // rows are gone even if the request fails.
                page+=10;
                et3.setText(String.valueOf(page/10+1));
                try {
                    mydb.execSQL("DELETE FROM TABLE_INBOX2 ");
                    mydb.execSQL("DELETE FROM TABLE_pm2 ");
                    khandan1();
                    pb1.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Toast.makeText(_05_khandan1.this, "inbox-4", Toast.LENGTH_LONG).show();
                }
            }
        });

        tvghabli .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The guard keeps page from going negative, so on the first page this does
                // nothing. That also makes the empty-response step-back harmless at page 0.
                if(page>0){
                    page-=10;
                    et3.setText(String.valueOf(page/10+1));
                    try {
                        mydb.execSQL("DELETE FROM TABLE_INBOX2 ");
                        mydb.execSQL("DELETE FROM TABLE_pm2 ");
                        khandan1();
                        pb1.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Toast.makeText(_05_khandan1.this, "inbox-4", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        bkhndn .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh search from the first page. The label is updated after khandan1()
                // because the request is asynchronous and the label does not depend on its result.
                page=0;
                try {
                    mydb.execSQL("DELETE FROM TABLE_INBOX2 ");
                    mydb.execSQL("DELETE FROM TABLE_pm2 ");
                    khandan1();
                    pb1.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    Toast.makeText(_05_khandan1.this, "inbox-4", Toast.LENGTH_LONG).show();
                }

                et3.setText(String.valueOf(page/10+1));
            }
        });
        bpaste1 .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Keeps only the digits of the clipboard text, so "ID: 12-34" becomes "1234". An
                // empty clipboard gives the string "null", which reduces to an empty field.
                String pasteData =String.valueOf(clipboard.getText()).replaceAll("[^0-9]","");
                System.out.println(pasteData);
                et1.setText(pasteData);

            }
        });

        bpaste2 .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                String pasteData =String.valueOf(clipboard.getText()).replaceAll("[^0-9]","");
                System.out.println(pasteData);
                et2.setText(pasteData);

            }
        });

        et1 .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a field clears it so a new number can be typed or pasted.
                et1.setText("");
            }
        });

        et2 .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et2.setText("");
            }
        });

        // The page label has an empty click handler, so taps on it do nothing.
        et3 .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }
    /**
     * Builds a readable device name. If MODEL already begins with MANUFACTURER, only the model is
     * returned, otherwise both are joined with a space. For example, manufacturer "samsung" and
     * model "SM-G930F" give "Samsung SM-G930F".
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
    private String capitalize(String s) {
        // Null and empty input both give an empty string. Otherwise only the first character is
        // upper-cased, and only when it is not already upper case, so "lg" becomes "Lg".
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


    private void ref() {
        try {
            // Rebuilds every display array from TABLE_INBOX2 and then installs a new adapter. The
            // response handler calls this after storing the new rows.
            allrows = mydb.rawQuery("SELECT * FROM TABLE_INBOX2  ", null);
            int row = allrows.getCount();
            // Arrays are reallocated at the current row count, so an empty table gives zero-length
            // arrays and an empty list.
            payam2 = new String[row];
            tarikh2 = new String[row];
            sn2 = new String[row];
            saat2 = new String[row];
            tarikh2 = new String[row];
            esm2 = new String[row];
            sim2 = new String[row];
            android2 = new String[row];
            goshi2 = new String[row];
            snyou2 = new String[row];
            no2 = new String[row];
            shek2 = new String[row];
            version2 = new String[row];
            index_in = new String[row];
            index_up = new String[row];
            index_new = new String[row];
            psn_1 = new String[row];
            psn_2 = new String[row];

            // Each slot is first filled with "a", so a slot has a value even if the copy loop
            // below stops early.
            for (int id1 = 0; id1 < row; id1++) {
                sn2[id1] = "a";
                payam2[id1] = "a";
                snyou2[id1] = "a";
                esm2[id1] = "a";
                version2[id1] = "a";
                goshi2[id1] ="a";
                tarikh2[id1] ="a";
                sim2[id1] ="a";
                saat2[id1] ="a";
                android2[id1] ="a";
                shek2[id1] ="a";
                index_in[id1] ="a";
                index_up[id1] ="a";
                index_new[id1] ="a";
                psn_1[id1] ="a";
                psn_2[id1] ="a";
            }

            // rows are copied in reverse order
            int index = 0;
            // With 3 rows, cursor position 2 goes to index 0, position 1 to index 1 and position 0
            // to index 2.
            for (int id2 = row - 1; id2 >-1; id2--) {

                allrows.moveToPosition(id2);
                // Cursor columns map as follows: column 3 to psn_1, column 4 to psn_2 and snyou2,
                // 1 to sn2, 2 to payam2, 5 to esm2, 6 to version2, 7 to goshi2, 8 to tarikh2, 9 to
                // saat2, 10 to sim2, 15 to android2 and 12 to shek2.
                psn_1[index] = allrows.getString(3);
                psn_2[index] = allrows.getString(4);
                sn2[index] = allrows.getString(1);
                payam2[index] = allrows.getString(2);
                snyou2[index] = allrows.getString(4);
                esm2[index] = allrows.getString(5);
                version2[index] = allrows.getString(6);
                goshi2[index] = allrows.getString(7);
                tarikh2[index] = allrows.getString(8);
                saat2[index] = allrows.getString(9);
                sim2[index] = allrows.getString(10);
                android2[index] = allrows.getString(15);
                shek2[index] = allrows.getString(12);

                // Counts TABLE_PM2 rows whose s4 matches this row's sn2 value; the adapter shows
                // this count with the up arrow.
                allrows2 = mydb.rawQuery("SELECT * FROM TABLE_PM2 WHERE s4=?", new String[]{String.valueOf(sn2[index])});
                index_up[index] =String.valueOf(allrows2.getCount());
                allrows2.close();


                // Counts TABLE_PM2 rows whose s1 matches sn2. The query after it narrows this to
                // rows whose s15 is '0', and that count becomes index_new.
                allrows2 = mydb.rawQuery("SELECT * FROM TABLE_PM2 WHERE s1=?", new String[]{String.valueOf(sn2[index])});
                index_in[index] =String.valueOf(allrows2.getCount());
                allrows2.close();
                allrows2 = mydb.rawQuery("SELECT * FROM TABLE_PM2 WHERE s1=? and s15='0'", new String[]{String.valueOf(sn2[index])});
                index_new[index] =String.valueOf(allrows2.getCount());
                allrows2.close();
                index++;

            }
            allrows.close();

            // The adapter is built only after all arrays are filled, because its constructor binds
            // payam2 and getView reads the others by position.
            setListAdapter(new KhandanAdapter());
        } catch (Exception e) {
            Toast.makeText(this, "inbox-2", Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Queues one POST to khaandan1 carrying et1's number, the sort direction and the page offset.
     * The listener then replaces TABLE_INBOX2 with the returned rows and redraws through ref().
     * The listeners are rebuilt on every call but always do the same thing.
     */
    public void khandan1() {


        listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    try {
                        // The tables are cleared again when the reply arrives, because the reply
                        // fully replaces the page. This also drops anything stored in between by
                        // an earlier overlapping reply.
                        mydb.execSQL("DELETE FROM TABLE_INBOX2 ");
                        mydb.execSQL("DELETE FROM TABLE_pm2 ");


                    } catch (Exception e) {
                        Toast.makeText(_05_khandan1.this, "inbox-4", Toast.LENGTH_LONG).show();
                    }
                    // The body must be a JSON array of objects. A non-array body, or an object
                    // missing any of id and s1 to s15, throws JSONException. That ends the whole
                    // loop at the "eshkal" toast, and the list is not redrawn.
                    JSONArray jsonArray = new JSONArray(response);
                    araye="";
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject =jsonArray.getJSONObject(i);

                        // araye collects a text dump of every object in the reply. It is rebuilt
                        // from empty on each response.
                        araye+=" id: "+jsonObject.getString("id")+"\n"+
                                " s1: "+jsonObject.getString("s1") +"\n"+
                                " s2: "+jsonObject.getString("s2") +"\n"+
                                " s3: "+jsonObject.getString("s3") +"\n"+
                                " s4: "+jsonObject.getString("s4") +"\n"+
                                " s5: "+jsonObject.getString("s5") +"\n"+
                                " s6: "+jsonObject.getString("s6") +"\n"+
                                " s7: "+jsonObject.getString("s7") +"\n"+
                                " s8: "+jsonObject.getString("s8") +"\n"+
                                " s9: "+jsonObject.getString("s9") +"\n"+
                                " s10: "+jsonObject.getString("s10") +"\n"+
                                " s11: "+jsonObject.getString("s11") +"\n"+
                                " s12: "+jsonObject.getString("s12") +"\n"+
                                " s13: "+jsonObject.getString("s13") +"\n"+
                                " s14: "+jsonObject.getString("s14") +"\n"+
                                " s15: "+jsonObject.getString("s15") +"\n"+

                                "\n";
                        s1 =jsonObject.getString("s1");
                        s2 =jsonObject.getString("s2");
                        s3 =jsonObject.getString("s3");
                        s4 =jsonObject.getString("s4");
                        s5 =jsonObject.getString("s5");
                        s6 =jsonObject.getString("s6");
                        s7 =jsonObject.getString("s7");
                        s8 =jsonObject.getString("s8");
                        s9 =jsonObject.getString("s9");
                        s10 =jsonObject.getString("s10");
                        s11 =jsonObject.getString("s11");
                        s12 =jsonObject.getString("s12");
                        s13 =jsonObject.getString("s13");
                        s14 =jsonObject.getString("s14");
                        s15 =jsonObject.getString("s15");
                        // JSON null read through getString comes back as the text "null". Such an
                        // object is skipped with a toast and not stored.
                        if(s2.equals("null")){
                            Toast.makeText(_05_khandan1.this,"null", Toast.LENGTH_LONG).show();
                        }
                        else{

                            try {

                                // The bound parameters keep the fifteen values in the same s1 to
                                // s15 column order that ref() reads back by index.
                                mydb.execSQL("INSERT INTO TABLE_INBOX2 (s1,s2,s3,s4,s5,s6,s7,s8,s9,s10,s11,s12,s13,s14,s15) VALUES " +
                                        "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                        new Object[]{s1, s2, s3, s4, s5, s6, s7, s8, s9, s10, s11, s12, s13, s14, s15});

                                // Runs once for every stored row and sets the fixed row with ID 11
                                // in TABLE_ATAN to 'pm_1'.
                                mydb.execSQL("UPDATE TABLE_ATAN SET s1 = 'pm_1' WHERE ID = '11'");
                            } catch (Exception e) {
                                Toast.makeText(_05_khandan1.this, "inbox-4", Toast.LENGTH_LONG).show();
                            }

                        }

                    }
                    // An empty page shows a not-found toast and steps back one page through
                    // tvghabli's handler. That handler queues another request when page is above 0
                    // and does nothing at 0.
                    if(jsonArray.length()==0){
                        Toast.makeText(_05_khandan1.this,"پیامی پیدا نشد", Toast.LENGTH_LONG).show();
                        tvghabli.callOnClick();
                    }
                    // The spinner that the click handler showed is hidden here, and then the list
                    // is rebuilt from the rows just stored.
                    pb1.setVisibility(View.INVISIBLE);
                    ref();
                    item1=0;

                } catch (JSONException e) {
                    Toast.makeText(_05_khandan1.this, "eshkal", Toast.LENGTH_LONG).show();
                }

            }
        };

        // A failed request hides the spinner and shows "eshkal". The tables, which the click
        // handler already emptied, and the list are left as they are.
        error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Registration Error: " + error.getMessage());
                pb1.setVisibility(View.INVISIBLE);
                Toast.makeText(_05_khandan1.this, "eshkal", Toast.LENGTH_LONG).show();


            }
        };


        // Volley calls getParams when it encodes the POST body, so the values sent are the ones
        // held at that moment, not when khandan1 was entered.
        StringRequest request1 = new StringRequest(Request.Method.POST, khaandan1, listener, error) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("dates1", String.valueOf(et1.getText()));
                params.put("dates2", String.valueOf(from_end));
                params.put("dates3", String.valueOf(page));

                return params;
            }
        };

        // Queuing returns at once. Volley runs the request in the background and calls the
        // listeners on the main thread.
        request.add(request1);



    }


    /**
     * Left empty on purpose in effect: rows react to taps through the lb listener set in getView.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

    }
    /**
     * An ArrayAdapter over payam2, so the list's row count is payam2's length. getView takes every
     * other field from the parallel arrays at the same position.
     */
    class KhandanAdapter extends ArrayAdapter<String> {
        public KhandanAdapter(){
            super (_05_khandan1.this, R.layout.clv_khandan1,payam2);
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent){
            final LayoutInflater inflater=getLayoutInflater();
            // A new row is inflated on every call and convertView is never reused, so each row's
            // views and listener are freshly bound to its position.
            View rowView=inflater.inflate(R.layout.clv_khandan1,parent,false);
            TextView tvread = rowView.findViewById(R.id.tvread);
            final TextView tvpayam = rowView.findViewById(R.id.tvpayam);
            TextView tvtarikh = rowView.findViewById(R.id.tvtarikh);
            TextView tvsaat = rowView.findViewById(R.id.tvsaat);
            TextView tvversion = rowView.findViewById(R.id.tvversion);
            TextView tvesm=rowView.findViewById(R.id.tvesm);
            ImageView img=rowView.findViewById(R.id.img);
            TextView tvindex_in=rowView.findViewById(R.id.tvindex_in);
            TextView tvindex_up = rowView.findViewById(R.id.tvindex_up);
            TextView tvpsn1=rowView.findViewById(R.id.tvpsn1);
            TextView tvpsn2 = rowView.findViewById(R.id.tvpsn2);
            TextView tvesm2 = rowView.findViewById(R.id.tvesm2);
            LinearLayout lb=rowView.findViewById(R.id.lb);
            LinearLayout lba=rowView.findViewById(R.id.lba);


            // Tapping a row reads column 3 of TABLE_ATAN position 2 into atanValue and sets s15 to
            // '1' for inbox rows whose s1 matches this row. It then empties TABLE_PM2 and opens
            // _05_khandan3.
            lb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
                        allrows.moveToPosition(2);
                        atanValue = allrows.getString(3);
                        allrows.close();

                        mydb.execSQL("UPDATE TABLE_INBOX2 SET s15 = '1' WHERE s1 = ?", new Object[]{String.valueOf(sn2[position])});
                        mydb.execSQL("DELETE FROM TABLE_PM2 ");


                        // _05_khandan3 receives a three-element array under "key_name" in this
                        // fixed order: psn_1, psn_2, then esm2.
                        String[] key_name = new String[3];
                        key_name[0] = psn_1[position];
                        key_name[1] = psn_2[position];
                        key_name[2] = esm2[position];


                        Intent intent = new Intent(_05_khandan1.this, _05_khandan3.class);
                        intent.putExtra("key_name", key_name);

                        startActivity(intent);

                    } catch (Exception e) {
                        Toast.makeText(_05_khandan1.this, "inbox_07", Toast.LENGTH_LONG).show();
                    }

                }
            });
            // The container is turned upside down, while the gravity set below moves the row's
            // content to the left or right edge.
            lba.setRotation(180);

            // The font is loaded from assets on every getView call and applied only to tvread.
            tvread.setTypeface(Typeface.createFromAsset(getAssets(),"Fonts/h2.ttf"));
            tvpayam.setText(String.valueOf(payam2[position]));
            tvversion.setText("شماره کاربری : " +  String.valueOf(version2[position]));
            tvsaat.setText(String.valueOf(saat2[position]));
            tvtarikh.setText(String.valueOf(tarikh2[position]));
            tvesm.setText(String.valueOf(esm2[position]));
            tvesm2.setText(String.valueOf(sim2[position]));
            tvindex_in.setText("⬇"+String.valueOf(index_in[position]));
            tvindex_up.setText("⬆"+String.valueOf(index_up[position]));
            // tvindex_in ends up showing the 1-based row number, so the first row shows "1". This
            // replaces the arrow and count set two lines earlier.
            tvindex_in.setText(String.valueOf(position+1));
            tvpsn1.setText(String.valueOf(psn_1[position]));
            tvpsn2.setText(String.valueOf(psn_2[position]));
            // tvread is collapsed to zero size by default and is only given room again when
            // android2 is "0".
            tvread.setLayoutParams(new LinearLayout.LayoutParams(0,0));




            // When android2 is "0", tvread shows the index_new count, that is the matching
            // TABLE_PM2 rows whose s15 is '0'.
            if(android2[position].equals("0")){
                tvread.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tvread.setText(String.valueOf(index_new[position]));

            }

            // Rows whose version2 equals the number typed in et2 get a highlighted background and
            // left gravity; all other rows get right gravity.
            if(version2[position].equals(String.valueOf(et2.getText()))){
                lb.setBackgroundColor(Color.parseColor("#E0CFE3"));
                lba.setGravity(Gravity.LEFT);

            }else {

                lba.setGravity(Gravity.RIGHT);

            }
            // Only the exact strings "1" to "40" choose stk01 to stk40. A form like "01", the "a"
            // filler or any other value falls through to the empty drawable.
            if(shek2[position].equals("1")){
                img.setImageResource(R.drawable.stk01);
            }else if(shek2[position].equals("2")){
                img.setImageResource(R.drawable.stk02);
            }else if(shek2[position].equals("3")){
                img.setImageResource(R.drawable.stk03);
            }else if(shek2[position].equals("4")){
                img.setImageResource(R.drawable.stk04);
            }else if(shek2[position].equals("5")){
                img.setImageResource(R.drawable.stk05);
            }else if(shek2[position].equals("6")){
                img.setImageResource(R.drawable.stk06);
            }else if(shek2[position].equals("7")){
                img.setImageResource(R.drawable.stk07);
            }else if(shek2[position].equals("8")){
                img.setImageResource(R.drawable.stk08);
            }else if(shek2[position].equals("9")){
                img.setImageResource(R.drawable.stk09);
            }
            else if(shek2[position].equals("10")){
                img.setImageResource(R.drawable.stk10);
            }
            else if(shek2[position].equals("11")){
                img.setImageResource(R.drawable.stk11);
            }
            else if(shek2[position].equals("12")){
                img.setImageResource(R.drawable.stk12);
            }
            else if(shek2[position].equals("13")){
                img.setImageResource(R.drawable.stk13);
            }
            else if(shek2[position].equals("14")){
                img.setImageResource(R.drawable.stk14);
            }
            else if(shek2[position].equals("15")){
                img.setImageResource(R.drawable.stk15);
            }
            else if(shek2[position].equals("16")){
                img.setImageResource(R.drawable.stk16);
            }
            else if(shek2[position].equals("17")){
                img.setImageResource(R.drawable.stk17);
            }
            else if(shek2[position].equals("18")){
                img.setImageResource(R.drawable.stk18);
            }
            else if(shek2[position].equals("19")){
                img.setImageResource(R.drawable.stk19);
            }
            else if(shek2[position].equals("20")){
                img.setImageResource(R.drawable.stk20);
            }
            else if(shek2[position].equals("21")){
                img.setImageResource(R.drawable.stk21);
            }
            else if(shek2[position].equals("22")){
                img.setImageResource(R.drawable.stk22);
            }
            else if(shek2[position].equals("23")){
                img.setImageResource(R.drawable.stk23);
            }
            else if(shek2[position].equals("24")){
                img.setImageResource(R.drawable.stk24);
            }
            else if(shek2[position].equals("25")){
                img.setImageResource(R.drawable.stk25);
            }
            else if(shek2[position].equals("26")){
                img.setImageResource(R.drawable.stk26);
            }
            else if(shek2[position].equals("27")){
                img.setImageResource(R.drawable.stk27);
            }
            else if(shek2[position].equals("28")){
                img.setImageResource(R.drawable.stk28);
            }
            else if(shek2[position].equals("29")){
                img.setImageResource(R.drawable.stk29);
            }
            else if(shek2[position].equals("30")){
                img.setImageResource(R.drawable.stk30);
            }
            else if(shek2[position].equals("31")){
                img.setImageResource(R.drawable.stk31);
            }
            else if(shek2[position].equals("32")){
                img.setImageResource(R.drawable.stk32);
            }
            else if(shek2[position].equals("33")){
                img.setImageResource(R.drawable.stk33);
            }
            else if(shek2[position].equals("34")){
                img.setImageResource(R.drawable.stk34);
            }
            else if(shek2[position].equals("35")){
                img.setImageResource(R.drawable.stk35);
            }
            else if(shek2[position].equals("36")){
                img.setImageResource(R.drawable.stk36);
            }
            else if(shek2[position].equals("37")){
                img.setImageResource(R.drawable.stk37);
            }
            else if(shek2[position].equals("38")){
                img.setImageResource(R.drawable.stk38);
            }
            else if(shek2[position].equals("39")){
                img.setImageResource(R.drawable.stk39);
            }
            else if(shek2[position].equals("40")){
                img.setImageResource(R.drawable.stk40);
            }
            else{
                img.setImageResource(R.drawable.empty);
            }

            return rowView;
        }
    }
}
