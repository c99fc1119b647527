/*
 * Shows a paged list of chat users fetched from a server and lets the user open a private-message
 * screen for any of them. onCreate opens the local SQLCipher database, builds the server script
 * URL from a stored address, and creates a Volley queue whose HTTPS connections trust a
 * certificate bundled as a raw resource. mdrn then posts the current page offset, parses the JSON
 * reply into parallel per-user arrays and hands them to UserAdapter. The first successful reply
 * also builds a spinner of page offsets in steps of 100, and picking one sets page1 and calls mdrn
 * again.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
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

public class _09_karbaran extends ListActivity
{
    /**
     * Parallel arrays with one slot per user of the latest reply, indexed by list position: ids
     * from "id", numbers from s1, names from s4, ranks from s15, and the rest from s2–s14 in
     * order. Every reply replaces all of them together.
     */
    private String[] ids, numbers, texts2, texts3, names, texts5, texts6, texts7, texts8;
    private String[] texts9, texts10, texts11, texts12, texts13, texts14, ranks;
    int rank, stateChanged,  retryCount, count, pageIndex, currentIndex, slotW, slotK, slotH, rowIndex,  dbClickCount;
    String intent;
    TextView     tv4;
    SQLiteDatabase mydb;
    Cursor allrows;
    File databaseFile;
    Globals global = new Globals();
    String dbName = global.dbname, vname = global.vname, poshe = global.poshe, taghirat1 = global.taghirat1; int vcode = Integer.valueOf(global.vcode);
    /**
     * onCreate replaces this relative default with the stored address plus vname; if the database
     * reads fail, requests go to the bare name. rowOffset of 1 makes the address lookup use row 7.
     */
    String adres = ""; int rowOffset = 1; String scriptPath = "18_karbaran.php";
    /**
     * These hold the fields of the last parsed JSON object; after the loop s12 keeps the last
     * user's value, which the label and the spinner treat as the total user count.
     */
    String id = "", s1 = "", s2 = "", s3 = "", s4 = "", s5 = "", s6 = "", s7 = "", s8 = "", s9 = "";
    String s10 = "", s11 = "", s12 = "", s13 = "", s14 = "", s15 = "";
    ListView list; ProgressBar pb1;
    String data1 = null, data2 = null, data3 = null, data4= null;
    RequestQueue request;
    Response.Listener<String> listener; Response.ErrorListener error; int openCount = 1; String soundName = "ding1"; String psn2 = "";
    /**
     * page1 is the offset sent as datas1; item1 swallows the spinner's first selection callback;
     * item_f makes the spinner get built once.
     */
    private String[] pageOffsets; int page1 = 0; int userCount = 0; String araye = ""; int item1 = 0, item_f = 0;
    /**
     * Wrapping the base context routes every view this activity inflates through ViewPump's
     * inflation interceptors.
     */
    @Override protected void attachBaseContext(Context newBase) {super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));}
    // socket factory that trusts only the bundled certificate
    private SSLSocketFactory newSslSocketFactory() {
        // Any failure while loading the certificate is rethrown as AssertionError, so building the
        // request queue in onCreate crashes the activity rather than falling back to default
        // trust.
        try {InputStream cert;
            CertificateFactory cf;
            // On API 23 and below the BC provider is named explicitly; newer releases use the
            // default X.509 provider.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {cf = CertificateFactory.getInstance("X.509","BC");} else {cf = CertificateFactory.getInstance("X.509");}
            KeyStore keyStore = KeyStore.getInstance("BKS");
            cert = getApplicationContext().getResources().openRawResource(R.raw.cert);
            Certificate ca = cf.generateCertificate(cert);
            // creating a KeyStore containing our trusted CAs
            try {keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);} finally {cert.close();}
            // creating a TrustManager that trusts the CAs in our KeyStore
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);

            // creating an SSLSocketFactory that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // leaves randomness to the default.
            sslContext.init(null, tmf.getTrustManagers(), null);
            return sslContext.getSocketFactory();

        } catch (Exception e) {throw new AssertionError(e);}
    }

    /**
     * The order matters: the database must be open before the address is read, and the queue must
     * exist before mdrn adds a request to it.
     */
    @Override protected void onCreate(Bundle savedInstanceState)
    {this.requestWindowFeature(Window.FEATURE_NO_TITLE); super.onCreate(savedInstanceState); setContentView(R.layout._09_karbaran);
        // SQLCipher's native libraries must be loaded before any database call.
        tv4 = findViewById(R.id.tv4); SQLiteDatabase.loadLibs(this); databaseFile = getDatabasePath(dbName);         databaseFile.mkdirs(); mydb = SQLiteDatabase.openOrCreateDatabase(databaseFile, "qaqaqa", null);
        allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null); allrows.moveToPosition(5); allrows.close();
        try {allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null); allrows.moveToPosition(6); psn2 = String.valueOf(allrows.getString(3));
            allrows.moveToPosition(8-rowOffset); adres = allrows.getString(1); allrows.close(); scriptPath = adres + vname+"/18_karbaran.php";} catch (Exception e) {Toast.makeText(getApplicationContext(), "try_dialog_taghirat", Toast.LENGTH_LONG).show();}
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); String version = Build.VERSION.RELEASE;
        TelephonyManager telephonyManager = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
        String carrierName = manager.getNetworkOperatorName(); psn2.equals("1");
        // Tapping the count label re-sends the request for the current page1.
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mdrn();
            }});

        pb1 = findViewById(R.id.pb1); pb1.setMax(100);
        data2 = String.valueOf(getDeviceName());data3 = String.valueOf(carrierName);data4 = String.valueOf(version);

        // The HurlStack gets no URL rewriter and the custom socket factory, so every HTTPS request
        // on this queue is checked against the bundled certificate.
        request = Volley.newRequestQueue(this, new HurlStack(null, newSslSocketFactory()));
        mdrn();}
    /**
     * Reports a network only from the presence of an active NetworkInfo, not from whether it is
     * actually connected.
     */
    private boolean isNetworkConnected() {ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    } public String getDeviceName() {
        // The manufacturer is prefixed only when the model doesn't already start with it:
        // manufacturer "acme" with model "X1" gives "Acme X1", while model "acme X1" gives "Acme
        // X1" from the model alone.
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        if (model.startsWith(manufacturer))
        {return capitalize(model);} else {return capitalize(manufacturer) + " " + model;}} private String capitalize(String s) {
        // Null or empty input gives ""; an upper-case first letter returns the string unchanged;
        // otherwise only the first char is upper-cased ("samsung" becomes "Samsung").
        if (s == null || s.length() == 0) {return "";} char first = s.charAt(0);
        if (Character.isUpperCase(first)) {return s;
        } else {return Character.toUpperCase(first) + s.substring(1);}}
    /**
     * Each call rebuilds both listeners and queues one POST; Volley delivers the reply on the main
     * thread, where the arrays are replaced before the adapter is set.
     */
    public void mdrn()
    {

        listener = new Response.Listener<String>()
        {@Override
                public void onResponse(String response)
                {
                    try{JSONArray jsonArray = new JSONArray(response);int i = 0; araye = ""; userCount = jsonArray.length();
                        ids = new String[userCount]; numbers = new String[userCount]; texts2 = new String[userCount]; texts3 = new String[userCount]; names = new String[userCount]; texts5 = new String[userCount]; texts6 = new String[userCount]; texts7 = new String[userCount]; texts8 = new String[userCount];
                        texts9 = new String[userCount]; texts10 = new String[userCount]; texts11 = new String[userCount]; texts12 = new String[userCount]; texts13 = new String[userCount]; texts14 = new String[userCount];
                        ranks = new String[userCount];

                        // Every object must carry "id" and "s1" to "s15"; getString throws
                        // JSONException on a missing key, which is caught below, leaving the
                        // arrays partly filled and the shown list unchanged.
                        while (i<jsonArray.length())
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);id = jsonObject.getString("id");
                            s1 = jsonObject.getString("s1");s2 = jsonObject.getString("s2");s3 = jsonObject.getString("s3");s4 = jsonObject.getString("s4");
                            s5 = jsonObject.getString("s5");s6 = jsonObject.getString("s6");s7 = jsonObject.getString("s7");s8 = jsonObject.getString("s8");
                            s9 = jsonObject.getString("s9");s10 = jsonObject.getString("s10");s11 = jsonObject.getString("s11");s12 = jsonObject.getString("s12");
                            s13 = jsonObject.getString("s13");s14 = jsonObject.getString("s14");s15 = jsonObject.getString("s15");
                            ids[i] = id;numbers[i] = s1;texts2[i] = s2;texts3[i] = s3;names[i] = s4;texts5[i] = s5;texts6[i] = s6;texts7[i] = s7;texts8[i] = s8;
                            texts9[i] = s9;texts10[i] = s10;texts11[i] = s11;texts12[i] = s12;texts13[i] = s13;texts14[i] = s14;ranks[i] = s15;
                            i++;
                        }
                        // With an empty array s12 keeps its earlier value; on the first reply that
                        // is "", so spinner1's parse throws NumberFormatException, the catch below
                        // shows a toast, and item_f stays 0 so a later reply retries.
                        setListAdapter(new UserAdapter()); tv4.setText("تعداد کاربران : " + s12); pb1.setVisibility(View.INVISIBLE);pb1.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                        // The spinner is built once, so later pages keep the first reply's offsets
                        // even if the total changes.
                        if (item_f == 0){spinner1(); item_f = 1;}
                    }
                    catch (JSONException | NumberFormatException e){Toast.makeText(_09_karbaran.this, "inbox_17", Toast.LENGTH_LONG).show();}
                }};

        error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Registration Error: " + error.getMessage());
                pb1.setVisibility(View.INVISIBLE); Toast.makeText(_09_karbaran.this, "eshkal", Toast.LENGTH_LONG).show();
            }
        };

        StringRequest stringRequest = new StringRequest(Request.Method.POST, scriptPath, listener, error)
        {@Override protected Map<String, String> getParams()
            {Map<String,String> hashMap = new HashMap<>(); hashMap.put("datas1", String.valueOf(page1)); return hashMap;}};
        this.request.add(stringRequest);

    } private void spinner1()
    {
        // Integer division gives one extra page for any remainder: s12 "250" gives c1 = 2 and
        // offsets "0", "100", "200". A non-numeric s12 throws NumberFormatException, caught by the
        // response listener.
        int c1= (Integer.valueOf(s12) / 100);
        pageOffsets = new String[c1+1];
        for(int i=0;i<=c1;)
        {pageOffsets[i]= String.valueOf((i+1)*100-100);i++;}
        Spinner spinner = findViewById(R.id.spinner);
        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, pageOffsets);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Setting the adapter fires an initial selection of position 0; item1 ignores that
            // first call so the page isn't fetched twice, and later picks set page1 and refetch.
            @Override public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                if(item1 == 1)
                {Toast.makeText(_09_karbaran.this, pageOffsets[position], Toast.LENGTH_SHORT).show(); page1 = Integer.valueOf(pageOffsets[position]); mdrn();}
                item1 = 1;}
            @Override public void onNothingSelected(AdapterView<?> arg0) { }});}
    /**
     * Row taps do nothing; only each row's button acts.
     */
    @Override protected void onListItemClick(ListView l, View v, int pos, long id){}
    class UserAdapter extends ArrayAdapter<String>
    {
        /**
         * Backed by ids, so the row count equals ids' length, and getView reads the other arrays
         * at the same position.
         */
        public UserAdapter(){super(_09_karbaran.this, R.layout.clv_karbaran, ids );}
        @Override public View getView(final int position, View view, ViewGroup parent)
        {
            LayoutInflater inflater = getLayoutInflater();
            // A new row is inflated on every call; the recycled view passed in isn't reused.
            View row = inflater.inflate(R.layout.clv_karbaran, parent, false);
            TextView tv_latife = row.findViewById(R.id.tv_latife); TextView tv_num = row.findViewById(R.id.tv_num);
            final Button bpm = row.findViewById(R.id.bpm); TextView tvid = row.findViewById(R.id.tvid); TextView tvdrj = row.findViewById(R.id.tvdrj); ImageView ivtaj = row.findViewById(R.id.ivtaj);

            bpm.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    String psn = "";
                    String rowValue = "";
                    // The permission flag is read from row 9 column 3 at click time; any failure
                    // leaves it "".
                    try {allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null); allrows.moveToPosition(9); psn = allrows.getString(3); allrows.close(); }catch (Exception e) {Toast.makeText(getApplicationContext(), "try99", Toast.LENGTH_LONG).show(); psn = "";}
                    // The message screen opens when the flag is "s1" or data1 equals one of the
                    // two listed values; otherwise a toast says the private-message package must
                    // first be activated from the shop.
                    if((psn.equals("s1")) | ("355732053697313".equals(data1)) | ("352614093145276".equals(data1))) {
                        try {allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);allrows.moveToPosition(2); rowValue = allrows.getString(3); allrows.close(); }catch (Exception e) {Toast.makeText(getApplicationContext(), "try9", Toast.LENGTH_LONG).show();}
                        // Extras for _04_pm: user number, name, row 2 column 3 of the local table
                        // ("" if the read fails), and user id.
                        String[] userInfo = {numbers[position], names[position], rowValue, String.valueOf(ids[position])};
                        Intent intent = new Intent(getApplicationContext(), _04_pm.class);
                        intent.putExtra("key_name", userInfo);
                        startActivity(intent);}
                    else{Toast.makeText(getApplicationContext(), "ابتدا بسته (پیام\u200cخصوصی) را با ۵۰ سکه از فروشگاه فعال نمایید!", Toast.LENGTH_LONG).show();}}
            });
            // tvid shows the 1-based position within the current page, not across all pages.
            tv_latife.setText(String.valueOf(names[position])); tv_num.setText("شماره کاربری : " + String.valueOf(ids[position])); tvid.setText(String.valueOf(position+1));
            // User id "1" is labelled as the chat owner with its raw rank. Other ranks are parsed
            // as a row index into TABLE_DARAJE, whose column 1 gives the title, so rank "3" shows
            // row 3's title followed by "(3)"; if that row is missing, only the number in
            // parentheses is shown.
            if(ids[position].equals("1")) {tvdrj.setText("مالک\u200cچت" + " (" + String.valueOf(ranks[position]) + ")");
            }else{try{int index = Integer.valueOf(ranks[position]);
                    allrows = mydb.rawQuery("SELECT * FROM TABLE_DARAJE", null); allrows.moveToPosition(index); tvdrj.setText(allrows.getString(1) + " (" + String.valueOf(index) + ")"); allrows.close();} catch (Exception e) {tvdrj.setText(" (" + Integer.valueOf(ranks[position]) + ")");}}
            return row;
        }
    }
}
