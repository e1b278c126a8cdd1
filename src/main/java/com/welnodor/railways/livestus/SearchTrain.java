/*
 * Lets the user search for trains by typing. A background task creates and opens the train
 * database through DataAdapter. Only after that task finishes are the clear-button and text
 * listeners attached, so typing before then runs no query. Each text change calls loadLV, which
 * replaces the list with matches from searchTrains. Tapping a match opens SearchTrainDetails with
 * the number and name split from the entry.
 */
package com.welnodor.railways.livestus;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.railway.db.DataAdapter;

import java.util.ArrayList;

import videotool.livetrainstatus.R;

public class SearchTrain extends AppCompatActivity {
	EditText search_train;
	ListView search_train_lv;
	DataAdapter dataAdapter;
	ImageView back_btn;
	LinearLayout search_train_ll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_train);
		search_train_ll = (LinearLayout)findViewById(R.id.search_train_ll);
		search_train_ll.setVisibility(View.VISIBLE);
		Animation grow = AnimationUtils.loadAnimation(this,R.anim.grow);
		// The 500 ms set here overrides whatever duration the grow resource declares.
		grow.setDuration(500);
		search_train_ll.setAnimation(grow);
		search_train_ll.animate();
		grow.start();

		new AsyncTask<Void, Void, Void>() {

			@Override
			public Void doInBackground(Void... arg0) {
				try {
					dataAdapter = new DataAdapter(SearchTrain.this);
					dataAdapter.createDatabase();
					dataAdapter.open();

				} catch (Exception e) {
				}

				return null;
			}

			@Override
			public void onPostExecute(Void result) {
				super.onPostExecute(result);
				try {
					search_train_lv = (ListView) findViewById(R.id.search_train_lv);
					search_train = (EditText) findViewById(R.id.search_train);
					search_train.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Index 2 is the right drawable in the left, top, right, bottom array
							// returned by getCompoundDrawables. Returning true consumes the press,
							// so the field does not handle it as well.
							final int DRAWABLE_RIGHT = 2;

							// a touch on the right drawable clears the text
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								if (event.getX() >= search_train.getRight()
										- search_train
												.getCompoundDrawables()[DRAWABLE_RIGHT]
												.getBounds().width()) {
									search_train.getText().clear();
									return true;
								} else
									return false;

							}
							return false;

						}

					});
					search_train.addTextChangedListener(new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
						}

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {

							// Trimming first means input of only spaces counts as empty, which
							// clears the list instead of running a query.
							loadLV(s.toString().trim());
						}

						@Override
						public void afterTextChanged(Editable s) {
						}
					});
				} catch (Exception e) {
				}

			}

		}.execute();
		// The back button is wired on the UI thread right away, so it works while the database is
		// still opening.
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}

		});
	}

	private void loadLV(String search) {

		if (search.length() > 0) {
			// searchTrains is final and captured by the click listener, so a tapped position
			// always indexes the same list the adapter is showing.
			final ArrayList<String> searchTrains = dataAdapter
					.searchTrains(search);

			ArrayAdapter<String> search_train_adapter = new ArrayAdapter<String>(
					this, R.layout.list_item_simple, R.id.textid, searchTrains);
			search_train_lv.setAdapter(search_train_adapter);
			search_train_lv
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View v,
								int pos, long id) {

							// entries are "number:name"
							String Selected_word = searchTrains.get(pos);

							// Splits at the first colon: "12345:SOME EXPRESS" gives train number
							// "12345" and name "SOME EXPRESS". Any later colons stay in the name.
							String Select_Trainno = Selected_word.substring(0,
									Selected_word.indexOf(":"));
							String Selected_trainname = Selected_word
									.substring(
											Selected_word.indexOf(":") + 1,
											Selected_word.length());

							Intent i = new Intent(SearchTrain.this,
									SearchTrainDetails.class);
							i.putExtra("train_number", Select_Trainno);
							i.putExtra("train_name", Selected_trainname);
							startActivity(i);

						}
					});

		} else {
			// An empty adapter replaces the old one, so clearing the field also clears the earlier
			// results.
			ArrayAdapter<String> search_train_adapter = new ArrayAdapter<String>(
					this, R.layout.list_item_simple, R.id.textid,
					new ArrayList<String>());
			search_train_lv.setAdapter(search_train_adapter);
		}
	}

}
