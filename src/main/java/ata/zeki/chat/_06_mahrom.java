/*
 * Shows a server-supplied list of user entries, each with a name, reason, issuing manager and
 * date, and lets certain users release an entry or filter its name. onCreate reads identities and
 * settings from fixed rows of a SQLCipher database and builds the three server URLs from them. It
 * then creates a Volley queue whose TLS trusts a single bundled certificate and calls mhrm to load
 * the list; the refresh button calls mhrm again. mhrm fills parallel arrays that ShotListAdapter
 * reads by row position. Row taps store the row's number and name in snshot and nameshot, then
 * open a confirmation dialog whose yes button sends mahrom_filter or mahrom_unshot; their outcomes
 * appear only as toasts and the list is not reloaded.
 */
package ata.zeki.chat;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

public class _06_mahrom extends ListActivity {

    ListView list;
    TextView countView,bref;
    String sha7,dbName,s1,s2,s3,s4,s5,s6,s7,s8,s9,s10,s11,s12,
            s13,s14,s15,adres,intent,personId,readUrl,mahrom_unshot,mahrom_filter,id,vname,poshe,taghirat1;
    private String zekaria,modir1;
    /**
     * Parallel per-row arrays, all sized to itemCount by mhrm; index i in each holds a field of
     * the i-th JSON object, so they must be rebuilt together.
     */
    private String[] numbers,shotField2,reasons,names,shotField5,managerLevels,shotField7,shotField8,shotField9,issuers,dates,
            managerNumbers,managerPsns,shotField14,shotField15,ids;
    /**
     * snshot and nameshot hold the row chosen by the last tap; the dialogs display nameshot and
     * the POST bodies read snshot, so a tap must set them before either dialog opens.
     */
    String data1 = null,data2 = null,data3 = null,data4 = null,snshot="",nameshot="",soundName="ding1",  aaa="",psn2="",  snmodir = "";
    SQLiteDatabase database;
    Cursor allrows;
    File databaseFile;
    RequestQueue request;
    /**
     * Reassigned by each request method; each StringRequest captures the listeners current at its
     * construction, so a later reassignment does not affect requests already queued.
     */
    Response.Listener<String> listener = null;
    Response.ErrorListener error = null;
    Globals global;
    /**
     * rowOffset stays 1, so the address lookup in onCreate reads row 8 - 1 = 7 of TABLE_ATAN.
     */
    int itemCount = 0,rowOffset = 1,pageIndex,rowIndex,openCount=1,keyIndex,dbClickCount,
            repeatCount,hitCount,switchCount,count,vcode,jumpIndex,windowCount,dayCount;
    ProgressBar progressBar ;


    {
        // Instance initializer: runs at construction, before onCreate, so the Globals values are
        // in place when the URLs are built.
        global = new Globals();
        dbName = global.dbname;
        vname = global.vname;
        vcode = Integer.valueOf(global.vcode);
        poshe=global.poshe;
        taghirat1 = global.taghirat1;
        // Bare file names as defaults; if the database lookup in onCreate throws before the URLs
        // are rebuilt, these relative values remain.
        adres ="";
        rowOffset = 1;
        readUrl = "14_mahrom_read.php";
        mahrom_unshot="15_mahrom_unshot.php";
        mahrom_filter="jadid/16_mahrom_filter.php";

        id = "";
        s1 = "";
        s2 ="";
        s3 = "";
        s4 = "";
        s5 = "";
        s6 = "";
        s7 = "";
        s8 = "";
        s9 = "";
        s10 = "";
        s11 = "";
        s12 = "";
        s13 = "";
        s14 = "";
        s15 = "";
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so views inflated by this activity pass through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    // Socket factory that trusts only the bundled certificate
    private SSLSocketFactory newSslSocketFactory() {
        try {
            CertificateFactory cf ;
            // On API 23 and lower the X.509 factory is requested from the Bouncy Castle provider;
            // newer releases use the default provider.
            if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                cf = CertificateFactory.getInstance("X.509", "BC");
            }
            else
                cf = CertificateFactory.getInstance("X.509");
            // Bouncy Castle KeyStore format
            KeyStore keyStore = KeyStore.getInstance("BKS");
            // The raw resource supplies the only certificate the keystore will hold, so servers
            // not chaining to it fail the TLS handshake.
            InputStream in = getApplicationContext().getResources().openRawResource(R.raw.cert);
            Certificate cert = cf.generateCertificate(in);

            try {
                // Initialize the keystore with the provided trusted certificate
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", cert);
            }
            finally {
                in.close();
            }

            // Trust manager backed by the keystore
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            return context.getSocketFactory();
        }
        catch (Exception e) {
            // Any setup failure becomes an AssertionError; onCreate calls this outside its try
            // blocks, so the error leaves onCreate.
            throw new AssertionError(e);
        }
    }

