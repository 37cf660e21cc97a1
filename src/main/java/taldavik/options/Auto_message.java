/*
 * Builds the rule list screen in code: a switch for auto_reply_boolean, a button that opens
 * AutoMsg empty for a new rule, and a list of stored rules. onResume rebuilds the list each time
 * the screen comes back. It fills two parallel lists, the shown row text and the edit Intent for
 * the same rule, so a tap at position n opens the rule shown at n.
 */
package taldavik.options;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;

import com.talritro.yo.shp;
import com.talritro.yo.yo;

import java.util.ArrayList;

/**
 * The auto reply rules: the switch that turns auto reply on, a button that adds a rule, and the stored rules, each opened in AutoMsg for editing.
 */
public class Auto_message extends Activity {
	/**
	 * Edit Intents in the same order as the rows in the adapter; both lists are cleared and
	 * refilled together.
	 */
	private final ArrayList<Intent> edits = new ArrayList<>();
	private ArrayAdapter<String> rows;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(yo.getString("gb_auto_reply"));
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Switch on = new Switch(this);
		on.setText(yo.getString("gb_auto_reply"));
		on.setChecked(shp.getBoolean("auto_reply_boolean"));
		// The switch writes the preference on every change, with no separate save step.
		on.setOnCheckedChangeListener((button, checked) -> shp.putBoolean("auto_reply_boolean", checked));
		layout.addView(on);
		Button add = new Button(this);
		add.setText(yo.getID("auto_new_rule", "string"));
		add.setOnClickListener(v -> startActivity(new Intent(this, AutoMsg.class)));
		layout.addView(add);
		ListView list = new ListView(this);
		rows = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(rows);
		list.setOnItemClickListener((parent, view, position, id) -> startActivity(edits.get(position)));
		layout.addView(list);
		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing both lists first keeps rows and edits aligned after returning from the form.
		rows.clear();
		edits.clear();
		AutoMessageSQLiteAdapter adapter = new AutoMessageSQLiteAdapter(this).open();
		Cursor c = adapter.getAll();
		while (c.moveToNext()) {
			String received = c.getString(c.getColumnIndexOrThrow(AutoMessageSQLiteAdapter.RECEIVED));
			String reply = c.getString(c.getColumnIndexOrThrow(AutoMessageSQLiteAdapter.REPLY));
			String start = c.getString(c.getColumnIndexOrThrow(AutoMessageSQLiteAdapter.START));
			String end = c.getString(c.getColumnIndexOrThrow(AutoMessageSQLiteAdapter.END));
			// Each Intent carries the rule's fields and id for the form; a stored start or end of
			// 0, meaning no time bound, is passed as an empty string, and the chat lists go as
			// their raw comma text.
			edits.add(new Intent(this, AutoMsg.class)
					.putExtra("edit", "yes")
					.putExtra("receive_edittext", received)
					.putExtra("reply_edittext", reply)
					.putExtra("daley_edittext", c.getString(c.getColumnIndexOrThrow(AutoMessageSQLiteAdapter.DELAY)))
					.putExtra("startTime_edittext", start.equals("0") ? "" : start)
					.putExtra("endTime_edittext", end.equals("0") ? "" : end)
					.putExtra("receiver_radio", c.getString(c.getColumnIndexOrThrow(AutoMessageSQLiteAdapter.RECIPIENTS)))
					.putExtra("match_radio", c.getString(c.getColumnIndexOrThrow(AutoMessageSQLiteAdapter.PATTERN)))
					.putExtra("specific", c.getString(c.getColumnIndexOrThrow(AutoMessageSQLiteAdapter.SPECIFIC)))
					.putExtra("ignored", c.getString(c.getColumnIndexOrThrow(AutoMessageSQLiteAdapter.IGNORED)))
					.putExtra("id", c.getInt(c.getColumnIndexOrThrow(AutoMessageSQLiteAdapter.ID))));
			// The row text is the received text, an arrow, then the reply.
			rows.add(received + " \u2192 " + reply);
		}
		c.close();
		adapter.close();
	}
}
