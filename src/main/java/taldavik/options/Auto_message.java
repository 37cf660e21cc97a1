package taldavik.options;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.talritro.yo.yo;

/**
 * The auto reply rules.
 */
public class Auto_message extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(yo.getString("gb_auto_reply"));
		setContentView(new ListView(this));
	}
}