    @Override
    protected void onCreate(Bundle s) {
        // A window feature must be requested before setContentView adds content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(s);
        setContentView(R.layout._06_mahrom);
        countView = findViewById(R.id.tv4);
        bref = findViewById(R.id.bref);
        // SQLCipher's native libraries must be loaded before any database is opened.
        SQLiteDatabase.loadLibs(this);
        databaseFile = getDatabasePath(dbName);
        databaseFile.mkdirs();
        database = SQLiteDatabase.openOrCreateDatabase(databaseFile,"<DATABASE_PASSWORD>", null);

        // Row 5 supplies personId (column 3) and sha7 (column 4); this block has no try, so a
        // table with fewer than six rows throws out of onCreate.
        allrows = database.rawQuery( "SELECT * FROM "+"TABLE_ATAN", null) ;
        allrows.moveToPosition(5);
        personId = String.valueOf(allrows.getString(3));
        sha7= String.valueOf(allrows.getString(4));
        allrows.close();

        try {
            allrows = database.rawQuery( "SELECT * FROM "+"TABLE_ATAN", null) ;
            // Rows are addressed by position: row 24 column 2 gives zekaria, row 6 column 3 gives
            // psn2, row 7 column 1 gives the server address.
            allrows.moveToPosition(24);
            zekaria = allrows.getString(2);

            allrows.moveToPosition(6);
            psn2 = String.valueOf(allrows.getString(3));

            allrows.moveToPosition(8-rowOffset);
            adres = allrows.getString(1);
            allrows.close();
            // URL example: adres "h/", vname "v" gives "h/v/14_mahrom_read.php".
            readUrl = adres+vname+"/14_mahrom_read.php";
            mahrom_unshot=adres+vname+"/15_mahrom_unshot.php";
            // The filter URL also puts poshe between the version folder and the file name, e.g.
            // "h/v/" + poshe + "16_mahrom_filter.php".
            mahrom_filter=adres+vname+"/"+poshe+"16_mahrom_filter.php";

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "try_dialog_taghirat", Toast.LENGTH_LONG).show();
        }

