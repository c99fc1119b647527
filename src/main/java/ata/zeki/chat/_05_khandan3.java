/*
 * Shows one page of messages fetched from a server, keeping them in an encrypted SQLCipher table
 * and listing them through a custom adapter. onCreate reads the server address from the eighth row
 * of TABLE_ATAN, builds a Volley queue whose HTTPS connections trust only the certificate in
 * R.raw.cert, and calls khandan3(). khandan3() POSTs the two intent values, the page offset and
 * the sort order. Its listener inserts each returned object into TABLE_PM2, and ref() then
 * rebuilds parallel arrays from that table for MessageAdapter. The paging buttons clear the
 * tables, shift page by 10 and fetch again, while the arrow only changes the order used by the
 * next fetch.
 */
package ata.zeki.chat;

import android.app.ActionBar;
import android.app.ListActivity;
import android.content.ClipboardManager;
import android.content.Context;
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

public class _05_khandan3 extends ListActivity {
    Cursor allrows;
    SQLiteDatabase mydb;
    Cursor allrows2;

    /**
     * dbName, vname and poshe are copied from this Globals instance when the activity object
     * is built; vname and poshe become path segments of the request URL.
     */
    Globals global = new Globals();
    String dbName = global.dbname;
    File databaseFile;
    ListView list;
    String vname = global.vname;
    String poshe = global.poshe;
    /**
     * Subtracted from the wanted row number, so moveToPosition(8 - rowOffset) lands on cursor
     * position 7, the eighth row.
     */
    int rowOffset=1;
    int dar;
    int count,i,j,k,p,s,v,w,h,id,daryaft,lent,rpt,kpk;

    String time;
    String intent;
    String khandan3="";
    String psn;
    String adres="";

    /**
     * Offset sent to the server as dates3. It moves in steps of 10 and never goes below 0, and the
     * page box shows page/10 + 1, so offset 20 displays 3.
     */
    int page=0;

String pm_bg="";
    TextView tvghabli,tvbadi,tvtitr,tvup;
    Button bkhndn;
    TextView et3;
    String s1="",s2="",s3="",s4="",s5="",s6="",s7="",s8="",s9="",s10="",s11="",s12="",s13="",s14="",s15="";
/**
 * Parallel arrays filled by ref(): index i in each describes the same list row, and MessageAdapter
 * reads them by position, so they must always be rebuilt together with equal length.
 */
private String[] sn2,payam2,snyou2,esm2,version2,goshi2,tarikh2,android2,saat2,sim2,no2;
private String[] index_in,index_up,index_new,shek2,mypm;
private String[] psn_1,psn_2;
ProgressBar prg1;
RequestQueue request;
String psn2="";
String araye="";

int oc=1;
    String inbox_new="";
    /**
     * Sort order sent as dates4, either "asc" or "desc"; the arrow toggles it, but the new value
     * only takes effect on the next fetch.
     */
    String from_end="asc";
    Response.Listener<String> listener = null;
    Response.ErrorListener error = null;
    String snn="9";
    String extraText="";
    int breaking=0;

    /**
     * Builds a socket factory whose trust manager accepts only server chains ending at the single
     * certificate in R.raw.cert. Any failure is rethrown as an AssertionError, which aborts
     * onCreate because nothing there catches it.
     */
    private SSLSocketFactory newSslSocketFactory() {
        try {
            CertificateFactory cf;

            // On API 23 and below the certificate factory is requested from the "BC" provider;
            // later releases use the default provider.
            if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.M){
                cf = CertificateFactory.getInstance("X.509","BC");
            }else{

                cf = CertificateFactory.getInstance("X.509");
            }

            // Get an instance of the Bouncy Castle KeyStore format
            KeyStore keyStore = KeyStore.getInstance("BKS");

            // Get the resource containing our CA
            InputStream is = getApplicationContext().getResources().openRawResource(R.raw.cert);
            Certificate ca = cf.generateCertificate(is);

            // Create a KeyStore containing our trusted CAs
            try {
                // Loading with a null stream and password creates an empty BKS store, into which
                // the one certificate is placed under the alias "ca".
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);
            } finally {
                // The raw resource stream is closed in finally whether or not storing the
                // certificate succeeds.
                is.close();
            }

