/*
 * Shows a paged inbox fetched from a server over HTTPS and cached in an encrypted SQLCipher
 * database. onCreate opens the database, reads the server base address and clears the cached
 * tables; the fetch button then posts the entered digits and a page offset through Volley, stores
 * each returned JSON object as a TABLE_INBOX2 row, and calls ref. ref reads that table into
 * parallel arrays that InboxAdapter turns into list rows, and spinner1 builds the page picker that
 * sets the offset and triggers the next fetch. Tapping a row marks it in the database, opens
 * _04_pm2 and redraws the list.
 */
package ata.zeki.chat;

import android.app.ListActivity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

public class _03_inbox2 extends ListActivity {
	SQLiteDatabase mydb;
	ProgressBar pb1;
	Cursor allrows, allrows2;
	File databaseFile;
	/**
	 * Parallel arrays filled by ref, one slot per TABLE_INBOX2 row, all indexed by list position;
	 * InboxAdapter reads every one except sn2, which onListItemClick uses.
	 */
	private String[] payam2, saat2, tarikh2, esm2,sim2, sn2, index_in, index_up,snyou2, version2, android2,index_new, shek2,psn_1,psn_2,goshi2, no2;
	private String[] pageNumbers;
	private String s1 = "",
			s2 = "", s3 = "", s4 = "", s5 = "", s6 = "", s7 = "", s8 = "", s9 = "", s10 = "", s11 = "", s12 = "", s13 = "", s14 = "", s15 = "";
Globals global = new Globals();
	String dbName = global.dbname;
	String vname = global.vname;
	int vcode = Integer.valueOf(global.vcode);
	String poshe = global.poshe;
	
	String taghirat1 = global.taghirat1;
	String adres = "";
	int a98 = 1;
	String psn;
	String psn2 = "";
	String sha7;
	String time;
	String araye = "";
	String pm_bg = "";
	String snn = "9";
	int id, i, v, h, s, p, lent,rpt,count,dar,j,k,w,daryaft,kpk,oc = 1,breaking=0;
ListView list;
	/**
	 * Row offset sent to the server as datas2; it starts at "0" and spinner1's listener sets it to
	 * the chosen page times ten.
	 */
	String page = "0";
	/**
	 * When 0, the next spinner selection callback is ignored; inbox_2 sets it to 0 after
	 * installing a new adapter so the automatic first selection does not start another fetch.
	 */
	int item1 = 1;
	String intent;

	RequestQueue request;
	/**
	 * Relative default, replaced in onCreate by the full address read from the database; it stays
	 * relative if that read fails.
	 */
	String inbox_2 = "jadid/0000_inbox2.php";
		String inbox_new = "";
	
	/**
	 * Builds a TLS socket factory whose trust manager accepts only the certificate in the raw cert
	 * resource, loaded into an empty BKS keystore under the alias "ca". Below or at API level M
	 * the X.509 factory is requested from the "BC" provider, above it from the default provider.
	 * Any failure is rethrown as AssertionError, which ends onCreate, since this runs before the
	 * Volley queue exists.
	 */
	private SSLSocketFactory newSslSocketFactory() {
	    try {
	        // Get an instance of the Bouncy Castle KeyStore format
	        KeyStore trusted1 = KeyStore.getInstance("BKS");
	        // Get the raw resource, which contains the trusted certificate
	        InputStream in = getApplicationContext().getResources().openRawResource(R.raw.cert);
		CertificateFactory cf = null;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			cf = CertificateFactory.getInstance("X.509");
		}
		else {
			cf = CertificateFactory.getInstance("X.509", "BC");
		}
   Certificate ca = cf.generateCertificate(in);
		    try {
               // A keystore must be loaded, here empty, before entries can be set.
               trusted1.load(null, null);
                trusted1.setCertificateEntry("ca", ca);
            } finally {
                in.close();
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted1);
            SSLContext context = SSLContext.getInstance("TLS");
           context.init(null, tmf.getTrustManagers(), null);

            return context.getSocketFactory();
    } catch (Exception ex) {
        throw new AssertionError(ex);
    }
	}
	
	/**
	 * Both callbacks are rebuilt on every inbox_2 call and handed to the new request.
	 */
	Response.Listener<String> listener = null;
	Response.ErrorListener error = null;
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}

	Button bkhndn;EditText et1;Button bpaste;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Window features must be requested before content is set, so this precedes
	    // setContentView.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout._03_inbox2);