        try {
            // Row 14 column 2 is read into aaa; a failure only shows a toast and leaves aaa as "".
            Cursor cursor = database.rawQuery("SELECT * FROM " + "TABLE_ATAN", null);
            cursor.moveToPosition(14);
            aaa = cursor.getString(2);
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error_Latife", Toast.LENGTH_LONG).show();
        }
        try {

            // The first row of TABLE_SET gives modir1, later sent as "mydarage" in mahrom_unshot.
            Cursor cursor = database.rawQuery("SELECT * FROM " + "TABLE_SET", null);
            cursor.moveToPosition(0);
            modir1=cursor.getString(1);
            cursor.close();

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error_Latife", Toast.LENGTH_LONG).show();
        }
        TelephonyManager telephonyManager = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE));

        String softVersion = android.os.Build.VERSION.RELEASE;
        TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = telephonyManager.getNetworkOperatorName();
        // When psn2 is "1", personId is replaced by a fixed ID, which then drives the permission
        // checks in the adapter and the "psn" value of unshot requests.
        if (psn2.equals("1")){
            personId="38509268427957";
        }


        // The queue must exist before mhrm runs, since mhrm adds its request to it.
        request = Volley.newRequestQueue(this, new HurlStack(null, newSslSocketFactory()));
        try {
            // mhrm only queues the request; Volley delivers the response on the main thread after
            // onCreate returns, so progressBar is assigned by the time the callbacks use it.
            mhrm();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error_Latife", Toast.LENGTH_LONG).show();
        }

        progressBar = findViewById(R.id.pb);
        data1 = String.valueOf(personId);
        data2 = String.valueOf(getDeviceName());
        data3 = String.valueOf(carrierName);
        data4 = String.valueOf(softVersion);

        // The refresh button rebuilds the arrays and the adapter from a fresh server response.
        bref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mhrm();
            }
        });

    }

    /**
     * True whenever an active network entry exists; its connected state is not checked.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
    /**
     * Example: manufacturer "maker" and model "Z1" give "Maker Z1"; model "maker Z1" starts with
     * the manufacturer, so only the model is used, giving "Maker Z1".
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
        // Null or empty input returns "" rather than throwing.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        // Only the first character changes; "abc" becomes "Abc" and "Abc" is returned as is.
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
    /**
     * Yes/no dialog showing nameshot; yes sends the filter request for the snshot row, and either
     * button closes the dialog.
     */
    private void msgfilter() {

        try {

            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dlog);

            TextView text1 = dialog.findViewById(R.id.tv1);
            TextView text2 = dialog.findViewById(R.id.tv2);
            Button dialogButton = dialog.findViewById(R.id.b1);
            Button dialogButton2 = dialog.findViewById(R.id.b2);
            text1.setText(nameshot);
            text2.setText("آیا میخواهید اسم فیلتر شود؟");
            dialogButton.setText("بله");
            dialogButton2.setText("خیر");
            dialogButton.setBackgroundResource(R.drawable.z_green);
            dialogButton2.setBackgroundResource(R.drawable.z_red);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0,
                    0);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mahrom_filter();
                    dialog.cancel();

                }
            });

            dialogButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });

            dialog.show();
        } catch (Exception e) {
            Toast.makeText(this, "chat_22", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Same dialog as msgfilter, but the yes button sends mahrom_unshot for the row in snshot.
     */
    private void msgunshot() {

        try {

            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dlog);

            TextView text1 = dialog.findViewById(R.id.tv1);
            TextView text2 = dialog.findViewById(R.id.tv2);
            Button dialogButton = dialog.findViewById(R.id.b1);
            Button dialogButton2 = dialog.findViewById(R.id.b2);
            text1.setText(nameshot);
            text2.setText("این کاربر آزاد شود؟");
            dialogButton.setText("بله");
            dialogButton2.setText("خیر");
            dialogButton.setBackgroundResource(R.drawable.z_green);
            dialogButton2.setBackgroundResource(R.drawable.z_red);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0,
                    0);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mahrom_unshot();
                    dialog.cancel();

                }
            });

            dialogButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });

            dialog.show();
        } catch (Exception e) {
            Toast.makeText(this, "chat_22", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * POSTs the chosen row's number as datas1 with a fixed text as datas2; the server answers with
     * a JSON object whose boolean "error" selects the toast.
     */
    public void mahrom_filter() {

        listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    boolean error = jsonObject.getBoolean("error");
                    Log.e("TAG", "Eror==" + error);
                    if (!error) {

                        Toast.makeText(getApplicationContext(),
                                "" + nameshot + " - اسم فیلتر شد", Toast.LENGTH_LONG).show();
                    } else {
                        // The server reported an error; show its message
                        String errorMsg = jsonObject.getString("error_msg");
                        // error_msg is tested for "01" first, then "02"; any other message is
                        // shown as sent, and a message containing both codes gets the "01" text.
                        if(errorMsg.contains("01"))  Toast.makeText(getApplicationContext(), "لطفا ورودی های خود را کنترل کنید!", Toast.LENGTH_LONG).show();
                        else if(errorMsg.contains("02"))Toast.makeText(getApplicationContext(), "تکراری است", Toast.LENGTH_LONG).show();
                        else Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(_06_mahrom.this, "inbox_17", Toast.LENGTH_LONG).show();
                }

            }
        };

        error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Registration Error: " + error.getMessage());
                Toast.makeText(_06_mahrom.this, "eshkal", Toast.LENGTH_LONG).show();

            }

        };

        com.android.volley.toolbox.StringRequest postrequest = new StringRequest(StringRequest.Method.POST, mahrom_filter,
                listener, error) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // getParams runs when Volley builds the request body, so snshot is read at send
                // time rather than when the request is created.
                params.put("datas1", snshot);
                params.put("datas2", "اسم فیلتر شد");

                return params;
            }

        };

        request.add(postrequest);
    }
    /**
     * POSTs the row number, the modir1 value and personId; on success the server's user.n decides
     * between two toasts.
     */
    public void mahrom_unshot() {

        listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    boolean error = jsonObject.getBoolean("error");
                    Log.e("TAG", "Eror==" + error);
                    if (!error) {

                        // A response whose "user" object or "n" key is missing throws
                        // JSONException and ends in the "inbox_17" toast; "OK" shows the success
                        // text, any other value the other message.
                        String user = jsonObject.getJSONObject("user").getString(
                                "n");
                        if (user.equals("OK")){

                        Toast.makeText(getApplicationContext(),
                                "آزاد شد", Toast.LENGTH_LONG).show();}
                        else {
                            Toast.makeText(getApplicationContext(),
                                    "مقام شما پایین است", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // The server reported an error; show its message
                        String errorMsg = jsonObject.getString("error_msg");
                        if(errorMsg.contains("01"))  Toast.makeText(getApplicationContext(), "لطفا ورودی های خود را کنترل کنید!", Toast.LENGTH_LONG).show();
                        else if(errorMsg.contains("02"))Toast.makeText(getApplicationContext(), "تکراری است", Toast.LENGTH_LONG).show();
                        else Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(_06_mahrom.this, "inbox_17", Toast.LENGTH_LONG).show();
                }

            }
        };

        error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Registration Error: " + error.getMessage());
                Toast.makeText(_06_mahrom.this, "eshkal", Toast.LENGTH_LONG).show();

            }

        };

        com.android.volley.toolbox.StringRequest postrequest = new StringRequest(StringRequest.Method.POST,mahrom_unshot,
                listener, error) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // Keys snshot, mydarage and psn are what the unshot endpoint receives; modir1 and
                // personId come from the database reads in onCreate.
                params.put("snshot", snshot);
                params.put("mydarage", modir1);
                params.put("psn", personId);

                return params;
            }

        };

        request.add(postrequest);
    }
    /**
     * Requests the whole list with datas1 "0" and expects a JSON array; each refresh allocates new
     * arrays, so the old adapter's data is not shared with the new one.
     */
    public void mhrm() {
        listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONArray jsonArray = new JSONArray(response);

                    // Example: a two-object array gives itemCount 2, every array gets length 2 and
                    // the counter shows 2.
                    itemCount = jsonArray.length();
                    ids = new String[itemCount];
                    numbers = new String[itemCount];
                    shotField2 = new String[itemCount];
                    reasons = new String[itemCount];
                    names = new String[itemCount];
                    shotField5 = new String[itemCount];
                    managerLevels = new String[itemCount];
                    shotField7 = new String[itemCount];
                    shotField8 = new String[itemCount];
                    shotField9 = new String[itemCount];
                    issuers = new String[itemCount];
                    dates = new String[itemCount];
                    managerNumbers = new String[itemCount];
                    managerPsns = new String[itemCount];
                    shotField14 = new String[itemCount];
                    shotField15 = new String[itemCount];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);

                        // getString throws if any of the sixteen keys is missing in any object, so
                        // one incomplete object aborts the whole refresh and only the toast
                        // appears.
                        id = item.getString("id");
                        s1 = item.getString("s1");
                        s2 = item.getString("s2");
                        s3 = item.getString("s3");
                        s4 = item.getString("s4");
                        s5 = item.getString("s5");
                        s6 = item.getString("s6");
                        s7 = item.getString("s7");
                        s8 = item.getString("s8");
                        s9 = item.getString("s9");
                        s10 = item.getString("s10");
                        s11 = item.getString("s11");
                        s12 = item.getString("s12");
                        s13 = item.getString("s13");
                        s14 = item.getString("s14");
                        s15 = item.getString("s15");

                        ids[i] = id;
                        numbers[i] = s1;
                        shotField2[i] = s2;
                        reasons[i] = s3;
                        names[i] = s4;
                        shotField5[i] = s5;
                        managerLevels[i] = s6;
                        shotField7[i] = s7;
                        shotField8[i] = s8;
                        shotField9[i] = s9;
                        issuers[i] = s10;
                        dates[i] = s11;
                        managerNumbers[i] = s12;
                        managerPsns[i] = s13;
                        shotField14[i] = s14;
                        shotField15[i] = s15;
                    }
                    // display data using listview adapter
                    setListAdapter(new ShotListAdapter());
                    // The adapter is set before the counter changes, so the list and the count
                    // reflect the same response.
                    countView.setText("محروم شدگان : "+String.valueOf(itemCount));

                    // Setting zero layout params, and not only making the bar invisible, removes
                    // its space from the layout.
                    progressBar.setVisibility(View.INVISIBLE);
                    progressBar.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

                } catch (JSONException ex) {
                    Toast.makeText(_06_mahrom.this, "inbox_17", Toast.LENGTH_LONG).show();
                }

            }
        };

        error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Registration Error: " + error.getMessage());
                // On a network error the bar is hidden but the list keeps whatever adapter it had.
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(_06_mahrom.this, "eshkal", Toast.LENGTH_LONG).show();

            }

        };

        com.android.volley.toolbox.StringRequest postrequest = new StringRequest(StringRequest.Method.POST, readUrl,
                listener, error) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The read endpoint receives "0" as datas1 on every call.
                params.put("datas1", "0");

                return params;
            }

        };

        request.add(postrequest);
    }
    /**
     * Backed by names, so the row count is names.length and the other arrays are read at the same
     * position.
     */
    class ShotListAdapter extends ArrayAdapter<String> {
        public ShotListAdapter() {
            // names must already be filled by mhrm; the adapter is only created inside mhrm's
            // response handler.
            super(_06_mahrom.this, R.layout.clv_shot, names);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView, so each row's
            // listeners capture that call's position.
            View layoutView = getLayoutInflater().inflate(R.layout.clv_shot, parent, false);
            TextView shotterTextView = layoutView.findViewById(R.id.tvshoter);
            final TextView shotNameTextView = layoutView.findViewById(R.id.tv_latife);
            TextView reasonTextView = layoutView.findViewById(R.id.tvelat);
            final TextView numTextView = layoutView.findViewById(R.id.tv_num);
            Button bunshot=layoutView.findViewById(R.id.bunshot);
            TextView tvid = layoutView.findViewById(R.id.tvid);
            final TextView tvfilter = layoutView.findViewById(R.id.tvfilter);
            // The filter link stays visible only when personId equals the fixed ID or zekaria; for
            // anyone else it is shrunk to zero size. The single | evaluates both equals calls.
            if (personId.equals("352614093145276")|(personId.equals(zekaria))){

            }
            else
            {
                // Hide the filter option for everyone else
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0,
                        0);
                tvfilter.setLayoutParams(params);
            }

            // The filter link forwards to the name's click handler, so both paths share the same
            // permission check.
            tvfilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shotNameTextView.callOnClick();}});


            shotNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // numbers (field s1) is the value sent as snshot, and names (field s4) is
                    // shown in the dialog.
                    snshot= String.valueOf(numbers[position]);
                    nameshot= names[position];
                    if (personId.equals("352614093145276")|(personId.equals(zekaria))) {

                        msgfilter();

                    }
                    else
                    {}

                }
            });

            bunshot.setOnClickListener(new View.OnClickListener() {
                private String m_shoter;

                @Override
                public void onClick(View view) {
                    snshot= String.valueOf(numbers[position]);
                    nameshot= names[position];
                    snmodir= managerPsns[position];
                    m_shoter= managerLevels[position];
                    // Release is offered when personId matches zekaria or the row's managerPsns
                    // value (field s13); otherwise only a toast appears.
                    if (personId.equals(zekaria)|(personId.equals(snmodir))){
                        msgunshot();
                    }
                    else Toast.makeText(getApplicationContext(), "شما فقط میتوانید کسی را آزاد کنید که خودتان شوت کرده باشید!", Toast.LENGTH_LONG).show();
                }
            });

            // Issuer, manager number, date and manager level come from fields s10, s12, s11 and
            // s6.
            shotterTextView.setText("توسط : "+String.valueOf(issuers[position])+"\nشماره کاربری مدیر : "+String.valueOf(managerNumbers[position])+"\nدر تاریخ : "+
                    dates[position]+"\nدرجه مدیر : "+String.valueOf(managerLevels[position]));
            shotNameTextView.setText(String.valueOf(names[position]));

            numTextView.setText("شماره کاربری : "+String.valueOf(ids[position]));
            // The visible row number is 1-based: position 0 shows "1".
            tvid.setText(String.valueOf(position+1));
            reasonTextView.setText("علت : " + String.valueOf(reasons[position]));
            return layoutView;

        }
    }

    /**
     * Rows act through their own views' listeners, so a click on the list item as a whole does
     * nothing.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }
}
