/*
 * Gates entry to the app on a fixed list of runtime permissions, then opens _01_start and closes
 * itself. onCreate runs checkPermissions, which relies on checkPermission both to test the grants
 * and, when all are granted, to start the next screen at once. Otherwise a dialog with a single
 * button asks the user to continue and then fires the system permission request.
 * onRequestPermissionsResult either starts the next screen or shows a second dialog whose button
 * finishes the activity. The result launcher re-runs the whole check whenever an activity it
 * launched returns.
 */
package ata.zeki.chat;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends AppCompatActivity {
	Typeface	appTypeface;
	private static final int REQUEST_PERMISSIONS = 100;
	private final ArrayList<String> permissions = new ArrayList<>(Arrays.asList(
			Manifest.permission.READ_PHONE_STATE,
			"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE"
			));
	
	/**
	 * Holds this activity so the dialog button's lambda can pass it to requestPermissions.
	 */
	private MainActivity mActivity;
	/**
	 * Fires checkPermissions again when the launched activity returns, whatever result it carries.
	 */
	ActivityResultLauncher<Intent> startActivityIntent = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			o -> checkPermissions());
	String flag = "n";
	private Button b1, b2;

	@Override
	protected void onCreate(Bundle b)
	{
		super.onCreate(b);
		mActivity = this;
		// Below SDK 30 the check runs before the layout is set; from 30 up it runs after
		// setContentView.
		if (Build.VERSION.SDK_INT < 30) {
			checkPermissions();
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		if (Build.VERSION.SDK_INT >= 30) {
			checkPermissions();
		}
	}

	/**
	 * Returns false at the first permission not granted, with no other effect. When all are
	 * granted it starts _01_start and finishes this activity, showing a toast if the start throws,
	 * and returns true. So a true result means navigation has already been attempted.
	 */
	private boolean checkPermission(String[] permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(getApplicationContext(), permission)
					!= PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		try {
			startActivity(new Intent(this, _01_start.class));
			finish();
		} catch (Exception e) {
			Toast.makeText(this, "chat_03", Toast.LENGTH_LONG).show();
		}
		return true;
	}

	private void checkPermissions() {
		if (!checkPermission(permissions.toArray(new String[0]))) {
			for (String p: permissions) {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this,p)){
					break;
				}
			}
			Dialog d1 = new Dialog(this);
			d1.setContentView(R.layout.dlog);
			TextView tv1 = d1.findViewById(R.id.tv1);
			TextView tv2 = d1.findViewById(R.id.tv2);
			Button b1 = d1.findViewById(R.id.b1);
			Button b2 = d1.findViewById(R.id.b2);
			// Zero width and height hide the second button, so the dialog shows only b1.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,0);
			b2.setLayoutParams(params);
			Typeface appTypeface = Typeface.createFromAsset(getAssets(),"Fonts/h4.ttf");
			tv1.setTypeface(appTypeface);
			tv2.setTypeface(appTypeface);
			b1.setTypeface(appTypeface);
			tv1.setText("اجازه دسترسی");
			tv2.setText("لطفا در پنجره بعدی اجازه دسترسی بفرمایید!");
			b1.setText("باشه");
			// Not cancelable, so the button is the only way out of the dialog.
			d1.setCancelable(false);
			b1.setOnClickListener(view->{
				if (d1.isShowing()) {
					d1.dismiss();
				}
				// Uses REQUEST_PERMISSIONS so that onRequestPermissionsResult handles this reply
				// and ignores others.
				ActivityCompat.requestPermissions(mActivity, permissions.toArray(new String[0]),REQUEST_PERMISSIONS);
			});
			// Skips showing the dialog once the activity is finishing, since its window is going
			// away.
			if (!isFinishing()) {
				d1.show();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.d("MainActivity", "requestCode: " + requestCode);
		Log.d("MainActivity", "Permissions:" + Arrays.toString(permissions));
		Log.d("MainActivity", "grantResults: " + Arrays.toString(grantResults));
		if (requestCode == REQUEST_PERMISSIONS) {
			boolean permissionGranted = grantResults.length > 0;
			// Any single denial fails the whole set. An empty grantResults array, an interrupted
			// request, counts as not granted.
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					permissionGranted = false;
					break;
				}
			}

			if (!permissionGranted) {
				
				Dialog d1 = new Dialog(this);
				d1.setContentView(R.layout.dlog);
				TextView tv1 = d1.findViewById(R.id.tv1);
				TextView tv2 = d1.findViewById(R.id.tv2);
				Button b1 = d1.findViewById(R.id.b1);
				Button b2 = d1.findViewById(R.id.b2);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,0);
				b2.setLayoutParams(params);
				Typeface appTypeface = Typeface.createFromAsset(getAssets(),"Fonts/h4.ttf");
				tv1.setTypeface(appTypeface);
				tv2.setTypeface(appTypeface);
				b1.setTypeface(appTypeface);
				tv1.setText("شما اجازه دسترسی ندادید!");
				tv2.setText("لطفا برنامه را دوباره اجرا بفرمایید و اجازه دسترسی بدهید!");
				b1.setText("باشه");
				d1.setCancelable(false);
				b1.setOnClickListener(view->{
					if (d1.isShowing()) {
						d1.dismiss();
					}
					// The permissions are not asked for again here; the activity simply closes.
					finish();
				});
				d1.show();
				
			} else {
				try {
					startActivity(new Intent(this, _01_start.class));
					finish();
				} catch (Exception e) {
					Toast.makeText(this, "chat_03", Toast.LENGTH_LONG).show();
				}
			}
		}
	}


	private static boolean isRooted() {
		return  findBinary("su");
	}
	
	/**
	 * Checks each fixed directory for a file named binaryName and stops at the first hit. For
	 * "su", true means /sbin/su, /system/bin/su or another listed path exists.
	 */
	public static boolean findBinary(String binaryName) {
		boolean found = false;
		String[] places = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/",
				"/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
		for (String where : places) {
			if (new File(where + binaryName).exists()) {
				found = true;
				break;
			}
		}
		return found;
	}
}
