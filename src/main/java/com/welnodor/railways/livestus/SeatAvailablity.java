/*
 * Runs the seat availability search screen in two modes: by train, where the src and dst stations
 * are limited to that train's stops, or by a plain station pair in src1 and dst1. Background tasks
 * read train and station names from the local database into the autocomplete fields. Picking a
 * train runs setCustonSrcDstDate, which loads the train's stops and running days from a timetable
 * URL kept in shared preferences and falls back to the local database on failure. submit checks
 * the fields, writes the query to preferences and the search history, then opens Trainresult for a
 * station pair or SeatQueryResult for a train. The recent search list is rebuilt on every resume
 * and can replay or clear past queries.
 */
package com.welnodor.railways.livestus;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.widgets.ProgressDialog;
import com.welnodor.railways.livestus.Adapters.SeatAvailability_RecentSearchCustomAdapter;
import com.welnodor.railways.livestus.History_DB.History_SeatAvailability;
import com.welnodor.railways.livestus.Utility.NonScrollListView;
import com.railway.db.DataAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import videotool.livetrainstatus.R;

public class SeatAvailablity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * src and dst serve the train mode and are looked up only in setDefaultSrcDst and
	 * setCustonSrcDstDate.onPostExecute, not in onCreate; src1 and dst1 serve the station pair
	 * mode.
	 */
	AutoCompleteTextView train_no_name, src, dst,src1,dst1,datepick;
	SharedPreferences prefs;
	/**
	 * from_class is "" when the caller passed no marker; "st" makes a passed train load its
	 * stations at once, and any other value skips the saved-station prefill.
	 */
	String  dst_intent="",from_class="";
	/**
	 * selectedTrain holds the chosen train text; setCustonSrcDstDate takes the code as the part
	 * after its last hyphen.
	 */
	String  selectedTrain=null,src_intent="",train_intent="";
	ProgressDialog progressDialog;
	/**
	 * Written on a background thread by the train-name task and read in that task's onPostExecute.
	 */
	List<String> train_no_name_array;
	/**
	 * mMonth is zero-based as in Calendar, so every place that sends or stores it adds one.
	 */
	private  int mYear,mMonth,mDay;
	final Calendar myCalendar = Calendar.getInstance();
	LinearLayout recent_search_ll,or_ll,trainno_srcdst_ll;
	NonScrollListView recent_search_lv;
	TextView clear_search;
	History_SeatAvailability history_seatAvailability;
	/**
	 * True from onStart or onResume until the next onPause, onStop or onDestroy.
	 */
	boolean isVisible;

	@Override
	public void onClick(View v) {
		// The picker starts at today's date; the chosen date fills the text field and mYear,
		// mMonth and mDay.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog  datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// monthOfYear is zero-based, so the text adds one: monthOfYear 2 with
						// dayOfMonth 9 shows "9-3-" followed by the year. The raw zero-based value
						// goes to mMonth.
						datepick.setText(dayOfMonth + "-"
								+ (monthOfYear + 1) + "-" + year);
						mYear = year; mMonth = monthOfYear; mDay = dayOfMonth;

					}
				}, mYear, mMonth, mDay);

			datePickerDialog.show();
	}
	@Override
	public void onDestroy(){
		isVisible = false;
		super.onDestroy();
	}

	@Override
	public void onResume(){
		// Reloading on every resume makes a query that submit has just added to history show up
		// when the user comes back to this screen.
		isVisible = true;
		super.onResume();
		loadRecentSearch();
	}

	@Override
	public void onStart(){
		isVisible = true;
		super.onStart();
	}

	@Override
	public void onStop(){
		isVisible = false;
		super.onStop();
	}

	@Override
	public void onPause(){
		super.onPause();
		isVisible = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchtarinwitnclass_new);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.seat_availability1));

		// These preferences hold the last station pair and the query fields that submit and the
		// history list write before they start the result screens.
		prefs = this.getSharedPreferences(
				"videotool.livetrainstatus", Context.MODE_PRIVATE);
		// Cannot be cancelled; setCustonSrcDstDate shows it and dismisses it when it finishes.
		progressDialog = new ProgressDialog(this, getResources().getString(R.string.please_wait));
		progressDialog.setCancelable(false);
		
		try{
			// Any extra that is absent is null here; an absent from_class becomes "" for the
			// equalsIgnoreCase checks further down.
			train_intent=getIntent().getStringExtra("train");
			src_intent=getIntent().getStringExtra("src");
			dst_intent=getIntent().getStringExtra("dst");
			from_class=getIntent().hasExtra("from_class") ? getIntent().getStringExtra("from_class") : "";
			
		}catch(Exception e){

			train_intent="";
			src_intent="";
			dst_intent="";
			from_class="";
		}

		history_seatAvailability = new History_SeatAvailability(this);
		trainno_srcdst_ll=(LinearLayout)findViewById(R.id.trainno_srcdst_ll);
		or_ll=(LinearLayout)findViewById(R.id.or_ll);
		datepick=(AutoCompleteTextView)findViewById(R.id.date);
		datepick.setOnClickListener(this);

		recent_search_ll = (LinearLayout) findViewById(R.id.recent_search_ll);
		clear_search = (TextView) findViewById(R.id.clear_search);

		train_no_name=(AutoCompleteTextView)findViewById(R.id.train_no_name);
		train_no_name.setOnTouchListener(new View.OnTouchListener() {
									
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				final int DRAWABLE_RIGHT = 2;

				// a touch on the right-hand drawable clears the field
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					// Index 2 is the right drawable in the left, top, right, bottom array from
					// getCompoundDrawables. Returning true consumes the touch once the field has
					// been cleared.
					if(event.getX() >= (train_no_name.getRight() - train_no_name.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
						
						train_no_name.getText().clear();
						return true;
					}
				}
				return false;
			}
		});

		try{
			// Any database failure here is swallowed, so the train field just gets no suggestions.
			new AsyncTask<Void, Void, Void>() {


				@Override
				public Void doInBackground(Void... params) {

					try{
						DataAdapter dbadapter=new DataAdapter(SeatAvailablity.this);
						
						// Every DataAdapter use in this class calls createDatabase before open.
						dbadapter.createDatabase();
						dbadapter.open();


						train_no_name_array=dbadapter.getTrainname();
						dbadapter.close();
					}catch(Exception e){

					}
					

					return null;
				}

				@Override
				public void onPostExecute(final Void unused) {
					super.onPostExecute(unused);
					try{
						ArrayAdapter<String> trainNamearrayAdapter = new ArrayAdapter<String>(
								SeatAvailablity.this, android.R.layout.simple_dropdown_item_1line, train_no_name_array);
						// A threshold of 1 shows suggestions after the first typed character.
						train_no_name.setThreshold(1);
						train_no_name.setAdapter(trainNamearrayAdapter);

						train_no_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								
								selectedTrain = parent.getAdapter().getItem(position).toString().trim();
								// Blanking the passed stations means
								// setCustonSrcDstDate.onPostExecute writes empty src and dst for a
								// train picked from the list.
								src_intent = "";
								dst_intent = "";
								// From Honeycomb on, execute runs tasks one after another, so the
								// thread pool lets the station lookup run beside the other loading
								// tasks.
								if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
									new setCustonSrcDstDate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
								else
									new setCustonSrcDstDate().execute();
							}

						});
						
					}catch(Exception e){

					}
				}
			}.execute();
		}catch(Exception e){

		}
		// Attached before the setText below, so a passed train fires this watcher right away,
		// shows the train layout and runs setDefaultSrcDst.
		train_no_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				
				// With from_class "st" every change to the train text rebuilds src and dst and
				// puts the passed stations back.
				if(s.toString().trim().isEmpty() || from_class.equalsIgnoreCase("st")){
					setDefaultSrcDst();
				}

				if(s.toString().trim().isEmpty()) {
					trainno_srcdst_ll.setVisibility(View.GONE);
					or_ll.setVisibility(View.VISIBLE);
				}else{
					trainno_srcdst_ll.setVisibility(View.VISIBLE);
					or_ll.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The watcher above has already been attached, so this prefill switches the layout at
		// once.
		train_no_name.setText(train_intent);
		
		if(from_class.equalsIgnoreCase("st")){
			// The passed train text becomes the selection without any pick from the dropdown, so
			// its stations load as soon as the screen opens.
			selectedTrain = train_no_name.getText().toString().trim();
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				new setCustonSrcDstDate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			else
				new setCustonSrcDstDate().execute();
		}
		
		src1=(AutoCompleteTextView)findViewById(R.id.src1);
		dst1=(AutoCompleteTextView)findViewById(R.id.dst1);
		
		// All three checks test the same condition, so when from_class is empty the saved pair is
		// written first and then replaced by the passed src and dst.
		if(from_class.equalsIgnoreCase("")){
			
			src1.setText(prefs.getString("src1",""));
		}
		
		if(from_class.equalsIgnoreCase("")){
			
			dst1.setText(prefs.getString("dst1",""));
		}
		
		if(from_class.equalsIgnoreCase("")){
			src1.setText(src_intent);
			dst1.setText(dst_intent);
		}		
		
		// Attaches the clear-on-touch handlers to src1 and dst1 and fills both with the full
		// station list.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			new setDefaultSrc1Dst1().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		else
			new setDefaultSrc1Dst1().execute();


		// Today's date is kept in mYear, mMonth and mDay until a date is picked; submit and the
		// history list send these.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);


	}

	/**
	 * Puts the train-mode station fields back to the full station list; the text watcher calls it
	 * whenever the train text is empty or from_class is "st". Each call looks up the views again
	 * and replaces their touch listeners.
	 */
	private void setDefaultSrcDst(){
	
		src = (AutoCompleteTextView) findViewById(R.id.src);
		if(from_class.equalsIgnoreCase("")){
			
			src.setText(prefs.getString("src1", ""));
		}
		
		src.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int DRAWABLE_RIGHT = 2;

				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					if(event.getX() >= (src.getRight() - src.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
						
						src.getText().clear();
						return true;
					}
				}
				return false;
			}
		});

		dst = (AutoCompleteTextView) findViewById(R.id.dst);
		
		if(from_class.equalsIgnoreCase("")){
			
			dst.setText(prefs.getString("dst1", ""));
		}
		
		dst.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				final int DRAWABLE_RIGHT = 2;

				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					if(event.getRawX() >= (dst.getRight() - dst.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
						
						dst.getText().clear();
						return true;
					}
				}
				return false;
			}
		});
		// For "" and "st" the passed stations replace the saved pair written just above.
		if(from_class.equalsIgnoreCase("") || from_class.equalsIgnoreCase("st")){
			src.setText(src_intent);
			dst.setText(dst_intent);
		}
		// An empty date field makes submit's station pair branch send "ZZ" for the date, although
		// mDay, mMonth and mYear keep their values.
		datepick.setText("");


		try {
			new AsyncTask<Void, Void, Void>() {
				// Built on the background thread and handed to the adapter in onPostExecute.
				List<String> station=new ArrayList<String>();

				@Override
				public Void doInBackground(Void... params) {

					try{

						DataAdapter dbadapter=new DataAdapter(SeatAvailablity.this);
						
						dbadapter.createDatabase();
						dbadapter.open();


						ArrayList<ArrayList<String>> station_arrayList=dbadapter.get_station_names();

						for(int i=0;i<station_arrayList.size();i++){

							// Each entry joins the first two columns with " - ", the same shape
							// that submit splits at its last hyphen.
							station.add(station_arrayList.get(i).get(0)+" - "+station_arrayList.get(i).get(1));
						}
					}catch(Exception e){

					}

					return null;
				}

				@Override
				public void onPostExecute(final Void unused) {
					super.onPostExecute(unused);

					try{
						ArrayAdapter<String> srcDstarrayAdapter = new ArrayAdapter<String>(
								SeatAvailablity.this, android.R.layout.simple_dropdown_item_1line, station);
						src.setThreshold(1);
						src.setAdapter(srcDstarrayAdapter);
						dst.setThreshold(1);
						dst.setAdapter(srcDstarrayAdapter);

					}catch(Exception e){

					}
				}
			}.execute();
		}catch(Exception e){

		}

	}

	//LoadRecentSearch
	private void loadRecentSearch(){

		// Rows are read by position: 1 is the source text, 2 the destination, 3 to 5 the day,
		// month and year, and 6 the train text, which is empty for a station pair search.
		final ArrayList<ArrayList<String>> allData = history_seatAvailability.getAllData();

		// An empty history hides the whole section, and clear_search reaches this case after a
		// successful delete.
		if(allData.size()>0){
			recent_search_ll.setVisibility(View.VISIBLE);
		} else {
			recent_search_ll.setVisibility(View.GONE);
		}

		recent_search_lv = (NonScrollListView) findViewById(R.id.recent_search_lv);
		recent_search_lv.setAdapter(new SeatAvailability_RecentSearchCustomAdapter(this, allData));
		recent_search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {

				String train_no_name = allData.get(position).get(6);
				String src1 = allData.get(position).get(1);
				String dst1 = allData.get(position).get(2);
				// A day of "ZZ" marks a query stored without a date; other rows join day, month
				// and year with hyphens.
				String datePickerDate = (allData.get(position).get(3).trim().equalsIgnoreCase("ZZ")) ? "" :
						allData.get(position).get(3)+"-"+allData.get(position).get(4)+"-"+allData.get(position).get(5);
				// A dated row sends and stores its own day, month and year; an undated one stores the
				// form's date.
				String rowDay = datePickerDate.isEmpty() ? String.valueOf(mDay) : allData.get(position).get(3).trim();
				String rowMonth = datePickerDate.isEmpty() ? String.valueOf(mMonth + 1) : allData.get(position).get(4).trim();
				String rowYear = datePickerDate.isEmpty() ? String.valueOf(mYear) : allData.get(position).get(5).trim();

				// A row with no train text replays a station pair search; any other row replays a
				// train search.
				if(train_no_name.trim().isEmpty()) {
					Intent intent = new Intent(SeatAvailablity.this, Trainresult.class);
					intent.putExtra("src", src1);
					intent.putExtra("dst", dst1);

					String day, month, year;
					if (datePickerDate.trim().length() > 0) {
						day = rowDay;
						month = rowMonth;
						year = rowYear;
					} else {
						day = "ZZ";
						month = "ZZ";
						year = "ZZ";
					}

					intent.putExtra("day", day);
					intent.putExtra("month", month);
					intent.putExtra("year", year);


					// The preference date is written even for undated rows and then holds the
					// form's current date.
					prefs.edit().putString("day", rowDay).commit();
					prefs.edit().putString("month", rowMonth)
							.commit();
					prefs.edit().putString("year", rowYear).commit();

					startActivity(intent);
				}else{
					// The code is the text after the last hyphen: "Central - CNT" gives "CNT".
					// Text with no hyphen gives lastIndexOf -1, so the whole text is used. Train
					// rows come only from submit, which requires a hyphen in the train text.
					String src = src1.substring(src1.lastIndexOf("-")+1, src1.length()).trim();
					String dst = dst1.substring(dst1.lastIndexOf("-")+1, dst1.length()).trim();
					String traincode = train_no_name.substring(train_no_name.lastIndexOf("-")+1, train_no_name.length()).trim();
					String trainname = train_no_name.substring(0, train_no_name.lastIndexOf("-")).trim();
					prefs.edit().putString("srccode", src).commit();
					prefs.edit().putString("dstcode", dst).commit();
					prefs.edit().putString("traincode", traincode).commit();
					prefs.edit().putString("trainname", trainname).commit();
					prefs.edit().putString("day", rowDay)
							.commit();
					prefs.edit().putString("month", rowMonth)
							.commit();
					prefs.edit().putString("year", rowYear)
							.commit();
					prefs.edit().putString("withclass", "yes")
							.commit();
					prefs.edit().putString("tag", "seat")
							.commit();


					// Only the three codes travel in the intent; the train name, date and tags
					// reach the result screen through the preferences written just above.
					Intent intent = new Intent(SeatAvailablity.this, SeatQueryResult.class);
					intent.putExtra("src_code", src.trim());
					intent.putExtra("dst_code", dst.trim());
					intent.putExtra("train_code", traincode.trim());
					startActivity(intent);
				}
			}
		});

		clear_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A successful delete reloads the list, which then hides the section because it is
				// empty.
				if(history_seatAvailability.deleteAllData()){
					loadRecentSearch();
				} else {
					Toast.makeText(SeatAvailablity.this, "Data was not deleted. Please try again.", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * Sets up the station pair fields: onPreExecute runs on the main thread and attaches the clear
	 * handlers, doInBackground fills station from the database, and onPostExecute binds it to src1
	 * and dst1.
	 */
	private class setDefaultSrc1Dst1 extends AsyncTask<String, Integer, String>{

		List<String> station=new ArrayList<String>();

		@Override
		public void onPreExecute() {
			super.onPreExecute();

			src1.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					final int DRAWABLE_RIGHT = 2;

					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						if(event.getX() >= (src1.getRight() - src1.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
							
							src1.getText().clear();
							return true;
						}
					}
					return false;
				}
			});

			dst1.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					final int DRAWABLE_RIGHT = 2;

					if(event.getAction() == MotionEvent.ACTION_DOWN) {

						if(event.getRawX() >= (dst1.getRight() - dst1.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
							
							dst1.getText().clear();
							return true;
						}
					}
					return false;
				}
			});



		}

		@Override
		public String doInBackground(String... params) {
			try {
				DataAdapter dbadapter = new DataAdapter(SeatAvailablity.this);
				
				dbadapter.createDatabase();
				dbadapter.open();


				// A database failure is caught and leaves station empty, so both fields get an
				// adapter with no suggestions.
				ArrayList<ArrayList<String>> station_arrayList = dbadapter.get_station_names();

				for (int i = 0; i < station_arrayList.size(); i++) {
					station.add((station_arrayList.get(i).get(0)) + " - " + station_arrayList.get(i).get(1));

				}
				for(int i=0;i<station.size();i++){
					String stationName = station.get(i);
					if(stationName.contains("Udaipur")){
						System.out.println(i+"- hhhhhdhdhhddhdhdhdhdh -- "+station.get(i));
					}
				}
			}catch (Exception e){

			}

			return null;
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);

			// src1 and dst1 share one adapter, so both offer the same list.
			ArrayAdapter<String> srcDstarrayAdapter = new ArrayAdapter<String>(
					SeatAvailablity.this, android.R.layout.simple_dropdown_item_1line, station);
			src1.setThreshold(1);
			src1.setAdapter(srcDstarrayAdapter);
			dst1.setThreshold(1);
			dst1.setAdapter(srcDstarrayAdapter);

		}


	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Chooses the mode by the train text: an empty field checks src1 and dst1 and opens
	 * Trainresult, and any other text checks the train text, src and dst and opens
	 * SeatQueryResult. Each check that fails shows a toast and starts nothing.
	 */
	public void submit(View v) {

		String sel_trn_name=train_no_name.getText().toString().trim();

		if(sel_trn_name.trim().isEmpty()){
			try{
				Intent intent = new Intent(SeatAvailablity.this,
						Trainresult.class);
				// Each station needs at least two characters and a hyphen, the separator that the
				// suggestion entries carry.
				if(src1.getText().toString().length()>=2 && dst1.getText().toString().length()>=2){

					if(src1.getText().toString().trim().contains("-") && dst1.getText().toString().trim().contains("-")){
						intent.putExtra("src", src1.getText().toString());
						intent.putExtra("dst", dst1.getText().toString());


						String day, month, year;
						// The date is sent only when one shows in the field; otherwise "ZZ" stands
						// for no date in each part.
						if (datepick.getText().toString().trim().length() > 0) {
							day = String.valueOf(mDay);
							month = String.valueOf((mMonth + 1));
							year = String.valueOf(mYear);
						} else {
							day = "ZZ";
							month = "ZZ";
							year = "ZZ";
						}
					intent.putExtra("day", day);
					intent.putExtra("month", month);
					intent.putExtra("year", year);


					// The preferences get the numeric date even when the intent carries "ZZ".
					prefs.edit().putString("day", String.valueOf(mDay)).commit();
					prefs.edit().putString("month", String.valueOf((mMonth + 1)))
					.commit();
					prefs.edit().putString("year", String.valueOf(mYear)).commit();

					// A query already in history is not added again; the empty last argument marks
					// it as a station pair search.
					if (!history_seatAvailability.ifAlreadyExists(src1.getText().toString(), dst1.getText().toString(), day, month, year,"")) {
						history_seatAvailability.addData(src1.getText().toString(), dst1.getText().toString(), day, month, year,"");
					}
					
					startActivity(intent);

					// The saved pair is read back into the station fields on a later visit
					// whenever from_class is empty.
					prefs.edit().putString("src1",src1.getText().toString()).commit();
					prefs.edit().putString("dst1",dst1.getText().toString()).commit();
					}else{
						Toast.makeText(SeatAvailablity.this,
								getResources().getString(R.string.toast_sd_list), Toast.LENGTH_SHORT).show();
					}

				}else{
					Toast.makeText(SeatAvailablity.this,
							getResources().getString(R.string.toast_sd_empty), Toast.LENGTH_LONG)
							.show();
				}
			}catch(Exception e){

			}
		
		}else{
			

			// The train text must contain a hyphen, because the code and name are split around the
			// last one.
			if(sel_trn_name.contains("-")){

				if(src.getText().toString().length()>=2 && dst.getText().toString().length()>=2){

					if(src.getText().toString().trim().contains("-") && dst.getText().toString().trim().contains("-")){
					
					// Codes are the text after the last hyphen of each field: "North Gate - NGT"
					// gives "NGT".
					String src_code = src.getText().toString().substring(src.getText().toString().lastIndexOf("-")+1, 
							src.getText().toString().length()).trim();
					String dst_code = dst.getText().toString().substring(dst.getText().toString().lastIndexOf("-")+1, 
							dst.getText().toString().length()).trim();
					String train_code = sel_trn_name.substring(sel_trn_name.lastIndexOf("-")+1, sel_trn_name.length()).trim();
					String train_name = sel_trn_name.substring(0, sel_trn_name.lastIndexOf("-")).trim();
					
					prefs.edit().putString("srccode", src_code).commit();
					prefs.edit().putString("dstcode", dst_code).commit();
					prefs.edit().putString("traincode", train_code).commit();
					prefs.edit().putString("trainname", train_name).commit();
					// With no date picked, mDay, mMonth and mYear still hold today's date from
					// onCreate, so the train search always carries a concrete date.
					prefs.edit().putString("day", String.valueOf(mDay))
							.commit();
					prefs.edit().putString("month", String.valueOf((mMonth + 1)))
							.commit();
					prefs.edit().putString("year", String.valueOf(mYear))
							.commit();
					prefs.edit().putString("withclass", "yes")
							.commit();
					prefs.edit().putString("tag", "seat")
							.commit();

					// Train searches are stored in history with the picked date, or today's when
					// none was picked, and the full train text, which the history list later
					// splits again.
					if (!history_seatAvailability.ifAlreadyExists(src.getText().toString(), dst.getText().toString(), String.valueOf(mDay), String.valueOf((mMonth + 1)), String.valueOf(mYear), sel_trn_name)) {
						try {
							history_seatAvailability.addData(src.getText().toString(), dst.getText().toString(), String.valueOf(mDay), String.valueOf((mMonth + 1)), String.valueOf(mYear), sel_trn_name);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}


					// The three codes go in the intent; the train name and date are passed only
					// through the preferences written above.
					Intent intent = new Intent(SeatAvailablity.this, SeatQueryResult.class);
					intent.putExtra("src_code",src_code.trim());
					intent.putExtra("dst_code",dst_code.trim());
					intent.putExtra("train_code",train_code.trim());
					startActivity(intent);
					}else{
						Toast.makeText(SeatAvailablity.this,
								getResources().getString(R.string.toast_sd_list), Toast.LENGTH_SHORT).show();
					}
				}else{

					Toast.makeText(this,
							getResources().getString(R.string.toast_sd_empty), Toast.LENGTH_LONG)
							.show();
				}
			}else{
				Toast.makeText(this,
						getResources().getString(R.string.toast_select_trainno), Toast.LENGTH_SHORT)
						.show();
			}
		
		}
			
	
	}

	/**
	 * Loads the stops of selectedTrain for src and dst. doInBackground tries the remote timetable
	 * first and the local database second, and onPostExecute binds the result and closes the
	 * progress dialog.
	 */
	private class setCustonSrcDstDate extends AsyncTask<String, Integer, String> {

		/**
		 * Entries have the form "station name - code", with names resolved from the local database
		 * by code.
		 */
		ArrayList<String> station_data=new ArrayList<String>();
		/**
		 * data_flag is set when the remote step fails and is cleared again once the stored
		 * timetable has been read.
		 */
		boolean sun=false, mon=false, tue=false, wed=false, thu=false, fri=false, sat=false, data_flag=false;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// The check keeps the dialog from being shown twice when the task is started more than
			// once.
			if(!progressDialog.isShowing()){
				progressDialog.show();
			}

		}

		@Override
		public String doInBackground(String... params) {
			String trainCode;
			DataAdapter dbadapter;
			try {
				// A null selectedTrain makes this throw and return null early; onPostExecute still
				// runs, so the dialog closes and station_data stays empty.
				trainCode = selectedTrain.substring(selectedTrain.lastIndexOf("-")+1,
						selectedTrain.length()).trim();
				dbadapter=new DataAdapter(SeatAvailablity.this);
			}catch (Exception e){
				return null;
			}
			try{
				dbadapter.createDatabase();
				dbadapter.open();

				// The stored link picks between two response formats by the marker it contains,
				// and each format uses its own query parameter name for the train number.
				if(prefs.getString("link_timetable", "").contains("confirmtkt")){
					String url = prefs.getString("link_timetable", "") + "?trainNo=" +trainCode;
					String jsonStr = HttpHandler.get(SeatAvailablity.this, url);

					if (jsonStr != null) {

							JSONObject jsonObj = new JSONObject(jsonStr);
							// This format gives a "Schedule" array of objects with "StationCode"
							// and a "DaysOfRun" object holding one boolean per day.
							JSONArray scheduleArray = jsonObj.getJSONArray("Schedule");
							for (int i = 0; i < scheduleArray.length(); i++) {
								JSONObject schedule = scheduleArray.getJSONObject(i);
								String stationName = schedule.getString("StationCode").trim();
								stationName = dbadapter.getStationnameByCode(stationName);
								station_data.add(stationName +" - "+ schedule.getString("StationCode").trim());
							}

							// getJSONObject throws JSONException when the key is missing, which
							// moves control to the stored timetable.
							JSONObject daysOfRun = jsonObj.getJSONObject("DaysOfRun");
							if (daysOfRun != null) {
								if (daysOfRun.getBoolean("Sun")) {
									sun = true;
								}
								if (daysOfRun.getBoolean("Mon")) {
									mon = true;
								}
								if (daysOfRun.getBoolean("Tue")) {
									tue = true;
								}
								if (daysOfRun.getBoolean("Wed")) {
									wed = true;
								}
								if (daysOfRun.getBoolean("Thu")) {
									thu = true;
								}
								if (daysOfRun.getBoolean("Fri")) {
									fri = true;
								}
								if (daysOfRun.getBoolean("Sat")) {
									sat = true;
								}
							}
						}
				}else {
					String url = prefs.getString("link_timetable", "") + "?trainNum=" + trainCode;
					String jsonStr = HttpHandler.get(SeatAvailablity.this, url);
					if (jsonStr != null) {
						JSONObject jsonObj = new JSONObject(jsonStr);

						// The running days follow ": " in "daysRunning", separated by spaces:
						// "Runs: Mon Wed Fri" sets mon, wed and fri. Text without ": " throws on
						// day[1] and falls back to the stored timetable.
						String[] day = jsonObj.getString("daysRunning").split(": ");
						String daysOfRun = day[1];
						String[] days = daysOfRun.split(" ");
						for (int i = 0; i < days.length; i++) {
							if (days[i].trim().equalsIgnoreCase("Mon")) {
								mon = true;
							} else if (days[i].trim().equalsIgnoreCase("Tue")) {
								tue = true;
							} else if (days[i].trim().equalsIgnoreCase("Wed")) {
								wed = true;
							} else if (days[i].trim().equalsIgnoreCase("Thu")) {
								thu = true;
							} else if (days[i].trim().equalsIgnoreCase("Fri")) {
								fri = true;
							} else if (days[i].trim().equalsIgnoreCase("Sat")) {
								sat = true;
							} else if (days[i].trim().equalsIgnoreCase("Sun")) {
								sun = true;
							}
						}

						JSONArray scheduleData = jsonObj.getJSONArray("scheduleData");
						for (int i = 0; i < scheduleData.length(); i++) {
							JSONObject scheduleObj = scheduleData.getJSONObject(i);
							String currantStation = scheduleObj.getString("stationName");
							// The code is read from the last pair of brackets: "Old Town (OTN)"
							// gives "OTN".
							String stationCode = currantStation.substring(
									currantStation.lastIndexOf("(") + 1, currantStation.lastIndexOf(")")).trim();
							String stationName = dbadapter.getStationnameByCode(stationCode);
							station_data.add(stationName + " - " + stationCode);
						}
					}
				}


			}catch(Exception e){
				// Any parse or network failure drops whatever stations were collected before the
				// failure and falls back to the stored timetable below.
				station_data.clear();
				data_flag = true;
			}
			// The stored timetable is read only when data_flag is set, after a failure above;
			// otherwise the day flags and station list come from the response parsed above.
			if(data_flag) {
				data_flag = false;
				try {
					sun = false;
					mon = false;
					tue = false;
					wed = false;
					thu = false;
					fri = false;
					sat = false;
					// Splitting on the empty string yields one entry per character and the leading
					// space takes index 0, so the day pattern is read by position, index 1 for
					// Monday through index 7 for Sunday, each matched against "Y".
					String[] dayRun = (" " + dbadapter.get_trainDetails(trainCode).get(4).trim()).split("");

					if(dayRun[1].trim().equalsIgnoreCase("Y")){
						mon = true;
					}
					if(dayRun[2].trim().equalsIgnoreCase("Y")) {
						tue = true;
					}
					if(dayRun[3].trim().equalsIgnoreCase("Y")) {
						wed = true;
					}
					if(dayRun[4].trim().equalsIgnoreCase("Y")) {
						thu = true;
					}
					if(dayRun[5].trim().equalsIgnoreCase("Y")) {
						fri = true;
					}
					if(dayRun[6].trim().equalsIgnoreCase("Y")) {
						sat = true;
					}
					if(dayRun[7].trim().equalsIgnoreCase("Y")) {
						sun = true;
					}


				// Index 0 of the train details is the id used for the stop lookup, and index 4 is
				// the day pattern read above.
				String trainid=dbadapter.get_trainDetails(trainCode).get(0).trim();
					ArrayList<ArrayList<String>> station_arrayList=dbadapter.get_trainstationidAndTime(trainid);

				// Stops are added in the order the database returns them.
				for(int i=0;i<station_arrayList.size();i++){

					
					String station_code=station_arrayList.get(i).get(0);
					String stationName=dbadapter.getStationnameByCode(station_code);
					station_data.add(stationName+" - "+station_code);
				}
				}catch (Exception e){

				}
			}
			return null;
		}

		@Override
		public void onPostExecute(final String result) {
			super.onPostExecute(result);
			
			// The passed stations are shown; a train picked here has none, so stations of a
			// previously chosen train do not stay in place for the new one.
			src=(AutoCompleteTextView)findViewById(R.id.src);

			// src_intent and dst_intent hold the passed stations for a prefilled train and are
			// empty after a pick from the list.
			src.setText(src_intent);
			src.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					final int DRAWABLE_RIGHT = 2;

					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						if(event.getX() >= (src.getRight() - src.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
							
							src.getText().clear();
							return true;
						}
					}
					return false;
				}
			});

			dst=(AutoCompleteTextView)findViewById(R.id.dst);
			dst.setText(dst_intent);
			dst.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					final int DRAWABLE_RIGHT = 2;

					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						if(event.getRawX() >= (dst.getRight() - dst.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
							
							dst.getText().clear();
							return true;
						}
					}
					return false;
				}
			});

			// data_flag is read here after doInBackground has finished.
			if(data_flag) {
				try{
					DataAdapter dbadapter=new DataAdapter(SeatAvailablity.this);
					dbadapter.createDatabase();
					dbadapter.open();

					ArrayList<ArrayList<String>> station_arrayList = dbadapter.get_station_names();
					ArrayList<String> station_list=new ArrayList<String>();
					for(int i=0;i<station_arrayList.size();i++){

						station_list.add(station_arrayList.get(i).get(0)+" - "+station_arrayList.get(i).get(1));
					}

					src.setThreshold(1);
					ArrayAdapter<String> srcDstarrayAdapter=new ArrayAdapter<String>
							(SeatAvailablity.this,android.R.layout.simple_dropdown_item_1line, station_list);
					src.setAdapter(srcDstarrayAdapter);
					dst.setThreshold(1);
					dst.setAdapter(srcDstarrayAdapter);


				}catch(Exception e){

				}
			}else {
				// station_data holds the remote stops, or the stored stops after a failure, so the
				// field suggests only this train's stations.
				try {
					ArrayAdapter<String> srcDstarrayAdapter = new ArrayAdapter<String>
							(SeatAvailablity.this, android.R.layout.simple_dropdown_item_1line, station_data);
					src.setThreshold(1);
					src.setAdapter(srcDstarrayAdapter);
					dst.setThreshold(1);
					dst.setAdapter(srcDstarrayAdapter);

				} catch (Exception e) {

				}
			}
			
			// Closes the dialog that onPreExecute showed.
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}


		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The toolbar's up arrow closes this screen and does not start a parent activity.
		if (id == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