            // Create a TrustManager that trusts the CAs in our KeyStore
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers and a null random source mean no client certificate is offered and
            // the default SecureRandom is used.
            context.init(null, tmf.getTrustManagers(), null);

            return context.getSocketFactory();

        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView adds content, otherwise Android
        // throws, so it stays first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//for delete action bar

        super.onCreate(savedInstanceState);
        setContentView(R.layout._05_khandan3);
        tvtitr=findViewById(R.id.tvtitr);
        bkhndn=findViewById(R.id.bkhndn);
        et3=findViewById(R.id.et3);
        prg1=findViewById(R.id.prg1);
        tvup=findViewById(R.id.tvup);
        tvbadi=findViewById(R.id.tvbadi);
        tvghabli=findViewById(R.id.tvghabli);


        try {

            SQLiteDatabase.loadLibs(this);
            databaseFile = getDatabasePath(dbName);
            databaseFile.mkdirs();
            // Opens or creates the SQLCipher file with the given passphrase; loadLibs above must
            // run before any SQLCipher call.
            mydb = SQLiteDatabase.openOrCreateDatabase(databaseFile, "DATABASE_PASSWORD", null);
            allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
            // The server base address is taken from column 1 of cursor position 7 in TABLE_ATAN.
            // If the table has fewer rows the read throws, only the "start_t" toast appears, and
            // khandan3 stays the empty string.
            allrows.moveToPosition(8 -rowOffset);
            adres= allrows.getString(1);
            allrows.close();
            // Example: with adres "A", vname "V" and poshe "P", the URL becomes
            // "AV/P05_khandan3.php".
            khandan3 = adres+vname+"/"+poshe+"05_khandan3.php";
            mydb.execSQL("DELETE FROM TABLE_pm2 ");

        }catch (Exception e) {Toast.makeText(_05_khandan3.this,"start_t",Toast.LENGTH_LONG).show();}
        // Every request on this queue goes through HurlStack with the pinned socket factory, and
        // the queue must exist before khandan3() adds its request.
        request = Volley.newRequestQueue(this, new HurlStack(null, newSslSocketFactory()));

        Bundle extras = getIntent().getExtras();
        if(extras!=null)
        {
            // mypm must hold at least three entries. Entry [2] is the title here, [0] and [1] are
            // posted as dates1 and dates2, and [1] also marks the user's own rows in getView.
            mypm = extras.getStringArray("key_name");
            tvtitr.setText(mypm[2]);
        }

// TABLE_PM2 was emptied above, so the first fetch lists only its own rows, as the paging handlers do.
khandan3();



