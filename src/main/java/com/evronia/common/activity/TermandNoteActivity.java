package com.evronia.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.androidapp.R;

/**
 * Edits one text for the screen that opened it for result. The "flag" extra says which text:
 * "note", "editnote" and "estimate" send it as "notes"; "term" and "editterm" as "terms";
 * "offnote" (payment notes) and "selectdesc" (item description) as "notestext". Done returns
 * the edited text as "note"; back returns nothing.
 */
public class TermandNoteActivity extends Activity implements View.OnClickListener {

	EditText note;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_termand_note);

		String flag = getIntent().getStringExtra("flag");
		TextView title = (TextView) findViewById(R.id.title);
		note = (EditText) findViewById(R.id.note);
		if ("term".equalsIgnoreCase(flag) || "editterm".equalsIgnoreCase(flag)) {
			title.setText("Terms & Conditions");
			note.setText(getIntent().getStringExtra("terms"));
		} else if ("offnote".equalsIgnoreCase(flag) || "selectdesc".equalsIgnoreCase(flag)) {
			title.setText("selectdesc".equalsIgnoreCase(flag) ? "Description" : "Notes");
			note.setText(getIntent().getStringExtra("notestext"));
		} else {
			title.setText("Notes");
			note.setText(getIntent().getStringExtra("notes"));
		}

		((ImageView) findViewById(R.id.back_button)).setOnClickListener(this);
		((TextView) findViewById(R.id.done_button)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.done_button:
			setResult(RESULT_OK, new Intent().putExtra("note", note.getText().toString()));
			finish();
			break;
		case R.id.back_button:
			finish();
			break;
		}
		overridePendingTransition(0, R.anim.exit_slide_left);
	}
}
