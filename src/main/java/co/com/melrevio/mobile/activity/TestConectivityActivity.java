/*
 * Runs a ping against the address the user types and streams its output into a scrollable result
 * field. The button handler checks that the field is not empty, clears the result and starts a new
 * thread running ThreadPing with ping -c 9 and the address. The worker appends each output line to
 * its own buffer and posts the whole buffer to the UI thread. The activity-level statusPing flag
 * then tells it whether any line came back. Taps do not cancel earlier runs, so several workers
 * can write to the same field.
 */
package co.com.melrevio.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Scroller;

import co.com.melrevio.mobile.reporter.R;

import com.melrevio.mobile.android.tools.MelreVioTools;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Clase para realizar un test de conectividad de los servidores.
 * 
 */
public class TestConectivityActivity extends ActionBarActivity {
	
	private EditText txtShowResultPing;
	private EditText txtAddressPing;
	private Button btnStartPing;
	private Thread threadPing;
	/**
	 * Set once any ping output line is read; each run starts it at false.
	 */
	private boolean statusPing = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The theme is set after super.onCreate but before setContentView, so the layout is
		// inflated with it.
		super.setTheme(R.style.Theme_AppCompat_Light_DarkActionBar);
		setContentView(R.layout.activity_test_conectivity);
		if(!isTaskRoot()){
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
		txtShowResultPing = (EditText)findViewById(R.id.editTextResult);
		// A Scroller plus the vertical scroll bar lets long ping output scroll inside the field.
		txtShowResultPing.setScroller(new Scroller(this));
		txtShowResultPing.setVerticalScrollBarEnabled(true);
		txtAddressPing = (EditText)findViewById(R.id.editTextParameterTest);
		btnStartPing = (Button)findViewById(R.id.buttonPing);
		btnStartPing.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handleValidateEmtyTextField();
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Metodo para crear el menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The close item is added with an empty title and no id, so its item id is 0;
		// onOptionsItemSelected matches on exactly those two values.
		menu.add("").setIcon(android.R.drawable.ic_menu_close_clear_cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Metodo para controlar los items del menu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		// Only the close item finishes the activity; every selection is still reported as handled.
		if(item.getItemId()==0 && item.getTitle().toString().equalsIgnoreCase("")){
			finish();
		}
		return true;
	}
	
	// Thread para lanzar el test y desplegar la informacion.
	class ThreadPing implements Runnable {
		
		private String cmd = "";
		private String[] args = null;
		private boolean sudo = false;
		/**
		 * Grows with each output line; the UI always receives the full text so far, not just the
		 * newest line.
		 */
		private String res = "";
		/**
		 * Assigned from the ThreadPing worker thread; each run has its own, so a second tap does
		 * not end the first run's ping.
		 */
		private Process proccess;
		
		/**
		 * Runs cmd as a single command string, wrapped in su -c when sudo is true.
		 */
		public ThreadPing(String cmd,boolean sudo) {
			this.cmd = cmd;
			this.sudo = sudo;
		}
		
		/**
		 * Argument-array form, so the address reaches ping as one separate argument.
		 */
		public ThreadPing(String[] args) {
			this.args = args;
		}
		
		@Override
		public void run() {
			// Reset at the start so an earlier run's success does not hide a failure in this one.
			statusPing = false;
			try {
				// args takes precedence when set; only the array constructor sets it.
				if (args != null) {
					proccess = Runtime.getRuntime().exec(args);
				} else if (!sudo) {
					proccess = Runtime.getRuntime().exec(cmd);	
				} else {
					proccess = Runtime.getRuntime().exec(new String[] { "su", "-c", cmd });
				}
				BufferedReader stdInput = new BufferedReader(new InputStreamReader(proccess.getInputStream()));
				String s = null;
				// readLine returns null once ping exits and closes its output, ending the loop
				// after the last line, for example after nine replies and the summary with -c 9.
				while((s = stdInput.readLine()) != null) {
					res += s + "\n";
					System.out.println(res);
					// The 30 ms pause spaces out UI updates between lines.
					Thread.sleep(30, 0);
					// Views may only be changed on the UI thread, so each update is posted there.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							txtShowResultPing.setText(res);
						}
					});
					statusPing = true;
				}
				proccess.destroy();
				// If ping printed no line at all, the send-ping error text is shown instead of an
				// empty field.
				if(!statusPing){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							txtShowResultPing.setText(getString(R.string.error_send_ping));
						}
					});
				}
			} catch (Exception e) {
				// A failure to start the process or to read its output ends in the generic
				// connectivity error text.
				try {
					e.printStackTrace();
					System.err.println(e.getMessage().toString());
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							txtShowResultPing.setText(getString(R.string.error_test_conectivity));
						}
					});
				} catch (Exception e2) {
					e2.printStackTrace();
					System.err.println(e2.getMessage().toString());
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							txtShowResultPing.setText(getString(R.string.error_test_conectivity));
						}
					});
				}
			}try {
				// The worker lingers for three seconds after finishing before the thread ends.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				System.err.println(e.getMessage().toString());
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						txtShowResultPing.setText(getString(R.string.error_test_conectivity));
					}
				});
			}
		}
	}
	
	/**
	 * Metodo que valida la direccion ingresada y lanza el test de ping.
	 */
	private void handleValidateEmtyTextField() {
		// The helper decides whether the address field is empty; only a non-empty value starts a
		// run.
		if(MelreVioTools.validateEmptyEditText(txtAddressPing, getApplicationContext())){
			try {
				// Cleared first so the new run's output starts from an empty field.
				txtShowResultPing.setText("");
				// The trimmed address is the last argument; -c 9 makes ping send nine requests and
				// then exit.
				threadPing = new Thread(new ThreadPing(new String[] { "ping", "-c", "9", txtAddressPing.getText().toString().trim() }));
		        threadPing.start();
			} catch (Exception e) {}
		}
	}
}
