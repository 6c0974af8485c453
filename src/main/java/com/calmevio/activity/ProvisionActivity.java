/*
 * Shows the terms text that Utils.ioFile returns for lcy_terms.txt in a TextView under a title
 * bar, with a back button that closes the screen.
 */
package com.calmevio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calmevio.util.Utils;

public class ProvisionActivity extends BaseActivity {

	private Button lcybut_fanhui;
	private TextView lcytv_pro;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(resourceId(this, "lcy_provision", "layout"));
		init();    
	}

	private void init() {
		lcybut_fanhui = (Button) findViewById(resourceId(this, "lcybut_fanhui", "id"));
		lcytv_pro=(TextView) findViewById(resourceId(this, "lcytv_pro", "id"));
		getTitleBar(resourceId(this, "lcy_provision"));
		lcybut_fanhui.setOnClickListener(this);
		// The text is read on the calling thread during init, so it is in place before the screen
		// first draws.
		lcytv_pro.setText(Utils.ioFile(this, "lcy_terms.txt"));
	}

	@Override                                                                
	public void onClick(View v) {
		super.onClick(v);
		// Ids are resolved by name at click time and compared with the clicked view's id.
		if (v.getId() == resourceId(this, "lcybut_fanhui", "id")) {
			finish();
		} else if (v.getId() == resourceId(this, "lcy", "id")) {

		}
	}

}
