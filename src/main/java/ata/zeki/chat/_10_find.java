/*
 * Looks up a chat user by the number typed into et, shows that user's details, and lets permitted
 * users act on them through HTTPS POSTs whose replies are reported in toasts. onCreate reads local
 * settings from an encrypted SQLCipher database: the server address, psn, own name, id and own
 * rank modir. It then builds the endpoint URLs, hides controls the stored values don't allow, and
 * wires every button. Shooting, blocking, releasing, private messaging and opening the inbox all
 * reuse snn, found, s3, s6, s7 and drjtaraf, which only a successful reply in finding() assigns,
 * so a lookup must come first. The user-code change instead posts the two etid fields.
 */
package ata.zeki.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class _10_find extends Activity {
    Button bfind,bmas2,bmas,bid,bshot,bpm;
    TextView tvname,tvro,tvrs,tvzsh,tvshm,tvdrj;
    ProgressBar pb;
    LinearLayout l,lid;
    private Button bunghofl,bghofl,bkhnd,tvpaste;
    TextView tvelat;
    EditText et;

    /**
     * dbName and vname are copied from a Globals instance when the activity object is built,
     * before onCreate runs.
     */
    Globals global = new Globals(); String dbName=global.dbname;
    SQLiteDatabase mydb;
    Cursor allrows;File databaseFile;
    /**
     * The endpoint strings start as bare script names; onCreate replaces each with a full URL
     * built from adres and vname.
     */
    String s1,adres="",finding="19_finding.php",find_shot="20_find_shot.php",idchange="jadid/17_id.php",snn,found,psn,id,jDate,vname=global.vname;
    private String zekaria;
    /**
     * modir is the caller's rank read from TABLE_SET, and drjtaraf is the found user's rank from
     * reply key s15. rowOffset makes onCreate read the server address from row 8-1=7.
     */
    int modir,drjtaraf,vcode=Integer.valueOf(global.vcode),rowOffset=1;
    private LinearLayout.LayoutParams layoutParams_khnd;
    LinearLayout.LayoutParams layoutParams3=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
    /**
     * elat holds the reason that find_shot() sends. Index 0 of adalil is the placeholder the save
     * button rejects, and the last entry is the one that opens the free-text field.
     */
    String elat="",adalil[]={"(بدون دلیل)","فحاشی و بکار بردن کلمات زشت","ارسال پیام تکراری در عمومی",
            "مزاحمت در صندوق دیگران","نوشتن شماره تلفن در عمومی","به درخواست خودش شوت شده","سایر"};
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with ViewPump, so that library can intercept view inflation
        // for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));}

    String find_mas="jadid/20_find_mas.php",s7,myname="";
    private String s3,s10;
    /**
     * listener and error are shared fields that every request method overwrites. Each
     * StringRequest captures the instances current when it is built, so overlapping requests keep
     * their own callbacks.
     */
    Response.Listener<String> listener=null;
    Response.ErrorListener error=null;
    RequestQueue request;private String s6;
    String find_mas2="jadid/20_find_mas2.php";String poshe=global.poshe;String s4;String s16;
    String taghirat1=global.taghirat1,operator7, androidOS,sha7;
    /**
     * A single Dialog is created in onCreate and reused; dialog_show() calls setContentView on
     * each opening, so listeners are rebound every time.
     */
    private Dialog dialog;String rang_sandogh="0";

    /**
     * Builds a socket factory that trusts only the certificate in R.raw.cert, because the
     * TrustManagerFactory is initialised from a keystore holding just that entry. Any failure
     * becomes an AssertionError, so onCreate cannot continue without it.
     */
    private SSLSocketFactory newSslSocketFactory() {
        try {
            CertificateFactory cf;
            // On API level 23 and below the "BC" provider is named explicitly for X.509 parsing;
            // newer levels use the default provider.
            if (Build.VERSION.SDK_INT <=Build.VERSION_CODES.M) {
                cf = CertificateFactory.getInstance("X.509", "BC");
            }else{ cf = CertificateFactory.getInstance("X.509");}

            KeyStore trustStore = KeyStore.getInstance("BKS");
            InputStream in = getApplicationContext().getResources().openRawResource(R.raw.cert);
            Certificate ca = cf.generateCertificate(in);

            try {
                // load(null, null) initialises an empty keystore, which must happen before
                // setCertificateEntry or the keystore rejects the call.
                trustStore.load(null, null);
                trustStore.setCertificateEntry("ca", ca);
            } finally {
                // The raw resource stream is closed in finally, so it is released even when
                // loading the keystore throws.
                in.close();
            }

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is presented; null randomness selects
            // the default source.
            sslContext.init(null, tmf.getTrustManagers(), null);

            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
    /**
     * Fills the shared dialog with the target's name, a reason spinner and a hidden free-text
     * field. Only the save path that ends in find_shot() posts anything, and any exception while
     * building the dialog shows the "chat_22" toast.
     */
    private void dialog_show() {

        try {
            dialog.setContentView(R.layout.dialog);
            dialog.setTitle(String.valueOf(tvname.getText()));
            final EditText detelat =dialog.findViewById(R.id.detelat);
            TextView dtvaya=dialog.findViewById(R.id.dtvaya);
            TextView dtvname=dialog.findViewById(R.id.dtvname);
            dtvname.setText(String.valueOf(tvname.getText()));
            dtvaya.setText("این کاربر محروم شود؟\n\n"+"لطفا دلیل خود را انتخاب کنید :");
            // The free-text reason field starts collapsed to zero height and is only expanded by
            // the spinner listener.
            detelat.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
            final Spinner dspinner = dialog.findViewById(R.id.dspinner);
            ArrayAdapter<String> aa2 = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, adalil);
            aa2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dspinner.setAdapter(aa2);
            dspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    EditText detelat =dialog.findViewById(R.id.detelat);
                    // elat is overwritten on every selection, so a typed reason replaces it only
                    // at save time.
                    elat=adalil[i];
                    // the free-text reason field is only shown for "other"
                    if(elat.equals("سایر")){
                        detelat.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }else{
                        detelat.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {          }
            });
            Button dbsave=dialog.findViewById(R.id.dbshot);
            Button dbcancel=dialog.findViewById(R.id.dbcancel);
            dbsave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Save has three outcomes. For "other" with text typed, elat becomes that text
                    // and the shot is sent. For "other" with an empty field, or for the
                    // placeholder, a toast appears and the dialog stays open. For any listed
                    // reason, elat is sent as chosen. Example: choosing index 6 and typing "spam"
                    // posts elat="spam".
                    if(elat.equals("سایر")){
                        if(String.valueOf(detelat.getText()).equals("")){Toast.makeText(_10_find.this, "لطفا علت شوت را تایپ کنید", Toast.LENGTH_LONG).show();
                        }else{
                            elat=String.valueOf(detelat.getText());find_shot();dialog.cancel();}
                    }else if(elat.equals("(بدون دلیل)")){Toast.makeText(_10_find.this, "ابتدا دلیل شوت را انتخاب کنید", Toast.LENGTH_LONG).show();
                    }else {find_shot();dialog.cancel();
                    }
                }});
            dbcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {        dialog.cancel();        }});

            dialog.show();
        }catch (Exception e){Toast.makeText(_10_find.this,"chat_22", Toast.LENGTH_LONG).show();}}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws when the feature
        // is requested.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout._10_find);
        dialog = new Dialog(this);
        bmas2=findViewById(R.id.bmas2);bmas=findViewById(R.id.bmas);
        bid=findViewById(R.id.bid);etid1=findViewById(R.id.etid1);etid2=findViewById(R.id.etid2);
        bkhnd=findViewById(R.id.bkhnd); bshot=findViewById(R.id.bshot); et=findViewById(R.id.et);
        bfind=findViewById(R.id.bfind); bpm=findViewById(R.id.bpm); tvname =findViewById(R.id.tvname);
        pb=findViewById(R.id.pb); l=findViewById(R.id.l); tvro=findViewById(R.id.tvro);
        tvrs=findViewById(R.id.tvrs); tvzsh=findViewById(R.id.tvzsh); tvshm=findViewById(R.id.tvshm);
        tvdrj=findViewById(R.id.tvdrj);tvpaste=findViewById(R.id.tvpaste);bunghofl=findViewById(R.id.bunghofl);
        bghofl=findViewById(R.id.bghofl);lid=findViewById(R.id.lid);tvelat=findViewById(R.id.tvelat);

        // SQLCipher's native libraries must be loaded before any database is opened.
        try {SQLiteDatabase.loadLibs(this);
            databaseFile = getDatabasePath(dbName);databaseFile.mkdirs();
            mydb= SQLiteDatabase.openOrCreateDatabase(databaseFile, "qaqaqa", null);
            allrows=mydb.rawQuery("SELECT * FROM TABLE_ATAN",null);
            // moveToPosition is zero-based. If a row or column is missing, getString throws into
            // the "chat-11" catch and the remaining reads in this block are skipped, leaving those
            // fields at their defaults.
            int x=5;allrows.moveToPosition(x);psn=String.valueOf(allrows.getString(3));sha7=String.valueOf(allrows.getString(4));allrows.close();
            allrows=mydb.rawQuery("SELECT * FROM TABLE_ATAN",null);allrows.moveToPosition(24);zekaria=allrows.getString(2);
            allrows.moveToPosition(8-rowOffset); adres =allrows.getString(1);
            allrows.moveToPosition(18); id =allrows.getString(2);
            allrows.moveToPosition(2); if(allrows.getString(2)!=null){ myname=allrows.getString(2);}
            // Unless row 15, column 2 holds "shot_m1", the shot button is collapsed to 0x0, which
            // hides it while keeping it in the layout.
            allrows.moveToPosition(15); if(!allrows.getString(2).equals("shot_m1")){
                 layoutParams_khnd = new LinearLayout.LayoutParams(0, 0);
                bshot.setLayoutParams(layoutParams_khnd);}
            allrows.close();
        }catch (Exception e){Toast.makeText(getApplicationContext(),"chat-11", Toast.LENGTH_LONG).show();}
        // modir is read separately, so a failure here leaves modir at 0 without affecting the
        // TABLE_ATAN values.
        try {allrows=mydb.rawQuery("SELECT * FROM TABLE_SET",null);allrows.moveToPosition(0);modir=allrows.getInt(1);allrows.close();
        }catch (Exception e){Toast.makeText(getApplicationContext(),"chat-11", Toast.LENGTH_LONG).show();}

        // Example: with adres "A/" and vname "V", finding becomes "A/V/19_finding.php". The last
        // three URLs also insert poshe after the slash, giving "A/V/" + poshe + "17_id.php".
        finding=adres+vname+"/19_finding.php";
        find_shot=adres+vname+"/20_find_shot.php";
        idchange=adres+vname+"/"+poshe+"17_id.php";
        find_mas=adres+vname+"/"+poshe+"20_find_mas.php";
        find_mas2=adres+vname+"/"+poshe+"20_find_mas2.php";
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        androidOS = Build.VERSION.RELEASE;
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // The operator name and the Android release are stored in fields but not sent by any
        // request here.
        operator7 = telephonyManager.getNetworkOperatorName();

        // admin-only controls are hidden for everyone else
        if ((psn.equals("352614093145276")|(psn.equals(zekaria)))) {} else {
            layoutParams_khnd = new LinearLayout.LayoutParams(0, 0);
            bkhnd.setLayoutParams(layoutParams_khnd);

            bmas.setLayoutParams(layoutParams_khnd);
            bmas2.setLayoutParams(layoutParams_khnd);
            bghofl.setLayoutParams(layoutParams_khnd);
            bunghofl.setLayoutParams(layoutParams_khnd);
            lid.setLayoutParams(layoutParams_khnd);
        }
        // Every request goes through this queue, so all of them use the pinned-certificate socket
        // factory.
        request = Volley.newRequestQueue(this,new HurlStack(null,newSslSocketFactory()));
        // The result panel stays invisible until a lookup succeeds. jDate is computed once here as
        // a Jalali date string and later sent as d11_date.
        l.setVisibility(View.INVISIBLE); jDate=new JalaliCalendar().getJalaliDate(new Date());

        bshot.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Checks run in order: anti-shot flag, then already shot (s6 at or above modir and
                // s3 not "0"), then rank. Example: modir 3 and drjtaraf 5 gives 3<=5, so the shot
                // is refused. modir 5 and drjtaraf 3 opens the dialog. Both operands of & are
                // evaluated.
                if(s7.equals("1")){Toast.makeText(getApplicationContext(),"این کاربر ضد شوت است!", Toast.LENGTH_LONG).show();
                }else if((Integer.valueOf(s6)>=modir) &!(s3.equals("0"))){
                    Toast.makeText(getApplicationContext(),"قبلا توسط «"+s10+"» شوت شده", Toast.LENGTH_LONG).show();
                }else {if (modir<=drjtaraf){
                    Toast.makeText(getApplicationContext(),"شما نمی‌توانید بالاتر یا هم درجه خود را محروم کنید!", Toast.LENGTH_LONG).show();
                }else{dialog_show();}
                }}
        });
        // block and release act on the user last found, so only while the field holds that user's number
        bmas.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // A field of "0" or any text different from found is refused. Example: after
                // finding "123", editing the field to "124" shows an error instead of blocking
                // snn.
                if(String.valueOf(et.getText()).equals("0")|!String.valueOf(et.getText()).equals(found)){Toast.makeText(getApplicationContext(),"خطا", Toast.LENGTH_LONG).show();
                }else {
                    find_mas();
                }
            }});
        bmas2.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The same guard as the block button, applied before release.
                if(String.valueOf(et.getText()).equals("0")|!String.valueOf(et.getText()).equals(found)){Toast.makeText(getApplicationContext(),"خطا", Toast.LENGTH_LONG).show();
                }else {
                    find_mas2();
                }
            }});

        bfind.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // An empty field prompts for a number and "0" is reported as not found locally, so
                // neither sends a request. Otherwise the old result is hidden and the spinner
                // shown until the reply.
                if(String.valueOf(et.getText()).equals("")){
                    Toast.makeText(getApplicationContext(),
                            "لطفا ابتدا شماره کاربری مورد نظر را وارد کنید", Toast.LENGTH_LONG).show();
                }else {
                    if(String.valueOf(et.getText()).equals("0")){
                        Toast.makeText(getApplicationContext(),"پیدا نشد", Toast.LENGTH_LONG).show();
                    }else {l.setVisibility(View.INVISIBLE); pb.setVisibility(View.VISIBLE); finding();} }}});
        bid.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // A local Dialog shadows the shared field, so this confirmation does not disturb
                // the shot dialog's content.
                try{  Dialog dialog = new Dialog(_10_find.this); dialog.setContentView(R.layout.dlog);
                    TextView tv1,tv2; Button b2,b1;tv1=dialog.findViewById(R.id.tv1);tv2=dialog.findViewById(R.id.tv2);
                    b1=dialog.findViewById(R.id.b1);b2=dialog.findViewById(R.id.b2);tv1.setText("تغییر کد کاربری");tv2.setText("آیا مطمئن هستید؟");
                    b1.setText("بله");b2.setText("خیر");b1.setBackgroundResource(R.drawable.z_green);
                    b2.setBackgroundResource(R.drawable.z_red);LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
                    b1.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            idchange();
                            dialog.cancel();
                        }});
                    b2.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {dialog.cancel();
                        }});
                    dialog.show();
                }catch (Exception e){Toast.makeText(_10_find.this,"chat_22", Toast.LENGTH_LONG).show();}}});
        tvname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the displayed name through the legacy text clipboard API and echoes it in
                // a toast.
                clipboard.setText(String.valueOf(tvname.getText()));
                Toast.makeText(_10_find.this, String.valueOf(tvname.getText()), Toast.LENGTH_LONG).show();}});
        bkhnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), _03_inbox2.class);
                // snn is null until a lookup succeeds, and it is what _03_inbox2 receives under
                // "key_name2".
                intent.putExtra("key_name2", snn);
                startActivity(intent);}});
        tvpaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                String pasteData = String.valueOf(clipboard.getText());
                // The null check matters because String.valueOf on a null clipboard text yields
                // the string "null".
                if(clipboard.getText()!=null){et.setText(pasteData);}
            }});
        bpm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pkey="";String enteredphone="";
                try{allrows=mydb.rawQuery("SELECT * FROM TABLE_ATAN",null);
                    // The private-message permission comes from row 9, column 3; failure leaves
                    // pkey empty, which falls to the refusal branch unless psn matches.
                    int x=9;allrows.moveToPosition(x);pkey=allrows.getString(3);allrows.close();
                }catch (Exception e){Toast.makeText(getApplicationContext(),"chat_20", Toast.LENGTH_LONG).show();}
                // Access is allowed when pkey is "s1" or psn equals one of three fixed values.
                // Every other case shows the shop toast and returns before anything is read or
                // started.
                if(pkey.equals("s1")|(psn.equals("358015072234780")))                {
                }else if(psn.equals("352614093145276"))  {
                }else if(psn.equals("975400602105516"))  {
                }
                else{Toast.makeText(getApplicationContext(),"ابتدا بسته (پیام‌خصوصی) را با ۵۰ سکه از فروشگاه فعال نمایید!", Toast.LENGTH_LONG).show();
                    return;}
                try{allrows=mydb.rawQuery("SELECT * FROM TABLE_ATAN",null);
                    int x=2;allrows.moveToPosition(x);enteredphone=allrows.getString(3);allrows.close();
                }catch (Exception e){Toast.makeText(getApplicationContext(),"chat_21", Toast.LENGTH_LONG).show();}
                // _04_pm receives a four-element array under "key_name": target snn, displayed
                // name, the phone from row 2 column 3, and the typed number.
                String[] passValues = {snn, String.valueOf(tvname.getText()),enteredphone, String.valueOf(et.getText()) };
                Intent intent = new Intent(getApplicationContext(), _04_pm.class);
                intent.putExtra("key_name", passValues);
                startActivity(intent);}});}
    /**
     * Posts only d1_sn=snn to the block endpoint. The reply must be JSON with a boolean "error";
     * error_msg is matched by contains, checking "01" before "02", so a message holding both gets
     * the input toast. Unparseable JSON and network failures both show "eshkal".
     */
    public void find_mas() {
            listener=new Response.Listener<String>() {
                @Override public void onResponse(String response) {try {
                    JSONObject jObj = new JSONObject(response);  boolean error = jObj.getBoolean("error");
                    Log.e("TAG","Eror=="+error);
                    if (!error) {Toast.makeText(getApplicationContext(),"مسدود شد",Toast.LENGTH_LONG).show();
                    } else {
                        String errorMsg=jObj.getString("error_msg");
                        if(errorMsg.contains("01")){Toast.makeText(getApplicationContext(), "لطفا ورودی های خود را کنترل کنید!", Toast.LENGTH_LONG).show();
                        }
                        else if(errorMsg.contains("02")){Toast.makeText(getApplicationContext(), "تکراری است", Toast.LENGTH_LONG).show();
                        }else{ Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();}
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(_10_find.this, "eshkal", Toast.LENGTH_LONG).show();
                }}};
            error=new Response.ErrorListener() {
                @Override  public void onErrorResponse(VolleyError error) {
                    Log.e("TAG", "Registration Error: " + error.getMessage());
                    Toast.makeText(_10_find.this, "eshkal", Toast.LENGTH_LONG).show();}};
            StringRequest postRequest = new StringRequest(Request.Method.POST, find_mas, listener,error){
                @Override  protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("d1_sn",snn);
                    return params;}};request.add(postRequest);}
    /**
     * Same exchange as find_mas() sent to the release endpoint, differing only in the success
     * toast.
     */
    public void find_mas2() {
        listener=new Response.Listener<String>() {
            @Override public void onResponse(String response) {try {
                JSONObject jObj = new JSONObject(response);  boolean error = jObj.getBoolean("error");
                Log.e("TAG","Eror=="+error);
                if (!error) {Toast.makeText(getApplicationContext(),"آزاد شد",Toast.LENGTH_LONG).show();
                } else {
                    String errorMsg=jObj.getString("error_msg");
                    if(errorMsg.contains("01")){Toast.makeText(getApplicationContext(), "لطفا ورودی های خود را کنترل کنید!", Toast.LENGTH_LONG).show();
                    }
                    else if(errorMsg.contains("02")){Toast.makeText(getApplicationContext(), "تکراری است", Toast.LENGTH_LONG).show();
                    }else{ Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();}
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(_10_find.this, "eshkal", Toast.LENGTH_LONG).show();
            }}};
        error=new Response.ErrorListener() {
            @Override  public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Registration Error: " + error.getMessage());
                Toast.makeText(_10_find.this, "eshkal", Toast.LENGTH_LONG).show();}};
        StringRequest postRequest = new StringRequest(Request.Method.POST, find_mas2, listener,error){
            @Override  protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("d1_sn",snn);
                return params;}};request.add(postRequest);}
    /**
     * Posts the ban with target snn, own name, Jalali date, id, psn, own rank and reason elat. On
     * success the reply's user."1" is compared with "shod"; any other value is shown in the toast
     * as the earlier shooter.
     */
    public void find_shot() {
        listener=new Response.Listener<String>() {
            @Override public void onResponse(String response) {try {JSONObject jObj = new JSONObject(response);
                boolean error = jObj.getBoolean("error");Log.e("TAG","Eror=="+error);if (!error) {JSONObject user=jObj.getJSONObject("user");
                    String s=user.getString("1");if(s.equals("shod")){Toast.makeText(_10_find.this,"شوت شد",Toast.LENGTH_LONG).show();
                    }else{Toast.makeText(_10_find.this,s+" - "+"توسط "+"《"+s+"》"+" شوت شده است!",Toast.LENGTH_LONG).show();}
                } else {String errorMsg=jObj.getString("error_msg");if(errorMsg.contains("01")){
                    Toast.makeText(_10_find.this,"لطفا ورودی های خود را کنترل کنید!",Toast.LENGTH_LONG).show();}
                else if(errorMsg.contains("02")){Toast.makeText(_10_find.this, "تکراری است", Toast.LENGTH_LONG).show();}else{
                    Toast.makeText(_10_find.this, errorMsg, Toast.LENGTH_LONG).show();}}} catch (JSONException e) {e.printStackTrace();
                Toast.makeText(_10_find.this, "eshkal", Toast.LENGTH_LONG).show();}}};
        error=new Response.ErrorListener() {@Override  public void onErrorResponse(VolleyError error) {
            Log.e("TAG", "Registration Error: " + error.getMessage());
            Toast.makeText(_10_find.this, "eshkal", Toast.LENGTH_LONG).show();}};
        StringRequest postRequest = new StringRequest(Request.Method.POST, find_shot, listener,error){
            @Override  protected Map<String, String> getParams() {Map<String, String> params = new HashMap<>();
                // elat must already hold the final reason, since the save button assigns it before
                // calling this method.
                params.put("d1_sn",snn);params.put("d10_modir_name",myname);params.put("d11_date",jDate);
                params.put("d12_id",id);params.put("d13_psn",psn);params.put("dmagham_shoter",String.valueOf(modir));
                params.put("elat",elat);return params;    }};request.add(postRequest);}
    /**
     * Assigned in onCreate and read only when idchange() builds its parameters.
     */
    EditText etid1, etid2;
    public void finding() {
        // The typed number is captured when the request is sent, so found records what was
        // searched even if the field changes before the reply.
        final String typed=String.valueOf(et.getText());
        listener=new Response.Listener<String>() {@Override
        public void onResponse(String response) {try {
            try {JSONObject jObj = new JSONObject(response);boolean error = jObj.getBoolean("error");
                Log.e("TAG","Eror=="+error);if (!error) {JSONObject user=jObj.getJSONObject("user");
                    // found and snn are assigned before the s4 test, so a "not found" reply also
                    // updates them.
                    s7=user.getString("s7");s4=user.getString("s4");snn=user.getString("s1");found=typed;
                    s16=user.getString("s16");s6=user.getString("s6");s3=user.getString("s3");
                    s10=user.getString("s10");drjtaraf=user.getInt("s15");rang_sandogh=user.getString("s17");
                    // The server signals an unknown user with the literal string "null" in s4, not
                    // a JSON null.
                    if (s4.equals("null")){Toast.makeText(getApplicationContext(),"پیدا نشد",Toast.LENGTH_LONG).show(); pb.setVisibility(View.INVISIBLE);}
                    else{l.setVisibility(View.VISIBLE);pb.setVisibility(View.INVISIBLE);
                        // An s16 value of "0" collapses the public colour line; any other value is
                        // shown. The box colour s17 follows the same rule.
                        if(s16.equals("0")) {tvro.setLayoutParams(new LinearLayout.LayoutParams(0,0));}
                        else{
                            tvro.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)); tvro.setText("کد رنگ عمومی : "+s16); }
                        if(rang_sandogh.equals("0")){
                            tvrs.setLayoutParams(new LinearLayout.LayoutParams(0,0)); } else{
                            tvrs.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)); tvrs.setText("کد رنگ صندوق : "+rang_sandogh); }
                        // s5 and s7 equal to "1" expand the hidden-shot and permanent-anti-shot
                        // lines; other values collapse them to zero size.
                        if(user.getString("s5").equals("1")) {
                            tvshm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));tvshm.setText("شوت مخفی دارد");
                        }else{ tvshm.setLayoutParams(new LinearLayout.LayoutParams(0, 0));}
                        if(user.getString("s7").equals("1")) {tvzsh.setText("ضدشوت‌دائمی دارد");
                            tvzsh.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }else{ tvzsh.setLayoutParams(new LinearLayout.LayoutParams(0, 0));}
                        // s3 of "0" means not shot and clears tvelat. Otherwise tvelat shows
                        // shooter s10, their code s12, and reason s3 on a second line.
                        if(user.getString("s3").equals("0")) {tvelat.setText("");                    }
                        else{tvelat.setText("شوت شده توسط : "+user.getString("s10")+" (کد "+user.getString("s12")+") ");
                            tvelat.setText(tvelat.getText()+"\nعلت : "+user.getString("s3"));}
                        // The inbox button's label becomes s2, and the rank line shows s15 as
                        // text, while drjtaraf holds the same value as an int.
                        bkhnd.setText(user.getString("s2"));tvname.setText(s4);
                        tvdrj.setText("رتبه : "+user.getString("s15"));    }
                } else {String errorMsg=jObj.getString("error_msg");if(errorMsg.contains("01")){
                    Toast.makeText(getApplicationContext(),"لطفا ورودی های خود را کنترل کنید!",Toast.LENGTH_LONG).show();}
                else if(errorMsg.contains("02")){Toast.makeText(getApplicationContext(), "تکراری است", Toast.LENGTH_LONG).show();}else{
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();}}} catch (JSONException e) {e.printStackTrace();
                // The outer catch reports non-JSON exceptions, such as view errors, with the
                // "gggg" toast but leaves the progress bar as it is.
                pb.setVisibility(View.INVISIBLE);Toast.makeText(_10_find.this, "eshkal", Toast.LENGTH_LONG).show();}
            }catch (Exception e){Toast.makeText(getApplicationContext(),"gggg", Toast.LENGTH_LONG).show();}  }};

        error=new Response.ErrorListener() {@Override public void onErrorResponse(VolleyError error) {
            Log.e("TAG", "Registration Error: " + error.getMessage());
            // A network failure hides the spinner so the screen doesn't stay in its loading state.
            pb.setVisibility(View.INVISIBLE);Toast.makeText(_10_find.this, "eshkal", Toast.LENGTH_LONG).show();}};
        StringRequest postRequest = new StringRequest(Request.Method.POST, finding, listener, error){
            @Override  protected Map<String, String> getParams() {Map<String, String> params = new HashMap<>();
                params.put("datas1",typed);
                return params;    }};request.add(postRequest);  }
    public String getDeviceName() {String manufacturer = android.os.Build.MANUFACTURER;String model = android.os.Build.MODEL;
        // Example: manufacturer "abc" with model "abc X1" returns "Abc X1"; model "X1" returns
        // "Abc X1". startsWith is case-sensitive.
        if (model.startsWith(manufacturer)) {return capitalize(model);} else { return capitalize(manufacturer) + " " + model;}}
    /**
     * Returns "" for null or empty input, the string unchanged if it already starts uppercase, and
     * otherwise the string with only its first character uppercased.
     */
    private String capitalize(String s) {if (s == null || s.length() == 0) {  return ""; }char first = s.charAt(0);
        if (Character.isUpperCase(first)) {return s;} else {return Character.toUpperCase(first) + s.substring(1);}}
    /**
     * Posts etid1 and etid2 as datas1 and datas2. Any error_msg without "01" or "02" is reported
     * as the code belonging to someone else, not as the raw message.
     */
    public void idchange() {
        listener=new Response.Listener<String>() {@Override public void onResponse(String response) {try {JSONObject jObj = new JSONObject(response);boolean error = jObj.getBoolean("error");
                Log.e("TAG","Eror=="+error);if (!error) {Toast.makeText(getApplicationContext(),"کد کاربری تغییر یافت",Toast.LENGTH_LONG).show();
            } else {String errorMsg=jObj.getString("error_msg");if(errorMsg.contains("01")){
                Toast.makeText(getApplicationContext(),"لطفا ورودی های خود را کنترل کنید!",Toast.LENGTH_LONG).show();}
            else if(errorMsg.contains("02")){Toast.makeText(getApplicationContext(), "تکراری است", Toast.LENGTH_LONG).show();}else{
                Toast.makeText(getApplicationContext(), "این کد مال کسی دیگر است", Toast.LENGTH_LONG).show();
            }}} catch (JSONException e) {e.printStackTrace();
            Toast.makeText(_10_find.this, "eshkal", Toast.LENGTH_LONG).show();}}};
        error=new Response.ErrorListener() {@Override public void onErrorResponse(VolleyError error) {
            Log.e("TAG", "Registration Error: " + error.getMessage());
            Toast.makeText(_10_find.this, "eshkal", Toast.LENGTH_LONG).show();}};
        StringRequest postRequest = new StringRequest(Request.Method.POST, idchange, listener, error){
            @Override  protected Map<String, String> getParams() {Map<String, String> params = new HashMap<>();
                // Both fields are read when Volley builds the body, which can be after the
                // confirmation dialog has closed.
                params.put("datas1",String.valueOf(etid1.getText()));params.put("datas2",String.valueOf(etid2.getText()));
                return params;    }};request.add(postRequest);  }}
