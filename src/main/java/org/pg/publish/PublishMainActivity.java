package org.pg.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.pg.foundation.PGFoundationHelpler;

/**
 * Launch entry that always finishes itself. The static flag starts PublishActivity once per
 * process; later launches only update startupUrl.
 */
public class PublishMainActivity extends Activity {
	private static boolean inited = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		// null when the launching intent carries no data.
		PGFoundationHelpler.startupUrl = getIntent().getDataString();
		
		// init the engine only one time
		if(!inited) {
	        PGPublishLoader.loadConfiguration(this);
			Intent intent = new Intent(this, PublishActivity.class);
			intent.setFlags(
					// Clear all activities above the target on the same task stack
					Intent.FLAG_ACTIVITY_CLEAR_TOP |
					// Start the target in a task
					Intent.FLAG_ACTIVITY_NEW_TASK | 
					// Reuse the target if it is already on top
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			inited = true;
		}
		
		finish();
	}

}
