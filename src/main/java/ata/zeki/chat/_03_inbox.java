/*
 * Shows the current user's list of conversations from an encrypted SQLCipher database and pulls
 * new messages from a server into it. onCreate opens the database and reads settings from
 * TABLE_ATAN by row position: the user identifier psn, the server address and a pending flag. It
 * builds a Volley queue whose HTTPS connections trust only a bundled certificate, then calls
 * inbox(). inbox() POSTs psn; for each JSON record returned it appends a row to TABLE_PM and
 * replaces the matching TABLE_INBOX row, then calls ref(). ref() rebuilds the parallel arrays that
 * InboxAdapter reads by position, and every click, delete and timer path goes back through ref().
 */
package ata.zeki.chat;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
 * Runs as a ListActivity, so the list on screen is whatever adapter ref() last passed to
 * setListAdapter. All fields are shared between lifecycle methods, click listeners, Volley
 * callbacks and the Handler timer, and all of these run on the main thread.
 */
public class _03_inbox extends ListActivity {
    File databaseFile;

    int w;

    int dar;
    int count,rpt;
    Button bdel,bshot;
    int id;

    /**
     * Subtracted from 8 in onCreate, so the server address is read from row position 7.
     */
    int rowOffset=1;

    int h,i,j,k,p,s,v;

    int oc=1;
    /**
     * Parallel arrays that ref() rebuilds on every call, all of length h. Slot i of every array
     * describes the same conversation, and InboxAdapter and onListItemClick index them with the
     * list position.
     */
    private String[] sn2,saat2,tarikh2,esm2,no2,
    version2,android2,goshi2,sim2,shek2,
    snyou2,payam2,drj,index_in,index_up,index_new;
    /**
     * Built in onCreate on a pinned socket factory. It stays null if that block fails, and a later
     * inbox() call would then throw on request.add.
     */
    RequestQueue request;

    String intent;

    String sha7,psn,time,psn2="";
    String araye="",pm_bg="";

    /**
     * Taken from the launching intent's "key_name" int extra and 0 when there are no extras.
     * timer1000 fetches only while the counter in TABLE_ATAN row 3 equals this value.
     */
    int daryaft;

    /**
     * Hold the fields of the JSON record that inbox() is currently copying into the database. They
     * are overwritten for every record and bound in s1..s15 column order.
     */
    String s1 ="",s2 ="",s3 ="",
            s4 ="",s5 ="",s6 ="",
            s7 ="",s8 ="",s9 ="",
            s10 ="",s11 ="",s12 ="",
            s13 ="",s14 ="",s15 ="";

    String inbox_new="";

    int screenHeight,screenWidth,lent;

    ListView list;
    private TextView tvtohi;
    int kpk;
    /**
     * Set on each list click from TABLE_ATAN row 2 column 3. timer1000 refreshes the list while
     * that stored value still equals this one.
     */
    String atanValue="";
    ImageView bsearch;
    Response.Listener<String> listener=null;
    Response.ErrorListener error=null;
    /**
     * Cursors are reused. Every rawQuery replaces the reference, so a cursor read after another
     * method has run may point at a different query.
     */
    Cursor allrows,allrows2;
    SQLiteDatabase mydb;
    Globals global=new Globals();
    String dbName =global.dbname;
    String vname=global.vname;
    int vcode =Integer.valueOf(global.vcode);
    String poshe =global.poshe,taghirat1=global.taghirat1;

    String adres="";
    /**
     * Default relative endpoint; onCreate replaces it with the full URL built from the stored
     * address.
     */
    String inbox="0000_inbox.php";

