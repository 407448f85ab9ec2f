/*
 * Shows the stored logs in a list and keeps it current by polling. onCreate binds a
 * LogArrayAdapter over DaoManager.readLogs and starts an UpdateLogThread. That thread posts
 * updateList to the UI thread every five seconds, and updateList rebuilds the adapter only when
 * the number of stored logs differs from size. onStop ends the polling thread and onRestart starts
 * a new one. The overflow submenu's single entry deletes every log and refreshes the list at once.
 */
package co.com.melrevio.mobile.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import co.com.melrevio.mobile.adapter.LogArrayAdapter;
import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.tools.DaoManager;

import com.co.taxi.gen.model.Log;

import java.util.List;

public class LogActivity extends ListActivity {

	private LogArrayAdapter adapter;
	/**
	 * Number of logs shown by the current adapter. A change that leaves the count the same is not
	 * shown until the count differs.
	 */
	int size;
	private UpdateLogThread updateService;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log);
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
		adapter = new LogArrayAdapter(readLogs(), this);
		setListAdapter(adapter);
		size  = readLogs().size();
		updateService = new UpdateLogThread();
		new Thread(updateService).start();
	}

	private synchronized void updateList() {
		// For example, after a delete the stored count drops to 0. If 7 logs were shown, a new
		// adapter is bound and size becomes 0.
		if(readLogs().size() != size) {
			adapter = new LogArrayAdapter(readLogs(), this);
			setListAdapter(adapter);
			size  = readLogs().size();
		}
	}

	private List<Log> readLogs() {
		final List<Log> logs = DaoManager.getInstance(this).readLogs();
		return logs;
	}
	
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        final SubMenu sub = menu.addSubMenu("Menu")
                .setIcon(R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha);
        // Group 0, item id 1, order 1. The order is the value that onOptionsItemSelected switches
        // on.
        sub.add(0, 1, 1, getText(R.string.title_menu_delete_chats));
        sub.getItem().setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS
                        | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        if (item.getItemId() == 0) {
            return false;
        } else {

            if (item.getItemId() == android.R.id.home) {
                finish();
            }
            final int order = item.getOrder();
            switch (order) {
                case 1:

                    // Clears every log and refreshes the list at once instead of waiting for the
                    // next poll.
                    DaoManager.getInstance(this)
                            .deleteLogs();
                    updateList();
                    break;
                default:
                    break;
            }
            return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Stops polling while the screen is not visible. The thread exits at its next check of the
    	// flag, after the current sleep.
    	updateService.endService();
    }

    @Override
    protected void onRestart() {
    	super.onRestart();
    	// The list is polled again while the screen is back in front.
    	updateService = new UpdateLogThread();
    	new Thread(updateService).start();
    }
    
    /**
     * Refreshes the log list every five seconds until it is stopped
     */
    class UpdateLogThread implements Runnable {

    	/**
    	 * volatile so that the polling loop sees the endService call made from the UI thread.
    	 */
    	private volatile boolean service = true;
    	
    	public void endService(){
    		service = false;
    	}
    	
		@Override
		public void run() {
			// Each pass posts an update and then sleeps five seconds. An interrupt only cuts the
			// sleep short, and the loop keeps running until endService is called.
			while(service) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						updateList();
					}
				});
				try {
					Thread.sleep(5*1000);
				} catch (final InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
    	
    }
}
