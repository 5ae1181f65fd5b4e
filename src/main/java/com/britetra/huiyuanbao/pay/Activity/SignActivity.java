/*
 * Lets the customer sign on a SignaturePad and saves the drawing as a JPEG under the app's private
 * files directory. Once the signer confirms, it forwards the launching intent with the file path
 * and isSigned set to true. The save button is enabled only after the pad reports a stroke, and
 * saving writes the file before asking for confirmation. While the activity is in the foreground,
 * an accelerometer listener clears the pad and vibrates on a hard shake. The hardware back key
 * does nothing and the title bar's back button is hidden.
 */
package com.britetra.huiyuanbao.pay.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.britetra.huiyuanbao.pay.AppResources;
import com.britetra.huiyuanbao.pay.views.signaturepad.views.SignaturePad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SignActivity extends Activity implements SensorEventListener {
	

	private SignaturePad signaturePad;
	private Button clearButton,saveButton;
	
	
	/**
	 * Set by saveSignature before the file is written, and sent on as the "photoAbsolutePath"
	 * extra.
	 */
	private String photoPath;//获得签字照片的绝对路径
	/**
	 * The intent that started this activity; its extras, including "tradeType", travel on to the
	 * next screen.
	 */
	private Intent intent;
	
	/**
	 * Registered with this listener in onResume and unregistered in onPause.
	 */
	SensorManager sensorManager=null;
	Vibrator vibrator=null;
	
	/**
	 * Despite its name, this returns the directory itself, under the app's private files directory.
	 * mkdirs returns false when the directory already exists, so the log line does not by itself
	 * mean a failure.
	 */
	public File createSignDir(String photoName) {
		File file = new File(getFilesDir(),photoName);

		if (!file.mkdirs()) {
			Log.e("SignaturePad", "Directory not created");
		}
		return file;
	}

	// 确认签名
	protected void showConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否使用此签名？");
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				// Disabled so the same signature cannot be saved and sent again while the next
				// screen starts.
				saveButton.setEnabled(false);
				dialog.dismiss();
				// If tradeType equals none of the three strings, the intent is redirected to
				// TradeResult; otherwise it keeps the class it already names. The
				// non-short-circuit | evaluates all three comparisons, with the same result as ||.
				if(!(intent.getStringExtra("tradeType").equals(getResources().getString(AppResources.StringIds.turntoother))|
						intent.getStringExtra("tradeType").equals(getResources().getString(AppResources.StringIds.turntobind))|
						intent.getStringExtra("tradeType").equals(getResources().getString(AppResources.StringIds.bind)))){
					intent.setClass(SignActivity.this, TradeResult.class);	
				}
				intent.putExtra("photoAbsolutePath", photoPath);
				intent.putExtra("isSigned",true);//true:已签名,false:未签名;
				startActivity(intent);
				finish();				
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
	
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * The empty body keeps the back key from leaving the signing screen.
	 */
	public void onBackPressed(){
	//无操作	
	}
		
	//签名功能
	public void saveBitmap(Bitmap signature,File photoFile) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(signature.getWidth(),signature.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(signature, 0, 0, null);
		OutputStream stream = new FileOutputStream(photoFile);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		stream.close();
	}

	public boolean saveSignature(Bitmap signatureBitmap) {
		boolean isSaved = true;
		try {
			File photo = createSignDir("SignaturePad");
			// The name embeds the current time in milliseconds, as in Signature_<millis>.jpg, so
			// each save creates a new file in the SignaturePad directory.
			File photoFile = new File(photo,String.format("Signature_%d.jpg",System.currentTimeMillis()));
			// Assigned before the write, so after an IOException it names a file that may be
			// missing or partial. The method then returns false, and the caller shows a toast
			// instead of the dialog.
			this.photoPath = photoFile.getAbsolutePath();
			saveBitmap(signatureBitmap,photoFile);

			// The broadcast asks the media scanner to index the new file; files in the app's
			// private directory are not indexed and stay out of the gallery.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(photoFile);
			intent.setData(contentUri);
			this.sendBroadcast(intent);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			isSaved = false;
		}
		return isSaved;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(AppResources.LayoutIds.sign_activity);
        
        intent = this.getIntent();
        
        //加速度传感器
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        
        
        
        signaturePad = (SignaturePad) findViewById(AppResources.ViewIds.signature_pad);
        findViewById(AppResources.ViewIds.title_back).setVisibility(View.GONE);//禁止title页面返回键
        // Keeps both buttons in step with the pad: enabled once something is drawn, disabled when
        // the pad reports it was cleared.
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
		
			@Override
			public void onClear() {
				saveButton.setEnabled(false);
				clearButton.setEnabled(false);
			}
			
			@Override
			public void onSigned() {
				saveButton.setEnabled(true);
				clearButton.setEnabled(true);
				
			}
		});

		clearButton = (Button) findViewById(AppResources.ViewIds.clear_button);
		saveButton = (Button) findViewById(AppResources.ViewIds.save_button);

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signaturePad.clear();
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap signatureBitmap = signaturePad.getSignatureBitmap();
				// The confirm dialog appears only after a successful save, so photoPath names the
				// written file when the intent is sent.
				if (saveSignature(signatureBitmap)) {					
					showConfirmDialog();					
				} else {
					Toast.makeText(SignActivity.this, "Unable to store the signature", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
    
    /**
     * Pairs with onResume, so the accelerometer is listened to only while the activity is in the
     * foreground.
     */
    @Override
	protected void onPause() {
		super.onPause();
		//取消监听，结束使用加速度传感器
        sensorManager.unregisterListener(this);
	}
    
    @Override    
	protected void onResume() {
		super.onResume();
		// 注册加速度传感器
        Sensor accelerometerSensor=sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		 // If the device has no accelerometer, getDefaultSensor returns null and registerListener
		 // returns false without registering.
		 sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	 @Override
	public void onSensorChanged(SensorEvent event) {
		 int sensorType = event.sensor.getType();
	     float[] values =event.values;
	   
	     if(sensorType==Sensor.TYPE_ACCELEROMETER){
	    	 // Readings are in m/s² and include gravity, about 9.8 on one axis when still, so only
	    	 // a hard shake pushes an axis past 17. For example, x = 18.2 clears the pad and
	    	 // vibrates for 300 ms.
	    	 if((Math.abs(values[0])>17||Math.abs(values[1])>17||Math.abs(values[2])>17))
	    	 {
	    		 Log.d("sensor x ", "============ values[0] = "+values[0]);
		         Log.d("sensor y ", "============ values[1] = "+values[1]);
		    	 Log.d("sensor z ", "============ values[2] = "+values[2]); 
		    	 signaturePad.clear();
		    	 vibrator.vibrate(300);
	    	 }
	     }
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
}
