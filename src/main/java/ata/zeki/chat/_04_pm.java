/*
 * One private conversation. Launched with key_name = {the partner's key (their s1), the partner's
 * name or "", the own name (TABLE_ATAN position 2 column 3), the partner's user number}. The list
 * shows TABLE_PM's rows from the partner (s1 = their key, stored by _03_inbox) and to the partner
 * (s4 = their key, stored here on sending), newest first as _04_pm2 shows them. A message is
 * posted to the server's 0000_pm.php, which keeps it for the partner's inbox.
 */
package ata.zeki.chat;

import android.app.ListActivity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mypm comes from the launching intent and is indexed 0 to 3 without checks, so a launch needs
 * key_name with at least four entries.
 */
public class _04_pm extends ListActivity {
    /**
     * Parallel arrays with one slot per shown message and index 0 the newest; ref() replaces all
     * four together and PmAdapter reads them by the same position.
     */
    private String[] payam2, tarikh2, saat2, snyou2;
    private String[] mypm;

    Cursor allrows;
    SQLiteDatabase mydb;
    File databaseFile;
    TextView tvtitr;
    EditText et1;
    Button bsend;
    Globals global = new Globals();
    String dbName = global.dbname;
    String vname = global.vname;
    String adres = "";
    /**
     * onCreate replaces this with adres + vname + "/0000_pm.php"; if reading the settings fails,
     * it keeps this bare file name.
     */
    String pm_send = "0000_pm.php";
    /**
     * The device identity from TABLE_ATAN position 5 column 3, posted as datas1 and stored in s1
     * and s3 of own messages.
     */
    String psn;
    RequestQueue request;

