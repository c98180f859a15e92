/*
 * Activity opened by the notification's button, which reads the extra that setListener attaches.
 */
package com.calretix.anp;

import android.app.Activity;
import android.os.Bundle;

	public class InBodyNotiControlView extends Activity {

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			// Expects the launching intent to carry extras, as set by
			// InBodyNotiControl.setListener.
			if(((String)getIntent().getExtras().get("InBodyANP")).equals("Type")){
				
			}
			
		}
		
	}