    int breaking=0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump can intercept view inflation for this activity; its
        // interceptors do not apply to views inflated without this wrapper.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    /**
     * Builds a socket factory whose trust store holds only the certificate in R.raw.cert. HTTPS
     * peers must chain to that certificate, and the system CAs are not consulted. Any failure is
     * rethrown as an AssertionError, which is an Error and not an Exception, so the catch
     * (Exception) in onCreate does not intercept it.
     */
    private SSLSocketFactory newSslSocketFactory() {
        try {
            CertificateFactory cf;
            // On API level 23 and below the "BC" provider is named explicitly; newer levels use
            // the default provider for X.509.
            if(Build.VERSION.SDK_INT<= Build.VERSION_CODES.M) cf = CertificateFactory.getInstance("X.509","BC");
            else  cf = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance("BKS");
            InputStream caInput = getApplicationContext().getResources().openRawResource(R.raw.cert);

            Certificate ca = cf.generateCertificate(caInput);
            try
            {
                // Loading with a null stream creates an empty store. A KeyStore must be loaded
                // before setCertificateEntry, or that call throws KeyStoreException.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);
            }
            finally
            {
                caInput.close();
            }
            // initilaize an SSL Context
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");

            // Null key managers mean no client certificate is offered. A null SecureRandom lets
            // the platform choose its default source.
            sslContext.init(null, tmf.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView; requesting a window feature after content has been
        // added throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout._03_inbox);
        // Each setup step sits in its own try block with its own toast code, so a failure in one
        // step leaves the later steps to run with whatever fields are still unset.
        try {
            bsearch = findViewById(R.id.bsearch);
            bdel = findViewById(R.id.bdel);
            bshot = findViewById(R.id.bshot);
            tvtohi = findViewById(R.id.tvtohi);

            // The null first argument means HurlStack applies no URL rewriting; only the TLS
            // socket factory is customised.
            request = Volley.newRequestQueue(this,new HurlStack(null, newSslSocketFactory()));
        } catch (Exception e) {
            Toast.makeText(this, "inbox_01", Toast.LENGTH_LONG).show();
        }

        try {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            screenHeight = dm.heightPixels;
            screenWidth = dm.widthPixels;
        } catch (Exception e) {
            Toast.makeText(this, "chat_11", Toast.LENGTH_LONG).show();
        }

        try {

            // SQLCipher's native libraries must be loaded before any other net.sqlcipher call in
            // this process.
            SQLiteDatabase.loadLibs(this);
            databaseFile = getDatabasePath(dbName);
            databaseFile.mkdirs();

            // The database is opened with a fixed passphrase. Every other place that opens this
            // file must pass the same value, or opening fails.
            mydb= SQLiteDatabase.openOrCreateDatabase(databaseFile, "qaqaqa", null);
            // TABLE_ATAN is read as a settings table by zero-based row position: row 5 gives psn
            // in column 3 and sha7 in column 4, row 7 gives the address in column 1, and row 6
            // gives psn2 in column 3. Inserting or deleting rows in that table shifts every one of
            // these reads.
            allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
            allrows.moveToPosition(5);
            psn=String.valueOf(allrows.getString(3));
            sha7=String.valueOf(allrows.getString(4));
            allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);

            allrows.moveToPosition(8-rowOffset);
            adres=allrows.getString(1);

            allrows.moveToPosition(6);
            psn2=String.valueOf(allrows.getString(3));

            // The stored address is joined directly to vname and the script name, so it must
            // already end with a path separator for the URL to be well formed.
            inbox=adres+vname+"/0000_inbox.php";
        } catch (Exception e) {
            Toast.makeText(this, "inbox_02", Toast.LENGTH_LONG).show();
        }

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                daryaft = extras.getInt("key_name");
            }
        } catch (Exception e) {
            Toast.makeText(this, "inbox_03", Toast.LENGTH_LONG).show();
        }

        try {

            TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // When psn2 holds one of these four labels, psn is replaced by a fixed identifier.
            // inbox() then sends that identifier and ref() lists only rows whose s4 equals it.
            if (psn2.equals("Ekant1")){
                psn="35047193645209";
            }else if(psn2.equals("Ekant2")){
                psn="86586106296241";
            }else if(psn2.equals("Ekant3")){
                psn="35993309679771";
            }else if(psn2.equals("Ekant4")){
                psn="86672902447000";
            }

        } catch (Exception e) {
            Toast.makeText(this, "inbox_04", Toast.LENGTH_LONG).show();
        }

        try {
            allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
            allrows.moveToPosition(11);
            // Reads the flag by position 11 but resets it by ID '12'; both address the same row
            // only while IDs run one above positions. Resetting it here stops timer1000 from
            // fetching again for data this onCreate fetch already covers.
            inbox_new=allrows.getString(1);
            if (inbox_new.equals("inbox_1"))mydb.execSQL("UPDATE TABLE_ATAN SET s1 = 'inbox_0' WHERE ID = '12'");
        } catch (Exception e) {
            Toast.makeText(this, "inbox_05", Toast.LENGTH_LONG).show();
        }

        try {
            // inbox() only queues the request and returns at once, so the list is first filled
            // when the response arrives. The empty-list text is collapsed to 0×0 now and
            // re-expanded by ref() only if no rows are found.
            inbox();
            tvtohi.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        } catch (Exception e) {
            Toast.makeText(this, "inbox_06", Toast.LENGTH_LONG).show();
        }


        bshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_03_inbox.this, _06_mahrom.class);
                startActivity(intent);
            }
        });
        bsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_03_inbox.this, _10_find.class);
                startActivity(intent);
            }
        });
        bdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msg_del();
            }
        });
    }

    @Override
    protected void onListItemClick(ListView list, View view, final int position, long id) {
        try{
            allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
            allrows.moveToPosition(2);
            // Captured so timer1000 can tell whether the value stored in row 2 still matches the
            // one read at this click.
            atanValue = allrows.getString(3);
            mydb.execSQL("UPDATE TABLE_INBOX SET s15 = '1' WHERE s1 = ?", new Object[]{String.valueOf(sn2[position])});
        } catch (Exception e) {
            Toast.makeText(this, "inbox_07", Toast.LENGTH_LONG).show();
        }
        try{
            // The order of this array (conversation key, name, stored value, user number) is what
            // _04_pm reads from the "key_name" extra; reordering it changes what that screen
            // receives.
            String[] strings = {sn2[position],esm2[position],String.valueOf(atanValue),version2[position]};
            Intent iPm=new Intent(_03_inbox.this, _04_pm.class);
            iPm.putExtra("key_name", strings);
            startActivity(iPm);
        } catch (Exception e) {
            Toast.makeText(this, "inbox_08", Toast.LENGTH_LONG).show();
        }

        try {
            // startActivity returns at once, so this refresh runs right away and the row's new
            // read flag is already shown when the user comes back.
            ref();
        } catch (Exception e) {

            Toast.makeText(this, "inbox_09", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true when any network is active. This does not test whether the server can be
     * reached.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
    /**
     * Builds a readable device label without repeating the manufacturer. For example, manufacturer
     * "maker" with model "M2" gives "Maker M2", while model "maker M2" alone gives "Maker M2"
     * through the first branch.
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
     * Upper-cases only the first character and leaves the rest as it is. For example, "maker"
     * becomes "Maker", and null or empty input gives "".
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

    @Override
    public void onBackPressed() {
        try {
            allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
            allrows.moveToPosition(3);
            // Increments the counter stored as text in row 3 column 3, for example "7" becomes
            // "8". That counter is what timer1000 compares with daryaft. Non-numeric text throws
            // NumberFormatException; the catch shows a toast and finish() still runs.
            int keepCount=Integer.valueOf(allrows.getString(3))+1;
            mydb.execSQL("UPDATE TABLE_ATAN SET s3 = '"+keepCount+"' WHERE ID = '4'");
        } catch (Exception e) {
            Toast.makeText(this, "inbox_14", Toast.LENGTH_LONG).show();
        }
        finish();
    }

 /**
  * Shows a yes/no dialog. Yes empties both TABLE_INBOX and TABLE_PM and rebuilds the list, so
  * every conversation and message is removed. No only closes the dialog.
  */
 private void msg_del() {

     try {
         final Dialog dialog = new Dialog(this);
         dialog.setContentView(R.layout.dlog);

         final TextView tv1 = dialog.findViewById(R.id.tv1);
         final TextView tv2 = dialog.findViewById(R.id.tv2);
         final Button b1 = dialog.findViewById(R.id.b1);
         final Button b2 = dialog.findViewById(R.id.b2);


         tv1.setText("حذف همه گفتگوها");
         tv2.setText("تمام گفتگوها حذف شوند؟");
         b1.setText("بله");
         b2.setText("خیر");


         b1.setBackgroundResource(R.drawable.z_green);
         b2.setBackgroundResource(R.drawable.z_red);


         LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);

             b1.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     try {
                         // Both tables are cleared so that no message history remains for the
                         // empty inbox. The dialog is cancelled whether or not the deletes
                         // succeed.
                         mydb.execSQL("delete from TABLE_INBOX");
                         mydb.execSQL("delete from TABLE_PM");
                         ref();
                     } catch (Exception e) {
                         Toast.makeText(_03_inbox.this, "try3", Toast.LENGTH_LONG).show();
                     }
                     dialog.cancel();
                 }
             });


             b2.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 dialog.cancel();
             }
         });
         dialog.show();
     } catch (Exception e) {
         Toast.makeText(this, "chat_22", Toast.LENGTH_LONG).show();
     }
 }

    /**
     * Works in two phases, each with its own try block. First it removes conversations tied to the
     * ids in TABLE_FROSHGAH. Then it rebuilds every parallel array from TABLE_INBOX and installs a
     * new adapter. Because the arrays are replaced rather than edited, any callback that holds a
     * list position must read them after this runs.
     */
    private void ref() {
        // rows are filled newest first
        int i = 0;
        try {
            // Column 0 of each TABLE_FROSHGAH row is matched against s6 in both message tables.
            // The TABLE_INBOX count taken before the deletes (gg) is compared with the count after
            // them, so the toast appears only when at least one conversation was removed.
            allrows = mydb.rawQuery("SELECT * FROM TABLE_FROSHGAH", null);
            allrows2 = mydb.rawQuery("SELECT * FROM TABLE_INBOX", null);
            int h=allrows.getCount();
            int gg=allrows2.getCount();
            allrows2.close();
            for (int m = 0; m < h; m++) {
                allrows.moveToPosition(m);
                mydb.execSQL("DELETE FROM TABLE_INBOX WHERE s6 = ?", new Object[]{String.valueOf(allrows.getString(0))});
                mydb.execSQL("DELETE FROM TABLE_PM WHERE s6 = ?", new Object[]{String.valueOf(allrows.getString(0))});
            }
            allrows.close();
            allrows2 = mydb.rawQuery("SELECT * FROM TABLE_INBOX", null);
            if (gg!=allrows2.getCount()){
                Toast.makeText(this, "پیامهای کاربران بلاک شده حذف شدند!", Toast.LENGTH_LONG).show();
            }
            allrows2.close();
        } catch (Exception e) {
            Toast.makeText(this, "inbox_11", Toast.LENGTH_LONG).show();
        }

        try {
            // Only conversations whose s4 equals psn are listed; rows stored for any other
            // identifier stay in the table but are not shown.
            allrows = mydb.rawQuery("SELECT * FROM TABLE_INBOX WHERE s4 = ?", new String[]{String.valueOf(psn)});
            int h = allrows.getCount();
            String query_up = "SELECT * FROM TABLE_PM WHERE s4=?";
            String query_down = "SELECT * FROM TABLE_PM WHERE s1=?";
            // Every slot is pre-filled with "a" so that no slot is null if a cursor read throws
            // partway through the fill loop. Any shek2 slot still at "a" falls through to the
            // empty image in getView.
            drj = new String[h];
            payam2 = new String[h];
            tarikh2 = new String[h];
            sn2 = new String[h];
            saat2 = new String[h];
            tarikh2 = new String[h];
            esm2 = new String[h];
            sim2 = new String[h];
            android2 = new String[h];
            goshi2 = new String[h];
            snyou2 = new String[h];
            no2 = new String[h];
            shek2 = new String[h];
            version2 = new String[h];
            index_in = new String[h];
            index_up = new String[h];
            index_new = new String[h];

            for (int z = 0; z < h; z++) {
                drj[z] = "a";
                sn2[z] = "a";
                no2[z] = "a";
                payam2[z] = "a";
                snyou2[z] = "a";
                esm2[z] = "a";
                version2[z] = "a";
                goshi2[z] = "a";
                tarikh2[z] = "a";
                sim2[z] = "a";
                saat2[z] = "a";
                android2[z] = "a";
                shek2[z] = "a";
                index_in[z] = "a";
                index_up[z] = "a";
                index_new[z] = "a";
            }

            // Walks the cursor backwards while i counts forwards. For h = 3, cursor row 2 fills
            // slot 0, row 1 fills slot 1 and row 0 fills slot 2.
            for (int m = h - 1; m > -1; m--) {
                allrows.moveToPosition(m);
                // Column indices are read one by one and column 11 is skipped. android2 takes
                // column 15, which is where onListItemClick's s15 = '1' update lands when columns
                // follow ID, s1..s15. That is why getView shows the unread badge only when
                // android2 is "0".
                sn2[i] = allrows.getString(1);
                payam2[i] = allrows.getString(2);
                snyou2[i] = allrows.getString(4);
                esm2[i] = allrows.getString(5);
                version2[i] = allrows.getString(6);
                goshi2[i] = allrows.getString(7);
                tarikh2[i] = allrows.getString(8);
                saat2[i] = allrows.getString(9);
                sim2[i] = allrows.getString(10);
                android2[i] = allrows.getString(15);
                shek2[i] = allrows.getString(12);
                no2[i] = allrows.getString(14);
                drj[i] = allrows.getString(13);
                // Three counts per conversation: index_up counts TABLE_PM rows whose s4 equals
                // this conversation's key, index_in counts rows whose s1 equals it, and index_new
                // counts the s1 rows whose s15 is still '0'. For example, 5 rows with s1 = key, 2
                // of them unread, show ⬇5 with a badge of 2.
                allrows2 = mydb.rawQuery(query_up, new String[]{String.valueOf(sn2[i])});
                index_up[i] = String.valueOf(allrows2.getCount());
                allrows2.close();
                allrows2 = mydb.rawQuery(query_down, new String[]{String.valueOf(sn2[i])});
                index_in[i] = String.valueOf(allrows2.getCount());
                allrows2.close();
                allrows2 = mydb.rawQuery(query_down + " and s15='0'", new String[]{String.valueOf(sn2[i])});
                index_new[i] = String.valueOf(allrows2.getCount());
                allrows2.close();
                i++;
            }
            // The ArrayAdapter is built over payam2, so its count is h and getView positions run
            // from 0 to h - 1, matching every parallel array.
            setListAdapter(new InboxAdapter());

            // allrows is still the filtered TABLE_INBOX cursor here, because the loop reuses only
            // allrows2. A count of 0 restores the empty-list text to its natural size.
            if (allrows.getCount() == 0) {
                tvtohi.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            allrows.close();
        } catch (Exception e) {
            Toast.makeText(this, "inbox_16", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends psn as the form field datas1 and expects a JSON array of records with keys id and
     * s1..s15. Records are written to the database in order, then the list is rebuilt once.
     * A network failure shows "eshkal", and the list keeps its previous contents.
     */
    public void inbox() {

        listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // araye collects a readable text dump of every record in this response and
                    // starts empty for each one.
                    araye="";

                    for (int i = 0;i < jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getString throws JSONException if any key is missing. That exits the
                        // loop and skips ref(), but records already written to the database stay
                        // there.
                        araye+=" id: "+jsonObject.getString("id")+"\n s1: "+jsonObject.getString("s1")+"\n s2: "+jsonObject.getString("s2")+"\n s3: "+jsonObject.getString("s3")+"\n s4: "+jsonObject.getString("s4")
                                +"\n s5: "+jsonObject.getString("s5")+"\n s6: "+jsonObject.getString("s6")+"\n s7: "+jsonObject.getString("s7")+"\n s8: "+jsonObject.getString("s8")
                                +"\n s9: "+jsonObject.getString("s9")+"\n s10: "+jsonObject.getString("s10")+"\n s11: "+
                                jsonObject.getString("s11")+"\n s12: "+jsonObject.getString("s12")+"\n s13: "+jsonObject.getString("s13")+"\n s14: "+jsonObject.getString("s14")+"\n s15: "+ jsonObject.getString("s15")+"\n\n";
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
                        // Records whose s2 reads as the text "null" are skipped entirely and never
                        // reach either table.
                        if (!s2.equals("null")) {
                            try {
                                // Every accepted record is appended to TABLE_PM as message
                                // history. Its insert has its own try block, so a failure here
                                // does not stop the inbox update below.
                                mydb.execSQL("INSERT INTO TABLE_PM (s1,s2,s3,s4,s5,s6,s7,s8,s9,s10,s11,s12,s13,s14,s15) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                        new Object[]{s1, s2, s3, s4, s5, s6, s7, s8, s9, s10, s11, s12, s13, s14, s15});
                            } catch (Exception e) {
                                Toast.makeText(_03_inbox.this, "inbox-3", Toast.LENGTH_LONG).show();
                            }

                            try {
                                // Deleting by s1 before inserting keeps one TABLE_INBOX row per
                                // conversation key, and the latest record wins. For example, two
                                // records with the same s1 in one reply leave only the second in
                                // TABLE_INBOX, while TABLE_PM keeps both.
                                mydb.execSQL("DELETE FROM TABLE_INBOX WHERE s1 = ?", new Object[]{s1});
                                mydb.execSQL("INSERT INTO TABLE_INBOX (s1,s2,s3,s4,s5,s6,s7,s8,s9,s10,s11,s12,s13,s14,s15) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                        new Object[]{s1, s2, s3, s4, s5, s6, s7, s8, s9, s10, s11, s12, s13, s14, s15});
                                // Sets the flag in the row with ID '11' to 'pm_1' after each
                                // stored record, for code that reads that row.
                                mydb.execSQL("UPDATE TABLE_ATAN SET s1 = 'pm_1' WHERE ID = '11'");
                            } catch (Exception e) {
                                Toast.makeText(_03_inbox.this, "inbox-4", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    // One rebuild after all records are stored, rather than one per record.
                    ref();


                } catch (JSONException e) {
                    Toast.makeText(_03_inbox.this, "inbox_17", Toast.LENGTH_LONG).show();
                }

            }
        };
        error=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("TAG", "Registration Error: " + error.getMessage());
                Toast.makeText(_03_inbox.this, "eshkal", Toast.LENGTH_LONG).show();
            }
        };
        // getParams supplies the body of the POST as form fields.
        StringRequest stringRequest=new StringRequest(Request.Method.POST, inbox,listener,error){
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params=new HashMap<String,String>();
                params.put("datas1",psn);
                return params;
            }
        };
        // Volley runs the request off the main thread and delivers listener and error on the main
        // thread, so ref() and the database writes in the callbacks run on the UI thread.
        request.add(stringRequest);
    }

    /**
     * Schedules a check 1000 ms later that reschedules itself every time, so a single call starts
     * an endless chain on this thread's looper, and each further call adds another chain. Each
     * pass may trigger a fetch and may rebuild the list.
     */
    public void timer1000() {
        final Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
                    allrows.moveToPosition(3);
                    kpk=allrows.getInt(3);
                    allrows.moveToPosition(11);
                    inbox_new=String.valueOf(allrows.getString(1));
                    // Fetches only when the counter in row 3 equals daryaft and the flag in row 11
                    // is "inbox_1". For example, launched with key_name 4, this instance fetches
                    // while the counter holds 4; after onBackPressed raises it to 5, it no longer
                    // fetches. The flag is reset after the fetch is queued, not after it
                    // completes.
                    if (kpk == daryaft&&inbox_new.equals("inbox_1")){
                        inbox();
                        mydb.execSQL("UPDATE TABLE_ATAN SET s1 = 'inbox_0' WHERE ID = '12'");
                    }

                    allrows.moveToPosition(2);
                    pm_bg = allrows.getString(3);
                    allrows.close();
                    // Until a list row has been clicked, atanValue is "", so this refresh runs then
                    // only when the stored value is also empty.
                    if (atanValue.equals(pm_bg)) {
                        ref();
                    }
                } catch (Exception e) {
                    Toast.makeText(_03_inbox.this, "inbox_18", Toast.LENGTH_LONG).show();
                }
                // Rescheduled outside the try block, so a failing pass does not end the chain.
                timer1000();
            }
        },1000);
    }

    /**
     * Renders one conversation per row from the parallel arrays at the given position, and wires
     * per-row delete and copy actions.
     */
    class InboxAdapter extends ArrayAdapter<String> {
        public InboxAdapter() {
            super(_03_inbox.this, R.layout.clv_inbox, payam2);
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is ignored, so no state
            // carries over from recycled rows; the cost is one inflation per row shown.
            View rowView = getLayoutInflater().inflate(R.layout.clv_inbox, parent, false);
            TextView tvread = rowView.findViewById(R.id.tvread);
            TextView tvpayam = rowView.findViewById(R.id.tvpayam);
            final TextView tvtarikh = rowView.findViewById(R.id.tvtarikh);
            final TextView tvsaat = rowView.findViewById(R.id.tvsaat);
            TextView tvversion = rowView.findViewById(R.id.tvversion);
            TextView tvesm =  rowView.findViewById(R.id.tvesm);
            ImageView img =  rowView.findViewById(R.id.img);
            TextView tvindex_in=rowView.findViewById(R.id.tvindex_in);
            TextView tvindex_up=rowView.findViewById(R.id.tvindex_up);
            TextView ivdel =  rowView.findViewById(R.id.ivdel);
            TextView tvdrj =   rowView.findViewById(R.id.tvdrj);

            try {
                // The font is loaded from assets each time a row is built and applied only to the
                // unread badge.
                tvread.setTypeface(Typeface.createFromAsset(getAssets(),"Fonts/h2.ttf"));
            } catch (Exception e) {
                Toast.makeText(_03_inbox.this, "inbox_10", Toast.LENGTH_LONG).show();
            }

            // Shows a yes/no dialog for this one conversation. Yes deletes its TABLE_INBOX row and
            // the TABLE_PM rows where the key appears as s1 or as s4, which removes both
            // directions, and then rebuilds the list. The key is read from sn2 when yes is
            // pressed, not when the row was built.
            ivdel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        final Dialog dialog = new Dialog(_03_inbox.this);
                        dialog.setContentView(R.layout.dlog);

                        final TextView tv1 = dialog.findViewById(R.id.tv1);
                        final TextView tv2 = dialog.findViewById(R.id.tv2);
                        final Button b1 = dialog.findViewById(R.id.b1);
                        final Button b2 = dialog.findViewById(R.id.b2);


                        tv1.setText("حذف گفتگو");
                        tv2.setText("این گفتگو حذف شود؟");
                        b1.setText("بله");
                        b2.setText("خیر");


                        b1.setBackgroundResource(R.drawable.z_green);
                        b2.setBackgroundResource(R.drawable.z_red);


                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);

                        b1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    mydb.execSQL("DELETE FROM TABLE_INBOX WHERE s1 = ?", new Object[]{String.valueOf(sn2[position])});
                                    mydb.execSQL("DELETE FROM TABLE_PM WHERE s1 = ?", new Object[]{String.valueOf(sn2[position])});
                                    mydb.execSQL("DELETE FROM TABLE_PM WHERE s4 = ?", new Object[]{String.valueOf(sn2[position])});
                                    ref();
                                } catch (Exception e) {
                                    Toast.makeText(_03_inbox.this, "inbox_11", Toast.LENGTH_LONG).show();
                                }
                                dialog.cancel();
                            }
                        });
                        b2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                        dialog.show();
                    } catch (Exception e) {
                        Toast.makeText(_03_inbox.this, "chat_22", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Tapping the user-number text copies the bare number in version2, without the label
            // prefix, to the clipboard and confirms with a short toast.
            tvversion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboardManager=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(String.valueOf(version2[position]));
                    Toast.makeText(getBaseContext(), "کپی شد   "+String.valueOf(version2[position]), Toast.LENGTH_SHORT).show();
                }
            });

            try {
                tvpayam.setText(String.valueOf(payam2[position]));
                tvversion.setText("شماره کاربری : "+String.valueOf(version2[position]));
                tvsaat.setText(String.valueOf(saat2[position]));
                tvtarikh.setText(String.valueOf(tarikh2[position]));
                tvesm.setText(String.valueOf(esm2[position]));
                tvindex_in.setText("⬇"+String.valueOf(index_in[position]));
                tvindex_up.setText("⬆"+String.valueOf(index_up[position]));
                tvdrj.setText("درجه : "+drj[position]);
            } catch (Exception e) {
                Toast.makeText(_03_inbox.this, "inbox_12", Toast.LENGTH_LONG).show();
            }

            try {

                // The badge is collapsed to 0×0 by default and the image is fixed at 100×100
                // pixels. The badge is shown with the unread count only when android2 is "0"; any
                // other value, including the "a" placeholder, leaves it hidden.
                tvread.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                img.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
                if (android2[position].equals("0")){
                   tvread.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                   tvread.setText(String.valueOf(index_new[position]));
                }
            } catch (Exception e) {
                Toast.makeText(_03_inbox.this, "inbox_13", Toast.LENGTH_LONG).show();
            }

            try {
                // shek2 values "1" through "60" select the image with the matching two-digit
                // number. Any other value, including the "a" placeholder, shows the empty
                // drawable.
                if (shek2[position].equals("1")){
                    img.setImageResource(R.drawable.stk01);
                }else if (shek2[position].equals("2")){
                    img.setImageResource(R.drawable.stk02);
                }else if (shek2[position].equals("3")){
                    img.setImageResource(R.drawable.stk03);
                }else if (shek2[position].equals("4")){
                    img.setImageResource(R.drawable.stk04);
                }else if (shek2[position].equals("5")){
                    img.setImageResource(R.drawable.stk05);
                }else if (shek2[position].equals("6")){
                    img.setImageResource(R.drawable.stk06);
                }else if (shek2[position].equals("7")){
                    img.setImageResource(R.drawable.stk07);
                }else if (shek2[position].equals("8")){
                    img.setImageResource(R.drawable.stk08);
                }else if (shek2[position].equals("9")){
                    img.setImageResource(R.drawable.stk09);
                }else if (shek2[position].equals("10")){
                    img.setImageResource(R.drawable.stk10);
                }else if (shek2[position].equals("11")){
                    img.setImageResource(R.drawable.stk11);
                }else if (shek2[position].equals("12")){
                    img.setImageResource(R.drawable.stk12);
                }else if (shek2[position].equals("13")){
                    img.setImageResource(R.drawable.stk13);
                }else if (shek2[position].equals("14")){
                    img.setImageResource(R.drawable.stk14);
                }else if (shek2[position].equals("15")){
                    img.setImageResource(R.drawable.stk15);
                }else if (shek2[position].equals("16")){
                    img.setImageResource(R.drawable.stk16);
                }else if (shek2[position].equals("17")){
                    img.setImageResource(R.drawable.stk17);
                }else if (shek2[position].equals("18")){
                    img.setImageResource(R.drawable.stk18);
                }else if (shek2[position].equals("19")){
                    img.setImageResource(R.drawable.stk19);
                }else if (shek2[position].equals("20")){
                    img.setImageResource(R.drawable.stk20);
                }else if (shek2[position].equals("21")){
                    img.setImageResource(R.drawable.stk21);
                }else if (shek2[position].equals("22")){
                    img.setImageResource(R.drawable.stk22);
                }else if (shek2[position].equals("23")){
                    img.setImageResource(R.drawable.stk23);
                }else if (shek2[position].equals("24")){
                    img.setImageResource(R.drawable.stk24);
                }else if (shek2[position].equals("25")){
                    img.setImageResource(R.drawable.stk25);
                }else if (shek2[position].equals("26")){
                    img.setImageResource(R.drawable.stk26);
                }else if (shek2[position].equals("27")){
                    img.setImageResource(R.drawable.stk27);
                }else if (shek2[position].equals("28")){
                    img.setImageResource(R.drawable.stk28);
                }else if (shek2[position].equals("29")){
                    img.setImageResource(R.drawable.stk29);
                }else if (shek2[position].equals("30")){
                    img.setImageResource(R.drawable.stk30);
                }else if (shek2[position].equals("31")){
                    img.setImageResource(R.drawable.stk31);
                }else if (shek2[position].equals("32")){
                    img.setImageResource(R.drawable.stk32);
                }else if (shek2[position].equals("33")){
                    img.setImageResource(R.drawable.stk33);
                }else if (shek2[position].equals("34")){
                    img.setImageResource(R.drawable.stk34);
                }else if (shek2[position].equals("35")){
                    img.setImageResource(R.drawable.stk35);
                }else if (shek2[position].equals("36")){
                    img.setImageResource(R.drawable.stk36);
                }else if (shek2[position].equals("37")){
                    img.setImageResource(R.drawable.stk37);
                }else if (shek2[position].equals("38")){
                    img.setImageResource(R.drawable.stk38);
                }else if (shek2[position].equals("39")){
                    img.setImageResource(R.drawable.stk39);
                }else if (shek2[position].equals("40")){
                    img.setImageResource(R.drawable.stk40);
                }else if (shek2[position].equals("41")){
                    img.setImageResource(R.drawable.stk41);
                }else if (shek2[position].equals("42")){
                    img.setImageResource(R.drawable.stk42);
                }else if (shek2[position].equals("43")){
                    img.setImageResource(R.drawable.stk43);
                }else if (shek2[position].equals("44")){
                    img.setImageResource(R.drawable.stk44);
                }else if (shek2[position].equals("45")){
                    img.setImageResource(R.drawable.stk45);
                }else if (shek2[position].equals("46")){
                    img.setImageResource(R.drawable.stk46);
                }else if (shek2[position].equals("47")){
                    img.setImageResource(R.drawable.stk47);
                }else if (shek2[position].equals("48")){
                    img.setImageResource(R.drawable.stk48);
                }else if (shek2[position].equals("49")){
                    img.setImageResource(R.drawable.stk49);
                }else if (shek2[position].equals("50")){
                    img.setImageResource(R.drawable.stk50);
                }else if (shek2[position].equals("51")){
                    img.setImageResource(R.drawable.stk51);
                }else if (shek2[position].equals("52")){
                    img.setImageResource(R.drawable.stk52);
                }else if (shek2[position].equals("53")){
                    img.setImageResource(R.drawable.stk53);
                }else if (shek2[position].equals("54")){
                    img.setImageResource(R.drawable.stk54);
                }else if (shek2[position].equals("55")){
                    img.setImageResource(R.drawable.stk55);
                }else if (shek2[position].equals("56")){
                    img.setImageResource(R.drawable.stk56);
                }else if (shek2[position].equals("57")){
                    img.setImageResource(R.drawable.stk57);
                }else if (shek2[position].equals("58")){
                    img.setImageResource(R.drawable.stk58);
                }else if (shek2[position].equals("59")){
                    img.setImageResource(R.drawable.stk59);
                }else if (shek2[position].equals("60")){
                    img.setImageResource(R.drawable.stk60);
                }else {
                    img.setImageResource(R.drawable.empty);
                }

            } catch (Exception e) {
                Toast.makeText(_03_inbox.this, "inbox_emoji", Toast.LENGTH_LONG).show();
            }
            // The row is returned even if any of the blocks above failed, so a partly filled row
            // is shown instead of nothing.
            return rowView;
        }
    }

}