    /**
     * Builds a TLS socket factory whose trust manager accepts only servers that chain to the
     * certificate in res/raw/cert, held in an empty BKS key store under the alias "ca"; every
     * request in the Volley queue uses it.
     */
    private SSLSocketFactory newSslSocketFactory() {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            KeyStore trusted = KeyStore.getInstance("BKS");
            InputStream in = getApplicationContext().getResources().openRawResource(R.raw.cert);
            try {
                // load(null, null) initialises an empty key store; without it setCertificateEntry
                // would throw.
                trusted.load(null, null);
                trusted.setCertificateEntry("ca", cf.generateCertificate(in));
            } finally {
                // The finally block closes the raw resource stream even if parsing the certificate
                // throws.
                in.close();
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (Exception e) {
            // Any failure is rethrown as an unchecked AssertionError, so onCreate stops before the
            // request queue exists.
            throw new AssertionError(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout._04_pm);
        tvtitr = findViewById(R.id.tvtitr);
        et1 = findViewById(R.id.et1);
        bsend = findViewById(R.id.bsend);
        // The queue is built before the database step, so a database failure still leaves sending
        // possible.
        request = Volley.newRequestQueue(this, new HurlStack(null, newSslSocketFactory()));

        mypm = getIntent().getStringArrayExtra("key_name");
        // The title falls back to the partner's user number (index 3) when no name was passed
        // (index 1 empty).
        tvtitr.setText(mypm[1].equals("") ? mypm[3] : mypm[1]);

        try {
            SQLiteDatabase.loadLibs(this);
            databaseFile = getDatabasePath(dbName);
            databaseFile.mkdirs();
            mydb = SQLiteDatabase.openOrCreateDatabase(databaseFile, "qaqaqa", null);
            allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
            // Settings are read by cursor position: position 5 is ID 6, with psn in s3 (column 3),
            // and position 7 is ID 8, with the server address in s1 (column 1).
            allrows.moveToPosition(5);
            psn = allrows.getString(3);
            allrows.moveToPosition(7);
            adres = allrows.getString(1);
            allrows.close();
            // adres must end in "/": with vname "chat" the endpoint becomes adres +
            // "chat/0000_pm.php".
            pm_send = adres + vname + "/0000_pm.php";
            // Opening the conversation marks the partner's messages read.
            mydb.execSQL("UPDATE TABLE_PM SET s15 = '1' WHERE s1 = ?", new Object[] {mypm[0]});
        } catch (Exception e) {
            Toast.makeText(this, "pm_01", Toast.LENGTH_LONG).show();
        }
        // ref runs even after a database failure; its own catch then shows "pm_02".
        ref();

        bsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim makes text that is only whitespace count as empty, so it is refused before
                // any request is made.
                String matn = et1.getText().toString().trim();
                if (matn.equals("")) {
                    Toast.makeText(_04_pm.this, "لطفا متن پیام را بنویسید", Toast.LENGTH_LONG).show();
                } else {
                    send(matn);
                }
            }
        });
    }

    /** Rebuilds the list from TABLE_PM, the last row first. */
    private void ref() {
        try {
            // Messages received from the partner (s1 = key) and messages sent to them (s4 = key)
            // come from one query with no ORDER BY, so they arrive in the table's order.
            allrows = mydb.rawQuery("SELECT * FROM TABLE_PM WHERE s1 = ? OR s4 = ?", new String[] {mypm[0], mypm[0]});
            int ajz = allrows.getCount();
            payam2 = new String[ajz];
            tarikh2 = new String[ajz];
            saat2 = new String[ajz];
            snyou2 = new String[ajz];
            for (int u = 0; u < ajz; u++) {
                // Filling from the last cursor row backwards puts the newest row first: with 3
                // rows, u = 0 reads position 2 and u = 2 reads position 0.
                allrows.moveToPosition(ajz - 1 - u);
                // Column indexes: 2 is s2 (the text), 4 is s4 (the recipient key), 8 is s8 (the
                // Jalali date) and 9 is s9 (the time).
                payam2[u] = allrows.getString(2);
                snyou2[u] = allrows.getString(4);
                tarikh2[u] = allrows.getString(8);
                saat2[u] = allrows.getString(9);
            }
            allrows.close();
            // A new adapter is set every time because the arrays were replaced, and an old adapter
            // would still hold the previous payam2.
            setListAdapter(new PmAdapter());
        } catch (Exception e) {
            Toast.makeText(this, "pm_02", Toast.LENGTH_LONG).show();
        }
    }

    /** Posts the message; on success keeps it in TABLE_PM as sent to the partner. */
    private void send(final String matn) {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Only a reply with error false is saved locally, so a failed post leaves no
                    // row and keeps the text in the field.
                    if (!jObj.getBoolean("error")) {
                        Date now = new Date();
                        String saat = new SimpleDateFormat("HH:mm", Locale.US).format(now);
                        // The stored row has psn in s1 and s3, the partner key in s4, the own name
                        // in s5, the date in s8, the time in s9, the partner name in s10, and s15
                        // = "1".
                        mydb.execSQL("INSERT INTO TABLE_PM (s1,s2,s3,s4,s5,s6,s7,s8,s9,s10,s11,s12,s13,s14,s15) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                new Object[] {psn, matn, psn, mypm[0], mypm[2], "", "", new JalaliCalendar().getJalaliDate(now), saat, mypm[1], "", "", "", "", "1"});
                        et1.setText("");
                        ref();
                    } else if (jObj.getString("error_msg").contains("01")) {
                        Toast.makeText(_04_pm.this, "لطفا ورودی های خود را کنترل کنید!", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(_04_pm.this, jObj.getString("error_msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks error or error_msg, shows "eshkal".
                    Toast.makeText(_04_pm.this, "eshkal", Toast.LENGTH_LONG).show();
                }
            }
        };
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Registration Error: " + error.getMessage());
                Toast.makeText(_04_pm.this, "eshkal", Toast.LENGTH_LONG).show();
            }
        };
        request.add(new StringRequest(Request.Method.POST, pm_send, listener, error) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Form fields: datas1 is the sender psn (String.valueOf turns a null psn into
                // "null"), datas2 the partner key and datas3 the text.
                params.put("datas1", String.valueOf(psn));
                params.put("datas2", mypm[0]);
                params.put("datas3", matn);
                return params;
            }
        });
    }

    /**
     * payam2 gives the row count; getView inflates a fresh row on each call and does not reuse the
     * recycled view.
     */
    class PmAdapter extends ArrayAdapter<String> {
        public PmAdapter() {
            super(_04_pm.this, R.layout.clv_pm, payam2);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View row = getLayoutInflater().inflate(R.layout.clv_pm, parent, false);
            ((TextView) row.findViewById(R.id.tvpayam)).setText(payam2[position]);
            ((TextView) row.findViewById(R.id.tvtarikh)).setText(tarikh2[position]);
            ((TextView) row.findViewById(R.id.tvsaat)).setText(saat2[position]);
            LinearLayout lba = row.findViewById(R.id.lba);
            // The own messages (to the partner) are highlighted on the left, as in _04_pm2.
            if (mypm[0].equals(snyou2[position])) {
                row.findViewById(R.id.lb).setBackgroundColor(Color.parseColor("#CFE3CD"));
                lba.setGravity(Gravity.LEFT);
            } else {
                lba.setGravity(Gravity.RIGHT);
            }
            return row;
        }
    }
}