        tvup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles between the two orders and turns the arrow to match: desc goes to asc
                // with a 180 degree turn, and asc goes to desc with none. Nothing is fetched here.
                if (from_end.equals("desc")){
                    tvup.setRotation(180);
                    from_end="asc";
                    Toast.makeText(_05_khandan3.this,"از اول به آخر",Toast.LENGTH_LONG).show();
                }else{

                tvup.setRotation(0);
                    from_end="desc";

                    Toast.makeText(_05_khandan3.this,"از آخر به اول",Toast.LENGTH_LONG).show();
                }


            }});

        tvbadi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Advances the offset before clearing and refetching, so getParams sends the new
                // value; offset 10 becomes 20 and the box shows 3.
                page+=10;
                et3.setText(String.valueOf((page/10)+1));
            try {
                // Both tables are emptied so the next page replaces the rows shown instead of
                // joining them; SQLite table names ignore case, so TABLE_pm2 is the table ref()
                // reads as TABLE_PM2.
                mydb.execSQL("DELETE FROM TABLE_INBOX2 ");
                mydb.execSQL("DELETE FROM TABLE_pm2 ");

                khandan3();
                // ref() hides the bar again once a reply is processed, and the error listener
                // after a network error.
                prg1.setVisibility(View.VISIBLE);


            } catch (Exception k) {Toast.makeText(_05_khandan3.this,"inbox-4",Toast.LENGTH_LONG).show();}
            }});

        tvghabli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back stops at offset 0. At 0 a click does nothing, which also ends the
                // step-back that an empty reply triggers.
                if (page>0) {
                    page -= 10;
                    et3.setText(String.valueOf((page / 10) + 1));
                    try {
                        mydb.execSQL("DELETE FROM TABLE_INBOX2 ");
                        mydb.execSQL("DELETE FROM TABLE_pm2 ");

                        khandan3();
                        prg1.setVisibility(View.VISIBLE);


                    } catch (Exception k) {
                        Toast.makeText(_05_khandan3.this, "inbox-4", Toast.LENGTH_LONG).show();
                    }
                }

            }

        });




    }
    /**
     * When the model already begins with the manufacturer, only the model is used. Example:
     * manufacturer "maker" with model "M1" gives "Maker M1", while model "maker M1" gives "Maker
     * M1" alone.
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
     * Upper-cases only the first character. Null or empty input gives "", and a string that
     * already starts in upper case is returned unchanged.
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
     * Reloads the whole of TABLE_PM2 into the parallel arrays, last row first, then installs a new
     * MessageAdapter and hides the progress bar. Any failure shows the "inbox-2" toast and leaves
     * the previous adapter in place.
     */
    private void ref(){
        try {

        allrows = mydb.rawQuery("SELECT * FROM TABLE_PM2  ", null);
        int count = allrows.getCount();

        // Every array is sized to the row count, so MessageAdapter, which takes its length from
        // payam2, never indexes past the others.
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
        index_up = new String[count];
        index_new = new String[count];

        psn_1 = new String[count];

        psn_2 = new String[count];

        for (int l = 0; l < count; l++) {

            sn2[l] = "a";
            payam2[l] = "a";
            snyou2[l] = "a";
            esm2[l] = "a";
            version2[l] = "a";
            goshi2[l] = "a";
            tarikh2[l] = "a";
            sim2[l] = "a";
            saat2[l] = "a";
            android2[l] = "a";
            shek2[l] = "a";
            index_in[l] = "a";
            index_up[l] = "a";
            index_new[l] = "a";

            psn_1[l] = "a";

            psn_2[l] = "a";

        }
        // j counts up while l counts down, which reverses the order: with 3 rows, position 2 goes
        // to j 0, position 1 to j 1 and position 0 to j 2.
        int j=0;
        // rows are read from last to first
        for (int l = count - 1; l > -1; l--) {

            allrows.moveToPosition(l);
            psn_1[j] = allrows.getString(3);

            // Column 4 feeds both psn_2 and snyou2, and column 15 feeds android2, which getView
            // tests for "0".
            psn_2[j] =  allrows.getString(4);

            sn2[j] = allrows.getString(1);

          payam2[j] = allrows.getString(2);
            snyou2[j] = allrows.getString(4);
            esm2[j] = allrows.getString(5);
            version2[j] = allrows.getString(6);
            goshi2[j] = allrows.getString(7);
            tarikh2[j] = allrows.getString(8);
            saat2[j] = allrows.getString(9);
            sim2[j] = allrows.getString(10);
          android2[j] = allrows.getString(15);
            shek2[j] = allrows.getString(12);


            // Three per-row counts are keyed on this row's column 1 value: rows whose s4 matches
            // it (index_up), rows whose s1 matches it (index_in), and of those the rows with s15
            // '0' (index_new). Each query rescans the table, so ref() runs three queries per row.
            allrows2 = mydb.rawQuery("SELECT * FROM TABLE_PM2 WHERE s4=?" , new String[]{String.valueOf(sn2[j])});
            index_up[j] = String.valueOf(allrows2.getCount());
            allrows2.close();
            allrows2 = mydb.rawQuery("SELECT * FROM TABLE_PM2 WHERE s1=?" , new String[]{String.valueOf(sn2[j])});
            index_in[j] = String.valueOf(allrows2.getCount());
            allrows2.close();
            allrows2 = mydb.rawQuery("SELECT * FROM TABLE_PM2 WHERE s1=? and s15='0'" , new String[]{String.valueOf(sn2[j])});
            index_new[j] = String.valueOf(allrows2.getCount());
            allrows2.close();

            j++;

        }
        allrows.close();
        // A fresh adapter is needed because the arrays were replaced, and the old adapter was
        // built over the previous payam2 array.
        setListAdapter(new MessageAdapter());
        prg1.setVisibility(View.INVISIBLE);

        } catch (Exception e) {
        Toast.makeText(_05_khandan3.this,"inbox-2",Toast.LENGTH_LONG).show();}

    }


    /**
     * Builds and queues one POST to the khandan3 URL. Volley runs the listener on the main thread
     * when the reply arrives, and each call replaces the listener and error fields.
     */
    public void khandan3() {

        listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);

                    // araye is rebuilt on every reply as a text dump of each object's id and s1 to
                    // s15 fields.
                    araye = "";

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        araye += " id: " + jsonObject.getString("id") +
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

                        // The fifteen values of the current object are kept in fields s1 to s15
                        // and bound in that order to the insert. getString throws JSONException if
                        // a key is missing, which ends the whole loop with the "eshkal" toast.
                        s1=jsonObject.getString("s1");
                        s2=jsonObject.getString("s2");
                        s3=jsonObject.getString("s3");
                        s4=jsonObject.getString("s4");
                        s5=jsonObject.getString("s5");
                        s6=jsonObject.getString("s6");
                        s7=jsonObject.getString("s7");
                        s8=jsonObject.getString("s8");
                        s9=jsonObject.getString("s9");
                        s10=jsonObject.getString("s10");
                        s11=jsonObject.getString("s11");
                        s12=jsonObject.getString("s12");

                        s13=jsonObject.getString("s13");
                       s14=jsonObject.getString("s14");
                        s15=jsonObject.getString("s15");

                        //insert
                    if (!s2.equals("null")) {
                        try {

                            // Objects whose s2 reads as the text "null", which is also what
                            // getString gives for a JSON null, are skipped. The rest are inserted
                            // and ref() rebuilds the list after each insert, while an insert
                            // failure only shows "inbox-3".
                            mydb.execSQL("INSERT INTO TABLE_PM2 (s1,s2,s3,s4,s5,s6,s7,s8,s9,s10,s11,s12,s13,s14,s15) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{s1, s2, s3, s4, s5, s6, s7, s8, s9, s10, s11, s12, s13, s14, s15});
                            ref();}catch (Exception e){Toast.makeText(_05_khandan3.this,"inbox-3",Toast.LENGTH_LONG).show();}


                    }



                    }

                    // An empty array means the page has no messages. The toast shows and a
                    // simulated back click steps to the previous offset and refetches, so an empty
                    // reply for offset 20 leads to a request for 10; at offset 0 nothing more
                    // happens.
                    if(jsonArray.length()==0){Toast.makeText(_05_khandan3.this, "پیامی پیدا نشد", Toast.LENGTH_LONG).show();
                        tvghabli.callOnClick();
                    }
                    // Runs even when nothing was inserted, so after every reply the list matches
                    // TABLE_PM2, including an empty list after the tables were cleared.
                    ref();


                } catch (JSONException e) {
                    Toast.makeText(_05_khandan3.this, "eshkal", Toast.LENGTH_LONG).show();
                }

            }
        };

        error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures hide the bar and show "eshkal", with no change to the
                // list.
                Log.e("TAG", "Registration Error: " + error.getMessage());
                prg1.setVisibility(View.INVISIBLE);
                Toast.makeText(_05_khandan3.this, "eshkal", Toast.LENGTH_LONG).show();

            }
        };


        StringRequest stringRequest = new StringRequest(Request.Method.POST, khandan3, listener, error) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // getParams runs when Volley sends the request, so page and from_end are read at
                // send time, and mypm must be non-null by then.
                params.put("dates1", String.valueOf(mypm[0]));
                params.put("dates2", String.valueOf(mypm[1]));

                params.put("dates3", String.valueOf(page));
                params.put("dates4", String.valueOf(from_end));


                return params;

            }

        };
        request.add(stringRequest);

    }
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

    }

    /**
     * ArrayAdapter over payam2, so the row count equals that array's length; each row's other
     * fields come from the parallel arrays at the same position.
     */
    class MessageAdapter extends ArrayAdapter<String> {

        public MessageAdapter() {
            super(_05_khandan3.this, R.layout.clv_khandan3, payam2);

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so every row is inflated fresh from the layout's
            // defaults, and the badge settings below start over for each row.
            View root = getLayoutInflater().inflate(R.layout.clv_khandan3, parent, false);


            final TextView tvread = root.findViewById(R.id.tvread);
            final TextView tvpayam = root.findViewById(R.id.tvpayam);
            final TextView tvtarikh = root.findViewById(R.id.tvtarikh);
            final TextView tvsaat = root.findViewById(R.id.tvsaat);
            final TextView tvversion = root.findViewById(R.id.tvversion);
            final TextView tvesm = root.findViewById(R.id.tvesm);
            final ImageView img = root.findViewById(R.id.img);
            final TextView tvindex_in = root.findViewById(R.id.tvindex_in);
            final TextView tvindex_up = root.findViewById(R.id.tvindex_up);
            final TextView tvpsn1 = root.findViewById(R.id.tvpsn1);
            final TextView tvpsn2 = root.findViewById(R.id.tvpsn2);

            final LinearLayout lb = root.findViewById(R.id.lb);
            final LinearLayout lba = root.findViewById(R.id.lba);


            tvpayam.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    //copy

                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                    // Tapping the message text copies it to the clipboard and confirms with a
                    // short toast.
                    clipboard.setText(String.valueOf(tvpayam.getText()));
                    Toast.makeText(getBaseContext(), "کپی شد", Toast.LENGTH_SHORT).show();

                }

            });

            // The font asset is loaded on every getView call and applied only to the unread badge.
            tvread.setTypeface(Typeface.createFromAsset(getAssets(), "Fonts/h2.ttf"));

            //rotate shapealpha
            lba.setRotation(180);

            // lba is turned 180 degrees just above, and its gravity is set further down depending
            // on whose row this is.
            tvpayam.setText(String.valueOf(payam2[position]));
            tvversion.setText("شماره کاربری : "+String.valueOf(version2[position]));
            tvsaat.setText(String.valueOf(saat2[position]));
            tvtarikh.setText(String.valueOf(tarikh2[position]));
            tvesm.setText(String.valueOf(esm2[position]));


            tvindex_in.setText(("⬇") + String.valueOf(index_in[position]));
            tvindex_up.setText(("⬆") + String.valueOf(index_up[position]));

            tvpsn1.setText(String.valueOf(psn_1[position]));

            tvpsn2.setText(String.valueOf(psn_2[position]));

            // The badge is collapsed to zero size and only given wrap-content size when android2
            // (column 15) is "0". In that case it shows index_new, the count of matching rows with
            // s15 '0'.
            tvread.setLayoutParams(new LinearLayout.LayoutParams(0,0));

            if (android2[position].equals("0")){
                tvread.setLayoutParams(new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
                tvread.setText(String.valueOf(index_new[position]));

            }

           // Rows whose psn_1 (column 3) equals mypm[1] are tinted and aligned left; all others
           // keep the layout's background and align right.
           if(psn_1[position].equals(mypm[1])){
               lb.setBackgroundColor(Color.parseColor("#CFE3CD"));

               lba.setGravity(Gravity.LEFT);


            }else{

               lba.setGravity(Gravity.RIGHT);
           }

            // shek2 values "1" to "40" select stk01 to stk40 in matching order; any other value,
            // including "0" or an empty string, shows the empty drawable.
            if(shek2[position].equals("1")){ img.setImageResource(R.drawable.stk01);
            }else if(shek2[position].equals("2")){ img.setImageResource(R.drawable.stk02);
            }else if(shek2[position].equals("3")){ img.setImageResource(R.drawable.stk03);
            }else if(shek2[position].equals("4")){ img.setImageResource(R.drawable.stk04);
            }else if(shek2[position].equals("5")){ img.setImageResource(R.drawable.stk05);
            }else if(shek2[position].equals("6")){ img.setImageResource(R.drawable.stk06);
            }else if(shek2[position].equals("7")){ img.setImageResource(R.drawable.stk07);
            }else if(shek2[position].equals("8")){ img.setImageResource(R.drawable.stk08);
            }else if(shek2[position].equals("9")){ img.setImageResource(R.drawable.stk09);
            }else if(shek2[position].equals("10")){ img.setImageResource(R.drawable.stk10);
            }else if(shek2[position].equals("11")){ img.setImageResource(R.drawable.stk11);
            }else if(shek2[position].equals("12")){ img.setImageResource(R.drawable.stk12);
            }else if(shek2[position].equals("13")){ img.setImageResource(R.drawable.stk13);
            }else if(shek2[position].equals("14")){ img.setImageResource(R.drawable.stk14);
            }else if(shek2[position].equals("15")){ img.setImageResource(R.drawable.stk15);
            }else if(shek2[position].equals("16")){ img.setImageResource(R.drawable.stk16);
            }else if(shek2[position].equals("17")){ img.setImageResource(R.drawable.stk17);
            }else if(shek2[position].equals("18")){ img.setImageResource(R.drawable.stk18);
            }else if(shek2[position].equals("19")){ img.setImageResource(R.drawable.stk19);
            }else if(shek2[position].equals("20")){ img.setImageResource(R.drawable.stk20);
            }else if(shek2[position].equals("21")){ img.setImageResource(R.drawable.stk21);
            }else if(shek2[position].equals("22")){ img.setImageResource(R.drawable.stk22);
            }else if(shek2[position].equals("23")){ img.setImageResource(R.drawable.stk23);
            }else if(shek2[position].equals("24")){ img.setImageResource(R.drawable.stk24);
            }else if(shek2[position].equals("25")){ img.setImageResource(R.drawable.stk25);
            }else if(shek2[position].equals("26")){ img.setImageResource(R.drawable.stk26);
            }else if(shek2[position].equals("27")){ img.setImageResource(R.drawable.stk27);
            }else if(shek2[position].equals("28")){ img.setImageResource(R.drawable.stk28);
            }else if(shek2[position].equals("29")){ img.setImageResource(R.drawable.stk29);
            }else if(shek2[position].equals("30")){ img.setImageResource(R.drawable.stk30);
            }else if(shek2[position].equals("31")){ img.setImageResource(R.drawable.stk31);
            }else if(shek2[position].equals("32")){ img.setImageResource(R.drawable.stk32);
            }else if(shek2[position].equals("33")){ img.setImageResource(R.drawable.stk33);
            }else if(shek2[position].equals("34")){ img.setImageResource(R.drawable.stk34);
            }else if(shek2[position].equals("35")){ img.setImageResource(R.drawable.stk35);
            }else if(shek2[position].equals("36")){ img.setImageResource(R.drawable.stk36);
            }else if(shek2[position].equals("37")){ img.setImageResource(R.drawable.stk37);
            }else if(shek2[position].equals("38")){ img.setImageResource(R.drawable.stk38);
            }else if(shek2[position].equals("39")){ img.setImageResource(R.drawable.stk39);
            }else if(shek2[position].equals("40")){ img.setImageResource(R.drawable.stk40);
            }else{
                img.setImageResource(R.drawable.empty);
            }

            return root;
        }
    }



}