bpaste = findViewById(R.id.bpaste);
		pb1 = findViewById(R.id.pb1);
bkhndn = findViewById(R.id.bkhndn); 

et1 = findViewById(R.id.et1);
	// Every request on this queue goes through HurlStack with the custom socket factory, so server
	// certificates are checked against the bundled one.
	request = Volley.newRequestQueue(this, new HurlStack(null, newSslSocketFactory()));
	
	
		try{
// SQLCipher's native libraries must be loaded before the database is opened.
SQLiteDatabase.loadLibs(this);
		databaseFile = getDatabasePath (dbName);
		databaseFile.mkdirs();
		mydb = SQLiteDatabase.openOrCreateDatabase(databaseFile, "DATABASE_PASSWORD", null);
	
		// TABLE_ATAN is read by row position: row 5 gives psn and sha7 from columns 3 and 4, and
		// row 7 column 1 gives the base address.
		allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
				allrows.moveToPosition(5);
		psn= String.valueOf(allrows.getString(3));
		sha7= String.valueOf(allrows.getString(4));
		allrows.close();
		// Both cached tables are emptied on entry, so the list starts blank until the first fetch.
		mydb.execSQL("DELETE FROM TABLE_INBOX2 " );
		mydb.execSQL("DELETE FROM TABLE_pm2 " );
		allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
						allrows.moveToPosition(7);
		adres = allrows.getString(1);
		allrows.close();
		 // A failure anywhere above shows the toast and leaves inbox_2 at its relative default, so
		 // later requests would use that path.
		 inbox_2 = adres+vname+"/"+poshe+"0000_inbox2.php";
	}
		catch(Exception ex){
Toast.makeText(this, "inbox-4", Toast.LENGTH_LONG).show();
	}

		// Clears the cache, starts an asynchronous fetch and shows the progress bar; the response
		// handler hides the bar and refills the list.
		bkhndn.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View arg0) {
		try{
		mydb.execSQL("DELETE FROM TABLE_INBOX2 " );
		mydb.execSQL("DELETE FROM TABLE_pm2 " );
	}
	catch(Exception ex){
	Toast.makeText(_03_inbox2.this, "inbox-4", Toast.LENGTH_LONG).show();
}
 inbox_2();
pb1.setVisibility(View.VISIBLE);
}
});
bpaste.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View arg0) {
// getText yields null on an empty clipboard, which String.valueOf turns into "null", and stripping
// non-digits leaves ""; a clip of "ab-12 34" becomes "1234".
String x = String.valueOf(((android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).getText()).replaceAll("[^0-9]",""); System.out.println(x);
et1.setText(x);
}
});
et1.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View arg0) {
et1.setText("");
}
});
	}

/**
 * Adapter sized by payam2's length, so ref must fill all the parallel arrays before creating it.
 */
class InboxAdapter extends ArrayAdapter<String> {

		public InboxAdapter() {
			super(_03_inbox2.this, R.layout.clv_inbox2, payam2);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			// A new row is inflated for every call and convertView is ignored, so no state carries
			// over between rows.
			View row = inflater.inflate(R.layout.clv_inbox2, parent, false);

			TextView tvread = row.findViewById(R.id.tvread);
			TextView tvpayam = row.findViewById(R.id.tvpayam);
			TextView tvtarikh = row.findViewById(R.id.tvtarikh);
			TextView tvsaat = row.findViewById(R.id.tvsaat);
			TextView tvversion = row.findViewById(R.id.tvversion);
			TextView tvesm = row.findViewById(R.id.tvesm);
			ImageView img = row.findViewById(R.id.img);
			TextView tvindex_in = row.findViewById(R.id.tvindex_in);
			TextView tvindex_up = row.findViewById(R.id.tvindex_up);

TextView tvpsn1 = row.findViewById(R.id.tvpsn1);
			TextView tvpsn2 = row.findViewById(R.id.tvpsn2);
 TextView tvesm2=row.findViewById(R.id.tvesm2);
			tvread.setTypeface(Typeface.createFromAsset(getAssets(),"Fonts/h2.ttf"));
			tvpayam.setText(String.valueOf(payam2[(position)]));
			tvversion.setText("شماره کاربری : "+String.valueOf(version2[(position)]));
			tvsaat.setText(String.valueOf(saat2[(position)]));
			tvtarikh.setText(String.valueOf(tarikh2[(position)]));
			tvesm.setText(String.valueOf(esm2[(position)]));
tvesm2.setText(String.valueOf(sim2[(position)]));
			tvindex_in.setText("⬇" + String.valueOf(index_in[(position)]));
			tvindex_up.setText("⬆" + String.valueOf(index_up[(position)]));
			tvpsn1.setText(String.valueOf(psn_1[(position)]));
			tvpsn2.setText(String.valueOf(psn_2[(position)]));
			// The unread counter is collapsed to zero size by default and shown with index_new
			// only when android2 (column 15 of the row) equals "0".
			tvread.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			if (android2[(position)].equals("0")) {
				 tvread.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				tvread.setText(String.valueOf(index_new[(position)]));
			}

			// shek2 values "1" to "40" select stk01 to stk40; any other value, including the "a"
			// placeholder, shows the empty drawable.
			if (shek2[(position)].equals("1")) {
				img.setImageResource(R.drawable.stk01);
			}
			else if (shek2[(position)].equals("2")) {
				img.setImageResource(R.drawable.stk02);
			}
			else if (shek2[(position)].equals("3")) {
				img.setImageResource(R.drawable.stk03);
			}
			else if (shek2[(position)].equals("4")) {
				img.setImageResource(R.drawable.stk04);
			}
			else if (shek2[(position)].equals("5")) {
				img.setImageResource(R.drawable.stk05);
			}
			else if (shek2[(position)].equals("6")) {
				img.setImageResource(R.drawable.stk06);
			}
			else if (shek2[(position)].equals("7")) {
				img.setImageResource(R.drawable.stk07);
			}
			else if (shek2[(position)].equals("8")) {
				img.setImageResource(R.drawable.stk08);
			}
			else if (shek2[(position)].equals("9")) {
				img.setImageResource(R.drawable.stk09);
			}
			else if (shek2[(position)].equals("10")) {
				img.setImageResource(R.drawable.stk10);
			}
			else if (shek2[(position)].equals("11")) {
				img.setImageResource(R.drawable.stk11);
			}
			else if (shek2[(position)].equals("12")) {
				img.setImageResource(R.drawable.stk12);
			}
			else if (shek2[(position)].equals("13")) {
				img.setImageResource(R.drawable.stk13);
			}
			else if (shek2[(position)].equals("14")) {
				img.setImageResource(R.drawable.stk14);
			}
			else if (shek2[(position)].equals("15")) {
				img.setImageResource(R.drawable.stk15);
			}
			else if (shek2[(position)].equals("16")) {
				img.setImageResource(R.drawable.stk16);
			}
			else if (shek2[(position)].equals("17")) {
				img.setImageResource(R.drawable.stk17);
			}
			else if (shek2[(position)].equals("18")) {
				img.setImageResource(R.drawable.stk18);
			}
			else if (shek2[(position)].equals("19")) {
				img.setImageResource(R.drawable.stk19);
			}
			else if (shek2[(position)].equals("20")) {
				img.setImageResource(R.drawable.stk20);
			}
			else if (shek2[(position)].equals("21")) {
				img.setImageResource(R.drawable.stk21);
			}
			else if (shek2[(position)].equals("22")) {
				img.setImageResource(R.drawable.stk22);
			}
			else if (shek2[(position)].equals("23")) {
				img.setImageResource(R.drawable.stk23);
			}
			else if (shek2[(position)].equals("24")) {
				img.setImageResource(R.drawable.stk24);
			}
			else if (shek2[(position)].equals("25")) {
				img.setImageResource(R.drawable.stk25);
			}
			else if (shek2[(position)].equals("26")) {
				img.setImageResource(R.drawable.stk26);
			}
			else if (shek2[(position)].equals("27")) {
				img.setImageResource(R.drawable.stk27);
			}
			else if (shek2[(position)].equals("28")) {
				img.setImageResource(R.drawable.stk28);
			}
			else if (shek2[(position)].equals("29")) {
				img.setImageResource(R.drawable.stk29);
			}
			else if (shek2[(position)].equals("30")) {
				img.setImageResource(R.drawable.stk30);
			}
			else if (shek2[(position)].equals("31")) {
				img.setImageResource(R.drawable.stk31);
			}
			else if (shek2[(position)].equals("32")) {
				img.setImageResource(R.drawable.stk32);
			}
			else if (shek2[(position)].equals("33")) {
				img.setImageResource(R.drawable.stk33);
			}
			else if (shek2[(position)].equals("34")) {
				img.setImageResource(R.drawable.stk34);
			}
			else if (shek2[(position)].equals("35")) {
				img.setImageResource(R.drawable.stk35);
			}
			else if (shek2[(position)].equals("36")) {
				img.setImageResource(R.drawable.stk36);
			}
			else if (shek2[(position)].equals("37")) {
				img.setImageResource(R.drawable.stk37);
			}
			else if (shek2[(position)].equals("38")) {
				img.setImageResource(R.drawable.stk38);
			}
			else if (shek2[(position)].equals("39")) {
				img.setImageResource(R.drawable.stk39);
			}
			else if (shek2[(position)].equals("40")) {
				img.setImageResource(R.drawable.stk40);
			}
			else {
				img.setImageResource(R.drawable.empty);
			}


			return (row);
		}
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	// Marks the tapped row by setting s15 to '1' for the matching s1 and empties TABLE_PM2 before
	// opening the conversation.
	try{
		allrows = mydb.rawQuery("SELECT * FROM TABLE_ATAN", null);
				allrows.moveToPosition(2);
		atanValue = allrows.getString(3);
		allrows.close();
		mydb.execSQL("UPDATE TABLE_INBOX2 SET s15 = '1' WHERE s1 = ?", new Object[]{String.valueOf(sn2[position])});
		mydb.execSQL("DELETE FROM TABLE_PM2 " );
	}
		catch(Exception ex){
			Toast.makeText(this, "inbox_07", Toast.LENGTH_LONG).show();
		}

try{
		// Passes psn_1, psn_2 and esm2 of the tapped row to _04_pm2 as a three-element array under
		// "key_name".
		String[]	key_name=new String[3];
		key_name[0]=psn_1[position];
		key_name[1]=psn_2[position];
		key_name[2]=esm2[position];
		Intent iPm = new Intent(this,_04_pm2.class);
		iPm.putExtra("key_name", key_name);
		startActivity(iPm);}catch(Exception ex){Toast.makeText(this, "inbox_08", Toast.LENGTH_LONG).show();}
		// Each step has its own try so a failure in one still lets the next run; ref redraws the
		// list with the updated s15.
		try{
				ref();}catch(Exception ex){Toast.makeText(this, "inbox_09", Toast.LENGTH_LONG).show();}
	}
	
	String atanValue = "";
		/**
		 * Returns the model alone when it already begins with the manufacturer, else both joined;
		 * manufacturer "abc" and model "X1" give "Abc X1".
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
	 * Uppercases only the first character; null or empty input gives "".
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
	 * Rebuilds every parallel array from TABLE_INBOX2 and installs a new adapter; any exception
	 * shows the toast instead.
	 */
	private void ref() {
		try{
		allrows = mydb.rawQuery("SELECT * FROM TABLE_INBOX2  ", null);

		int count = allrows.getCount();

		payam2 = new String[(count)];
		 tarikh2 = new String[(count)];
		sn2 = new String[(count)];
saat2 = new String[(count)];
		 tarikh2 = new String[(count)];
esm2 = new String[(count)];
sim2 = new String[(count)];
version2 = new String[(count)];
		 android2 = new String[(count)];
		goshi2 = new String[(count)];
snyou2 = new String[(count)];
		no2 = new String[(count)];	
 shek2 = new String[(count)];
index_in = new String[(count)];
index_up = new String[(count)];
index_new = new String[(count)];
psn_1 = new String[(count)];
psn_2 = new String[(count)];
		int o = 0;
		// Each slot is first set to "a" so no entry is null before the copy loop fills it.
		for (int i = 0; i < count; i++) {
			sn2[(i)] = "a";payam2[(i)] = "a";snyou2[(i)] = "a";esm2[(i)] = "a";version2[(i)] = "a";
			goshi2[(i)] = "a";tarikh2[(i)] = "a";sim2[(i)] = "a";saat2[(i)] = "a";android2[(i)] = "a";
					shek2[(i)] = "a";
					index_in[(i)]="a";
					index_up[(i)] = "a";
					index_new[(i)] = "a";
					psn_1[(i)] = "a";
					psn_2[(i)] = "a";
			
		}
		// Rows are listed from the last stored to the first
		for (int i = count-1; i >-1; i--) {
		// o counts up while i counts down, so with 3 rows the cursor row 2 lands in slot 0 and row
		// 0 in slot 2.
		allrows.moveToPosition(i);
			psn_1[(o)] = allrows.getString(3);
					psn_2[(o)] = allrows.getString(4);
			sn2[(o)] = allrows.getString(1);
			payam2[(o)] = allrows.getString(2);
			// snyou2 and psn_2 both come from column 4.
			snyou2[(o)] = allrows.getString(4);
			esm2[(o)] = allrows.getString(5);
			version2[(o)] = allrows.getString(6);
			goshi2[(o)] = allrows.getString(7);
			tarikh2[(o)] = allrows.getString(8);
			saat2[(o)] = allrows.getString(9);
			sim2[(o)] = allrows.getString(10);
			android2[(o)] = allrows.getString(15);
			shek2[(o)] = allrows.getString(12);
				// Three counts per row from TABLE_PM2 keyed by this row's s1: rows with s4 equal
				// to it give index_up, rows with s1 equal give index_in, and those also having s15
				// '0' give index_new.
				allrows2 = mydb.rawQuery("SELECT * FROM TABLE_PM2 WHERE s4=?", new String[]{String.valueOf(sn2[(o)])});
				index_up[(o)] = String.valueOf(allrows2.getCount());
				allrows2.close();
				allrows2 = mydb.rawQuery("SELECT * FROM TABLE_PM2 WHERE s1=?", new String[]{String.valueOf(sn2[(o)])});
				index_in[(o)] = String.valueOf(allrows2.getCount());
				allrows2.close();
				allrows2 = mydb.rawQuery("SELECT * FROM TABLE_PM2 WHERE s1=? and s15='0'", new String[]{String.valueOf(sn2[(o)])});
				index_new[(o)] = String.valueOf(allrows2.getCount());
				allrows2.close();
	o++;
		
	}
	allrows.close();
	
	setListAdapter(new InboxAdapter());
		}
	catch(Exception ex){
	Toast.makeText(this, "inbox-2", Toast.LENGTH_LONG).show();
}
	}

/**
 * Posts the et1 text and page offset to inbox_2; the success listener turns each JSON object into
 * a TABLE_INBOX2 row, then rebuilds the page picker and the list.
 */
public void inbox_2(){

listener =new Response.Listener<String>() {
@Override
public void onResponse(String response) {
try{
JSONArray jar=new JSONArray(response);
araye = "";
// s1 to s15 are overwritten per object, so after the loop they hold the last object's values,
// which spinner1 reads through s9; araye collects a text dump of every object.
for(int k = 0; k<jar.length(); k++){
JSONObject jobj=jar.getJSONObject(k);
araye += " id: "+jobj.getString("id")+"\n s1: "+jobj.getString("s1")+"\n s2: "+jobj.getString("s2")+"\n s3: "+jobj.getString("s3")+"\n s4: "+jobj.getString("s4")+"\n s5: "+jobj.getString("s5")+"\n s6: "+jobj.getString("s6")+"\n s7: "+jobj.getString("s7")+"\n s8: "+jobj.getString("s8")+"\n s9: "+jobj.getString("s9")+"\n s10: "+jobj.getString("s10")+"\n s11: "+jobj.getString("s11")+"\n s12: "+jobj.getString("s12")+"\n s13: "+jobj.getString("s13")+"\n s14: "+jobj.getString("s14")+"\n s15: "+jobj.getString("s15")+"\n\n";
			s1 = jobj.getString("s1");
    	s2 = jobj.getString("s2");
		s3 = jobj.getString("s3");
		s4 = jobj.getString("s4");
		s5 = jobj.getString("s5");
		s6 = jobj.getString("s6");
		s7 = jobj.getString("s7");
		s8 = jobj.getString("s8");
		s9 = jobj.getString("s9");
		s10 = jobj.getString("s10");
		s11 = jobj.getString("s11");
		s12 = jobj.getString("s12");
		s13 = jobj.getString("s13");
		s14 = jobj.getString("s14");
		s15 = jobj.getString("s15");
// Android's org.json returns the text "null" for a JSON null, so such objects only raise a toast
// and are not stored.
if (s2.equals("null")) {
Toast.makeText(_03_inbox2.this, "null", Toast.LENGTH_LONG).show();
}
else {
		try{
	mydb.execSQL("INSERT INTO TABLE_INBOX2 (s1,s2,s3,s4,s5,s6,s7,s8,s9,s10,s11,s12,s13,s14,s15) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{s1,s2,s3,s4,s5,s6,s7,s8,s9,s10,s11,s12,s13,s14,s15});
									// After each stored row, TABLE_ATAN's row with ID '11' gets s1
									// set to 'pm_1'.
									mydb.execSQL("UPDATE TABLE_ATAN SET s1 = 'pm_1' WHERE ID = '11' ");
}
									catch(Exception ex){
Toast.makeText(_03_inbox2.this, "inbox-4", Toast.LENGTH_LONG).show();
								}
								}
}
	// The page picker is rebuilt only when the reply had at least one object; an empty array
	// leaves the previous one.
	if (jar.length() ==0) {Toast.makeText(_03_inbox2.this, "پیامی پیدا نشد", Toast.LENGTH_LONG).show();}
else {Toast.makeText(_03_inbox2.this, "انجام شد", Toast.LENGTH_LONG).show();
spinner1();
 }
		Spinner spinner = findViewById(R.id.spinner);
spinner.setVisibility(View.VISIBLE);
pb1.setVisibility(View.INVISIBLE);
					// Volley delivers responses on the main thread, so the list and views are
					// updated directly here.
					ref();
// Set after spinner1 installs its adapter; the selection callback that adapter triggers is
// delivered later and is skipped once.
item1 = 0;

}catch (JSONException e1) {
// On malformed JSON only the toast appears; the progress bar stays visible.
Toast.makeText(_03_inbox2.this, "eshkal", Toast.LENGTH_LONG).show();
}
}
};

error = new Response.ErrorListener() {
@Override
public void onErrorResponse(VolleyError error) {
// Network or HTTP failures are logged, the progress bar is hidden and a toast is shown; the cache
// stays as the button left it, emptied.
Log.e("TAG", "Registration Error: " + error.getMessage());
pb1.setVisibility(View.INVISIBLE);
Toast.makeText(_03_inbox2.this, "eshkal", Toast.LENGTH_LONG).show();
}
};


StringRequest stringRequest= new StringRequest(Request.Method.POST, inbox_2, listener, error){
@Override
protected Map<String, String> getParams() {
Map<String, String> params=new HashMap<String, String>();
	params.put("datas1", String.valueOf(et1.getText()));
	params.put("datas2", page);

return params;
}
};
this.request.add(stringRequest);
}

	private void spinner1() {

		// total is s9 of the last object received, split into pages of ten and rounded up: 25
		// gives 2.5, so 3 pages labelled "0", "1" and "2"; 0 gives an empty picker.
		int total =Integer.valueOf(s9);
		
		// One entry per page of ten
		float exactPages = total / 10.0F;
		int pages = (int) Math.ceil(exactPages);
		
		pageNumbers = new String[pages];
		
		
		
		for (int i = 0; i < pages; i++) {
			pageNumbers[(i)] = String.valueOf(i);

			
		}
Spinner spinner = findViewById(R.id.spinner);
 ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line,pageNumbers);
adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
spinner.setAdapter(adapter);


spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// A user choice of position 2 sets page to "20" and replays the fetch button,
				// which clears the cache and requests that offset.
				if (item1 == 1) {
				
	Toast.makeText(_03_inbox2.this, pageNumbers[position], Toast.LENGTH_SHORT).show();

		page = String.valueOf(Integer.valueOf(pageNumbers[position])*10);
		bkhndn.callOnClick();
				}
				// Reset after every callback, so only the one selection right after a new adapter
				// is ignored.
				item1 = 1;
}

@Override
public void onNothingSelected(AdapterView<?> arg0) {

}
}
);	
	
		
		}
}
